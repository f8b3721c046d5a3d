/*
 * Uses UnitMotion096's attack sequence unchanged, adding only a serialization version.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion095 extends UnitMotion096 implements UnitMotion {

	private static final long serialVersionUID = 1L;
}
