/*
 * Unit motion that reuses UnitMotion027's attack sequence with nothing of its own.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion026 extends UnitMotion027 implements UnitMotion {
  private static final long serialVersionUID = 1L;
}
