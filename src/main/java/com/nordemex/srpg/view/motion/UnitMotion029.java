/*
 * Unit motion that reuses UnitMotion030's attack sequence with nothing of its own.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion029 extends UnitMotion030 implements UnitMotion {
  private static final long serialVersionUID = 1L;
}
