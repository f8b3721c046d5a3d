/*
 * Motion type adding only a serial version ID to AbstractMotion.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion043 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

}
