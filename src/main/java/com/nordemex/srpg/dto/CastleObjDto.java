/*
 * Holds two castle records, five bonus amounts, an animation counter and an effect list. isHarvest
 * reports whether any amount is waiting, and initHarvest zeroes the amounts.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.dto.entity.MCastleObjDto;
import com.nordemex.srpg.dto.entity.TCastlePosDto;
import com.nordemex.srpg.gl.Effect;

import java.io.Serializable;
import java.util.List;

public class CastleObjDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public MCastleObjDto mCastleObjDto;
	public TCastlePosDto tCastlePosDto;

	public int bonusCoinPlus = 0;
	public int bonusResourcePlus = 0;
	public int bonusFoodPlus = 0;
	public int bonusSoldierPlus = 0;
	public int bonusWeaponPlus = 0;

	public int bonusAnimCnt = 0;

	public List<Effect> bonusEffectList;

	public boolean isHarvest(){
		// Only positive amounts count, so if all five are zero or negative the result is false.
		if( bonusCoinPlus > 0 || bonusResourcePlus > 0 ||  bonusFoodPlus > 0 || bonusSoldierPlus > 0 || bonusWeaponPlus > 0 ){
			return true;
		}
		return false;
	}

	/**
	 * Resets only the five amounts and leaves bonusAnimCnt and bonusEffectList as they are.
	 */
	public void initHarvest(){
		bonusCoinPlus = 0;
		bonusResourcePlus = 0;
		bonusFoodPlus = 0;
		bonusSoldierPlus = 0;
		bonusWeaponPlus = 0;
	}
}
