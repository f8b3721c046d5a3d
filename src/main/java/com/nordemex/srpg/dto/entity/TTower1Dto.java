/*
 * Serializable holder of twelve public fields, all Integer except battleDate: three unit id slots,
 * turn and damage values, then battleCnt, getFlg and wave.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TTower1Dto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer unitId1;
	public Integer unitId2;
	public Integer unitId3;

	public Integer turn;
	public Integer term;
	public Date battleDate;
	public Integer ko;
	public Integer totalDmg;
	public Integer maxDmg;

	public Integer battleCnt;
	public Integer getFlg;
	public Integer wave;

}
