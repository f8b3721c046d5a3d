/*
 * Serializable holder of seven public fields, five Integer and two String; the class does not
 * compare useCnt with maxUseCnt.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MSupportSkillDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer supportSkillId;
	public String name;
	public String comment;
	public Integer skillRange;
	public Integer maxUseCnt;
	public Integer turnCnt;
	public Integer useCnt;

}
