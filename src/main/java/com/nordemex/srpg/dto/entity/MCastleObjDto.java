/*
 * Serializable holder of twenty-one public fields: eighteen Integer, the name String and two Float
 * image coordinates, with no methods.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MCastleObjDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer castleObjId;
	public Integer objKbn;
	public String name;
	public Integer lv;
	public Integer term;
	public Integer costResource;
	public Integer costCoin;
	/**
	 * Float, not Integer like the rest, so imageX and imageY keep fractional values.
	 */
	public Float imageX;
	public Float imageY;

	public Integer needEconomyLv;
	public Integer needScienceLv;
	public Integer needCultureLv;
	public Integer needMedicalLv;
	public Integer needDefenseLv;

	public Integer needCastleObjId;

	public Integer population;
	public Integer resource;
	public Integer food;
	public Integer coin;
	public Integer soldier;
	public Integer weapon;

}
