/*
 * Serializable bundle of unit and item records, a skill and a list-selection flag, which also
 * resolves the item's skill name from the global master maps.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.util.Global;

import java.io.Serializable;

public class ItemDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public TUnitDto tUnitDto;
	public MUnitDto mUnitDto;
	public TItemDto tItemDto;
	public MItemDto mItemDto;
	public SkillDto skillDto;
	public boolean itemListSelectFlg = false;

	/**
	 * Picks the map by mItemDto.skillKbn (1 battle, 2 support, 3 passive) and looks up
	 * mItemDto.skillId in it; any other kind gives an empty string. Needs mItemDto set and the id
	 * present in the chosen map.
	 */
	public String getSkillNameComment() {
		if (mItemDto.skillKbn == 1) {
			return Global.mBattleSkillDtoMap.get(mItemDto.skillId).name;
		} else if (mItemDto.skillKbn == 2) {
			return Global.mSupportSkillDtoMap.get(mItemDto.skillId).name;
		} else if (mItemDto.skillKbn == 3) {
			return Global.mPassiveSkillDtoMap.get(mItemDto.skillId).name;
		} else {
			return "";
		}
	}

}
