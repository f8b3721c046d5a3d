/*
 * Serializable holder of twelve public fields, eleven Integer plus endDate; currentValue and
 * attainValue sit side by side but are never compared here.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TMissionDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer missionKbn;
	public Integer missionId;
	public Integer attainFlg;
	public Date endDate;
	public Integer currentValue;
	public Integer attainValue;
	public Integer rewardFood;
	public Integer rewardCoin;
	public Integer rewardResource;
	public Integer rewardWeapon;
	public Integer rewardSoldier;
	public Integer rewardFp;

}
