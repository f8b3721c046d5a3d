/*
 * Reuses UnitMotion135's attack unchanged, adding only a serialization version id.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion134 extends UnitMotion135 implements UnitMotion {

    private static final long serialVersionUID = 1;

}
