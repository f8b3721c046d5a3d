/*
 * Adds only a serialization id, so it plays UnitMotion006's motion unchanged.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion005 extends UnitMotion006 implements UnitMotion {

    private static final long serialVersionUID = 1L;
}
