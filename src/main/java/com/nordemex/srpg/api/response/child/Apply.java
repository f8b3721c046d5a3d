/*
 * Holds one entry of a response as public fields, all strings except the nested Unit, which stays
 * null until assigned.
 */
package com.nordemex.srpg.api.response.child;

import java.io.Serializable;

public class Apply implements Serializable {
	private static final long serialVersionUID = 1L;

	// >>>>>>>>>> フィールド <<<<<<<<<<
	/** ユーザーID */
	public String user_id;
	/** ユーザー名 */
	public String name;
	/** ユーザーレベル */
	public String user_lv;
	/** ユニット情報 */
	public Unit unit;
	/** 登録日時 */
	public String ins_date;

	// >>>>>>>>>> コンストラクタ <<<<<<<<<<
	public Apply() {
	}

}
