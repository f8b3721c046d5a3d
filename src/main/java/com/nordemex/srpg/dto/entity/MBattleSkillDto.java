/*
 * Serializable holder of five public fields, three Integer and two String, all null until set.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MBattleSkillDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer battleSkillId;
	public String name;
	public String comment;
	public Integer type;
	public Integer act;

}
