package com.nordemex.srpg.view.motion;

/**
 * Declares nothing of its own, so all behaviour comes from UnitMotion093.
 */
public class UnitMotion092 extends UnitMotion093 implements UnitMotion {

	private static final long serialVersionUID = 1L;
	
	
}
