/*
 * Serializable party edit holding five unit slots, a cost and a party number.
 */
package com.nordemex.srpg.dto;

import java.io.Serializable;

public class UnitEditDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public UnitDto unitDto1;
	public UnitDto unitDto2;
	public UnitDto unitDto3;
	public UnitDto unitDto4;
	public UnitDto unitDto5;
	public int cost;
	public int partyNo;

}
