/*
 * Serializable stage session state: category, stage and map records, turn and clear counters,
 * support and arena results, tower and damage totals, the allied units and the battle result.
 * Every int field starts at zero, including mode, battleKbn, battleUserId and battleResult, which
 * have no initializer.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.api.response.ArenaGetResponse;
import com.nordemex.srpg.api.response.SupportGetResponse;
import com.nordemex.srpg.dto.entity.MCategoryDto;
import com.nordemex.srpg.dto.entity.MStageDto;
import com.nordemex.srpg.dto.entity.MStageMapDto;
import com.nordemex.srpg.dto.entity.TStageDto;

import java.io.Serializable;
import java.util.List;

public class StageInfoDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public MCategoryDto mCategoryDto;
	public MStageDto mStageDto;
	public TStageDto tStageDto;
	public List<MStageMapDto> mStageMapDtoList;
	public int turn = 0;
	public int mode;
	public int clearTurn = 0;
	public int supportFriendFlg = 0;
	public int supportUserId = 0;
	public int towerWave = 0;
	public int towerKoCnt = 0;
	public int maxDamage = 0;
	public int totalDamage = 0;
	public int towerFloor = 0;
	public int battleKbn;
	public int battleUserId;
	public List<UnitDto> allyUnitDtoList;
	public SupportGetResponse.SupportGetResult supportGetResult;
	public ArenaGetResponse.ArenaGetResult arenaGetResult;
	public int battleResult;

}
