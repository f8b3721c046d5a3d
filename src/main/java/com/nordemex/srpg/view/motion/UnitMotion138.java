/*
 * Reuses UnitMotion139's projectile shower unchanged, adding only a serialization version id.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion138 extends UnitMotion139 implements UnitMotion {

    private static final long serialVersionUID = 1;

}
