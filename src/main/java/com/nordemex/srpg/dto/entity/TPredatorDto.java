/*
 * Serializable holder of fifteen public fields, all Integer except escapeDate, grouped as ids and
 * rewards, bossFlg with hp, then three down-prefixed values.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TPredatorDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer predatorId;
	public Integer unitId;
	public Integer predatorCnt;
	public Integer size;
	public Date escapeDate;
	public Integer rewardCoin;
	public Integer rewardFood;
	public Integer rewardItemId;
	public Integer rewardResource;
	public Integer rewardFp;

	public Integer bossFlg;
	public Integer hp;

	public Integer downResource;
	public Integer downFood;
	public Integer downCoin;

}
