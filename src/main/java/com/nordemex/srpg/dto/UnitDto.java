/*
 * Serializable battle unit state for the map and battle views: stored and master records, base
 * stats with separate skill bonuses, skill slots, position and range lists, motion counters and UI
 * flags. The four range lists start as synchronized lists, and init() replaces them with new empty
 * ones. resetSkillUp clears the bonuses and restores attr from masterAttr. plusMotion steps the
 * map motion frame at a pace set by Global.waitCnt.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.dto.entity.MBattleSkillDto;
import com.nordemex.srpg.dto.entity.MDeployDto;
import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.MPassiveSkillDto;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TApplyDto;
import com.nordemex.srpg.dto.entity.TFriendDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TRaiderDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.gl.Counter;
import com.nordemex.srpg.gl.Effect;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.view.ai.AiStrategy;
import com.nordemex.srpg.view.motion.UnitMotion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnitDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public TFriendDto tFriendDto;
	public TApplyDto tApplyDto;
	public TPartyDto tPartyDto;
	public TRaiderDto tRaiderDto;
	public TUnitDto tUnitDto;
	public MUnitDto mUnitDto;
	public List<Integer> unitTidList;
	public MItemDto mItemDto;
	public TItemDto tItemDto;
	public MDeployDto mDeployDto;
	public List<UnitDto> paramUnitDtoList;
	public int hpRecUp;
	public int itemIdSublimate;
	public int itemIdAwake;
	public boolean dummyFlg = false;
	public boolean partyFlg = false;
	public boolean enemyFlg;
	public boolean friendFlg;
	public boolean supportUnitFlg;
	public int turnSort = 0;
	public float attrV;
	public float attrU;
	public float attrTexW;
	public float attrTexH;

	//ユニットモーション表示カウント0-3
	public int unitTurnMove;

	//ユニット戦闘表示時の座標保持必要分のみを定義
	public float battleX;
	public float battleY;
	public float battleRotate;
	public float battleSpd;
	public float battleSpdY;
	public float battleUnitSizeX;
	public float battleUnitSizeY;
	public int texture;

	//戦闘モーション
	public int battleWaitCnt;//戦闘モーション表示待機
	public int battleMotionCnt;//戦闘モーション表示カウント
	public int battleSectionCnt;//戦闘モーション区間カウント

	//戦闘モーションのみのウェイト（被ダメージモーションはこの限りではない）
	public int battleMotionNoWaitCnt;

	//ユニットモーション
	public UnitMotion unitMotion;

	public boolean deadFlg;
	public boolean removeFlg;
	public boolean removeLvMax;
	public boolean lockNotExists;

	//移動の矢印表示フラグ
	public boolean dispAtkMoveBoxFlg = false;
	public boolean dispOtherAtkMoveBoxFlg = false;
	//移動範囲リスト
	public List<MovePosDto> mMovePosDtoList = Collections.synchronizedList(new ArrayList<MovePosDto>());
	//スキル使用範囲リスト
	public List<SkillPosDto> mSkillPosDtoList = Collections.synchronizedList(new ArrayList<SkillPosDto>());
	//攻撃範囲リスト
	public List<AtkPosDto> mAtkPosDtoList = Collections.synchronizedList(new ArrayList<AtkPosDto>());
	//攻撃範囲単体リスト
	public List<AtkPosDto> mAtkPosDtoSingleList = Collections.synchronizedList(new ArrayList<AtkPosDto>());
	//攻撃フラグ
	public boolean attackedFlg = false;
	//2度行動済みフラグ
	public boolean doubleAtkFlg = false;
	//痛み状態（使用不可状態）フラグ
	public boolean painFlg = false;

	//AIストラテジー
	public AiStrategy aiStrategy;

	//攻撃範囲
	public int atkSizeFrom;
	public int atkSizeTo;

	//攻撃効果カウンタ
	public Counter atkCounter;
	//攻撃効果リスト
	public List<Effect> atkEffectList;
	//攻撃対象フラグ
	public boolean atkTargetFlg;
	//タッチダウンフラグ
	public boolean atkTargetTouchDownFlg;
	public boolean unitTouchDownFlg;

	//被ダメージエフェクト
	public Counter hitCounter;
	//行動力
	public int actForce = 0;

	//マスターステータス
	public int lv = 0;
	/**
	 * masterAttr keeps the base attribute so that resetSkillUp can copy it back into attr after
	 * effects have changed attr.
	 */
	public int masterAttr = 0;
	//ステータス
	public int attr = 0;
	public int hp = 0;
	public int hpMax = 0;
	public int pAtk = 0;
	public int mAtk = 0;
	public int pDef = 0;
	public int mDef = 0;
	public int tec = 0;
	public int agi = 0;
	public int move = 0;
	public int baseMove = 0;

	public int crt = 0;
	public int hit = 0;
	public int avd = 0;

	//スキルアップ数値
	public int pAtkUp = 0;
	/**
	 * Each of these nine bonuses starts at 0 and is zeroed again by resetSkillUp; crtUp, hitUp and
	 * avdUp sit beside crt, hit and avd.
	 */
	public int mAtkUp = 0;
	public int pDefUp = 0;
	public int mDefUp = 0;
	public int tecUp = 0;
	public int agiUp = 0;
	public int crtUp = 0;
	public int hitUp = 0;
	public int avdUp = 0;

	//ステータス異常
	public int statusKbn = 0;
	public int statusTurn = 0;

	//マスター系
	public List<MBattleSkillDto> battleSkillList;
	public List<MSupportSkillDto> supportSkillList;
	public List<MPassiveSkillDto> passiveSkillList;
	public List<MBattleSkillDto> invBattleSkillList;

	/**
	 * Each slot is a SkillDto, so its skillKbn decides which master record supplies the name and
	 * id. turnSkillDto alone holds a support master record directly.
	 */
	public SkillDto skillDto1;
	public SkillDto skillDto2;
	public SkillDto skillDto3;
	public SkillDto skillDto4;
	public SkillDto skillDto5;
	public SkillDto skillItemDto;
	public SkillDto ldSkillDto;
	public SkillDto oneSkillDto1;
	public SkillDto oneSkillDto2;
	public MSupportSkillDto turnSkillDto;
	public SkillDto inheritSkillDto;

	public boolean skillTargetFlg;
	public boolean skillTargetTouchDownFlg;
	public boolean tmpSkillTargetFlg;
	public double tmpDistance;

	//維持スキル効果リスト
	public List<KeepSkillEffectDto> keepSupportSkillEffectList;
	public List<KeepSkillEffectDto> keepPassiveSkillEffectList;

	//実行中の維持パッシブスキル効果リスト
	public List<KeepSkillEffectDto> execKeepPassiveSkillEffectList;
	public int tmpPosX;
	public int tmpPosY;
	public int posX;
	public int posY;

	public boolean tmpMoveFlg;
	public boolean isSupportSkill01;
	public boolean isSupportSkill20;

	public boolean turnFlg;

	public boolean unitListSelectFlg = false;

	//モーション切替待機カウント
	public int waitCnt;

	//ユニットナンバリング
	public int unitNumber;

	//コスト
	public int composePrice = 0;

	/**
	 * Replaces the four range lists with fresh empty synchronized lists and drops any earlier
	 * entries. Single calls on these lists lock, but iterating over one still needs a synchronized
	 * block on that list.
	 */
	public void init() {
		mMovePosDtoList = Collections.synchronizedList(new ArrayList<MovePosDto>());
		mSkillPosDtoList = Collections.synchronizedList(new ArrayList<SkillPosDto>());
		mAtkPosDtoList = Collections.synchronizedList(new ArrayList<AtkPosDto>());
		mAtkPosDtoSingleList = Collections.synchronizedList(new ArrayList<AtkPosDto>());
	}

	/**
	 * Base stats such as pAtk and hp keep their values; only attr and the nine bonus fields
	 * change.
	 */
	public void resetSkillUp() {
		attr = masterAttr;
		pAtkUp = 0;
		mAtkUp = 0;
		pDefUp = 0;
		mDefUp = 0;
		tecUp = 0;
		agiUp = 0;
		crtUp = 0;
		hitUp = 0;
		avdUp = 0;
	}

	/**
	 * Float division gives the HP share; for example, hp 30 of hpMax 120 gives 0.25. An hpMax of 0
	 * gives NaN when hp is 0 and Infinity when hp is positive.
	 */
	public float hpPer() {
		return (float) hp / (float) hpMax;
	}

	/**
	 * Each call adds one to waitCnt. When waitCnt equals Global.waitCnt it goes back to 0 and
	 * unitTurnMove steps 0, 1, 2, 3 and then back to 0. With Global.waitCnt at 5, for example, the
	 * frame changes on every fifth call.
	 */
	public void plusMotion() {
		waitCnt++;
		if (waitCnt == Global.waitCnt) {
			unitTurnMove++;
			if (unitTurnMove > 3) {
				unitTurnMove = 0;
			}
			waitCnt = 0;
		}
	}

	/**
	 * Lists attr and the nine bonus fields in declaration order, as in UnitDto [attr=2, pAtkUp=10,
	 * mAtkUp=0, ...]; base stats are left out.
	 */
	public String toStringSkillUp() {
		StringBuilder builder = new StringBuilder();
		builder.append("UnitDto [");
		builder.append("attr=");
		builder.append(attr);
		builder.append(", ");
		builder.append("pAtkUp=");
		builder.append(pAtkUp);
		builder.append(", ");
		builder.append("mAtkUp=");
		builder.append(mAtkUp);
		builder.append(", ");
		builder.append("pDefUp=");
		builder.append(pDefUp);
		builder.append(", ");
		builder.append("mDefUp=");
		builder.append(mDefUp);
		builder.append(", ");
		builder.append("tecUp=");
		builder.append(tecUp);
		builder.append(", ");
		builder.append("agiUp=");
		builder.append(agiUp);
		builder.append(", ");
		builder.append("crtUp=");
		builder.append(crtUp);
		builder.append(", ");
		builder.append("hitUp=");
		builder.append(hitUp);
		builder.append(", ");
		builder.append("avdUp=");
		builder.append(avdUp);
		builder.append("]");
		return builder.toString();
	}

}
