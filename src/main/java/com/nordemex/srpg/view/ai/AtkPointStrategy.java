/*
 * Runs one enemy unit's attack-focused turn. It attacks from its current cell if it can. Otherwise
 * it moves to the reachable cell farthest from the farthest living player unit that still permits
 * an attack, and if there is none it ends the turn without moving. Cells are tested on copies of
 * the unit before the real unit moves, and enemyCommandFlg is raised once so later calls return
 * early.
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
 * AIのストラテジーパターンの攻撃重視
 */
public class AtkPointStrategy implements AiStrategy,Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * AIのメイン命令実行メソッド
	 */
	@Override
	public void command(UnitDto unitDto) {
		// ユニットが死亡している場合は即終了
		if(unitDto.deadFlg)
			return;

		// Only the active unit proceeds.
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
			// An attack from the current cell returns without this method calling turnEnd.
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
				// The farthest living player unit wins, a tie keeps the earlier one in unitList,
				// and tmpDistance is written into those shared DTOs.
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
					// Scaled by 1000 and truncated to int, c2 minus c1 sorts farthest first: 4.1
					// gives 4100 and sorts ahead of 2.0 at 2000.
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
				// The first hit in this farthest-first order is the attacking cell farthest from
				// that player unit.
				if(AiUtil.atkTargetSearch(tmpCopyUnitDto, true)) {
					// 攻撃出来るのでループを抜ける
					UnitUtil.resetAtkTarget();
					atkFlg = true;
					break;
				}
			}

			// With no attacking cell the unit does not move and only the turn end below runs.
			if(atkFlg) {
				// 移動
				AiUtil.touchMovePosition(unitDto, tmpMovePosDto.posX, tmpMovePosDto.posY);

				// 0.1秒待たせる
				CommonUtil.sleep(100);

				// 攻撃
				if(AiUtil.atkTargetSearch(unitDto, false)) {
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
