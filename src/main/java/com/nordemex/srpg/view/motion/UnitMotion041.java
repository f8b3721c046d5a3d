/*
 * Motion type reusing UnitMotion042's attack unchanged, adding only a serial ID.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion041 extends UnitMotion042 implements UnitMotion {

	private static final long serialVersionUID = 1L;

}
