/*
 * Serializable grid cell used in a movement search, with working move count and distance values
 * and a down flag.
 */
package com.nordemex.srpg.dto;

import java.io.Serializable;

public class MovePosDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public int posX;
	public int posY;
	public int tmpMoveCnt;
	public double tmpDistance;
	public boolean downFlg = false;

}
