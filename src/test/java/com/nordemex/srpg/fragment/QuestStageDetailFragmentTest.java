/*
 * Follows one basic-quest start from end to end. Stage 1 is marked cleared on normal and a friend
 * is stored. The test then walks the category, the stage detail, the mode toggle and the support
 * picker before confirming. Finally it checks the battle intent, the stamina spent and the friend
 * points gained.
 */
package com.nordemex.srpg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.HomeActivity;
import com.nordemex.srpg.dao.TFriendDao;
import com.nordemex.srpg.dao.TStageDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.entity.TFriendDto;
import com.nordemex.srpg.dto.entity.TStageDto;
import com.nordemex.srpg.dto.entity.TUserDto;

import org.junit.Test;

import java.util.Arrays;

/** Basic quests: a category, its stages, the stage detail and the start of the battle. */
public class QuestStageDetailFragmentTest extends QuestTest {

	@Test
	public void aClearedStageStartsInHardModeWithAFriendsUnit() {
		HomeActivity home = newGame("Alice");
		TStageDto cleared = new TStageDto();
		cleared.stageId = 1;
		cleared.normal = 1;
		// Clearing normal on stage 1 is what lets the detail switch to hard.
		new TStageDao(application).update(null, cleared);
		new TFriendDao(application).insert(null, friend(7, "Bob"));

		openQuest(home);
		assertEquals(Arrays.asList("01", "Border Village", "Slimes and goblins trouble the village fields."), texts());
		tapRow(R.id.lst_category, 0);
		assertTrue(texts().containsAll(Arrays.asList("Goblin Trail", "Slime Meadow", "Normal cleared")));

		// Row 1 of the stage list is Slime Meadow, which the intent later reports as STAGE_ID 1.
		tapRow(R.id.lst_stage, 1);
		assertEquals("[Slime Meadow]", text(R.id.txt_name));
		assertEquals("[Enemies : 2]", text(R.id.txt_enemy_cnt));
		assertEquals(R.drawable.quest_normal, image(R.id.img_mode));
		// Tapping the stage area toggles the mode from normal to hard.
		tap(R.id.rl_stage);
		assertEquals(R.drawable.quest_hard, image(R.id.img_mode));

		tap(R.id.ll_support_unit);
		assertTrue(texts().containsAll(Arrays.asList("Bob", "FP +10")));
		tapRow(R.id.lst_support, 0);
		assertEquals("[Bob]", text(R.id.txt_support_name));
		// Picking a support unit leaves the chosen mode as it was.
		assertEquals(R.drawable.quest_hard, image(R.id.img_mode));

		TUserDto before = new TUserDao(application).selectList(null, null).get(0);
		tap(R.id.btn_stage_start);
		assertEquals("[Start this quest?]", dialogMessage());
		confirm();
		Intent battle = battle();
		assertEquals(1, battle.getIntExtra("BATTLE_PART", 0));
		assertEquals(1, battle.getIntExtra("BATTLE_KBN", 0));
		// MODE 1 is hard, matching the toggle above. SUPPORT_USER_ID 7 is the friend inserted at
		// the start.
		assertEquals(1, battle.getIntExtra("MODE", 0));
		assertEquals(1, battle.getIntExtra("STAGE_ID", 0));
		assertEquals(1, battle.getIntExtra("UNIT_PARTY_NO", 0));
		assertEquals(7, battle.getIntExtra("SUPPORT_USER_ID", 0));
		TUserDto after = new TUserDao(application).selectList(null, null).get(0);
		// The start spends one stamina and adds the 10 friend points the support list showed for
		// Bob.
		assertEquals(before.stm - 1, after.stm.intValue());
		assertEquals(before.fp + 10, after.fp.intValue());
	}

	/** A friend's unit as user_info brings it. */
	static TFriendDto friend(int userId, String name) {
		// The stats equal those of unit("2") in QuestTest, an Archer, and the friend points start
		// at 0.
		TFriendDto friend = new TFriendDto();
		friend.userId = userId;
		friend.name = name;
		friend.userLv = 5;
		friend.unitId = 2;
		friend.lv = 5;
		friend.hp = 30;
		friend.pAtk = 10;
		friend.mAtk = 1;
		friend.pDef = 5;
		friend.mDef = 3;
		friend.tec = 12;
		friend.agi = 9;
		friend.attr = 2;
		friend.skillId1 = 7;
		friend.skillKbn1 = 1;
		friend.itemId = 0;
		friend.fp = 0;
		return friend;
	}
}
