/*
 * An attack motion whose behaviour all comes from UnitMotion129.
 */
package com.nordemex.srpg.view.motion;

/**
 * 攻撃モーション（UnitMotion129と同一）
 */
public class UnitMotion128 extends UnitMotion129 implements UnitMotion {

	private static final long serialVersionUID = 1L;
}
