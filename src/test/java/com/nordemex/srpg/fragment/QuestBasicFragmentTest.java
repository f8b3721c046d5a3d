/*
 * Seeds stage progress and low stamina into the local database. It then checks the basic quest's
 * category list, the stage list of the newest category, and that a start short of stamina asks for
 * a gem refill instead of launching a battle.
 */
package com.nordemex.srpg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.HomeActivity;
import com.nordemex.srpg.dao.TStageDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.entity.TStageDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.util.Global;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;

/** Basic quests: what clearing opens, and what a start needs. */
public class QuestBasicFragmentTest extends QuestTest {

	@Test
	public void clearingACategoryOpensTheNextAndShortStaminaOffersARefill() {
		HomeActivity home = newGame("Alice");
		TStageDao stages = new TStageDao(application);
		TStageDto cleared = new TStageDto();
		cleared.stageId = 1;
		cleared.normal = 1;
		// Stage 1's existing row is updated to normal cleared.
		stages.update(null, cleared);
		// The same DTO is reused, so the inserted stage 2 row also carries normal = 1, with hard
		// and both turn counts at 0.
		cleared.stageId = 2;
		cleared.hard = 0;
		cleared.normalTurn = 9;
		cleared.hardTurn = 0;
		stages.insert(null, cleared);
		TUserDao users = new TUserDao(application);
		TUserDto spent = new TUserDto();
		spent.userId = Global.tUserDto.userId;
		spent.stm = 2;
		users.update(null, spent);
		Global.tUserDto = users.selectList(null, null).get(0);

		openQuest(home);
		// The newer category 02 is listed first once stage 2 is cleared.
		assertEquals(Arrays.asList("02", "Whispering Woods", "Bandits and an orc warlord hold the woods.",
				"01", "Border Village", "Slimes and goblins trouble the village fields."), texts());
		// Stage 3's row exists but is still uncleared.
		assertEquals(0, stages.select(null, 3).normal.intValue());
		tapRow(R.id.lst_category, 0);
		assertEquals(Arrays.asList("Whispering Woods", "Back", "River Ford", "Enemies : 4", "Stamina : 3"), texts());

		tapRow(R.id.lst_stage, 0);
		// River Ford is not cleared, so tapping the stage keeps the normal mode image.
		tap(R.id.rl_stage);
		assertEquals(R.drawable.quest_normal, image(R.id.img_mode));
		tap(R.id.btn_stage_start);
		assertEquals("[Use 1 gem to refill your stamina?]", dialogMessage());
		// The refill prompt replaces the start, so no activity was launched.
		assertNull(Shadows.shadowOf(quest).peekNextStartedActivity());
	}
}
