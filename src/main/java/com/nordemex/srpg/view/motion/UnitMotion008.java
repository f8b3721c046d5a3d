/*
 * Declares nothing, so it plays UnitMotion009's motion unchanged.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion008 extends UnitMotion009 implements UnitMotion {
}
