/*
 * Takes all behaviour from UnitMotion003, adding only a serialization id.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion002 extends UnitMotion003 implements UnitMotion {
	private static final long serialVersionUID = 1L;
}
