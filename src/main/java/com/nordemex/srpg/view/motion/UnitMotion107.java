/*
 * Plays UnitMotion108's magic attack unchanged as a separate motion type.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion107 extends UnitMotion108 implements UnitMotion {
	private static final long serialVersionUID = 1L;
}
