/*
 * Checks UnitUtil's battle rules on hand-built units: the attribute table, the damage sum, when a
 * chase happens and when a target may strike back. The helpers give a unit only its enemy flag,
 * attack skill type and power, and its range. They also make a one-skill list and set a position
 * on both the real and tmp coordinates.
 */
package com.nordemex.srpg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordemex.srpg.dto.BattleInfoDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MBattleSkillDto;
import com.nordemex.srpg.dto.entity.MUnitDto;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Battle rules of UnitUtil. */
public class UnitUtilTest {

	@Test
	public void attributeMatchFollowsTheCircleAndLightAgainstDark() {
		// 1 beats 4, 4 beats 3, 3 beats 2, 2 beats 1; the reverse is weak, the same attribute even.
		assertEquals(4, UnitUtil.getAttrMatch(1, 4));
		assertEquals(0, UnitUtil.getAttrMatch(4, 1));
		assertEquals(4, UnitUtil.getAttrMatch(2, 1));
		assertEquals(1, UnitUtil.getAttrMatch(3, 3));
		// The same attribute gives 1, and a pair outside the circle such as 1 and 3 gives 2; 4 is
		// the strong side and 0 the weak one.
		assertEquals(2, UnitUtil.getAttrMatch(1, 3));
		// 5 is strong against the four, 6 against 5, and 5 weak against 6.
		assertEquals(3, UnitUtil.getAttrMatch(5, 2));
		assertEquals(4, UnitUtil.getAttrMatch(6, 5));
		assertEquals(0, UnitUtil.getAttrMatch(5, 6));
	}

	@Test
	public void damageIsTheAttackLessTheDefenceOfItsKind() {
		UnitDto squire = unit(false, 1, 5, 1, 1);
		squire.pAtk = 9;
		squire.attr = 1;
		UnitDto slime = unit(true, 1, 2, 1, 1);
		slime.pDef = 2;
		slime.mDef = 7;
		slime.attr = 3;
		// Type 1 damage is pAtk plus the attack skill's power less pDef: 9 + 5 - 2 = 12.
		// Attributes 1 and 3 add nothing.
		assertEquals(9 + 5 - 2, UnitUtil.getBattleDamage(squire, slime, false));
		// A critical doubles the attack before the defence is taken off.
		assertEquals(2 * 14 - 2, UnitUtil.getBattleDamage(squire, slime, true));
		// An attribute the attacker beats adds 10.
		slime.attr = 4;
		assertEquals(14 + 10 - 2, UnitUtil.getBattleDamage(squire, slime, false));
		// A spell meets the magical defence; an anti-air shot adds 20 against a flier.
		UnitDto mage = unit(false, 2, 8, 1, 2);
		mage.mAtk = 13;
		mage.attr = 3;
		slime.attr = 3;
		// Type 2 uses mAtk and mDef instead: 13 + 8 - 7 = 14.
		assertEquals(13 + 8 - 7, UnitUtil.getBattleDamage(mage, slime, false));
		UnitDto archer = unit(false, 1, 4, 2, 2);
		archer.pAtk = 8;
		// aSkillSp 1 with flyFlg 1 on the target adds 20: 8 + 4 + 20 - 2 = 30.
		archer.mUnitDto.aSkillSp = 1;
		archer.attr = 3;
		slime.mUnitDto.flyFlg = 1;
		assertEquals(8 + 4 + 20 - 2, UnitUtil.getBattleDamage(archer, slime, false));
	}

	@Test
	public void aChaseNeedsItsSkillAFiveSpeedLeadAndTheRightToStrike() {
		UnitDto squire = unit(false, 1, 5, 1, 1);
		squire.battleSkillList = skills(1);
		squire.agi = 8;
		squire.attackedFlg = true;
		UnitDto slime = unit(true, 1, 2, 1, 1);
		slime.agi = 3;
		// With skill 1, agi 8 against 3 is a lead of five and chases; against 4 the lead is 4 and
		// it does not.
		assertTrue(UnitUtil.isChase(squire, slime));
		slime.agi = 4;
		assertFalse(UnitUtil.isChase(squire, slime));
		slime.agi = 3;
		// Clearing attackedFlg stops the chase even with the lead, and skill 7 in place of 1 stops
		// it too.
		squire.attackedFlg = false;
		assertFalse(UnitUtil.isChase(squire, slime));
		squire.attackedFlg = true;
		squire.battleSkillList = skills(7);
		assertFalse(UnitUtil.isChase(squire, slime));
		// A target with the improved chase (42) is not chased by a unit no faster than it.
		squire.battleSkillList = skills(42);
		slime.battleSkillList = skills(42);
		slime.agi = 8;
		assertFalse(UnitUtil.isChase(squire, slime));
		slime.agi = 7;
		// With skill 42 on both units, 8 against 7 chases with a lead of only 1, while 8 against 8
		// does not.
		assertTrue(UnitUtil.isChase(squire, slime));
	}

	@Test
	public void onlyATargetWhoseRangeReachesItsAttackerStrikesBack() {
		UnitDto archer = unit(false, 1, 4, 2, 2);
		UnitDto slime = unit(true, 1, 2, 1, 1);
		Global.battleInfoDto = new BattleInfoDto();
		Global.battleInfoDto.unitList = new ArrayList<>(List.of(archer, slime));
		place(archer, 4, 4);
		place(slime, 4, 5);
		// The archer's range is 2 to 2. Counting |dx| + |dy| from (4,4), only the 2-step squares
		// pass: (4,5) is 1 away, and (4,7) below is 3 away.
		assertFalse("an archer cannot shoot what stands next to it", UnitUtil.isCounterattackReserveUnit(slime, archer, false));
		assertTrue("the slime's own reach is back in place", archer.atkTargetFlg);
		place(slime, 5, 5);
		assertTrue(UnitUtil.isCounterattackReserveUnit(slime, archer, false));
		place(slime, 4, 7);
		assertFalse(UnitUtil.isCounterattackReserveUnit(slime, archer, false));
		// A target may be forbidden to strike back by the attacker's support skill.
		place(slime, 4, 6);
		slime.isSupportSkill01 = true;
		assertFalse(UnitUtil.isCounterattackReserveUnit(slime, archer, false));
	}

	/**
	 * aSkillSp and flyFlg start at 0, so anti-air and flying apply only where a test sets them.
	 */
	private static UnitDto unit(boolean enemy, int type, int skillAtk, int from, int to) {
		UnitDto unit = new UnitDto();
		unit.enemyFlg = enemy;
		unit.mUnitDto = new MUnitDto();
		unit.mUnitDto.aSkillType = type;
		unit.mUnitDto.aSkillAtk = skillAtk;
		unit.mUnitDto.aSkillSp = 0;
		unit.mUnitDto.flyFlg = 0;
		unit.atkSizeFrom = from;
		unit.atkSizeTo = to;
		return unit;
	}

	private static List<MBattleSkillDto> skills(int id) {
		MBattleSkillDto skill = new MBattleSkillDto();
		skill.battleSkillId = id;
		return new ArrayList<>(List.of(skill));
	}

	private static void place(UnitDto unit, int x, int y) {
		// Both the position and its tmp copy are set, so a check sees the same square whichever
		// pair it reads.
		unit.posX = unit.tmpPosX = x;
		unit.posY = unit.tmpPosY = y;
	}
}
