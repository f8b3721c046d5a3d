package com.nordemex.srpg.api.response.child;

import java.io.Serializable;

/**
 * Every stat, level, sort order and ID is a String. skill_id_n and skill_kbn_n share the index n,
 * from 1 to 5.
 */
public class Unit implements Serializable {
	/**
	 * The UID is fixed, so a renamed or removed field silently deserializes as null.
	 */
	private static final long serialVersionUID = 1L;

	// >>>>>>>>>> フィールド <<<<<<<<<<
	/** ユニットID */
	public String unit_id;
	/** アイテムID */
	public String item_id;
	/** レベル */
	public String lv;
	/** 装備しているスキル1 */
	public String skill_id_1;
	/** 装備しているスキル2 */
	public String skill_id_2;
	/** 装備しているスキル3 */
	public String skill_id_3;
	/** 装備しているスキル4 */
	public String skill_id_4;
	/** 装備しているスキル5 */
	public String skill_id_5;
	/** スキル区分1 */
	public String skill_kbn_1;
	/** スキル区分2 */
	public String skill_kbn_2;
	/** スキル区分3 */
	public String skill_kbn_3;
	/** スキル区分4 */
	public String skill_kbn_4;
	/** スキル区分5 */
	public String skill_kbn_5;
	/** 表示順 */
	public String sort;
	/** 属性 */
	public String attr;
	/** 転生回数 */
	public String trans_cnt;
	/** 体力 */
	public String hp;
	/** 物理攻撃 */
	public String p_atk;
	/** 物理防御 */
	public String p_def;
	/** 魔術攻撃 */
	public String m_atk;
	/** 魔術防御 */
	public String m_def;
	/** 技術 */
	public String tec;
	/** 素早さ */
	public String agi;
	/** ランク */
	public String rank;

	// >>>>>>>>>> コンストラクタ <<<<<<<<<<
	public Unit() {
	}

}
