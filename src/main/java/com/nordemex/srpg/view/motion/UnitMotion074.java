/*
 * Reuses the UnitMotion075 attack sequence unchanged, adding no behaviour of its own.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion074 extends UnitMotion075 implements UnitMotion {

	private static final long serialVersionUID = 1L;

}
