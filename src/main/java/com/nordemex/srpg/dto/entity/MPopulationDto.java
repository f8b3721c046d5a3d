/*
 * Serializable holder of seven public Integer fields, an id and population followed by five
 * reward-prefixed values, all null until set.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MPopulationDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer populationId;
	public Integer population;
	public Integer rewardJem;
	public Integer rewardCoin;
	public Integer rewardItemId;
	public Integer rewardUnitId;
	public Integer rewardFp;

}
