/*
 * A unit motion that inherits everything from UnitMotion123 and adds only a serialization version.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion122 extends UnitMotion123 implements UnitMotion {

    private static final long serialVersionUID = 1L;

}
