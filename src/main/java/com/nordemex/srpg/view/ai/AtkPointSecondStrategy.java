/*
 * Runs one enemy unit's turn. It first tries to attack from its current cell. Failing that, it
 * looks for a reachable cell from which an attack is possible. Failing that, it moves toward the
 * farthest living player unit while avoiding that unit's move and attack cells. Candidate cells
 * are probed on copies of the unit, and only the chosen cell is applied to the real unit through
 * touchMovePosition.
 */
package com.nordemex.srpg.view.ai;

import com.nordemex.srpg.dto.AtkPosDto;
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
 * AIのストラテジーパターンの攻撃（攻撃できない場合は相手の移動・攻撃範囲外へ移動）
 */
public class AtkPointSecondStrategy implements AiStrategy,Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * AIのメイン命令実行メソッド
	 */
	@Override
	public void command(UnitDto unitDto) {
		// ユニットが死亡している場合は即終了
		if(unitDto.deadFlg)
			return;

		// Only the active unit proceeds, and the enemyCommandFlg check and set that follow make
		// any repeat call return early while the flag stays set.
		if(Global.battleInfoDto.activeUnitDto.unitNumber != unitDto.unitNumber)
			return;

		// 敵ユニットが何か行動対象がある場合は終了
		if(Global.battleInfoDto.enemyCommandFlg)
			return;

		// ユニットの行動フラグを立てる
		Global.battleInfoDto.enemyCommandFlg = true;

		// 0.2秒待たせる
		CommonUtil.sleep(200);

		UnitDto tmpUnitDto = null; // 一次保存用ユニットDTO
		MovePosDto tmpMovePosDto = null; // 一次保存用移動ポジションDTO
		List<MovePosDto> tmpMovePosDtoList = new ArrayList<MovePosDto>(); // 一次保存用移動ポジションリスト

		// ターゲットセット
		UnitUtil.setTarget(unitDto);

		// 現在いる場所で攻撃対象を検索
		if(AiUtil.atkTargetSearch(unitDto,false)) {
			// An attack from the current cell returns here without this method calling turnEnd.
			return;
		}

		// 自分から離れているプレイヤーユニットを取得
		for (UnitDto _unitDto:Global.battleInfoDto.unitList) {
			// Enemy-side and dead units are skipped, so only living units with enemyFlg off are
			// candidates.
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
				// Strict less-than keeps the earlier unit in unitList on a tie, and tmpDistance is
				// written into those shared unit DTOs.
				if (tmpUnitDto.tmpDistance < distance) {
					tmpUnitDto = _unitDto;
					tmpUnitDto.tmpDistance = distance;
				}
			}
		}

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
					// Distances are scaled by 1000 and truncated, so c2 minus c1 sorts farthest
					// first; 3.2 gives 3200 and sorts ahead of 1.5 at 1500, while values closer
					// than about 0.001 can compare equal.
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
				UnitDto tmpCopyUnitDto = AiUtil.getCopyMapAtkUnitDto(unitDto);

				// 移動先の場所で攻撃対象を検索
				AiUtil.touchMovePosition(tmpCopyUnitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);
				// Because the list is farthest-first, the first cell that allows an attack is the
				// one farthest from the chosen player unit.
				if(AiUtil.atkTargetSearch(tmpCopyUnitDto, true)) {
					// 攻撃出来るのでループを抜ける
					UnitUtil.resetAtkTarget();
					atkFlg = true;
					break;
				}
			}

			if(!atkFlg) {
				// 移動ポジションと攻撃ポジションを作成
				UnitUtil.setMovePosition(tmpUnitDto);
				UnitUtil.setAtkPosition(tmpUnitDto);

				// 攻撃対象ユニットに近いマスの順に並べ替え
				Collections.sort(tmpMovePosDtoList, new Comparator<MovePosDto>() {
					@Override
					public int compare(MovePosDto c1, MovePosDto c2)
					{
						// Reversed operands give ascending order, nearest to the player unit
						// first.
						return (int)(c1.tmpDistance * 1000) - (int)(c2.tmpDistance * 1000);
					}
				});

				boolean hitFlg = false;
				boolean setTmpMovePosDtoFlg = false;
				for (int i = 0; i < tmpMovePosDtoList.size(); i++) {
					hitFlg = false;

					// 他のユニットが居るポジションの場合スキップ
					if(AiUtil.existUnit(tmpMovePosDtoList.get(i).posX,tmpMovePosDtoList.get(i).posY))
						continue;

					tmpMovePosDto = tmpMovePosDtoList.get(i);
					setTmpMovePosDtoFlg = true;

					// 移動可能マスにあったら除外
					synchronized (tmpUnitDto.mMovePosDtoList) {
						for(MovePosDto movePosDto:tmpUnitDto.mMovePosDtoList) {
							if(tmpMovePosDto.posX == movePosDto.posX && tmpMovePosDto.posY == movePosDto.posY) {
								hitFlg = true;
								break;
							}
						}
					}

					// 移動可能マスになかった場合攻撃可能マスにあったら除外
					if(!hitFlg) {
						synchronized (tmpUnitDto.mAtkPosDtoList) {
							for(AtkPosDto atkPosDto:tmpUnitDto.mAtkPosDtoList) {
								if(tmpMovePosDto.posX == atkPosDto.posX && tmpMovePosDto.posY == atkPosDto.posY) {
									hitFlg = true;
									break;
								}
							}
						}
					}

					// A cell found in neither list breaks out with hitFlg false, and since the
					// order is nearest-first it is the closest such cell.
					if(!hitFlg)
						break;
				}

				// 移動先があれば移動
				if(!hitFlg && setTmpMovePosDtoFlg) {
					// setTmpMovePosDtoFlg is true only once this loop has reached an unoccupied
					// cell.
					AiUtil.touchMovePosition(unitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);
				}
			} else {
				// 移動
				AiUtil.touchMovePosition(unitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);

				// 0.1秒待たせる
				CommonUtil.sleep(100);

				// 攻撃
				if(AiUtil.atkTargetSearch(unitDto, false)) {
					// As at the start, a successful attack returns before turnEnd.
					return;
				}
			}

			// 0.1秒待たせる
			CommonUtil.sleep(100);

			// ターンエンド処理
			MapPart.turnEnd();
		}
	}
}
