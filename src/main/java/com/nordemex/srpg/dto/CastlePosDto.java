/*
 * Serializable holder pairing a castle map master record and a castle object with a grid position,
 * a float effect value and a move flag.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.dto.entity.MCastleMapDto;

import java.io.Serializable;

public class CastlePosDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public MCastleMapDto mCastleMapDto;
	public CastleObjDto castleObjDto;
	public int posX;
	public int posY;
	public float effectPer;
	public boolean moveFlg;

}
