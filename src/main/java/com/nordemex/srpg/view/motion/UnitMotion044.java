/*
 * Motion type inheriting everything from UnitMotion045, adding only a serial ID.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion044 extends UnitMotion045 implements UnitMotion {

	private static final long serialVersionUID = 1L;

}
