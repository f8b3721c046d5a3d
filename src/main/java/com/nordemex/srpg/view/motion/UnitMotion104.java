/*
 * Plays UnitMotion105's ranged attack unchanged as a separate motion type.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion104 extends UnitMotion105 implements UnitMotion {
	private static final long serialVersionUID = 1L;
}
