/*
 * Serializable flat set of skill slots stored as kind and id pairs: five numbered slots, an item
 * slot, an ld slot, two one slots and an inherit slot.
 */
package com.nordemex.srpg.dto;

import java.io.Serializable;

public class SetUnitInfoSkillDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public int skillKbn1;
	public int skill1;
	public int skillKbn2;
	public int skill2;
	public int skillKbn3;
	public int skill3;
	public int skillKbn4;
	public int skill4;
	public int skillKbn5;
	public int skill5;
	public int skillKbnItem;
	public int skillItem;
	public int ldSkillKbn;
	public int ldSkill;
	public int oneSkillKbn1;
	public int oneSkill1;
	public int oneSkillKbn2;
	public int oneSkill2;
	public int inheritSkillKbn;
	public int inheritSkill;

}
