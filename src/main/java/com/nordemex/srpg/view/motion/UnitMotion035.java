/*
 * Motion type reusing UnitMotion036's attack unchanged, adding only a serial ID.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion035 extends UnitMotion036 implements UnitMotion {

	private static final long serialVersionUID = 1L;

}
