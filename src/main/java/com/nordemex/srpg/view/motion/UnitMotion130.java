/*
 * An attack motion whose behaviour all comes from UnitMotion131.
 */
package com.nordemex.srpg.view.motion;

/**
 * 攻撃モーション（UnitMotion131と同一）
 */
public class UnitMotion130 extends UnitMotion131 implements UnitMotion {

	private static final long serialVersionUID = 1L;
}
