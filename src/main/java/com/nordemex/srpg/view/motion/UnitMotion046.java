/*
 * Keeps all behaviour of AbstractMotion, declaring only its serial version.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion046 extends AbstractMotion implements UnitMotion {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

}
