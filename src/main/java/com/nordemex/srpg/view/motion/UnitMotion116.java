/*
 * A unit motion that reuses UnitMotion117's attack unchanged and adds only a serialization
 * version.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion116 extends UnitMotion117 implements UnitMotion {

    private static final long serialVersionUID = 1L;

}
