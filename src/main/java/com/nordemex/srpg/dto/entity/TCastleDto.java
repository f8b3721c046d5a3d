/*
 * Serializable holder of seventeen public fields: fourteen Integer counters and levels, then
 * predatorDate, raiderDate and updateDate as java.util.Date.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TCastleDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer population;
	public Integer populationId;
	public Integer resource;
	public Integer food;
	public Integer soldier;
	public Integer weapon;
	/**
	 * These five Lv fields share names with the need-prefixed Lv fields of MCastleObjDto, but no
	 * comparison is made here.
	 */
	public Integer economyLv;
	public Integer scienceLv;
	public Integer cultureLv;
	public Integer medicalLv;
	public Integer defenseLv;
	public Integer defenseWeapon;
	public Integer devPersonLv;
	public Integer discontent;

	public Date predatorDate;
	public Date raiderDate;

	public Date updateDate;

}
