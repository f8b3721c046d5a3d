/*
 * Adds only serialVersionUID, so it plays UnitMotion066's hover-and-fire attack unchanged.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion065 extends UnitMotion066 implements UnitMotion {

	private static final long	serialVersionUID	= 1L;

}
