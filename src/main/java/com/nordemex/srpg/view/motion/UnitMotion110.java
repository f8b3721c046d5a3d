/*
 * A unit motion that reuses UnitMotion111's attack unchanged and adds only a serialization
 * version.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion110 extends UnitMotion111 implements UnitMotion {

    private static final long serialVersionUID = 1L;

}
