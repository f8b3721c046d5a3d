/*
 * Uses UnitMotion099's attack sequence unchanged, adding only a serialization version.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion098 extends UnitMotion099 implements UnitMotion {
	private static final long serialVersionUID = 1L;
}
