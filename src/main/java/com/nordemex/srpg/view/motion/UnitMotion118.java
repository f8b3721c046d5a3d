/*
 * A unit motion that declares only its serialization version and inherits every behaviour from
 * AbstractMotion.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion118 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

}
