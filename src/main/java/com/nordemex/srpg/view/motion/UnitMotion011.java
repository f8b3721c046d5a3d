/*
 * Adds only a serialization id, so it inherits UnitMotion012 unchanged.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion011 extends UnitMotion012 implements UnitMotion {

    private static final long serialVersionUID = 1L;
}
