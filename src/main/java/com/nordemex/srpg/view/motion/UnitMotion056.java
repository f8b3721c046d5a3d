/*
 * Inherits all behaviour from UnitMotion057, declaring only its serial version.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion056 extends UnitMotion057 implements UnitMotion {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

}
