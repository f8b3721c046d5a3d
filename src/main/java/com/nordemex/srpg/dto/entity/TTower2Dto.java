/*
 * Serializable holder of four public Integer fields, floor, getFlg, turn and term, with no logic.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class TTower2Dto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer floor;
	public Integer getFlg;
	public Integer turn;
	public Integer term;

}
