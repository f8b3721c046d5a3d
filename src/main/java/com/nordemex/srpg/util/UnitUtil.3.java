package com.nordemex.srpg.util;
import com.nordemex.srpg.dto.AtkPosDto;
import com.nordemex.srpg.dto.SetUnitInfoSkillDto;
import com.nordemex.srpg.dto.SkillDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;

public class UnitUtil {

	//=========================================================================================
	// 【最短攻撃距離取得】
	//=========================================================================================
	public static void searchAtkSingle(UnitDto unitDto, int x, int y, int atk, int di,
			String moveStrX, String moveStrY) {

		// 座標チェック
		if (x >= 0 && x <= Global.battleInfoDto.squareWidth - 1 &&
			y >= 0 && y <= Global.battleInfoDto.squareHeight - 1) {

			// Spreads outward from (x, y) one tile per step and records in
			// unitDto.mAtkPosDtoSingleList every tile reached with at least 1 left in atk. Each
			// entry keeps the highest count seen at that tile and the shortest path to it. Each
			// step costs 1, so a call with atk 3 at (5,5) records (5,5) with 3, (5,4) with 2 and
			// (5,3) with 1. (5,2) arrives with 0 and is not recorded. Calls for tiles outside
			// 0..squareWidth-1 and 0..squareHeight-1 return without effect. moveStrX and moveStrY
			// each grow by one comma-separated value per step, so their entries stay paired by
			// position.
			boolean isAtkPos = false;
			// A tile already recorded with an equal or larger count cannot reach anything new, so
			// this branch stops there. A revisit goes on only with a strictly larger count, and
			// counts never exceed the starting atk, so the recursion is bounded.
			for (AtkPosDto mAtkPosDto : unitDto.mAtkPosDtoSingleList) {
				if (mAtkPosDto.posX == x && mAtkPosDto.posY == y &&
					mAtkPosDto.tmpAtkCnt >= atk) {

					isAtkPos = true;
					break;
				}
			}

			// 既に同等以上の残り攻撃距離で到達済みでなく、攻撃距離が残っている場合のみ処理
			if(!isAtkPos && atk - 1 >= 0) {
				boolean hitFlg = false;

				// 最短攻撃距離リスト
				for (AtkPosDto atkPosDto : unitDto.mAtkPosDtoSingleList) {
					// A tile has at most one entry, because a new one is added only when no match
					// exists. Any match found here holds a smaller count than atk, since equal or
					// larger counts were cut off above.
					if (atkPosDto.posX == x && atkPosDto.posY == y) {

						if (atkPosDto.tmpAtkCnt < atk) {
							atkPosDto.tmpAtkCnt = atk;
						}

						// より短い経路の場合、経路を更新
						if (atkPosDto.fastAtkXStr != null && atkPosDto.fastAtkXStr.length() > moveStrX.length()) {
							// Paths are compared by string length, and only a strictly shorter one
							// replaces the stored path. An entry whose stored path is null is
							// never updated.
							atkPosDto.fastAtkXStr = moveStrX;
							atkPosDto.fastAtkYStr = moveStrY;
						}
						hitFlg = true;
					}
				}

				// A tile seen for the first time gets its own entry with the current count and
				// path.
				if (!hitFlg) {
					// 要素追加
					AtkPosDto tmpAtkPosDto = new AtkPosDto();
					tmpAtkPosDto.posX = x;
					tmpAtkPosDto.posY = y;
					tmpAtkPosDto.tmpAtkCnt = atk;
					tmpAtkPosDto.fastAtkXStr = moveStrX;
					tmpAtkPosDto.fastAtkYStr = moveStrY;
					unitDto.mAtkPosDtoSingleList.add(tmpAtkPosDto);
				}

				// 直前が下移動でない場合、上へ再帰移動
				if (di != 3) {
					// di holds the step just taken (1 up, 2 right, 3 down, 4 left), and the
					// reverse step is skipped. Going back would land on the previous tile with two
					// less than its recorded count, and the check above would cut it off anyway. A
					// di outside 1 to 4 lets all four directions run.
					searchAtkSingle(unitDto, x, y - 1, atk - 1, 1, moveStrX + "," + String.valueOf(x), moveStrY + "," + String.valueOf(y - 1));
				}

				// 現在選択中が左歩行でない場合、右へ再帰移動
				if (di != 4) {
					searchAtkSingle(unitDto, x + 1, y, atk - 1, 2, moveStrX + "," + String.valueOf(x + 1), moveStrY + "," + String.valueOf(y));
				}

				// 直前が上移動でない場合、下へ再帰移動
				if (di != 1) {
					searchAtkSingle(unitDto, x, y + 1, atk - 1, 3, moveStrX + "," + String.valueOf(x), moveStrY + "," + String.valueOf(y + 1));
				}

				// 現在選択中が右歩行でない場合、左へ再帰移動
				if (di != 2) {
					searchAtkSingle(unitDto, x - 1, y, atk - 1, 4, moveStrX + "," + String.valueOf(x - 1), moveStrY + "," + String.valueOf(y));
				}
			}
		}
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【歩行モーションX取得】
	//=========================================================================================
	public static float getMoveMotionX(boolean enemyFlg) {
		// Player units (enemyFlg false) get 0.5 and enemies get 0. getHitMotionX uses the same
		// pairing and getAtkMotionX the reverse.
		float ret = 0;

		if (enemyFlg == false) {
			ret = 0.5f;
		} else {
			ret = 0f;
		}

		return ret;
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【歩行モーションY取得】
	//=========================================================================================
	public static float getMoveMotionY(int motion) {
		float ret = 0;

		// Frames 0 to 3 step by 0.1875, so motion 2 gives 0.375. Any other value returns 0, the
		// same as frame 0.
		switch(motion) {
		case 0:
			ret = 0f;
			break;
		case 1:
			ret = 0.1875f;
			break;
		case 2:
			ret = 0.375f;
			break;
		case 3:
			ret = 0.5625f;
			break;
		}

		return ret;
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【攻撃モーションX取得】
	//=========================================================================================
	public static float getAtkMotionX(boolean enemyFlg) {
		// This is the reverse of getMoveMotionX: player units get 0 and enemies get 0.5.
		float ret = 0;

		if (enemyFlg == false) {
			ret = 0f;
		} else {
			ret = 0.5f;
		}

		return ret;
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【攻撃モーションY取得】
	//=========================================================================================
	public static float getAtkMotionY(int motion) {
		float ret = 0;

		// These are the same offsets as getMoveMotionY, and unlisted values also fall back to 0.
		switch(motion) {
		case 0:
			ret = 0f;
			break;
		case 1:
			ret = 0.1875f;
			break;
		case 2:
			ret = 0.375f;
			break;
		case 3:
			ret = 0.5625f;
			break;
		}

		return ret;
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【被弾モーションX取得】
	//=========================================================================================
	public static float getHitMotionX(boolean enemyFlg) {
		float ret = 0;

		// Enemies get 0 and player units get 0.5, matching getMoveMotionX.
		if (enemyFlg) {
			ret = 0f;
		} else {
			ret = 0.5f;
		}

		return ret;
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【被弾モーションY取得】
	//=========================================================================================
	public static float getHitMotionY() {
		// This is one 0.1875 step past the last walking and attack frame (0.5625 + 0.1875), with
		// no variation by frame.
		return 0.75f;
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【ユニットスキルセット】
	//=========================================================================================
	public static void setSkillDto(UnitDto unitDto, SetUnitInfoSkillDto setUnitInfoSkillDto) {
		//=====================================================================================
		// リーダースキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.ldSkillKbn == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.ldSkill) != null) {
			// 戦闘スキルセット
			unitDto.ldSkillDto = new SkillDto();
			// Kind 1 reads from the battle skill map, 2 from the support map and 3 from the
			// passive map. Each slot's kind is a single value, so at most one block in this method
			// sets a given slot. A slot whose kind matches none of these, or whose id is not in
			// the chosen map, keeps whatever value unitDto already had.
			unitDto.ldSkillDto.skillKbn = setUnitInfoSkillDto.ldSkillKbn;
			unitDto.ldSkillDto.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.ldSkill);
		}

		//=====================================================================================
		// オンリースキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.oneSkillKbn1 == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.oneSkill1) != null) {
			// 戦闘スキルセット
			unitDto.oneSkillDto1 = new SkillDto();
			unitDto.oneSkillDto1.skillKbn = setUnitInfoSkillDto.oneSkillKbn1;
			// The second argument to setSkillList is always the same kind number as the slot's own
			// kind.
			unitDto.oneSkillDto1.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.oneSkill1);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.oneSkillDto1);
		}
		if (setUnitInfoSkillDto.oneSkillKbn2 == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.oneSkill2) != null) {
			// 戦闘スキルセット
			unitDto.oneSkillDto2 = new SkillDto();
			unitDto.oneSkillDto2.skillKbn = setUnitInfoSkillDto.oneSkillKbn2;
			unitDto.oneSkillDto2.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.oneSkill2);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.oneSkillDto2);
		}

		//=====================================================================================
		// 始動スキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.skillKbn1 == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill1) != null) {
			// 戦闘スキルセット
			unitDto.skillDto1 = new SkillDto();
			unitDto.skillDto1.skillKbn = setUnitInfoSkillDto.skillKbn1;
			unitDto.skillDto1.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill1);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.skillDto1);
		}
		if (setUnitInfoSkillDto.skillKbn2 == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill2) != null) {
			// 戦闘スキルセット
			unitDto.skillDto2 = new SkillDto();
			unitDto.skillDto2.skillKbn = setUnitInfoSkillDto.skillKbn2;
			unitDto.skillDto2.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill2);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.skillDto2);
		}
		if (setUnitInfoSkillDto.skillKbn3 == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill3) != null) {
			// 戦闘スキルセット
			unitDto.skillDto3 = new SkillDto();
			unitDto.skillDto3.skillKbn = setUnitInfoSkillDto.skillKbn3;
			unitDto.skillDto3.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill3);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.skillDto3);
		}
		if (setUnitInfoSkillDto.skillKbn4 == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill4) != null) {
			// 戦闘スキルセット
			unitDto.skillDto4 = new SkillDto();
			unitDto.skillDto4.skillKbn = setUnitInfoSkillDto.skillKbn4;
			unitDto.skillDto4.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill4);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.skillDto4);
		}
		if (setUnitInfoSkillDto.skillKbn5 == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill5) != null) {
			// 戦闘スキルセット
			unitDto.skillDto5 = new SkillDto();
			unitDto.skillDto5.skillKbn = setUnitInfoSkillDto.skillKbn5;
			unitDto.skillDto5.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skill5);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.skillDto5);
		}

		//=====================================================================================
		// アイテムスキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.skillKbnItem == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skillItem) != null) {
			// 戦闘スキルセット
			unitDto.skillItemDto = new SkillDto();
			unitDto.skillItemDto.skillKbn = setUnitInfoSkillDto.skillKbnItem;
			unitDto.skillItemDto.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.skillItem);
			// 取得数設定
			setSkillList(unitDto, 1, unitDto.skillItemDto);
		}

		//=====================================================================================
		// 継承スキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.inheritSkillKbn == 1 &&
				Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.inheritSkill) != null) {
			// 戦闘スキルセット
			unitDto.inheritSkillDto = new SkillDto();
			// The leader and inherit slots are never passed to setSkillList, unlike the one, start
			// and item slots.
			unitDto.inheritSkillDto.skillKbn = setUnitInfoSkillDto.inheritSkillKbn;
			unitDto.inheritSkillDto.mBattleSkillDto = Global.mBattleSkillDtoMap.get(setUnitInfoSkillDto.inheritSkill);
		}

		//=====================================================================================
		// 支援スキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.oneSkillKbn1 == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.oneSkill1) != null) {
			// 支援スキルセット
			unitDto.oneSkillDto1 = new SkillDto();
			unitDto.oneSkillDto1.skillKbn = setUnitInfoSkillDto.oneSkillKbn1;
			// Support skills get a per-unit copy, so changes made through this unit leave the
			// shared entry in Global.mSupportSkillDtoMap as it was.
			unitDto.oneSkillDto1.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.oneSkill1));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.oneSkillDto1);
		}
		if (setUnitInfoSkillDto.oneSkillKbn2 == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.oneSkill2) != null) {
			// 支援スキルセット
			unitDto.oneSkillDto2 = new SkillDto();
			unitDto.oneSkillDto2.skillKbn = setUnitInfoSkillDto.oneSkillKbn2;
			unitDto.oneSkillDto2.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.oneSkill2));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.oneSkillDto2);
		}
		if (setUnitInfoSkillDto.skillKbn1 == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill1) != null) {
			// 支援スキルセット
			unitDto.skillDto1 = new SkillDto();
			unitDto.skillDto1.skillKbn = setUnitInfoSkillDto.skillKbn1;
			unitDto.skillDto1.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill1));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.skillDto1);
		}
		if (setUnitInfoSkillDto.skillKbn2 == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill2) != null) {
			// 支援スキルセット
			unitDto.skillDto2 = new SkillDto();
			unitDto.skillDto2.skillKbn = setUnitInfoSkillDto.skillKbn2;
			unitDto.skillDto2.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill2));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.skillDto2);
		}
		if (setUnitInfoSkillDto.skillKbn3 == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill3) != null) {
			// 支援スキルセット
			unitDto.skillDto3 = new SkillDto();
			unitDto.skillDto3.skillKbn = setUnitInfoSkillDto.skillKbn3;
			unitDto.skillDto3.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill3));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.skillDto3);
		}
		if (setUnitInfoSkillDto.skillKbn4 == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill4) != null) {
			// 支援スキルセット
			unitDto.skillDto4 = new SkillDto();
			unitDto.skillDto4.skillKbn = setUnitInfoSkillDto.skillKbn4;
			unitDto.skillDto4.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill4));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.skillDto4);
		}
		if (setUnitInfoSkillDto.skillKbn5 == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill5) != null) {
			// 支援スキルセット
			unitDto.skillDto5 = new SkillDto();
			unitDto.skillDto5.skillKbn = setUnitInfoSkillDto.skillKbn5;
			unitDto.skillDto5.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skill5));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.skillDto5);
		}
		if (setUnitInfoSkillDto.skillKbnItem == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skillItem) != null) {
			// 支援スキルセット
			unitDto.skillItemDto = new SkillDto();
			unitDto.skillItemDto.skillKbn = setUnitInfoSkillDto.skillKbnItem;
			unitDto.skillItemDto.mSupportSkillDto =
					deepCopyMSupportSkillDto(Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.skillItem));
			// 取得数設定
			setSkillList(unitDto, 2, unitDto.skillItemDto);
		}
		if (setUnitInfoSkillDto.inheritSkillKbn == 2 &&
				Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.inheritSkill) != null) {
			// 支援スキルセット
			unitDto.inheritSkillDto = new SkillDto();
			unitDto.inheritSkillDto.skillKbn = setUnitInfoSkillDto.inheritSkillKbn;
			unitDto.inheritSkillDto.mSupportSkillDto = Global.mSupportSkillDtoMap.get(setUnitInfoSkillDto.inheritSkill);
		}

		//=====================================================================================
		// リーダースキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.ldSkillKbn == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.ldSkill) != null) {
			// パッシブスキルセット
			unitDto.ldSkillDto = new SkillDto();
			// The leader slot is handled only for kinds 1 and 3. A leader kind of 2 leaves
			// ldSkillDto unchanged.
			unitDto.ldSkillDto.skillKbn = setUnitInfoSkillDto.ldSkillKbn;
			unitDto.ldSkillDto.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.ldSkill);
		}

		//=====================================================================================
		// オンリースキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.oneSkillKbn1 == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.oneSkill1) != null) {
			// パッシブスキルセット
			unitDto.oneSkillDto1 = new SkillDto();
			unitDto.oneSkillDto1.skillKbn = setUnitInfoSkillDto.oneSkillKbn1;
			unitDto.oneSkillDto1.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.oneSkill1);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.oneSkillDto1);
		}
		if (setUnitInfoSkillDto.oneSkillKbn2 == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.oneSkill2) != null) {
			// パッシブスキルセット
			unitDto.oneSkillDto2 = new SkillDto();
			unitDto.oneSkillDto2.skillKbn = setUnitInfoSkillDto.oneSkillKbn2;
			unitDto.oneSkillDto2.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.oneSkill2);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.oneSkillDto2);
		}

		//=====================================================================================
		// 始動スキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.skillKbn1 == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill1) != null) {
			// パッシブスキルセット
			unitDto.skillDto1 = new SkillDto();
			unitDto.skillDto1.skillKbn = setUnitInfoSkillDto.skillKbn1;
			unitDto.skillDto1.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill1);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.skillDto1);
		}
		if (setUnitInfoSkillDto.skillKbn2 == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill2) != null) {
			// パッシブスキルセット
			unitDto.skillDto2 = new SkillDto();
			unitDto.skillDto2.skillKbn = setUnitInfoSkillDto.skillKbn2;
			unitDto.skillDto2.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill2);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.skillDto2);
		}
		if (setUnitInfoSkillDto.skillKbn3 == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill3) != null) {
			// パッシブスキルセット
			unitDto.skillDto3 = new SkillDto();
			unitDto.skillDto3.skillKbn = setUnitInfoSkillDto.skillKbn3;
			unitDto.skillDto3.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill3);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.skillDto3);
		}
		if (setUnitInfoSkillDto.skillKbn4 == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill4) != null) {
			// パッシブスキルセット
			unitDto.skillDto4 = new SkillDto();
			unitDto.skillDto4.skillKbn = setUnitInfoSkillDto.skillKbn4;
			unitDto.skillDto4.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill4);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.skillDto4);
		}
		if (setUnitInfoSkillDto.skillKbn5 == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill5) != null) {
			// パッシブスキルセット
			unitDto.skillDto5 = new SkillDto();
			unitDto.skillDto5.skillKbn = setUnitInfoSkillDto.skillKbn5;
			unitDto.skillDto5.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skill5);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.skillDto5);
		}

		//=====================================================================================
		// アイテムスキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.skillKbnItem == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skillItem) != null) {
			// パッシブスキルセット
			unitDto.skillItemDto = new SkillDto();
			unitDto.skillItemDto.skillKbn = setUnitInfoSkillDto.skillKbnItem;
			unitDto.skillItemDto.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.skillItem);
			// 取得数設定
			setSkillList(unitDto, 3, unitDto.skillItemDto);
		}

		//=====================================================================================
		// 継承スキル追加
		//=====================================================================================
		if (setUnitInfoSkillDto.inheritSkillKbn == 3 &&
				Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.inheritSkill) != null) {
			// パッシブスキルセット
			unitDto.inheritSkillDto = new SkillDto();
			unitDto.inheritSkillDto.skillKbn = setUnitInfoSkillDto.inheritSkillKbn;
			unitDto.inheritSkillDto.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(setUnitInfoSkillDto.inheritSkill);
		}
	}
	//-----------------------------------------------------------------------------------------

	//=========================================================================================
	// 【支援スキルマスタDeepコピー】
	//=========================================================================================
	public static MSupportSkillDto deepCopyMSupportSkillDto(MSupportSkillDto mSupportSkillDto) {
		// A null argument throws NullPointerException at the first field read. Fields are assigned
		// one by one, so any object-valued field refers to the same object as in the source.
		MSupportSkillDto ret = new MSupportSkillDto();

		ret.supportSkillId = mSupportSkillDto.supportSkillId;
		ret.name = mSupportSkillDto.name;
		ret.useCnt = mSupportSkillDto.useCnt;
		ret.skillRange = mSupportSkillDto.skillRange;
		ret.turnCnt = mSupportSkillDto.turnCnt;
		ret.comment = mSupportSkillDto.comment;
		// maxUseCnt is filled from the source's useCnt, not its maxUseCnt, so the copy starts with
		// both counts equal. A source with useCnt 3 gives a copy with useCnt 3 and maxUseCnt 3.
		ret.maxUseCnt = mSupportSkillDto.useCnt;

		return ret;
	};
	//-----------------------------------------------------------------------------------------
}
