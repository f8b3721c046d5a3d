/*
 * Serializable holder of nine public Integer fields, each null until assigned; it has no methods,
 * checks or defaults.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MArenaDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer arenaId;
	public Integer arenaKbn;
	public Integer rank;
	public Integer point;
	public Integer unitId;
	public Integer sort;
	public Integer jem;
	public Integer coin;
	public Integer itemId;

}
