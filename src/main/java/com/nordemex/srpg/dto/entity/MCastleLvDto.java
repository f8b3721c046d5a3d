/*
 * Serializable holder of three public Integer fields, null until assigned, with no logic.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MCastleLvDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer lv;
	public Integer needPopulation;
	public Integer cost;

}
