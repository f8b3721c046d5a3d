/*
 * Serializable holder of eleven public fields, nine Integer plus the name and comment Strings,
 * with no methods, defaults or checks.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MItemDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer itemId;
	public String name;
	public Integer rank;
	public Integer addSkillId;
	public String comment;
	public Integer skillKbn;
	public Integer skillId;
	public Integer addSkillKbn;
	public Integer dropFlg;
	public Integer itemKbn;
	public Integer coin;

}
