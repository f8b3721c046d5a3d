/*
 * Reuses the UnitMotion081 attack sequence unchanged, adding no behaviour of its own.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion080 extends UnitMotion081 implements UnitMotion {

	private static final long serialVersionUID = 1L;

}
