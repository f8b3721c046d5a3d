package com.nordemex.srpg.view.motion;

/**
 * ユニットモーション-基本型
 *
 */
public class UnitMotion059 extends UnitMotion060 implements UnitMotion {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

}
