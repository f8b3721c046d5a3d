/*
 * Serializable state of one battle stage. It holds screen scaling and square sizes, camera
 * position, the selected unit and castle, unit lists for both sides, texture ids as ints,
 * animation counters and turn flags. All fields are public, and the defaults give part 1, a 10 by
 * 10 square grid, scale factors of 1.0 and the camera at 0,0.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.dto.entity.MCastleMapDto;
import com.nordemex.srpg.dto.entity.TUnitDto;

import java.io.Serializable;
import java.util.List;

public class BattleInfoDto implements Serializable {
	private static final long serialVersionUID = 1L;

	// バトルパート
	public int battlePart = 1;

	// バックアップ戻り時の処理制御
	public boolean backupReturnFlg = false;

	public int backId = 1;

	// ステージ
	public StageInfoDto stageInfoDto;

	// 城
	public CastleDto castleDto;

	// 開始フラグ
	public boolean stageStartFlg = false;

	// 開始準備完了フラグ
	public boolean stageStartReadyFlg = false;

	// 幅高調整倍率
	public float adjustX = 1.0f;
	/**
	 * Both scale factors start at 1.0, so sizes derived from them are unscaled until they are set.
	 */
	public float adjustY = 1.0f;
	// 幅高調整値
	public float adjustSizeY = 0.0f;

	// スクエアーの数
	public int squareWidth = 10;
	/**
	 * Square counts across and down, 10 by 10 unless changed.
	 */
	public int squareHeight = 10;

	// マップカメラＸ
	public float cameraX = 0;
	// マップカメラＹ
	public float cameraY = 0;

	// スクエアサイズ
	public float squareSizeX;
	/**
	 * Square sizes have no initial value, so they are 0 until assigned.
	 */
	public float squareSizeY;

	// ユニットサイズ
	public float unitSizeX;
	/**
	 * Unit sizes are likewise 0 until assigned.
	 */
	public float unitSizeY;

	// マップアクティブユニット
	public UnitDto activeUnitDto;

	// マップサポートユニット
	public UnitDto supportUnitDto;

	// マップユニットリスト
	public List<UnitDto> unitList;

	// マップアクティブキャッスルユニット
	public CastlePosDto activeCastlePosDto;

	// マップキャッスルリスト
	public List<CastlePosDto> castlePosDtoList;

	// 最大ユニット数
	public int maxUnitNumber = 0;

	// 自軍ユニットリスト
	public List<UnitDto> allyUnitDtoList;

	// 敵軍ユニットリスト
	public List<UnitDto> enemyUnitDtoList;

	// ユニット枠外タッチフラグ
	public boolean touchDownNoUnitBoxFlg;

	// 城攻撃ユニット
	public UnitDto raiderUnitDto;

	// バトルテクスチャー
	public int texBattleBack;
	/**
	 * The six numbered battle background ids sit beside the single texBattleBack, and each one is
	 * 0 until assigned.
	 */
	public int texBattleBack01;
	public int texBattleBack02;
	public int texBattleBack03;
	public int texBattleBack04;
	public int texBattleBack05;
	public int texBattleBack06;

	/**
	 * The two battle parts ids and the info background id are likewise 0 until assigned.
	 */
	public int texBattleParts01;
	public int texBattleParts02;

	public int texBattleInfoBack;

	// マップテクスチャー
	public int texMap;
	/**
	 * Map-related ids are kept apart from the battle ones and are 0 until assigned.
	 */
	public int texMoveRange;
	public int texSelectRange;

	// 攻撃範囲テクスチャー
	public int texAllyAtk;
	/**
	 * Ally and enemy attack ranges each have their own id.
	 */
	public int texEnemyAtk;
	// 特殊攻撃範囲テクスチャー
	public int texAllySkill;
	// 敵攻撃予測範囲テクスチャー
	public int texEnemyMove;

	// 占拠警告
	public int texCastleCaution;
	// 侵攻リスト
	public List<MCastleMapDto> castleDungeonList;
	// 城パーツテクスチャー
	public int texCastleParts01;
	/**
	 * The castle parts ids and the developed castle id start at 0.
	 */
	public int texCastleParts02;
	public int texDevCastle;

	// 数字テクスチャー
	public int texNumber01;
	public int texNumber02;

	/**
	 * Twenty-two particle texture ids numbered 001 to 022, each 0 until assigned.
	 */
	public int texParticle001;
	public int texParticle002;
	public int texParticle003;
	public int texParticle004;
	public int texParticle005;
	public int texParticle006;
	public int texParticle007;
	public int texParticle008;
	public int texParticle009;
	public int texParticle010;
	public int texParticle011;
	public int texParticle012;
	public int texParticle013;
	public int texParticle014;
	public int texParticle015;
	public int texParticle016;
	public int texParticle017;
	public int texParticle018;
	public int texParticle019;
	public int texParticle020;
	public int texParticle021;
	public int texParticle022;

	// マップ点滅カウント
	public int mapBlinkCnt = 0;
	// アニメーションカウント
	public int animCnt = 0;
	// 発展城執行カウント
	public int devCastleCnt = 0;

	// 特殊スキル実行フラグ
	public boolean supportSkillRunFlg = false;

	// 特殊スキル発動エフェクト表示
	public boolean supportSkillEffectFlg = false;

	// 特殊スキル発動エフェクト表示カウント
	public int supportSkillEffectFrame = 0;

	// 更新ユニット
	public TUnitDto updateUnitDto;

	// アクションターン終了フラグ
	public boolean actionTurnEndFlg = false;

	// ターン終了フラグ
	public boolean turnEndFlg = false;

	// 敵ボスの占拠予測
	public PredatorDto predatorDto;

	// 敵コマンドフラグ
	public boolean enemyCommandFlg = false;

	// 城移動フラグ
	public boolean castleMoveFlg;

	// 特殊スキルリスト
	public List<SkillEffectDto> skillEffectList;

	// 塔一覧
	public List<UnitDto> towerUnitDtoList;
}
