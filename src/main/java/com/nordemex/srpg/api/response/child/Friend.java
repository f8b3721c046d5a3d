/*
 * Carries one friend record as public fields; the dates, level and FP stay unparsed strings, and
 * the nested Unit is null until something assigns it.
 */
package com.nordemex.srpg.api.response.child;

import java.io.Serializable;

public class Friend implements Serializable {
	private static final long serialVersionUID = 1L;

	// >>>>>>>>>> フィールド <<<<<<<<<<
	/** ユーザーID */
	public String user_id;
	/** ユーザー名 */
	public String name;
	/** ユーザーレベル */
	public String user_lv;
	/** ログイン日時 */
	public String login_date;
	/** ユニット情報 */
	public Unit unit;
	/** フレンドに登録した日時 */
	public String ins_date;
	/** サポート日時 */
	public String support_date;
	/** FP */
	public String fp;
	/** 対戦日時 */
	public String fight_date;

	// >>>>>>>>>> コンストラクタ <<<<<<<<<<
	public Friend() {
	}

}
