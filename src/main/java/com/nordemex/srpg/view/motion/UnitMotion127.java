/*
 * An attack motion that declares nothing of its own, so AbstractMotion supplies everything.
 */
package com.nordemex.srpg.view.motion;

/**
 * 攻撃モーション
 */
public class UnitMotion127 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
}
