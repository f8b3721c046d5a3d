/*
 * Reuses UnitMotion087's attack unchanged and only adds a serialization id.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion086 extends UnitMotion087 implements UnitMotion {

	private static final long serialVersionUID = 1L;
}
