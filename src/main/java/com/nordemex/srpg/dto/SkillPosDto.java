/*
 * Serializable grid cell used in a skill range search, with a working count.
 */
package com.nordemex.srpg.dto;

import java.io.Serializable;

public class SkillPosDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public int posX;
	public int posY;
	public int tmpSkillCnt;

}
