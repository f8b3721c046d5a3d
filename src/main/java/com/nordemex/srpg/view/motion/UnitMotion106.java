/*
 * Adds nothing to AbstractMotion; all behavior is inherited from it.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion106 extends AbstractMotion implements UnitMotion {
	private static final long serialVersionUID = 1L;
}
