/*
 * Reuses UnitMotion137's leap attack unchanged, adding only a serialization version id.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion136 extends UnitMotion137 implements UnitMotion {

    private static final long serialVersionUID = 1;

}
