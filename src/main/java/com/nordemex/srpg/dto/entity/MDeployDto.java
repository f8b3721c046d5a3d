/*
 * Serializable holder of twenty-eight public fields, all Integer except name, with no methods;
 * five numbered skill and skillKbn fields close the list.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MDeployDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer stageId;
	public Integer deployId;
	public Integer unitId;
	public String name;
	public Integer bossFlg;
	public Integer lv;
	public Integer hp;
	public Integer pAtk;
	public Integer mAtk;
	public Integer pDef;
	public Integer mDef;
	public Integer tec;
	public Integer agi;
	public Integer posX;
	public Integer posY;
	public Integer attr;
	public Integer waitTurn;
	public Integer aiAction;
	/**
	 * Fixed slots 1 to 5, matched by number to skillKbn1 to skillKbn5 below; nothing in this class
	 * keeps the pairs in step.
	 */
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

}
