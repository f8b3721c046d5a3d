/*
 * Declares only a serialization id, so all behavior comes from AbstractMotion.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion004 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;
}
