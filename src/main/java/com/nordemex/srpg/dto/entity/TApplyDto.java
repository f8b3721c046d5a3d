/*
 * Serializable holder of twenty-five public fields: userId with applyDate, unitId and itemId,
 * level, stat and attr fields, five skill slots, then userLv.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TApplyDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer userId;
	/**
	 * java.util.Date is mutable, so one Date shared between holders changes for both when either
	 * side edits it.
	 */
	public Date applyDate;
	public Integer unitId;
	public Integer itemId;
	public String name;
	public Integer lv;
	public Integer hp;
	public Integer pAtk;
	public Integer mAtk;
	public Integer pDef;
	public Integer mDef;
	public Integer tec;
	public Integer agi;
	public Integer attr;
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
	public Integer userLv;

}
