/*
 * Takes all behaviour from UnitMotion021 without overriding any method.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion020 extends UnitMotion021 implements UnitMotion {

	/** セリアルバージョン */
	private static final long serialVersionUID = 1L;

	/** コンストラクタ */
	public UnitMotion020() {

	}
}
