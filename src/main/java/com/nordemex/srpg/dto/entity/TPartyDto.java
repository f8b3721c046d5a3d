/*
 * Serializable holder of five public Integer fields, including no, existNo and tid, each null
 * until set.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class TPartyDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer no;
	public Integer existNo;
	public Integer tid;
	public Integer unitId;
	public Integer sort;

}
