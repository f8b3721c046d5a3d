/*
 * Carries one mail entry; the coin, jem and fp amounts and the ad flag are strings, so callers
 * must parse them before doing arithmetic.
 */
package com.nordemex.srpg.api.response.child;

import java.io.Serializable;

public class Mail implements Serializable {
	private static final long serialVersionUID = 1L;

	// >>>>>>>>>> フィールド <<<<<<<<<<
	/** メールID */
	public String id;
	/** タイトル */
	public String title;
	/** コメント */
	public String comment;
	/** 広告フラグ */
	public String ad_flg;
	/** ゲーム内通貨 */
	public String coin;
	/** 課金通貨 */
	public String jem;
	/** FP */
	public String fp;

	// >>>>>>>>>> コンストラクタ <<<<<<<<<<
	public Mail() {
	}

}
