/*
 * Serializable effect placed at a grid cell, with a type code and an HP recovery amount.
 */
package com.nordemex.srpg.dto;

import java.io.Serializable;

public class SkillEffectDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;
	public int recHp;
	public int posX;
	public int posY;

}
