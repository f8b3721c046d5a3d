/*
 * Serializable holder of twelve public Integer fields, floor through turn followed by six
 * reward-prefixed values, with no methods or checks.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class TDungeonLogDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer floor;
	public Integer action;
	public Integer unitId;
	public Integer lv;
	public Integer result;
	public Integer turn;
	public Integer rewardWeapon;
	public Integer rewardResource;
	public Integer rewardCoin;
	public Integer rewardItemId;
	public Integer rewardJem;
	public Integer rewardFp;

}
