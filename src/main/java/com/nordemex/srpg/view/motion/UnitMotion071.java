/*
 * Reuses the UnitMotion072 attack sequence unchanged, adding no behaviour of its own.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion071 extends UnitMotion072 implements UnitMotion {

	private static final long serialVersionUID = 1L;

}
