/*
 * Serializable holder of five public Integer fields, each null until assigned, with no methods or
 * validation.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MPersonLvDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer lv;
	public Integer person;
	public Integer needPopulation;
	public Integer costCoin;
	public Integer costJem;

}
