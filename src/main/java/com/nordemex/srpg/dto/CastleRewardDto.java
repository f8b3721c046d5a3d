/*
 * Serializable pair linking a population master record to a reward entry; it carries data only,
 * with no behaviour.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.dto.entity.MPopulationDto;

import java.io.Serializable;

public class CastleRewardDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public MPopulationDto mPopulationDto;
	public RewardDto rewardDto;

}
