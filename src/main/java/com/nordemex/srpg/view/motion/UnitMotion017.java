/*
 * Reuses UnitMotion018's attack animation unchanged, adding only a constructor and serial id.
 */
package com.nordemex.srpg.view.motion;

public class UnitMotion017 extends UnitMotion018 implements UnitMotion {

	/** セリアルバージョン */
	private static final long serialVersionUID = 1L;

	/** コンストラクタ */
	public UnitMotion017() {

	}
}
