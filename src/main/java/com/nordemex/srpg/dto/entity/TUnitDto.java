/*
 * Serializable holder of twenty-eight public fields: twenty-six Integer, insDate as a Date, and
 * one primitive boolean, itemUpdateFlg.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TUnitDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer tid;
	public Integer unitId;
	public Integer exp;
	public Integer lv;
	public Integer hp;
	public Integer pAtk;
	public Integer mAtk;
	public Integer pDef;
	public Integer mDef;
	public Integer tec;
	public Integer agi;
	public Integer skillId1;
	public Integer skillId2;
	public Integer skillId3;
	public Integer skillId4;
	public Integer skillId5;
	public Integer skillKbn1;
	public Integer skillKbn2;
	public Integer skillKbn3;
	public Integer skillKbn4;
	public Integer skillKbn5;
	public Date insDate;
	public Integer lockFlg;
	public Integer skillFlg;

	public Integer attr;
	public Integer transCnt;

	public Integer itemId;

	/**
	 * Primitive, unlike every other field here, so it defaults to false instead of null and is
	 * never null; deserializing a stream that lacks it also yields false.
	 */
	public boolean itemUpdateFlg;

}
