/*
 * Uses AbstractMotion's default stand, attack and death drawing unchanged, through UnitMotion.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion001 extends AbstractMotion implements UnitMotion {
	private static final long serialVersionUID = 1L;
}
