/*
 * Declares a motion that adds nothing to what AbstractMotion provides.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion016 extends AbstractMotion implements UnitMotion {

	/** セリアルバージョン */
	private static final long serialVersionUID = 1L;

	/** コンストラクタ */
	public UnitMotion016() {

	}
}
