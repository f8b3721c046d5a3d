/*
 * Reuses UnitMotion048's attack unchanged, adding only its serial version.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion047 extends UnitMotion048 implements UnitMotion {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

}
