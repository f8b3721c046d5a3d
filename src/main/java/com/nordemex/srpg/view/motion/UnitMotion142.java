package com.nordemex.srpg.view.motion;

/**
 * 攻撃(弓)
 */
public class UnitMotion142 extends UnitMotion143 implements UnitMotion{

	// serialVersionUID
	private static final long serialVersionUID = 1L;
}
