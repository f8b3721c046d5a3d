/*
 * Serializable holder of twenty-six public fields, all Integer except startDate: stat fields with
 * hp and maxHp, five skill/skillKbn slots, then castleMapId, startDate and unitId.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TDungeonDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer soldier;
	public Integer food;
	public Integer attr;
	public Integer lv;
	public Integer hp;
	/**
	 * hp and maxHp are separate fields; nothing here keeps hp at or below maxHp.
	 */
	public Integer maxHp;
	public Integer pAtk;
	public Integer mAtk;
	public Integer pDef;
	public Integer mDef;
	public Integer tec;
	public Integer agi;
	public Integer turn;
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

	public Integer castleMapId;
	public Date startDate;

	public Integer unitId;

}
