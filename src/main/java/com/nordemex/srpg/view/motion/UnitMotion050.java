/*
 * Reuses UnitMotion051's attack unchanged, adding only its serial version.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion050 extends UnitMotion051 implements UnitMotion {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

}
