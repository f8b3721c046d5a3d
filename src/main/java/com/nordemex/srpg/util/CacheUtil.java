/*
 * Loads master tables and the user row from the database into static fields on Global, and loads
 * sound effects into a shared SoundPool on a background thread. Each set method reads its table
 * only while its Global map is null. So masterCache fills only what is missing, and later calls do
 * no database work until setCacheClear nulls the four master maps again. The soundLoading flag is
 * set by setSoundCache and cleared by the worker thread, both under the CacheUtil class lock, so
 * only one load runs at a time.
 */
package com.nordemex.srpg.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.MBattleSkillDao;
import com.nordemex.srpg.dao.MLvDao;
import com.nordemex.srpg.dao.MPassiveSkillDao;
import com.nordemex.srpg.dao.MSupportSkillDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.entity.MBattleSkillDto;
import com.nordemex.srpg.dto.entity.MLvDto;
import com.nordemex.srpg.dto.entity.MPassiveSkillDto;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;
import com.nordemex.srpg.dto.entity.TUserDto;

import java.util.HashMap;
import java.util.List;

/**
 * キャッシュユーティリティ.
 */
public class CacheUtil {

	/** サウンド読込中フラグ. */
	private static boolean soundLoading = false;

	/**
	 * マスタキャッシュ.
	 * @param con
	 */
	public synchronized static void masterCache(Context con){
		// Each setter is independent and skips its table if it is already cached, so the order has
		// no effect on the result; two concurrent masterCache calls run one after the other
		// because of the class lock, and the second finds the maps already filled.
		setBattleSkill(con);
		setSupportSkill(con);
		setPassiveSkill(con);
		setLv(con);
	}

	/**
	 * マスタキャッシュ判定.
	 * @return チェック結果 true: キャッシュされている, false: キャッシュされていない
	 */
	public static boolean isMasterCache(){
		// A map that exists but is empty, because its table had no rows, still counts as cached
		// here.
		return Global.mBattleSkillDtoMap != null &&
				Global.mSupportSkillDtoMap != null &&
				Global.mPassiveSkillDtoMap != null &&
				Global.mLvDtoMap != null;
	}

	/**
	 * ユーザセット.
	 * @param con
	 */
	public static void setUser(Context con){
		// Only the first row returned is kept; with no rows Global.tUserDto stays null, so the
		// next call queries again.
		if (Global.tUserDto == null){
			TUserDao dao = new TUserDao(con);
			List<TUserDto> list = dao.selectList(null, null);
			if (list.size() > 0){
				Global.tUserDto = list.get(0);
			}
		}
	}

	/**
	 * バトルスキルセット.
	 * @param con
	 */
	public static void setBattleSkill(Context con){
		if (Global.mBattleSkillDtoMap == null){
			// The map is assigned before the query, so from here on it counts as cached; if rows
			// share a battleSkillId, the one read last stays in the map.
			Global.mBattleSkillDtoMap = new HashMap<Integer, MBattleSkillDto>();

			MBattleSkillDao dao = new MBattleSkillDao(con);
			List<MBattleSkillDto> list = dao.selectList(null, null);

			for (MBattleSkillDto dto : list){
				Global.mBattleSkillDtoMap.put(dto.battleSkillId, dto);
			}
		}
	}

	/**
	 * サポートスキルセット.
	 * @param con
	 */
	public static void setSupportSkill(Context con){
		if (Global.mSupportSkillDtoMap == null){
			// Same pattern as setBattleSkill, keyed by supportSkillId; a later duplicate id
			// replaces an earlier one.
			Global.mSupportSkillDtoMap = new HashMap<Integer, MSupportSkillDto>();

			MSupportSkillDao dao = new MSupportSkillDao(con);
			List<MSupportSkillDto> list = dao.selectList(null, null);

			for (MSupportSkillDto dto : list){
				Global.mSupportSkillDtoMap.put(dto.supportSkillId, dto);
			}
		}
	}

	/**
	 * パッシブスキルセット.
	 * @param con
	 */
	public static void setPassiveSkill(Context con){
		if (Global.mPassiveSkillDtoMap == null){
			// Same pattern, keyed by passiveSkillId.
			Global.mPassiveSkillDtoMap = new HashMap<Integer, MPassiveSkillDto>();

			MPassiveSkillDao dao = new MPassiveSkillDao(con);
			List<MPassiveSkillDto> list = dao.selectList(null, null);

			for (MPassiveSkillDto dto : list){
				Global.mPassiveSkillDtoMap.put(dto.passiveSkillId, dto);
			}
		}
	}

	/**
	 * レベルセット.
	 * @param con
	 */
	public static void setLv(Context con){
		if (Global.mLvDtoMap == null){
			// Same pattern, keyed by lvId.
			Global.mLvDtoMap = new HashMap<Integer, MLvDto>();

			MLvDao dao = new MLvDao(con);
			List<MLvDto> list = dao.selectList(null, null);

			for (MLvDto dto : list){
				Global.mLvDtoMap.put(dto.lvId, dto);
			}
		}
	}


	/**
	 * サウンドキャッシュ.
	 * @param con
	 */
	public synchronized static void setSoundCache(final Context con){
		// Does nothing if the pool already exists or a load is running; the check and the flag
		// reset in the worker's finally block both lock CacheUtil.class, so they cannot
		// interleave.
		if(Global.soundPool == null && !soundLoading){
			Thread thread = new Thread(new Runnable() {
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					try{
						// Each index is bound to one raw resource by the lines below, so
						// reordering them changes which sound a slot holds; the array length and
						// the pool's stream count of 39 match the 39 load calls.
						Global.soundIds = new int[39];

						// SoundPool.load returns an ID at once and decodes in the background, so a
						// sound may not be playable yet when this block finishes.
						Global.soundPool = new SoundPool(39, AudioManager.STREAM_MUSIC, 0);
						Global.soundIds[0] = Global.soundPool.load(con, R.raw.se_block, 1);
						Global.soundIds[1] = Global.soundPool.load(con, R.raw.se_critical, 1);
						Global.soundIds[2] = Global.soundPool.load(con, R.raw.se_dead, 1);
						Global.soundIds[3] = Global.soundPool.load(con, R.raw.se_hp, 1);
						Global.soundIds[4] = Global.soundPool.load(con, R.raw.se_miss, 1);
						Global.soundIds[5] = Global.soundPool.load(con, R.raw.se_support, 1);
						Global.soundIds[6] = Global.soundPool.load(con, R.raw.se_lvup, 1);
						Global.soundIds[7] = Global.soundPool.load(con, R.raw.se_predator, 1);
						Global.soundIds[8] = Global.soundPool.load(con, R.raw.se_predator_dead, 1);
						Global.soundIds[9] = Global.soundPool.load(con, R.raw.se_move, 1);
						Global.soundIds[10] = Global.soundPool.load(con, R.raw.se_attack_01, 1);
						Global.soundIds[11] = Global.soundPool.load(con, R.raw.se_attack_02, 1);
						Global.soundIds[12] = Global.soundPool.load(con, R.raw.se_attack_03, 1);
						Global.soundIds[13] = Global.soundPool.load(con, R.raw.se_attack_04, 1);
						Global.soundIds[14] = Global.soundPool.load(con, R.raw.se_attack_05, 1);
						Global.soundIds[15] = Global.soundPool.load(con, R.raw.se_attack_06, 1);
						Global.soundIds[16] = Global.soundPool.load(con, R.raw.se_attack_07, 1);
						Global.soundIds[17] = Global.soundPool.load(con, R.raw.se_motion_018, 1);
						Global.soundIds[18] = Global.soundPool.load(con, R.raw.se_motion_021, 1);
						Global.soundIds[19] = Global.soundPool.load(con, R.raw.se_motion_030, 1);
						Global.soundIds[20] = Global.soundPool.load(con, R.raw.se_motion_039, 1);
						Global.soundIds[21] = Global.soundPool.load(con, R.raw.se_motion_048, 1);
						Global.soundIds[22] = Global.soundPool.load(con, R.raw.se_motion_051, 1);
						Global.soundIds[23] = Global.soundPool.load(con, R.raw.se_motion_063, 1);
						Global.soundIds[24] = Global.soundPool.load(con, R.raw.se_motion_069, 1);
						Global.soundIds[25] = Global.soundPool.load(con, R.raw.se_motion_075, 1);
						Global.soundIds[26] = Global.soundPool.load(con, R.raw.se_motion_078, 1);
						Global.soundIds[27] = Global.soundPool.load(con, R.raw.se_motion_090, 1);
						Global.soundIds[28] = Global.soundPool.load(con, R.raw.se_motion_096, 1);
						Global.soundIds[29] = Global.soundPool.load(con, R.raw.se_motion_102, 1);
						Global.soundIds[30] = Global.soundPool.load(con, R.raw.se_motion_111, 1);
						Global.soundIds[31] = Global.soundPool.load(con, R.raw.se_motion_117, 1);
						Global.soundIds[32] = Global.soundPool.load(con, R.raw.se_motion_120, 1);
						Global.soundIds[33] = Global.soundPool.load(con, R.raw.se_motion_123, 1);
						Global.soundIds[34] = Global.soundPool.load(con, R.raw.se_motion_131, 1);
						Global.soundIds[35] = Global.soundPool.load(con, R.raw.se_motion_133, 1);
						Global.soundIds[36] = Global.soundPool.load(con, R.raw.se_motion_135, 1);
						Global.soundIds[37] = Global.soundPool.load(con, R.raw.se_motion_143, 1);
						Global.soundIds[38] = Global.soundPool.load(con, R.raw.se_summon_throw, 1);
					}
					catch(Exception e){
						// If a load throws part way, soundPool is already set and the later slots
						// stay 0; because soundPool is no longer null, setSoundCache will not try
						// again.
						e.printStackTrace();
					}
					finally{
						synchronized(CacheUtil.class){
							soundLoading = false;
						}
					}
				}
			});

			// The flag is set before start() while this method still holds the lock, so a
			// concurrent call sees the load in progress, and the worker can only clear the flag
			// after this method returns.
			soundLoading = true;
			thread.start();
		}
	}

	/**
	 * キャッシュクリア.
	 */
	public static void setCacheClear(){
		// Only the master maps are dropped; Global.tUserDto and the sound pool are kept, and the
		// next masterCache or set call reloads the maps from the database.
		Global.mBattleSkillDtoMap = null;
		Global.mSupportSkillDtoMap = null;
		Global.mPassiveSkillDtoMap = null;
		Global.mLvDtoMap = null;
	}

}
