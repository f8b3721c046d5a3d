/*
 * Runs a healer enemy unit's turn across two calls. The first call picks the first same-side
 * living unit at or below 70% HP. If its support skill has uses left, it finds a cell from which
 * the skill reaches a target, moves there, selects targets, and raises supportSkillRunFlg and
 * supportSkillEffectFlg. A later call sees supportSkillRunFlg and does nothing until
 * supportSkillEffectFlg is OFF. It then resets skill state and ends the turn. Without a heal
 * target or a usable skill, it falls back to the same attack search as AtkPointStrategy.
 */
package com.nordemex.srpg.view.ai;

import com.nordemex.srpg.dto.MovePosDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.util.AiUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PosUtil;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.view.battle.MapPart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * AIのストラテジーパターンのHP回復2
 */
public class HpRecovery2Strategy implements AiStrategy,Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * AIのメイン命令実行メソッド
	 */
	@Override
	public void command(UnitDto unitDto) {
		// 補助スキル実行フラグがONの場合
		if(Global.battleInfoDto.supportSkillRunFlg) {
			// 補助スキル演出フラグがOFFの場合
			if(!Global.battleInfoDto.supportSkillEffectFlg) {
				// 補助スキルの対象選択をリセットする
				UnitUtil.resetSkillTarget();

				// 補助スキル表示ポジションリストを新規生成
				unitDto.mSkillPosDtoList = Collections.synchronizedList(new ArrayList<>());

				// 補助スキル実行フラグをOFFに
				Global.battleInfoDto.supportSkillRunFlg = false;

				// 0.1秒待たせる
				CommonUtil.sleep(100);

				// ターンエンド処理
				MapPart.turnEnd();
			}
			// The return is unconditional, so each call returns early while the effect flag is ON;
			// this branch also comes before the dead and active-unit checks.
			return;
		}

		// ユニットが死亡している場合は即終了
		if(unitDto.deadFlg)
			return;

		if(Global.battleInfoDto.activeUnitDto.unitNumber != unitDto.unitNumber)
			return;

		// 敵ユニットが何か行動対象がある場合は終了
		if(Global.battleInfoDto.enemyCommandFlg)
			return;

		// ユニットの行動フラグを立てる
		Global.battleInfoDto.enemyCommandFlg = true;

		// 0.2秒待たせる
		CommonUtil.sleep(200);

		int i = 0; // カウント用
		UnitDto tmpUnitDto = null; // 一次保存用ユニットDTO
		List<MovePosDto> tmpMovePosDtoList = new ArrayList<MovePosDto>(); // 一次保存用移動ポジションリスト

		// 回復対象をセット
		for (UnitDto _unitDto:Global.battleInfoDto.unitList) {
			// Keeps same-side living units below full HP with hp at most hpMax*0.7 truncated; for
			// hpMax 20 the limit is 14, so hp 14 qualifies and 15 is skipped.
			if(unitDto.enemyFlg != _unitDto.enemyFlg || _unitDto.hp == _unitDto.hpMax || _unitDto.hp > (int)(_unitDto.hpMax*0.7F) || _unitDto.deadFlg)
				continue;

			// HPが減っている味方ユニットとの距離を取得
			_unitDto.tmpDistance = 0;
			double distance = PosUtil.twoPositionDistance(unitDto.posX, _unitDto.posX, unitDto.posY, _unitDto.posY);

			// 条件に合う最初の味方ユニットを対象にする
			if(i==0) {
				tmpUnitDto = _unitDto;
				tmpUnitDto.tmpDistance = distance;
			} else {
				if (tmpUnitDto.tmpDistance < distance) {
					tmpUnitDto = _unitDto;
					tmpUnitDto.tmpDistance = distance;
				}
			}
			// Because i stays 0 the first branch runs, and this break ends the loop, so the first
			// qualifying unit in unitList becomes the target.
			break;
		}

		// 現在いる場所で補助スキルを発動出来るかチェック
		UnitDto tmpCopyUnitDto = AiUtil.getCopyMapAtkUnitDto(unitDto);
		// The copy gets its skill with a null id, and its supportSkillId is later passed to give
		// the real unit the same skill.
		AiUtil.setRecSupportSkill(tmpCopyUnitDto, null);

		MovePosDto tmpMovePosDto = null; // 一次保存用移動ポジションDTO
		// A usable skill needs a non-null turnSkillDto with useCnt above 0; otherwise the attack
		// fallback runs.
		if(tmpUnitDto != null && tmpCopyUnitDto.turnSkillDto != null && tmpCopyUnitDto.turnSkillDto.useCnt.intValue()>0) {
			// 補助対象ユニットに対するそれぞれの移動可能マスの距離を取得
			synchronized (unitDto.mMovePosDtoList) {
				for(MovePosDto movePosDto:unitDto.mMovePosDtoList) {
					movePosDto.tmpDistance = 0;
					double distance = PosUtil.twoPositionDistance(movePosDto.posX, tmpUnitDto.posX, movePosDto.posY, tmpUnitDto.posY);
					movePosDto.tmpDistance = distance;
					tmpMovePosDtoList.add(movePosDto);
				}
			}

			Collections.sort(tmpMovePosDtoList, new Comparator<MovePosDto>() {
				@Override
				public int compare(MovePosDto c1, MovePosDto c2)
				{
					// Farthest-first order: scaled by 1000 and truncated, 5.0 at 5000 precedes 2.2
					// at 2200.
					return (int)(c2.tmpDistance * 1000) - (int)(c1.tmpDistance * 1000);
				}
			});

			tmpMovePosDto = new MovePosDto();
			tmpMovePosDto.posX = unitDto.posX;
			tmpMovePosDto.posY = unitDto.posY;

			boolean skillExecFlg1 = false;
			boolean skillExecFlg2 = false;

			// The copy is first placed on the unit's own cell, so staying put is tried before any
			// move.
			AiUtil.touchMovePosition(tmpCopyUnitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);

			// 補助スキルの対象選択
			UnitUtil.setSkillPosition(tmpCopyUnitDto, tmpCopyUnitDto.turnSkillDto, true);

			// スキル効果範囲内に補助対象となるユニットが居るかチェック
			if(AiUtil.recSkillTargetSearch(tmpCopyUnitDto, tmpCopyUnitDto.turnSkillDto, true, false)) {
				// 補助スキル発動対象を解除
				UnitUtil.resetSkillTarget();
				// The fourth argument of recSkillTargetSearch is false for the current cell and
				// true for moved cells.
				skillExecFlg1 = true;
			}

			if(!skillExecFlg1) {
				// 移動できるポジションで補助スキル出来るポジションがあるかチェック
				for (MovePosDto movePosDto: tmpMovePosDtoList) {
					// 他のユニットが居るポジションの場合スキップ
					if(AiUtil.existUnit(movePosDto.posX, movePosDto.posY))
						continue;

					// 移動先の情報をセットしておく
					tmpMovePosDto = movePosDto;

					// 移動先の場所で補助スキルが発動できるか
					AiUtil.touchMovePosition(tmpCopyUnitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);

					// 補助スキルの対象選択
					UnitUtil.setSkillPosition(tmpCopyUnitDto, tmpCopyUnitDto.turnSkillDto, true);

					// スキル効果範囲内に補助対象となるユニットが居るかチェック
					if(AiUtil.recSkillTargetSearch(tmpCopyUnitDto, tmpCopyUnitDto.turnSkillDto, true, true)) {
						// 補助スキル発動対象を解除
						UnitUtil.resetSkillTarget();

						// With the farthest-first order, the first success is the reachable cell
						// farthest from the heal target.
						skillExecFlg2 = true;
						break;
					}
				}
			}

			if(!skillExecFlg1 && !skillExecFlg2) {
				// 補助スキル出来るポジションがない場合は補助対象ユニットに近いマスへ移動
				Collections.sort(tmpMovePosDtoList, new Comparator<MovePosDto>() {
					@Override
					public int compare(MovePosDto c1, MovePosDto c2)
					{
						// Reversed operands sort nearest first, so the unit closes in on the heal
						// target before the turn ends.
						return (int)(c1.tmpDistance * 1000) - (int)(c2.tmpDistance * 1000);
					}
				});

				for (MovePosDto movePosDto: tmpMovePosDtoList) {
					// 他のユニットが居るポジションの場合スキップ
					if(AiUtil.existUnit(movePosDto.posX, movePosDto.posY))
						continue;

					// 移動先
					tmpMovePosDto = movePosDto;

					// 移動先が有れば移動
					AiUtil.touchMovePosition(unitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);
					// Only the first unoccupied cell is used; if every cell is occupied the unit
					// stays and the turn still ends.
					break;
				}

				// 0.1秒待たせる
				CommonUtil.sleep(100);

				// ターンエンド処理
				MapPart.turnEnd();
				return;
			}

			// 移動
			AiUtil.touchMovePosition(unitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);

			// 0.1秒待たせる
			CommonUtil.sleep(100);

			// スキルをセット
			AiUtil.setRecSupportSkill(unitDto, tmpCopyUnitDto.turnSkillDto.supportSkillId);

			// 補助スキルの対象選択
			UnitUtil.setSkillPosition(unitDto, unitDto.turnSkillDto, false);

			// 0.1秒待たせる
			CommonUtil.sleep(100);

			// スキル効果リストを初期化
			Global.battleInfoDto.skillEffectList = new ArrayList<>();

			// 発動対象選択
			if(skillExecFlg1) {
				// After skillExecFlg1 the move above lands on the unit's own cell, and the real
				// search repeats the fourth argument that succeeded in the probe.
				AiUtil.recSkillTargetSearch(unitDto, unitDto.turnSkillDto, false, false);
			} else if(skillExecFlg2) {
				AiUtil.recSkillTargetSearch(unitDto, unitDto.turnSkillDto, false, true);
			}

			// 補助スキル実行フラグがOFFの場合
			if(!Global.battleInfoDto.supportSkillRunFlg) {
				// 補助スキル演出フラグをONにする
				Global.battleInfoDto.supportSkillEffectFlg = true;
				// 補助スキル実行フラグをONにする
				Global.battleInfoDto.supportSkillRunFlg = true;
			}
		} else {
			// 補助スキルを使えない場合は攻撃行動
			tmpUnitDto = null; // 一次保存用ユニットDTO
			tmpMovePosDto = null; // 一次保存用移動ポジションDTO
			// The attack fallback starts over with a new list and follows the same steps as
			// AtkPointStrategy.
			tmpMovePosDtoList = new ArrayList<MovePosDto>(); // 一次保存用移動ポジションリスト

			// ターゲットセット
			UnitUtil.setTarget(unitDto);

			// 現在いる場所で攻撃対象を検索
			if(AiUtil.atkTargetSearch(unitDto,false)) {
				return;
			}

			// 自分から離れているプレイヤーユニットを取得
			for (UnitDto _unitDto:Global.battleInfoDto.unitList) {
				if(_unitDto.enemyFlg || _unitDto.deadFlg)
					continue;

				// 生存中のプレイヤーユニットとの距離を取得
				_unitDto.tmpDistance = 0;
				double distance = PosUtil.twoPositionDistance(unitDto.posX, _unitDto.posX, unitDto.posY, _unitDto.posY);

				// 一番遠いプレイヤーユニットを対象にする
				if (tmpUnitDto == null){
					tmpUnitDto = _unitDto;
					tmpUnitDto.tmpDistance = distance;
				} else {
					// The farthest living player unit wins, and ties keep the earlier one in
					// unitList.
					if (tmpUnitDto.tmpDistance < distance) {
						tmpUnitDto = _unitDto;
						tmpUnitDto.tmpDistance = distance;
					}
				}
			}

			// If no living player unit is found this block is skipped, but unlike the attack
			// strategies the turnEnd below still runs, with no delay before it.
			if(tmpUnitDto != null) {
				// 攻撃対象ユニットに対するそれぞれの移動可能マスの距離を取得
				synchronized (unitDto.mMovePosDtoList) {
					for(MovePosDto movePosDto:unitDto.mMovePosDtoList) {
						movePosDto.tmpDistance = 0;
						double distance = PosUtil.twoPositionDistance(movePosDto.posX, tmpUnitDto.posX, movePosDto.posY, tmpUnitDto.posY);
						movePosDto.tmpDistance = distance;
						tmpMovePosDtoList.add(movePosDto);
					}
				}

				Collections.sort(tmpMovePosDtoList, new Comparator<MovePosDto>() {
					@Override
					public int compare(MovePosDto c1, MovePosDto c2)
					{
						return (int)(c2.tmpDistance * 1000) - (int)(c1.tmpDistance * 1000);
					}
				});

				boolean atkFlg = false;
				// 移動できるポジションで攻撃出来るポジションがあるかチェック
				for (MovePosDto movePosDto: tmpMovePosDtoList) {
					// 他のユニットが居るポジションの場合スキップ
					if(AiUtil.existUnit(movePosDto.posX, movePosDto.posY))
						continue;

					// 移動先の情報をセットしておく
					tmpMovePosDto = movePosDto;

					// 調査用ユニットDTO
					tmpCopyUnitDto = AiUtil.getCopyMapAtkUnitDto(unitDto);

					// 移動先の場所で攻撃対象を検索
					AiUtil.touchMovePosition(tmpCopyUnitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);
					// The first hit in farthest-first order gives the attacking cell farthest from
					// that player unit.
					if(AiUtil.atkTargetSearch(tmpCopyUnitDto, true)) {
						// 攻撃出来るのでループを抜ける
						UnitUtil.resetAtkTarget();
						atkFlg = true;
						break;
					}
				}

				if(atkFlg) {
					// 移動
					AiUtil.touchMovePosition(unitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);

					// 0.1秒待たせる
					CommonUtil.sleep(100);

					// 攻撃
					if(AiUtil.atkTargetSearch(unitDto, false)) {
						// A successful attack returns before the turnEnd below.
						return;
					}
				}
			}

			// ターンエンド処理
			MapPart.turnEnd();
		}
	}
}
