/*
 * An attack motion whose behaviour all comes from UnitMotion126.
 */
package com.nordemex.srpg.view.motion;

/**
 * 攻撃モーション（UnitMotion126と同一）
 */
public class UnitMotion125 extends UnitMotion126 implements UnitMotion {

	private static final long serialVersionUID = 1L;
}
