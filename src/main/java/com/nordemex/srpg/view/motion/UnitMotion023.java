/*
 * Unit motion that reuses UnitMotion024's attack sequence with nothing of its own.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion023 extends UnitMotion024 implements UnitMotion {
  private static final long serialVersionUID = 1L;
}
