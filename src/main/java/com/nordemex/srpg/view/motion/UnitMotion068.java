/*
 * Adds only serialVersionUID, so it plays UnitMotion069's target-centred particle attack
 * unchanged.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion068 extends UnitMotion069 implements UnitMotion {

	private static final long	serialVersionUID	= 1L;
}
