/*
 * Serializable holder that wraps one TDungeonLogDto record together with an int sort value and an
 * item master record and a unit master record.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TDungeonLogDto;

import java.io.Serializable;

public class DungeonLogDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public int sort;
	public TDungeonLogDto tDungeonLogDto;
	public MItemDto mItemDto;
	public MUnitDto mUnitDto;

}
