/*
 * A unit motion that reuses UnitMotion114's attack unchanged and adds only a serialization
 * version.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion113 extends UnitMotion114 implements UnitMotion {

    private static final long serialVersionUID = 1L;

}
