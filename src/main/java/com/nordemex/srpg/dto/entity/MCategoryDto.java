/*
 * Serializable holder of nine public fields: five Integer, two String and the termFrom/termTo Date
 * pair, all null until set.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class MCategoryDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer categoryId;
	public Integer categoryKbn;
	public String name;
	public String comment;
	public Integer weekKbn;
	public Integer sort;
	public Date termFrom;
	public Date termTo;

	public Integer stageCnt;

}
