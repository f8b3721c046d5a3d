/*
 * Serializable state of a predator scene, with boss and general records, movement state for the
 * boss, the generals and the missiles, texture ids, counters and a frame count. missileKbn starts
 * at 1, and missileCnt and runFrame start at 0.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.dto.entity.TPredatorDto;

import java.io.Serializable;
import java.util.List;

public class PredatorDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public TPredatorDto bossPredatorDto;
	public TPredatorDto generalPredatorDto;
	public PredatorMoveDto bossMoveDto;
	public List<PredatorMoveDto> generalMoveDtoList;
	public List<PredatorMoveDto> missileMoveDtoList;

	public int missileKbn = 1;
	public int missileCnt = 0;

	public int texBoss;
	public int texGeneralL;
	public int texGeneralR;
	public int texMissile;
	public int texAtkRange;

	public int generalCnt;
	public final float[] startScaleX = {};
	public final float[] startScaleY = {};

	public int runFrame = 0;

}
