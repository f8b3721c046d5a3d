/*
 * Grants the daily login bonus. getReward compares the day of the stored login date with today. On
 * a new day it grants the single reward of the master bonus row whose loginCnt equals the user's
 * count plus one. It then raises the login count, stamps the date and adds 300 to the first
 * castle's resource. setUserDto keeps Global.tUserDto and the user row in step.
 */
package com.nordemex.srpg.util;

import android.content.Context;

import com.nordemex.srpg.dao.MBonusDao;
import com.nordemex.srpg.dao.MItemDao;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.CastleDao;
import com.nordemex.srpg.dto.CastleDto;
import com.nordemex.srpg.dto.RewardDto;
import com.nordemex.srpg.dto.entity.MBonusDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BonusUtil {
	/**
	 * Returns null when the user or login date is missing, when the user already logged in today,
	 * or when no bonus row matches; otherwise it returns a one-element list.
	 */
	public static List<RewardDto> getReward(final Context con) {
		List<RewardDto> list = null;

		if (Global.tUserDto != null && Global.tUserDto.loginDate != null) {
			// Comparing yyyyMMdd strings ignores the time of day, so 23:59 and 00:01 the next day
			// count as different days.
			String yyyyMMdd1 = DateUtil.date2string(Global.tUserDto.loginDate, "yyyyMMdd");
			String yyyyMMdd2 = DateUtil.date2string(new Date(), "yyyyMMdd");

			if (yyyyMMdd1.equals(yyyyMMdd2)) {
				// ログイン済み
			} else {
				list = new ArrayList<RewardDto>();
				MBonusDao mBonusDao = new MBonusDao(con);
				List<MBonusDto> mBonusDtoList = mBonusDao.selectList(null);

	            for (MBonusDto mBonusDto : mBonusDtoList) {
	            	// With loginCnt 4, only a row with loginCnt 5 qualifies, and the break after
	            	// the first match allows at most one reward.
	            	if (mBonusDto.loginCnt != Global.tUserDto.loginCnt + 1) {
	            		// 登録されている累計ログイン回数と、1日を足したものが、マスターに登録されたログイン回数ではない
	            		continue;
	            	}

					RewardDto rewardDto = new RewardDto();
		            // Only the first positive field, checked in the order jem, coin, fp, itemId,
		            // unitId, is granted even if a row sets several.
		            if (mBonusDto.jem > 0) {
		                rewardDto.kbn = 8;
		                setUserDto(con, rewardDto.kbn, mBonusDto.jem);
		                rewardDto.value = mBonusDto.jem;
		            } else if (mBonusDto.coin > 0) {
		                rewardDto.kbn = 2;
		                setUserDto(con, rewardDto.kbn, mBonusDto.coin);
		                rewardDto.value = mBonusDto.coin;
		            } else if (mBonusDto.fp > 0) {
		                rewardDto.kbn = 7;
		                setUserDto(con, rewardDto.kbn, mBonusDto.fp);
		                rewardDto.value = mBonusDto.fp;
		            } else if (mBonusDto.itemId > 0) {
		            	TItemDao tItemDao = new TItemDao(con);
		                TItemDto tItemDto = new TItemDto();
		                tItemDto.itemId = mBonusDto.itemId;
		                tItemDao.insert(null, tItemDto);

		                rewardDto.kbn = 1;
		                rewardDto.targetId = mBonusDto.itemId;
		                MItemDao mItemDao = new MItemDao(con);
		                rewardDto.mItemDto = mItemDao.select(null, mBonusDto.itemId);

		            } else if (mBonusDto.unitId > 0) {

		            	rewardDto.kbn = 0;
		            	MUnitDao mUnitDao = new MUnitDao(con);
		    			TUnitDao tUnitDao = new TUnitDao(con);
		    			MUnitDto mUnitDto = mUnitDao.select(null, mBonusDto.unitId);

		    			TUnitDto tUnitDto = new TUnitDto();
		    			tUnitDto.unitId = mUnitDto.unitId;
		    			// The new unit gets a random attr from 1 to 4, level 1 and the master's
		    			// base stats.
		    			tUnitDto.attr = CommonUtil.random.nextInt(4) + 1;
		    			tUnitDto.skillFlg = 0;
		    			tUnitDto.transCnt = 0;
		    			tUnitDto.exp = 0;
		    			tUnitDto.lv = 1;
		    			tUnitDto.hp = mUnitDto.hp;
		    			tUnitDto.pAtk = mUnitDto.pAtk;
		    			tUnitDto.mAtk = mUnitDto.mAtk;
		    			tUnitDto.pDef = mUnitDto.pDef;
		    			tUnitDto.mDef = mUnitDto.mDef;
		    			tUnitDto.tec = mUnitDto.tec;
		    			tUnitDto.agi = mUnitDto.agi;

		    			tUnitDao.insert(null, tUnitDto);

		    			rewardDto.targetId = mBonusDto.unitId;
		    			rewardDto.mUnitDto = mUnitDto;
		            }

		            list.add(rewardDto);
		            break;
	            }


	            // kbn 0 adds one login and stamps loginDate, so a later call on the same day
	            // returns null. The value argument is not read for this kind.
	            setUserDto(con, 0, Global.tUserDto.loginCnt);

	            // 城のリソースを300加算(失敗しても処理を続ける)
	        	try {
		            CastleDao castleDao = new CastleDao(con);
		            TCastleDao tCastleDao = new TCastleDao(con);
	            	List<CastleDto> castleList = castleDao.selectCastleList(null, null);
	            	if (castleList.size() > 0) {
	            		CastleDto castleDto = castleList.get(0);
	            		// Only resource is set on the new row, taken from the first castle's
	            		// current value plus 300.
	            		TCastleDto tCastleDto = new TCastleDto();
	            		tCastleDto.resource = castleDto.tCastleDto.resource + 300;
	            		tCastleDao.update(null, tCastleDto);
	            	}

        		} catch (Exception ex) {
        			ex.printStackTrace();
        		}
	        	// An empty list means no row matched the next login count, and null tells the
	        	// caller there is nothing to show.
	        	if (list.size() == 0) {
	        		list = null;
	        	}
			}
		}
		return list;
	}

	/**
	 * kbn 8, 2 and 7 add the value to jem, coin or fp, while kbn 0 adds one login and sets today's
	 * date. The row passed to TUserDao.update carries userId and the one changed field copied from
	 * Global.
	 */
	private static void setUserDto(Context con, int kbn, int value) {
		// グローバル変数に報酬または累計ログイン回数を加算する
		if (kbn == 8) {
			Global.tUserDto.jem += value;
		} else if (kbn == 2) {
			Global.tUserDto.coin += value;
		} else if (kbn == 7) {
			Global.tUserDto.fp += value;
		} else if (kbn == 0) {
			Global.tUserDto.loginCnt += 1;
			Global.tUserDto.loginDate = new Date();
		}

		TUserDao tUserDao = new TUserDao(con);
		TUserDto tUserDto = new TUserDto();
		tUserDto.userId = Global.tUserDto.userId;

		if (kbn == 8) {
			tUserDto.jem = Global.tUserDto.jem;
		} else if (kbn == 2) {
			tUserDto.coin = Global.tUserDto.coin;
		} else if (kbn == 7) {
			tUserDto.fp = Global.tUserDto.fp;
		} else if (kbn == 0) {
			tUserDto.loginCnt = Global.tUserDto.loginCnt;
			tUserDto.loginDate = new Date();
		}

		// ユーザー情報の更新
		tUserDao.update(null, tUserDto);
	}
}
