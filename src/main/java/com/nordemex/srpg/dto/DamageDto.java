/*
 * Serializable holder of a hit flag, a critical flag and a damage point count, starting as false,
 * false and zero.
 */
package com.nordemex.srpg.dto;

import java.io.Serializable;

public class DamageDto implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public boolean hitFlg = false;
	public boolean crtFlg = false;
	public int dmgPoint = 0;

}
