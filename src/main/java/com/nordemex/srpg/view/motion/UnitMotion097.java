/*
 * Declares a motion that adds nothing to AbstractMotion's behaviour.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion097 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
}
