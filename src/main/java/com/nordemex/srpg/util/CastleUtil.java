/*
 * Computes castle-map production from the shared Global.battleInfoDto, which holds a list of grid
 * cells, each with terrain (mCastleMapDto) and an optional building (castleObjDto).
 * getCastlePosDtoList builds that list by joining map rows with building rows on their
 * coordinates. effectPlus then sets each developed building's effectPer to 1.2 when one of its
 * four neighbours meets the rule for its kind, checked by getPer. setObjBonus fills per-building
 * bonus amounts from castle levels once enough time has passed, and the remaining methods count
 * people on buildings still in development and build display text for a building kind. Of the
 * methods that read Global.battleInfoDto, only getDevAllocationPerson checks it for null.
 */
package com.nordemex.srpg.util;

import android.content.Context;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.MCastleMapDao;
import com.nordemex.srpg.dao.common.CastleObjDao;
import com.nordemex.srpg.dto.CastleObjDto;
import com.nordemex.srpg.dto.CastlePosDto;
import com.nordemex.srpg.dto.entity.MCastleMapDto;
import com.nordemex.srpg.dto.entity.MCastleObjDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 城ユーティリティ.
 */
public class CastleUtil {

	/**
	 * 効果アップ.
	 */
	public static void effectPlus(){
		// Cells with no building, or with devFlg other than 1, keep their previous effectPer
		// untouched.
		for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList){
			if (castlePosDto.castleObjDto == null){
				continue;
			}

			//未開発の場合
			if (castlePosDto.castleObjDto.tCastlePosDto.devFlg != 1){
				continue;
			}

			// Resetting to 1.0 first drops a bonus from an earlier pass when the neighbour no
			// longer qualifies, and it also makes getPer's 1.0 checks pass.
			castlePosDto.effectPer = 1.0f;

			//開発
			switch(castlePosDto.castleObjDto.mCastleObjDto.objKbn){
				case 1://農場
					//隣に水があるか
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX-1, castlePosDto.posY);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX+1, castlePosDto.posY);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX  , castlePosDto.posY-1);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX  , castlePosDto.posY+1);
					break;
				case 2://町
					//隣に道があるか
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX-1, castlePosDto.posY);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX+1, castlePosDto.posY);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX  , castlePosDto.posY-1);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX  , castlePosDto.posY+1);
					break;
				case 3://集落
					//隣に農場があるか
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX-1, castlePosDto.posY);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX+1, castlePosDto.posY);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX  , castlePosDto.posY-1);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX  , castlePosDto.posY+1);
					break;
				case 4://兵舎
					//隣に集落があるか
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX-1, castlePosDto.posY);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX+1, castlePosDto.posY);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX  , castlePosDto.posY-1);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX  , castlePosDto.posY+1);
					break;
				case 5://武器庫
					//隣に町があるか
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX-1, castlePosDto.posY);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX+1, castlePosDto.posY);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX  , castlePosDto.posY-1);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX  , castlePosDto.posY+1);
					break;
				case 6://資源
					//隣に山か森があるか
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX-1, castlePosDto.posY);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX+1, castlePosDto.posY);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX  , castlePosDto.posY-1);
					castlePosDto.effectPer = getPer(castlePosDto.effectPer, castlePosDto.castleObjDto.mCastleObjDto.objKbn, castlePosDto.posX  , castlePosDto.posY+1);
					break;
			}

		}

	}

	/**
	 * 倍率取得.
	 * @param per 既存倍率
	 * @param objKbn オブジェクト区分
	 * @param posX 座標X
	 * @param posY 座標Y
	 * @return 倍率
	 */
	private static float getPer(float per, int objKbn, int posX, int posY){
		// per is returned unchanged unless this one neighbour qualifies.
		float tmpPer = per;

		//倍率が既にある場合
		if (tmpPer == 1.2f){
			return tmpPer;
		}

		//座標範囲外の場合
		if (posX < 0 || posX > Global.battleInfoDto.squareWidth || posY < 0 || posY > Global.battleInfoDto.squareHeight){
			return tmpPer;
		}

		// Linear scan for the cell at (posX, posY); if no cell has these coordinates, per comes
		// back unchanged.
		for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList){
			//隣接座標と一致する場合
			if (castlePosDto.posX == posX && castlePosDto.posY == posY){

				// Kinds 1, 2 and 6 test the neighbour's terrain (mapKbn); kinds 3–5 test for a
				// developed building on it: 3 needs kind 1, 4 needs kind 3, and 5 needs kind 2.
				// Example: a kind-4 building next to a developed kind-3 one goes from 1.0 to 1.2,
				// but next to an undeveloped kind-3 one it stays at 1.0.
				switch(objKbn){
					case 1://農場
						//水
						if (castlePosDto.mCastleMapDto.mapKbn == 5 && tmpPer == 1.0f){
							tmpPer = 1.2f;
							break;
						}
						break;
					case 2://町
						//道
						if (castlePosDto.mCastleMapDto.mapKbn == 7 && tmpPer == 1.0f){
							tmpPer = 1.2f;
							break;
						}
						break;
					case 3://集落
						//農場
						if (castlePosDto.castleObjDto != null && castlePosDto.castleObjDto.tCastlePosDto.devFlg == 1){
							if (castlePosDto.castleObjDto.mCastleObjDto.objKbn == 1 && tmpPer == 1.0f){
								tmpPer = 1.2f;
								break;
							}
						}
						break;
					case 4://兵舎
						//集落
						if (castlePosDto.castleObjDto != null && castlePosDto.castleObjDto.tCastlePosDto.devFlg == 1){
							if (castlePosDto.castleObjDto.mCastleObjDto.objKbn == 3 && tmpPer == 1.0f){
								tmpPer = 1.2f;
								break;
							}
						}
						break;
					case 5://武器庫
						//町
						if (castlePosDto.castleObjDto != null && castlePosDto.castleObjDto.tCastlePosDto.devFlg == 1){
							if (castlePosDto.castleObjDto.mCastleObjDto.objKbn == 2 && tmpPer == 1.0f){
								tmpPer = 1.2f;
								break;
							}
						}
						break;
					case 6://資源
						//山、森
						if (castlePosDto.mCastleMapDto.mapKbn == 3 || castlePosDto.mCastleMapDto.mapKbn == 2){
							if (tmpPer == 1.0f){
								tmpPer = 1.2f;
								break;
							}
						}
						break;
				}
				// The inner breaks leave only the switch; this break ends the scan at the first
				// cell with matching coordinates.
				break;
			}
		}

		return tmpPer;
	}

	/**
	 * オブジェクトボーナスセット.
	 */
	public static void setObjBonus(){
		// One timestamp is taken for the whole pass, so every building is measured against the
		// same moment.
		Date now = new Date();

		for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList){
			if (castlePosDto.castleObjDto == null){
				continue;
			}

			//未開発の場合
			if (castlePosDto.castleObjDto.tCastlePosDto.devFlg != 1){
				continue;
			}

			// A bonus field is written only when DateUtil.differenceHalfDays(now, updateDate) is
			// above 0; otherwise it keeps whatever value it held and is not reset. Kind 3 never
			// gets a bonus, and kinds outside 1–6 match no case.
			switch(castlePosDto.castleObjDto.mCastleObjDto.objKbn){
				case 1://農場(食料)
					if (DateUtil.differenceHalfDays(now, castlePosDto.castleObjDto.tCastlePosDto.updateDate) > 0){
						// The bonus is the base amount × (the sum of two castle levels + 5); for
						// example, food 10 with scienceLv 2 and cultureLv 3 gives 10 × (2 + 5 + 3)
						// = 100.
						castlePosDto.castleObjDto.bonusFoodPlus = castlePosDto.castleObjDto.mCastleObjDto.food
								*
								(Global.battleInfoDto.castleDto.tCastleDto.scienceLv + 5 + Global.battleInfoDto.castleDto.tCastleDto.cultureLv);
					}
					continue;
				case 2://町(コイン)
					if (DateUtil.differenceHalfDays(now, castlePosDto.castleObjDto.tCastlePosDto.updateDate) > 0){
						// Coin uses cultureLv + economyLv; for example, coin 4 with both levels at
						// 1 gives 4 × 7 = 28.
						castlePosDto.castleObjDto.bonusCoinPlus = castlePosDto.castleObjDto.mCastleObjDto.coin
								*
								(Global.battleInfoDto.castleDto.tCastleDto.cultureLv + 5 + Global.battleInfoDto.castleDto.tCastleDto.economyLv);
					}
					continue;
				case 3://集落
					continue;
				case 4://兵舎(兵士)
					if (DateUtil.differenceHalfDays(now, castlePosDto.castleObjDto.tCastlePosDto.updateDate) > 0){
						// Soldier uses defenseLv + medicalLv.
						castlePosDto.castleObjDto.bonusSoldierPlus = castlePosDto.castleObjDto.mCastleObjDto.soldier
								*
								(Global.battleInfoDto.castleDto.tCastleDto.defenseLv + 5 + Global.battleInfoDto.castleDto.tCastleDto.medicalLv);
					}
					continue;
				case 5://武器庫(武器)
					if (DateUtil.differenceHalfDays(now, castlePosDto.castleObjDto.tCastlePosDto.updateDate) > 0){
						// Weapon uses scienceLv + defenseLv.
						castlePosDto.castleObjDto.bonusWeaponPlus = castlePosDto.castleObjDto.mCastleObjDto.weapon
								*
								(Global.battleInfoDto.castleDto.tCastleDto.scienceLv + 5 + Global.battleInfoDto.castleDto.tCastleDto.defenseLv);
					}
					continue;
				case 6://資源(資源)
					if (DateUtil.differenceHalfDays(now, castlePosDto.castleObjDto.tCastlePosDto.updateDate) > 0){
						// Resource uses a fixed factor of 10 instead of castle levels; for
						// example, resource 4 gives 40.
						castlePosDto.castleObjDto.bonusResourcePlus = castlePosDto.castleObjDto.mCastleObjDto.resource
								*
								(10);
					}
					continue;

			}
		}

	}

	/**
	 * CastlePosDtoリストを取得.
	 * @param con
	 * @return CastlePosDtoリスト
	 */
	public static List<CastlePosDto> getCastlePosDtoList(Context con){
		// The result has one entry per MCastleMapDto row, in the order the DAO returns them; each
		// entry gets the building whose tCastlePosDto coordinates match, or null when none does.
		// Every map cell is compared against every building, so the cost grows with cells ×
		// buildings.
		List<CastlePosDto> castlePosDtoList = new ArrayList<CastlePosDto>();

		MCastleMapDao mCastleMapDao = new MCastleMapDao(con);
		CastleObjDao castleObjDao = new CastleObjDao(con);

		List<MCastleMapDto> castleMapDtoList = mCastleMapDao.selectList(null, null);
		List<CastleObjDto> castleObjDtoList = castleObjDao.selectCastleList(null, null);

		for (MCastleMapDto _mCastleMapDto : castleMapDtoList){
			CastlePosDto castlePosDto = new CastlePosDto();
			castlePosDto.posX = _mCastleMapDto.posX;
			castlePosDto.posY = _mCastleMapDto.posY;
			castlePosDto.mCastleMapDto = _mCastleMapDto;

			// If two building rows share the same coordinates, only the first one is attached.
			for (CastleObjDto _mCastleObjDto : castleObjDtoList){
				if (castlePosDto.posX == _mCastleObjDto.tCastlePosDto.posX && castlePosDto.posY == _mCastleObjDto.tCastlePosDto.posY){
					castlePosDto.castleObjDto = _mCastleObjDto;
					break;
				}
			}

			castlePosDtoList.add(castlePosDto);
		}

		return castlePosDtoList;
	}

	/**
	 * 開発兵士数取得.
	 * @param con
	 * @return 開発兵士数
	 */
	public static int getDevAllocationPerson(final Context con){
		// Sums person over buildings whose devFlg is exactly 0, skipping 1 and any other value;
		// returns 0 when battleInfoDto or its list is null, and con is not used.
		int retInt = 0;

		if (Global.battleInfoDto != null && Global.battleInfoDto.castlePosDtoList != null){
			for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList){
				if (castlePosDto.castleObjDto == null){
					continue;
				}

				//未開発の場合
				if (castlePosDto.castleObjDto.tCastlePosDto.devFlg == 0){
					retInt += castlePosDto.castleObjDto.tCastlePosDto.person;
				}

			}
		}


		return retInt;
	}

	/**
	 * オブジェクト説明を取得.
	 * @param con
	 * @param mCastleObjDto
	 * @return オブジェクト説明
	 */
	public static String getObjDescription(final Context con, final MCastleObjDto mCastleObjDto){
		// Each positive yield adds a line of the form label + "+" + amount + "/1" + hour label, in
		// the fixed order population, coin, resource, food, soldier, weapon. Yields of zero or
		// below are left out, so a building with none gives an empty string. The yield fields are
		// unboxed for the comparisons, so each one must be non-null.
		StringBuilder sb = new StringBuilder();

		if (mCastleObjDto.population > 0){
			sb.append(con.getString(R.string.population));
			sb.append("+");
			sb.append(mCastleObjDto.population.toString());
			sb.append("/");
			sb.append("1");
			sb.append(con.getString(R.string.hour));
		}

		if (mCastleObjDto.coin > 0){
			// The newline goes only between entries, never before the first one.
			if (sb.length() > 0){
				sb.append("\n");
			}
			sb.append(con.getString(R.string.coin));
			sb.append("+");
			sb.append(mCastleObjDto.coin.toString());
			sb.append("/");
			sb.append("1");
			sb.append(con.getString(R.string.hour));
		}

		if (mCastleObjDto.resource > 0){
			if (sb.length() > 0){
				sb.append("\n");
			}
			sb.append(con.getString(R.string.resource));
			sb.append("+");
			sb.append(mCastleObjDto.resource.toString());
			sb.append("/");
			sb.append("1");
			sb.append(con.getString(R.string.hour));
		}

		if (mCastleObjDto.food > 0){
			if (sb.length() > 0){
				sb.append("\n");
			}
			sb.append(con.getString(R.string.food));
			sb.append("+");
			sb.append(mCastleObjDto.food.toString());
			sb.append("/");
			sb.append("1");
			sb.append(con.getString(R.string.hour));
		}

		if (mCastleObjDto.soldier > 0){
			if (sb.length() > 0){
				sb.append("\n");
			}
			sb.append(con.getString(R.string.soldier));
			sb.append("+");
			sb.append(mCastleObjDto.soldier.toString());
			sb.append("/");
			sb.append("1");
			sb.append(con.getString(R.string.hour));
		}

		if (mCastleObjDto.weapon > 0){
			if (sb.length() > 0){
				sb.append("\n");
			}
			sb.append(con.getString(R.string.weapon));
			sb.append("+");
			sb.append(mCastleObjDto.weapon.toString());
			sb.append("/");
			sb.append("1");
			sb.append(con.getString(R.string.hour));
		}

		return sb.toString();
	}

	/**
	 * オブジェクト発生条件を取得.
	 * @param con
	 * @param mCastleObjDto
	 * @return オブジェクト発生条件
	 */
	public static String getObjCond(final Context con, final MCastleObjDto mCastleObjDto){
		StringBuilder sb = new StringBuilder();

		// Fills the obj_cond_msg format with the label of the neighbour each kind needs and the
		// fixed text "+20%", which matches the 1.2 factor applied in getPer. Kind 6 joins the two
		// labels with the or label between spaces, and kinds outside 1–6 give an empty string.
		switch(mCastleObjDto.objKbn){
			case 1://農場
				sb.append(String.format(con.getString(R.string.obj_cond_msg), con.getString(R.string.water), "+20%"));
				break;
			case 2://町
				sb.append(String.format(con.getString(R.string.obj_cond_msg), con.getString(R.string.load), "+20%"));
				break;
			case 3://集落
				sb.append(String.format(con.getString(R.string.obj_cond_msg), con.getString(R.string.farm), "+20%"));
				break;
			case 4://兵舎
				sb.append(String.format(con.getString(R.string.obj_cond_msg), con.getString(R.string.village), "+20%"));
				break;
			case 5://武器庫
				sb.append(String.format(con.getString(R.string.obj_cond_msg), con.getString(R.string.town), "+20%"));
				break;
			case 6://資源
				sb.append(String.format(con.getString(R.string.obj_cond_msg), con.getString(R.string.mountain) + " " + con.getString(R.string.or) + " " + con.getString(R.string.tree), "+20%"));
				break;
		}

		return sb.toString();
	}
}
