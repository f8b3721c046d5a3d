/*
 * Unit motion that adds nothing to AbstractMotion except serialVersionUID.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion025 extends AbstractMotion implements UnitMotion {
  private static final long serialVersionUID = 1L;
}
