/*
 * Serializable holder of nine public fields, all Integer except dungeonName; a map id, kbn and
 * position come first, then five dungeon-prefixed fields.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MCastleMapDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer castleMapId;
	public Integer mapKbn;
	public Integer posX;
	public Integer posY;

	public String dungeonName;
	public Integer dungeonLv;
	public Integer dungeonFloor;
	public Integer dungeonPopulation;
	public Integer dungeonFood;

}
