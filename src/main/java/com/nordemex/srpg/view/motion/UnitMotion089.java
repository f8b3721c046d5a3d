/*
 * Reuses UnitMotion090's attack unchanged and only adds a serialization id.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion089 extends UnitMotion090 implements UnitMotion {

	private static final long serialVersionUID = 1L;
}
