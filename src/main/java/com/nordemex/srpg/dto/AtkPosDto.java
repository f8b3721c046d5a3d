/*
 * Serializable record of posX and posY plus two flags, a counter and two strings, all public and
 * without methods.
 */
package com.nordemex.srpg.dto;

import java.io.Serializable;

public class AtkPosDto implements Serializable {
	public int posX;
	public int posY;
	public boolean downFlg = false;
	public int tmpAtkCnt;
	public boolean deadFlg;
	public String fastAtkXStr;
	public String fastAtkYStr;


	private static final long serialVersionUID = 1L;
}
