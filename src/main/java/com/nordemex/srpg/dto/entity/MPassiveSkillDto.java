/*
 * Serializable holder of fifteen public fields, thirteen Integer and two String; every stat field
 * is a boxed Integer, so an unset one reads as null, not zero.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MPassiveSkillDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer passiveSkillId;
	public String name;
	public Integer skillKbn;
	public String comment;
	public Integer hp;
	public Integer pAtk;
	public Integer mAtk;
	public Integer pDef;
	public Integer mDef;
	public Integer tec;
	public Integer agi;
	public Integer move;
	public Integer hit;
	public Integer avd;
	public Integer crt;

}
