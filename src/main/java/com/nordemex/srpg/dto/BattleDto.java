package com.nordemex.srpg.dto;

import java.io.Serializable;

/**
 * Saved inside BackupDto. Deserialization skips field initializers, so a field missing from an
 * older saved form reads as 0 or false. For example, turn comes back as 0, not 1.
 */
public class BattleDto implements Serializable {
	private static final long serialVersionUID = 1L;

	// アクティブユニット
	public UnitDto activeUnitDto;
	// ターゲットユニット
	public UnitDto targetUnitDto;
	// 攻撃追撃ユニット
	public UnitDto chaseUnitDto;
	// 攻撃後追撃ターゲットユニット
	public UnitDto chaseTargetUnitDto;

	// 戦闘開始フラグ
	public boolean battleFirstFlg = false;
	// 反撃なしフラグ
	public boolean unRevengeFlg = false;
	// 自軍逃がしフラグ
	public boolean getawayAllyFlg = false;
	// 相手逃がしフラグ
	public boolean getawayEnemyFlg = false;

	// フレーム
	public int frameCnt = 0;
	// 戦闘終了後の待機カウント
	public int endWaitCnt = 0;

	// ＨＰバー待機カウント
	public int hpBarWaitCnt = 0;
	// 攻撃での行動描画カウント
	public int atkActionDrawCnt = 0;
	// カメラ移動の有無
	public boolean cameraMoveFlg = false;

	// 地形相性効果を表示用
	public boolean battleZomeFlg = false;
	// 地形相性効果を表示用
	public boolean battleZomeEnemyFlg = false;

	// アクティブユニットの行動タイプ
	public int activeActKbn = 0;
	// 対象ユニットの行動タイプ
	public int targetActKbn = 0;
	// 追撃ユニットの行動タイプ
	public int chaseActKbn = 0;

	// ダメージ
	public int damage = 0;
	// ダメージ表示
	public int damageDisp = 0;
	// ダメージ描画
	public int damageDraw = 0;
	// リカバー表示
	public int recoverDraw = 0;
	// 反射表示
	public int reflectDraw = 0;

	// ミスフラグ
	public boolean missFlg = false;
	// クリティカルフラグ
	public boolean crtFlg = false;
	// 経験値加算フラグ
	public boolean expFlg = false;

	// ターン
	public int turn = 1;

	// 戦闘終了フラグ
	public boolean endFlg = false;

	// どっちのターンかわかるフラグ
	public int battleTurnFlg = 0;

}
