/*
 * An attack motion whose behaviour all comes from UnitMotion133.
 */
package com.nordemex.srpg.view.motion;

/**
 * 攻撃モーション（UnitMotion133と同一）
 */
public class UnitMotion132 extends UnitMotion133 implements UnitMotion {

	private static final long serialVersionUID = 1L;
}
