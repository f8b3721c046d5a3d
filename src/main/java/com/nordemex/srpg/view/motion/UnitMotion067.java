/*
 * Declares only serialVersionUID, so all behaviour comes from AbstractMotion.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion067 extends AbstractMotion implements UnitMotion {

	private static final long	serialVersionUID	= 1L;

}
