package com.nordemex.srpg.view.motion;

/**
 * ユニットモーション-基本型
 *
 */
public class UnitMotion058 extends AbstractMotion implements UnitMotion {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

}
