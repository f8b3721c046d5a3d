/*
 * Reply listing tower rewards, each giving unit, item, skill, skill_kbn, attr and jem values and a
 * rank_from to rank_to range, all as strings. Each entry also has typed MItemDto and MUnitDto
 * fields next to those strings.
 */
package com.nordemex.srpg.api.response;

import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.MUnitDto;

import java.io.Serializable;
import java.util.List;

public class TowerRewardGetResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public List<TowerRewardGetResult> result;

	public class TowerRewardGetResult{
		public String unit_id;
		public String item_id;
		public String skill_id;
		public String skill_kbn;
		public String attr;
		public String jem;
		public String rank_from;
		public String rank_to;
		public MItemDto mItemDto;
		public MUnitDto mUnitDto;
	}

}
