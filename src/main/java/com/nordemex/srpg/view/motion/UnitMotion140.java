/*
 * Reuses UnitMotion141's behaviour unchanged, adding only a serialization version id.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion140 extends UnitMotion141 implements UnitMotion {

    private static final long serialVersionUID = 1;

}
