/*
 * Serializable holder of seven public Integer fields; each may be null, so check before unboxing
 * to int.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MBonusDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer bonusId;
	public Integer loginCnt;
	public Integer jem;
	public Integer coin;
	public Integer itemId;
	public Integer unitId;
	public Integer fp;

}
