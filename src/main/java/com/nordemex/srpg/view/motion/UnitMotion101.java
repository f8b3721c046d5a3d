/*
 * Takes all behaviour from UnitMotion102, adding only a serialization version.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion101 extends UnitMotion102 implements UnitMotion {

	private static final long serialVersionUID = 1L;
}
