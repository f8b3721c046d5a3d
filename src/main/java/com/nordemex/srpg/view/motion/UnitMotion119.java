/*
 * A unit motion that reuses UnitMotion120's attack unchanged and adds only a serialization
 * version.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion119 extends UnitMotion120 implements UnitMotion {

    private static final long serialVersionUID = 1L;

}
