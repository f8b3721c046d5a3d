/*
 * Serializable skill wrapper in which skillKbn selects which of the three master records is read:
 * 1 for battle, 2 for support and 3 for passive.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.dto.entity.MBattleSkillDto;
import com.nordemex.srpg.dto.entity.MPassiveSkillDto;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;

import java.io.Serializable;

public class SkillDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public int skillKbn;
	public MBattleSkillDto mBattleSkillDto;
	public MPassiveSkillDto mPassiveSkillDto;
	public MSupportSkillDto mSupportSkillDto;

	/**
	 * Returns null for any other kind. The selected record must be set, or the field access
	 * throws.
	 */
	public String getSkillName() {
		String name = null;
		if (skillKbn == 1) {
			name = mBattleSkillDto.name;
		} else if (skillKbn == 2) {
			name = mSupportSkillDto.name;
		} else if (skillKbn == 3) {
			name = mPassiveSkillDto.name;
		}
		return name;
	}

	/**
	 * Uses the same kind selection as getSkillName and reads that record's own id field. Any other
	 * kind returns 0.
	 */
	public int getSkillId() {
		int id = 0;
		if (skillKbn == 1) {
			id = mBattleSkillDto.battleSkillId;
		} else if (skillKbn == 2) {
			id = mSupportSkillDto.supportSkillId;
		} else if (skillKbn == 3) {
			id = mPassiveSkillDto.passiveSkillId;
		}
		return id;
	}

}
