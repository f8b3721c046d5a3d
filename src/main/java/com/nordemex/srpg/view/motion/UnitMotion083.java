/*
 * Adds nothing of its own and takes all behaviour from UnitMotion084.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion083 extends UnitMotion084 implements UnitMotion {

	private static final long serialVersionUID = 1L;

}
