/*
 * Serializable holder of thirty-three public fields, all Integer except name and escapeDate: stats
 * and five skill slots, then rewards, down-prefixed values and atkCnt.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TRaiderDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer unitId;
	public String name;
	public Integer attr;
	public Integer lv;
	public Integer hp;
	public Integer maxHp;
	public Integer pAtk;
	public Integer mAtk;
	public Integer pDef;
	public Integer mDef;
	public Integer tec;
	public Integer agi;
	public Integer skill1;
	public Integer skill2;
	public Integer skill3;
	public Integer skill4;
	public Integer skill5;
	public Integer skillKbn1;
	public Integer skillKbn2;
	public Integer skillKbn3;
	public Integer skillKbn4;
	public Integer skillKbn5;
	public Date escapeDate;
	public Integer needSoldier;
	/**
	 * The reward- and down-prefixed fields repeat the names used in TPredatorDto, so values can be
	 * moved between the two by matching field names.
	 */
	public Integer rewardCoin;
	public Integer rewardFood;
	public Integer rewardItemId;
	public Integer rewardResource;
	public Integer rewardFp;

	public Integer downResource;
	public Integer downFood;
	public Integer downCoin;

	public Integer atkCnt;

}
