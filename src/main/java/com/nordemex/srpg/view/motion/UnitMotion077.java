/*
 * Reuses the UnitMotion078 attack sequence unchanged, adding no behaviour of its own.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion077 extends UnitMotion078 implements UnitMotion {

	private static final long serialVersionUID = 1L;

}
