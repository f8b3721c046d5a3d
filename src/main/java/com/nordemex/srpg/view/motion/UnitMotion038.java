/*
 * Motion type reusing UnitMotion039's attack unchanged, adding only a serial ID.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion038 extends UnitMotion039 implements UnitMotion {

	private static final long serialVersionUID = 1L;

}
