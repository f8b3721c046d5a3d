/*
 * Reuses UnitMotion054's attack unchanged, adding only its serial version.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion053 extends UnitMotion054 implements UnitMotion {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

}
