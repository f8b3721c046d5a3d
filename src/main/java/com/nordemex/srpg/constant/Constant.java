/*
 * Collects game-wide integer codes and tuning numbers as static fields, so other code compares
 * against names instead of literals; the class itself has no methods. Each prefix group numbers
 * its own values, so the same int recurs across groups: 1 means wait in DUNGEON_LOG, clear in the
 * results, fire in ATTR and battle skill in SKILL_KBN. A value is therefore only meaningful next
 * to the field it is compared with. The five float fields at the end lack final, so any code can
 * reassign them and every later reader sees the new value; they are shared, mutable size and scale
 * factors.
 */
package com.nordemex.srpg.constant;

/**
 * Every int here is a compile-time constant, which Java copies into each class that uses it, so
 * changing a value takes effect only after those classes are recompiled. Timings count frames: at
 * FRAME_RATE's 33 ms, DEAD_FRAME's 40 frames last 1320 ms, the general castle raid's 400 frames
 * 13.2 s, the boss raid's 750 frames 24.75 s and HARVEST_BONUS_FRAME's 100 frames 3.3 s.
 * TOWER_ENEMY_MAX_CNT is 3 * 16 = 48, eight times TOWER_ENEMY_POP_CNT's 6. Orders differ by group:
 * BATTLE_RESULT and MAP_KBN_NO_MOVE start at 0, directions run down 1, right 2, top 3, left 4, and
 * passive IDs skip from 118 to 139.
 */
public class Constant {

	// >>>>>>>>>>>>>>>>>>>> 定数 <<<<<<<<<<<<<<<<<<<<
	/** データベースバージョン */
	public static final int DATABASE_VERSION = 1;
	/** ログ区分:待機 */
	public static final int DUNGEON_LOG_WAIT = 1;
	/** ログ区分:移動 */
	public static final int DUNGEON_LOG_MOVE = 2;
	/** ログ区分:戦闘 */
	public static final int DUNGEON_LOG_BATTLE = 3;
	/** ログ区分:休憩 */
	public static final int DUNGEON_LOG_REST = 4;
	/** ログ区分:宝 */
	public static final int DUNGEON_LOG_TRE = 5;
	/** 結果区分:クリア */
	public static final int DUNGEON_LOG_RESULT_CLEAR = 1;
	/** 結果区分:空腹 */
	public static final int DUNGEON_LOG_RESULT_HUNGRY = 2;
	/** 結果区分:全滅 */
	public static final int DUNGEON_LOG_RESULT_DEATH = 3;

	/** 開発フラグ:開発中 */
	public static final int DEV_FLG_UNDER_DEVELOP = 0;
	/** 開発フラグ:開発終了 */
	public static final int DEV_FLG_END_DEVELOP = 1;

	/** 接続タイムアウト */
	public static final int CONNECT_TIMEOUT = 5000;

	/** 属性:非属性 */
	public static final int ATTR_NON = 0;
	/** 属性:火 */
	public static final int ATTR_FIRE = 1;
	/** 属性:水 */
	public static final int ATTR_WATER = 2;
	/** 属性:雷 */
	public static final int ATTR_THUNDER = 3;
	/** 属性:風 */
	public static final int ATTR_WIND = 4;
	/** 属性:闇 */
	public static final int ATTR_DARK = 5;
	/** 属性:光 */
	public static final int ATTR_LIGHT = 6;

	/** 部隊種別:マップ部隊 */
	public static final int BATTLE_MAP_PART = 1;
	/** 部隊種別:観賞部隊 */
	public static final int BATTLE_VIEW_PART = 2;
	/** 部隊種別:戦闘部隊 */
	public static final int BATTLE_BATTLE_PART = 3;
	/** 部隊種別:居城用部隊 */
	public static final int CASTLE_PREDATOR_PART = 4;

	/** 戦闘区分:ノーマル */
	public static final int BATTLE_KBN_NORMAL = 1;
	/** 戦闘区分:闘技場(１対１) */
	public static final int BATTLE_KBN_ARENA_SINGLE = 2;
	/** 戦闘区分:闘技場(３対３) */
	public static final int BATTLE_KBN_ARENA_TEAM = 3;
	/** 戦闘区分:フレンド(１対１) */
	public static final int BATTLE_KBN_FRIEND_SINGLE = 4;
	/** 戦闘区分:フレンド(３対３) */
	public static final int BATTLE_KBN_FRIEND_TEAM = 5;
	/** 戦闘区分:襲撃 */
	public static final int BATTLE_KBN_RAIDER = 6;
	/** 戦闘区分:タワー1 */
	public static final int BATTLE_KBN_TOWER_1 = 7;
	/** 戦闘区分:タワー2 */
	public static final int BATTLE_KBN_TOWER_2 = 8;

	/** フレームレート */
	public static final int FRAME_RATE = 33;	// 1フレーム33ミリ秒
	/** 死亡後のフレーム数 */
	public static final int DEAD_FRAME = 40;
	/** 居城襲撃(一般)のフレーム数 */
	public static final int CASTLE_PREDATOR_GENERAL_FRAME = 400;
	/** 居城襲撃(ボス)のフレーム数 */
	public static final int CASTLE_PREDATOR_BOSS_FRAME = 750;
	/** 襲撃の最大攻撃回数 */
	public static final int RAIDER_MAX_ATK_CNT = 5;
	/** タワーの敵の最大数 */
	public static final int TOWER_ENEMY_MAX_CNT = 3 * 16;
	/** タワーで一度に出現する敵の数 */
	public static final int TOWER_ENEMY_POP_CNT = 6;

	/** スタミナ最大値 */
	public static final int STM_MAX = 7;
	/** スタミナ最大値(闘技場個人戦) */
	public static final int STM_AR_IN_MAX = 3;
	/** スタミナ最大値(闘技場団体戦) */
	public static final int STM_AR_TE_MAX = 3;

	/** 区分:スキル区分:戦闘スキル */
	public static final int SKILL_KBN_BATTLE = 1;
	/** 区分:スキル区分:サポートスキル */
	public static final int SKILL_KBN_SUPPORT = 2;
	/** 区分:スキル区分:パッシブスキル */
	public static final int SKILL_KBN_PASSIVE = 3;

	/** 区分:パッシブスキル区分:ステータス */
	public static final int PASSIVE_SKILL_KBN_ST = 1;
	/** 区分:パッシブスキル区分:ステータス(上限) */
	public static final int PASSIVE_SKILL_KBN_ST_LIMIT = 2;
	/** 区分:パッシブスキル区分:ステータス(特殊) */
	public static final int PASSIVE_SKILL_KBN_ST_SPECIAL = 3;

	/** 区分:パッシブスキル適応計算区分:体力 */
	public static final int PASSIVE_METHOD_KBN_HP = 1;
	/** 区分:パッシブスキル適応計算区分:物理攻撃 */
	public static final int PASSIVE_METHOD_KBN_P_ATK = 2;
	/** 区分:パッシブスキル適応計算区分:魔術攻撃 */
	public static final int PASSIVE_METHOD_KBN_M_ATK = 3;
	/** 区分:パッシブスキル適応計算区分:物理防御 */
	public static final int PASSIVE_METHOD_KBN_P_DEF = 4;
	/** 区分:パッシブスキル適応計算区分:魔術防御 */
	public static final int PASSIVE_METHOD_KBN_M_DEF = 5;
	/** 区分:パッシブスキル適応計算区分:技術 */
	public static final int PASSIVE_METHOD_KBN_TEC = 6;
	/** 区分:パッシブスキル適応計算区分:素早さ */
	public static final int PASSIVE_METHOD_KBN_AGI = 7;
	/** 区分:パッシブスキル適応計算区分:移動力 */
	public static final int PASSIVE_METHOD_KBN_MOVE = 8;
	/** 区分:パッシブスキル適応計算区分:クリティカル */
	public static final int PASSIVE_METHOD_KBN_CRT = 9;
	/** 区分:パッシブスキル適応計算区分:命中率 */
	public static final int PASSIVE_METHOD_KBN_HIT = 10;
	/** 区分:パッシブスキル適応計算区分:回避率 */
	public static final int PASSIVE_METHOD_KBN_AVD = 11;
	/** 区分:パッシブスキル適応計算区分:行動力 */
	public static final int PASSIVE_METHOD_KBN_ACT_FORCE = 12;
	/** 区分:パッシブスキル適応計算区分:HP回復量 */
	public static final int PASSIVE_METHOD_KBN_HP_REC_UP = 13;

	/** パッシブスキルID:移動速度UP */
	public static final int PASSIVE_98_MOVE_FAST = 98;
	/** パッシブスキルID:弱体除去 */
	public static final int PASSIVE_99_REMOVE = 99;
	/** パッシブスキルID:行動力 */
	public static final int PASSIVE_100_ACT_FORCE = 100;
	/** パッシブスキルID:無限 */
	public static final int PASSIVE_101_MUGEN = 101;
	/** パッシブスキルID:ターン毎HP回復 */
	public static final int PASSIVE_102_HP_REC_TURN = 102;
	/** パッシブスキルID:サポート5 */
	public static final int PASSIVE_103_SUPPORT_5 = 103;
	/** パッシブスキルID:サポート10 */
	public static final int PASSIVE_104_SUPPORT_10 = 104;
	/** パッシブスキルID:サポート15 */
	public static final int PASSIVE_105_SUPPORT_15 = 105;
	/** パッシブスキルID:聖域 */
	public static final int PASSIVE_106_SANCTUARY = 106;
	/** パッシブスキルID:HP回復量UP */
	public static final int PASSIVE_107_HP_REC_UP = 107;
	/** パッシブスキルID:HP回復量UP */
	public static final int PASSIVE_108_HP_REC_UP = 108;
	/** パッシブスキルID:火属性 */
	public static final int PASSIVE_109_FIRE = 109;
	/** パッシブスキルID:水属性 */
	public static final int PASSIVE_110_WATER = 110;
	/** パッシブスキルID:雷属性 */
	public static final int PASSIVE_111_THUNDER = 111;
	/** パッシブスキルID:風属性 */
	public static final int PASSIVE_112_WIND = 112;
	/** パッシブスキルID:闇属性 */
	public static final int PASSIVE_113_DARK = 113;
	/** パッシブスキルID:光属性 */
	public static final int PASSIVE_114_LIGHT = 114;
	/** パッシブスキルID:二回行動 */
	public static final int PASSIVE_115_DOUBLE = 115;
	/** パッシブスキルID:成長 */
	public static final int PASSIVE_116_GROW = 116;
	/** パッシブスキルID:戦闘技術 */
	public static final int PASSIVE_117_BATTLE_TEC = 117;
	/** パッシブスキルID:ステータス */
	public static final int PASSIVE_118_STATUS = 118;
	/** パッシブスキルID:火属性改 */
	public static final int PASSIVE_139_FIRE = 139;
	/** パッシブスキルID:水属性改 */
	public static final int PASSIVE_140_WATER = 140;
	/** パッシブスキルID:雷属性改 */
	public static final int PASSIVE_141_THUNDER = 141;
	/** パッシブスキルID:風属性改 */
	public static final int PASSIVE_142_WIND = 142;
	/** パッシブスキルID:闇属性改 */
	public static final int PASSIVE_143_DARK = 143;
	/** パッシブスキルID:光属性改 */
	public static final int PASSIVE_144_LIGHT = 144;
	/** パッシブスキルID:苦痛 */
	public static final int PASSIVE_151_PAIN = 151;
	/** パッシブスキルID:CONS */
	public static final int PASSIVE_152_CONS = 152;
	/** パッシブスキルID:伝説 */
	public static final int PASSIVE_153_LEGEND = 153;
	/** パッシブスキルID:王族の血 */
	public static final int PASSIVE_154_KING_BLOOD = 154;
	/** パッシブスキルID:弱体除去改 */
	public static final int PASSIVE_155_REMOVE_PLUS = 155;
	/** パッシブスキルID:オーラ */
	public static final int PASSIVE_156_AURA = 156;
	/** パッシブスキルID:正義 */
	public static final int PASSIVE_157_JUSTICE = 157;
	/** パッシブスキルID:ダンス */
	public static final int PASSIVE_158_DANCE = 158;
	/** パッシブスキルID:連勝 */
	public static final int PASSIVE_173_WINNING = 173;
	/** パッシブスキルID:ゾーン */
	public static final int PASSIVE_174_ZONE = 174;
	/** パッシブスキルID:アトランティス */
	public static final int PASSIVE_175_ATLANTIS = 175;
	/** パッシブスキルID:レイライン */
	public static final int PASSIVE_176_LAYLINE = 176;
	/** パッシブスキルID:鱗 */
	public static final int PASSIVE_177_SCALE = 177;
	/** パッシブスキルID:獣の肉体 */
	public static final int PASSIVE_178_BEAST_BODY = 178;
	/** パッシブスキルID:眼 */
	public static final int PASSIVE_179_EYE = 179;
	/** パッシブスキルID:ボックス */
	public static final int PASSIVE_199_BOX = 199;


	/** 仲間召喚の消費ジェム */
	public static final int UNIT_SUMMON_JEM = 3;
	/** 仲間召喚の消費FP */
	public static final int UNIT_SUMMON_FP = 300;
	/** 装備召喚の消費ジェム */
	public static final int ITEM_SUMMON_JEM = 1;
	/** 装備召喚の消費FP */
	public static final int ITEM_SUMMON_FP = 500;
	/** 収穫ボーナスのフレーム数 */
	public static final int HARVEST_BONUS_FRAME = 100;
	/** アイテム区分:石板 */
	public static final int ITEM_KBN_SEKIBAN = 4;
	/** 昇華アイテムのID */
	public static final int ITEM_ID_SUBLIMATE = 242;

	/** 覚醒必要素材:火 */
	public static final int ITEM_ID_AWAKE_FIRE = 76;
	/** 覚醒必要素材:水 */
	public static final int ITEM_ID_AWAKE_WATER = 77;
	/** 覚醒必要素材:雷 */
	public static final int ITEM_ID_AWAKE_THUNDER = 78;
	/** 覚醒必要素材:風 */
	public static final int ITEM_ID_AWAKE_WIND = 79;
	/** 覚醒必要素材:闇 */
	public static final int ITEM_ID_AWAKE_DARK = 80;
	/** 覚醒必要素材:光 */
	public static final int ITEM_ID_AWAKE_LIGHT = 81;
	/** 覚醒必要素材:超 */
	public static final int ITEM_ID_AWAKE_SUPER = 82;

	/** 平地 */
	public static final int MAP_KBN_HETI = 1;
	/** 森林 */
	public static final int MAP_KBN_MORI = 2;
	/** 山 */
	public static final int MAP_KBN_YAMA = 3;
	/** 山脈 */
	public static final int MAP_KBN_SANMYAKU = 4;
	/** 水辺 */
	public static final int MAP_KBN_MIZU = 5;
	/** 民家 */
	public static final int MAP_KBN_MINKA = 6;
	/** 道 */
	public static final int MAP_KBN_MITI = 7;
	/** 壁(移動出来ない) */
	public static final int MAP_KBN_NO_MOVE = 0;
	/** 隠し */
	public static final int MAP_KBN_SECRET = 97;
	/** 城 */
	public static final int MAP_KBN_CASTLE = 98;
	/** ダンジョン */
	public static final int MAP_KBN_DUNGEON = 99;

	/** 上方向 */
	public static final int DI_TOP = 3;
	/** 右方向 */
	public static final int DI_RIGHT = 2;
	/** 左方向 */
	public static final int DI_LEFT = 4;
	/** 下方向 */
	public static final int DI_DOWN = 1;

	/** 区分:オブジェクト区分:農地 */
	public static final int OBJ_KBN_NOTI = 1;
	/** 区分:オブジェクト区分:街 */
	public static final int OBJ_KBN_MATI = 2;
	/** 区分:オブジェクト区分:村 */
	public static final int OBJ_KBN_MURA = 3;
	/** 区分:オブジェクト区分:兵舎 */
	public static final int OBJ_KBN_HEISYA = 4;
	/** 区分:オブジェクト区分:工場 */
	public static final int OBJ_KBN_KOJO = 5;
	/** 区分:オブジェクト区分:採掘場 */
	public static final int OBJ_KBN_SAIKUTU = 6;

	/** AI：移動しない */
	public static final int AI_NON_MOVE = 1;
	/** AI：ユニットから近い順 */
	public static final int AI_UNIT_NEAR = 2;
	/** AI：回復優先 */
	public static final int AI_PRIORITY_RECOVERY = 3;

	/** 敵AI「待機」 */
	public static final int ENEMY_AI_PTN_WAIT = 1;
	/** 敵AI「通常」 */
	public static final int ENEMY_AI_PTN_NORMAL = 2;
	/** 敵AI「攻撃地点」 */
	public static final int ENEMY_AI_PTN_ATK_POINT = 3;
	/** 敵AI「攻撃地点(2)」 */
	public static final int ENEMY_AI_PTN_ATK_POINT_SECOND = 4;
	/** 敵AI「HP回復」 */
	public static final int ENEMY_AI_PTN_HP_RECOVERY = 99;
	/** 敵AI「HP回復2」 */
	public static final int ENEMY_AI_PTN_HP_2_RECOVERY = 98;


	/** 戦闘結果:勝利 */
	public static final int BATTLE_RESULT_WIN = 0;
	/** 戦闘結果:敗北 */
	public static final int BATTLE_RESULT_LOSE = 1;
	/** 戦闘結果:引き分け */
	public static final int BATTLE_RESULT_DRAW = 2;

	/** ミッション区分:クエストクリア */
	public static final int MISSION_KBN_QUEST = 1;
	/** ミッション区分:闘技場(個人戦)勝利 */
	public static final int MISSION_KBN_ARENA_ONE_WIN = 2;
	/** ミッション区分:団体戦勝利 */
	public static final int MISSION_KBN_ARENA_TEAM_WIN = 3;
	/** ミッション区分:ダメージ */
	public static final int MISSION_KBN_DAMAGE = 4;
	/** ミッション区分:防御 */
	public static final int MISSION_KBN_BLOCK = 5;
	/** ミッション区分:回避 */
	public static final int MISSION_KBN_AVOID = 6;
	/** ミッション区分:クリティカル */
	public static final int MISSION_KBN_CRT = 7;
	/** ミッション区分:敵撃破 */
	public static final int MISSION_KBN_ENEMY = 8;
	/** ミッション区分:攻撃属性（火） */
	public static final int MISSION_KBN_FIRE = 9;
	/** ミッション区分:攻撃属性（水） */
	public static final int MISSION_KBN_WATER = 10;
	/** ミッション区分:攻撃属性（雷） */
	public static final int MISSION_KBN_THUN = 11;
	/** ミッション区分:攻撃属性（風） */
	public static final int MISSION_KBN_WIND = 12;
	/** ミッション区分:攻撃属性（闇） */
	public static final int MISSION_KBN_DARK = 13;
	/** ミッション区分:攻撃属性（光） */
	public static final int MISSION_KBN_LIGHT = 14;

	/** サポート:ステータス */
	public static final int SUPPORT_01_ST = 1;
	/** サポート:回復 */
	public static final int SUPPORT_02_HEAL = 2;
	/** サポート:回復+ */
	public static final int SUPPORT_03_HEAL_PLUS = 3;
	/** サポート:上級回復 */
	public static final int SUPPORT_04_HI_HEAL = 4;
	/** サポート:治療 */
	public static final int SUPPORT_05_CURE = 5;
	/** サポート:EN */
	public static final int SUPPORT_06_EN = 6;
	/** サポート:EN+ */
	public static final int SUPPORT_07_EN_PLUS = 7;
	/** サポート:DI */
	public static final int SUPPORT_08_DI = 8;
	/** サポート:鼓舞 */
	public static final int SUPPORT_09_SPIRIT = 9;
	/** サポート:鼓舞+ */
	public static final int SUPPORT_10_SPIRIT_PLUS = 10;
	/** サポート:攻撃 */
	public static final int SUPPORT_11_ATK = 11;
	/** サポート:攻撃+ */
	public static final int SUPPORT_12_ATK_PLUS = 12;
	/** サポート:防御 */
	public static final int SUPPORT_13_DEF = 13;
	/** サポート:防御+ */
	public static final int SUPPORT_14_DEF_PLUS = 14;
	/** サポート:速度 */
	public static final int SUPPORT_15_SPD = 15;
	/** サポート:速度+ */
	public static final int SUPPORT_16_SPD_PLUS = 16;
	/** サポート:技術 */
	public static final int SUPPORT_17_TEC = 17;
	/** サポート:技術+ */
	public static final int SUPPORT_18_TEC_PLUS = 18;
	/** サポート:除去 */
	public static final int SUPPORT_19_REMOVE = 19;
	/** サポート:神 */
	public static final int SUPPORT_20_GOD = 20;
	/** サポート:火 */
	public static final int SUPPORT_21_FIRE = 21;
	/** サポート:水 */
	public static final int SUPPORT_22_WATER = 22;
	/** サポート:雷 */
	public static final int SUPPORT_23_THUNDER = 23;
	/** サポート:風 */
	public static final int SUPPORT_24_WIND = 24;
	/** サポート:闇 */
	public static final int SUPPORT_25_DARK = 25;
	/** サポート:光 */
	public static final int SUPPORT_26_LIGHT = 26;
	/** サポート:ワンフォーオール */
	public static final int SUPPORT_27_ONEFORALL = 27;
	/** サポート:上級回復+ */
	public static final int SUPPORT_28_HI_HEAL_PLUS = 28;
	/** サポート:クリティカル */
	public static final int SUPPORT_29_CRITICAL = 29;
	/** サポート:バーサーカー */
	public static final int SUPPORT_30_BERSERKER = 30;
	/** サポート:DI+ */
	public static final int SUPPORT_31_DI_PLUS = 31;
	/** サポート:スピードスター */
	public static final int SUPPORT_32_SPEEDSTAR = 32;
	/** サポート:攻撃防御 */
	public static final int SUPPORT_33_ATKDEF = 33;
	/** サポート:ラバー */
	public static final int SUPPORT_34_LOVER = 34;
	/** サポート:全能力+ */
	public static final int SUPPORT_35_ALL_PLUS = 35;
	/** サポート:速度超 */
	public static final int SUPPORT_36_SPD_SUPER = 36;
	/** サポート:全能力 */
	public static final int SUPPORT_37_ALL = 37;
	/** サポート:防御超 */
	public static final int SUPPORT_38_DEF_SUPER = 38;
	/** サポート:鍛錬 */
	public static final int SUPPORT_39_TRAINING = 39;
	/** サポート:グレース */
	public static final int SUPPORT_40_GRACE = 40;
	/** サポート:キャンディ */
	public static final int SUPPORT_41_CANDY = 41;
	/** サポート:竜宮 */
	public static final int SUPPORT_42_RYUGU = 42;

	/** 線のサイズ */
	public static float LINE_SIZE = 0.22f;
	/** ユニットのサイズ(Y座標) */
	public static float UNIT_SIZE_Y = 0.27f;
	/** ユニットのサイズ(X座標) */
	public static float UNIT_SIZE_X = 0.36f;
	/** マップのピンチ操作時の倍率 */
	public static float MAP_PINCH_SIZE = 0.005f;
	/** マップの拡大縮小の倍率 */
	public static float MAP_SCALE_SIZE = 0.005f;

}
