package com.nordemex.srpg.api.response.child;

import java.io.Serializable;

/**
 * The score fields are Strings. rank here is the ranking position, not Unit.rank.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	// >>>>>>>>>> フィールド <<<<<<<<<<
	/** ユーザーID */
	public String user_id;
	/** ユーザー名 */
	public String name;
	/** ユーザーレベル */
	public String user_lv;
	/** ランキング順位 */
	public String rank;
	/** ターン数 */
	public String turn;
	/** KO数 */
	public String ko;
	/** 最大ダメージ */
	public String max_dmg;
	/** 累計ダメージ */
	public String total_dmg;
	/** ウェーブ */
	public String wave;
	/** フロア */
	public String floor;
	/** 代表ユニット情報 */
	public Unit unit;

	// >>>>>>>>>> コンストラクタ <<<<<<<<<<
	public User() {
	}
}
