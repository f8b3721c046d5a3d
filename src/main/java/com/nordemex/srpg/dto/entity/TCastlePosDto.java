/*
 * Serializable holder of eight public fields, six Integer plus the endDate and updateDate Dates,
 * all null until assigned.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TCastlePosDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer castlePosId;
	public Integer castleObjId;
	public Integer posX;
	public Integer posY;
	public Date endDate;
	public Integer devFlg;
	public Integer person;

	public Date updateDate;

}
