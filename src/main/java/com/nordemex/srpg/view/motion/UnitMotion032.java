/*
 * Unit motion that inherits everything from UnitMotion033, adding only serialVersionUID.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion032 extends UnitMotion033 implements UnitMotion {
  private static final long serialVersionUID = 1L;
}
