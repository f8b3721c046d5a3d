/*
 * Serializable holder of four public Integer fields, each null until assigned, with no behaviour.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MLvDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer lvId;
	public Integer exp;
	public Integer friendCnt;
	public Integer cost;

}
