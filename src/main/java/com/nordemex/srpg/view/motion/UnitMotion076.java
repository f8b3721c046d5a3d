package com.nordemex.srpg.view.motion;

/**
 * Adds nothing of its own; all behaviour comes from AbstractMotion.
 */
public class UnitMotion076 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

}
