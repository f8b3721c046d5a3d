/*
 * Pairs a castle record with a person level record in one serializable object that has no logic.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.dto.entity.MPersonLvDto;
import com.nordemex.srpg.dto.entity.TCastleDto;

import java.io.Serializable;

public class CastleDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public TCastleDto tCastleDto;
	public MPersonLvDto mPersonLvDto;

}
