/*
 * Runs a background pass over the castle game state: finishes buildings whose development time has
 * passed, credits hourly income, advances the dungeon party once per elapsed minute, spawns or
 * resolves a raider, and generates a predator wave. The work waits until the castle row is loaded
 * with all five levels non-zero. It then calls execCastleObject, execSearch, execRaider and
 * execPredator in that order, so each step reads the globals the previous one refreshed. State is
 * shared through Global.battleInfoDto and Global.tUserDto: each write goes to the database through
 * the DAOs, and the globals are re-read afterwards. setListener must be called before the thread
 * starts, because execRaider calls both listeners with no null check.
 */
package com.nordemex.srpg.service;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.MCastleMapDao;
import com.nordemex.srpg.dao.MItemDao;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dao.TCastlePosDao;
import com.nordemex.srpg.dao.TDungeonDao;
import com.nordemex.srpg.dao.TDungeonLogDao;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TPredatorDao;
import com.nordemex.srpg.dao.TRaiderDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.CastleDao;
import com.nordemex.srpg.dto.BattleDto;
import com.nordemex.srpg.dto.CastlePosDto;
import com.nordemex.srpg.dto.DungeonLogDto;
import com.nordemex.srpg.dto.PredatorDto;
import com.nordemex.srpg.dto.PredatorMoveDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MCastleMapDto;
import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.dto.entity.TCastlePosDto;
import com.nordemex.srpg.dto.entity.TDungeonDto;
import com.nordemex.srpg.dto.entity.TDungeonLogDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TPredatorDto;
import com.nordemex.srpg.dto.entity.TRaiderDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CastleUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CastleThread extends Thread {
	/**
	 * Control flags are volatile because other threads set them through stopRun, setBattleInfo,
	 * waitStart and waitStop while run reads them. runFlg is checked at the top of each loop pass.
	 */
	private volatile boolean runFlg = true;
	private volatile boolean startFlg = false;
	private volatile boolean waitFlg = false;

	/**
	 * The DAOs are only created when the constructor finds both Global.baseActivity and
	 * Global.battleInfoDto set. Otherwise they stay null, and any exec method would fail on first
	 * use.
	 */
	private TRaiderDao tRaiderDao;
	private TPredatorDao tPredatorDao;
	private TCastleDao tCastleDao;
	private TCastlePosDao tCastlePosDao;
	private TUserDao tUserDao;
	private TDungeonDao tDungeonDao;
	private TDungeonLogDao tDungeonLogDao;
	private TItemDao tItemDao;
	private CastleDao castleDao;
	private MCastleMapDao mCastleMapDao;
	private MUnitDao mUnitDao;
	private MItemDao mItemDao;

	/**
	 * Every DAO is built from the application context rather than the activity, so no DAO holds
	 * the activity itself.
	 */
	public CastleThread() {
		if (Global.baseActivity != null && Global.battleInfoDto != null) {
			tRaiderDao = new TRaiderDao(Global.baseActivity.getApplicationContext());
			tPredatorDao = new TPredatorDao(Global.baseActivity.getApplicationContext());
			tCastleDao = new TCastleDao(Global.baseActivity.getApplicationContext());
			tCastlePosDao = new TCastlePosDao(Global.baseActivity.getApplicationContext());
			tUserDao = new TUserDao(Global.baseActivity.getApplicationContext());
			tCastlePosDao = new TCastlePosDao(Global.baseActivity.getApplicationContext());
			tDungeonDao = new TDungeonDao(Global.baseActivity.getApplicationContext());
			tDungeonLogDao = new TDungeonLogDao(Global.baseActivity.getApplicationContext());
			tItemDao = new TItemDao(Global.baseActivity.getApplicationContext());
			castleDao = new CastleDao(Global.baseActivity.getApplicationContext());
			mCastleMapDao = new MCastleMapDao(Global.baseActivity.getApplicationContext());
			mUnitDao = new MUnitDao(Global.baseActivity.getApplicationContext());
			mItemDao = new MItemDao(Global.baseActivity.getApplicationContext());
		}
	}

	/**
	 * Stores the raider display listeners that execRaider calls at the end of every pass it does
	 * not abandon early.
	 */
	public void setListener(
			CommonListener dispRaiderListener,
			CommonListener dispRaiderEscapeTermListener) {
		this.dispRaiderListener = dispRaiderListener;
		this.dispRaiderEscapeTermListener = dispRaiderEscapeTermListener;
	}

	public void setWork() {

	}

	/**
	 * Spins until the castle is ready, performs one full pass, sleeps, then leaves the loop. The
	 * thread therefore ends after a single pass unless stopRun is called while it is still
	 * waiting.
	 */
	@Override
	public void run() {
		boolean firstFlg = true;

		while (runFlg) {
			// Any missing castle data, or any level still at zero, means the castle is not yet set
			// up. Waiting here avoids null dereferences in the exec methods.
			if (waitFlg || Global.battleInfoDto == null || Global.battleInfoDto.castleDto == null || Global.battleInfoDto.castleDto.tCastleDto == null
					|| Global.battleInfoDto.castleDto.tCastleDto.scienceLv.intValue() == 0
					|| Global.battleInfoDto.castleDto.tCastleDto.cultureLv.intValue() == 0
					|| Global.battleInfoDto.castleDto.tCastleDto.defenseLv.intValue() == 0
					|| Global.battleInfoDto.castleDto.tCastleDto.economyLv.intValue() == 0
					|| Global.battleInfoDto.castleDto.tCastleDto.medicalLv.intValue() == 0) {

				// The loop retries at once with no sleep, so it busy-waits on these conditions.
				continue;
			}

			Date now = new Date();

			// The pass only runs when differenceDays between now and the stored update date is not
			// negative. A negative result only shows a toast.
			if (!(DateUtil.differenceDays(now, Global.battleInfoDto.castleDto.tCastleDto.updateDate) < 0)) {
				if (firstFlg) {
					Global.dispCastleProgressListener.callback(true);
				}

				// Order matters here. Income and building completion update castleDto first, then
				// the dungeon consumes food from that refreshed value, then raider and predator
				// checks read the latest dates.
				execCastleObject(now);
				execSearch(now);
				execRaider(now);
				execPredator(now);

				if (firstFlg) {
					Global.dispCastleProgressListener.callback(false);
				}

				// The progress listener is told true before the pass and false after it, so any
				// progress display spans the whole pass. The 15 second sleep follows.
				sleep(15000);
			} else {
				Global.baseActivity.showToast("date error");
			}
			break;
		}
	}

	/**
	 * Completes developments, recalculates effects, and credits resources for whole elapsed hours.
	 * It writes tCastleDto without setting any key field, and writes the user row by userId.
	 */
	private void execCastleObject(Date now) {
		TCastleDto tCastleDto;
		boolean devUpdateFlg = false;

		tCastleDto = new TCastleDto();

		TUserDto tUserDto = new TUserDto();
		tUserDto.userId = Global.tUserDto.userId;

		// The lock is held on the list object present at entry. The block replaces
		// Global.battleInfoDto.castlePosDtoList with a new list while inside it.
		synchronized(Global.battleInfoDto.castlePosDtoList) {
			// 開発終了判定
			for(CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
				// A building finishes when it is still in development (devFlg 0) and its endDate
				// is earlier than now.
				if (castlePosDto.castleObjDto != null
						&& castlePosDto.castleObjDto.tCastlePosDto.devFlg == 0
						&& castlePosDto.castleObjDto.tCastlePosDto.endDate.before(now)) {

					TCastlePosDto tCastlePosDto = new TCastlePosDto();
					tCastlePosDto.castlePosId = castlePosDto.castleObjDto.tCastlePosDto.castlePosId;
					tCastlePosDto.devFlg = 1;
					tCastlePosDto.person = 0;
					tCastlePosDto.updateDate = new Date();
					// Only castlePosId, devFlg, person and updateDate are set here, so the update
					// marks the building finished and releases its workers.
					tCastlePosDao.update(null, tCastlePosDto);

					devUpdateFlg = true;
				}
			}

			// The list is reloaded and effectPlus rerun before income is computed, so buildings
			// finished this pass already count with their effectPer below.
			if (devUpdateFlg) {
				Global.battleInfoDto.castlePosDtoList = CastleUtil.getCastlePosDtoList(Global.baseActivity.getApplicationContext());
				CastleUtil.effectPlus();
			}

			// 資源加算
			int diffHour = DateUtil.differenceHour(now, Global.battleInfoDto.castleDto.tCastleDto.updateDate);
			// No income is credited when less than one whole hour has passed, and updateDate is
			// then left unchanged.
			if (diffHour > 0) {
				int populationPlus = 0;
				int coinPlus = 0;
				int resourcePlus = 0;
				int foodPlus = 0;
				int soldierPlus = 0;
				int weaponPlus = 0;

				for(CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
					if (castlePosDto.castleObjDto != null && castlePosDto.castleObjDto.tCastlePosDto.devFlg == 1) {
						switch(castlePosDto.castleObjDto.mCastleObjDto.objKbn) {
						case 1://農地
							// Each building's share is cast to int on its own. For example, food
							// 10 × effectPer 1.5 × 3 hours = 45.0 gives 45, but 0.3 per hour for 3
							// hours gives (int)0.9 = 0.
							foodPlus += (int) (castlePosDto.castleObjDto.mCastleObjDto.food * castlePosDto.effectPer * diffHour);
							break;
						case 2://商業施設
							populationPlus += (int) (castlePosDto.castleObjDto.mCastleObjDto.population * castlePosDto.effectPer * diffHour);
							coinPlus += (int) (castlePosDto.castleObjDto.mCastleObjDto.coin * castlePosDto.effectPer * diffHour);
							break;
						case 3://居住区
							populationPlus += (int) (castlePosDto.castleObjDto.mCastleObjDto.population * castlePosDto.effectPer * diffHour);
							break;
						case 4://兵舎
							soldierPlus += (int) (castlePosDto.castleObjDto.mCastleObjDto.soldier * castlePosDto.effectPer * diffHour);
							break;
						case 5://武器工場
							weaponPlus += (int) (castlePosDto.castleObjDto.mCastleObjDto.weapon * castlePosDto.effectPer * diffHour);
							break;
						case 6://採掘所
							resourcePlus += (int) (castlePosDto.castleObjDto.mCastleObjDto.resource * castlePosDto.effectPer * diffHour);
							break;
						}
					}
				}

				// 城データ更新
				tCastleDto.population = Global.battleInfoDto.castleDto.tCastleDto.population + populationPlus;
				// Totals are added to the current global values, and updateDate is reset to now,
				// so the next pass counts hours from this point.
				tCastleDto.resource = Global.battleInfoDto.castleDto.tCastleDto.resource + resourcePlus;
				tCastleDto.food = Global.battleInfoDto.castleDto.tCastleDto.food + foodPlus;
				tCastleDto.soldier = Global.battleInfoDto.castleDto.tCastleDto.soldier + soldierPlus;
				tCastleDto.weapon = Global.battleInfoDto.castleDto.tCastleDto.weapon + weaponPlus;
				tCastleDto.updateDate = new Date();
				tCastleDao.update(null, tCastleDto);

				// その他更新
				tUserDto.coin = Global.tUserDto.coin + coinPlus;
				// Coin from commercial buildings (objKbn 2) goes to the user row, not the castle.
				tUserDao.update(null, tUserDto);

				// 再取得
				Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);
				// The castle, positions, effects and user are all re-read from the database, so
				// the globals match what was just written before the listener redraws.
				Global.battleInfoDto.castlePosDtoList = CastleUtil.getCastlePosDtoList(Global.baseActivity.getApplicationContext());
				CastleUtil.effectPlus();
				Global.tUserDto = tUserDao.selectList(null, null).get(0);
				Global.dispCastleDataListener.callback();
			}

			// setObjBonus runs on every pass, whether or not income was credited.
			CastleUtil.setObjBonus();
		}
	}

	/** 襲来情報表示リスナー */
	public CommonListener dispRaiderListener;

	/** 襲来逃走期限表示リスナー */
	public CommonListener dispRaiderEscapeTermListener;

	/**
	 * Resolves an existing raider's escape, creates a new raider once a day, then pushes the
	 * current raider, possibly null, to both listeners.
	 */
	private void execRaider(Date now) {
		// When battlePart is 4, the method does nothing, and the listeners are not called either.
		if (Global.battleInfoDto.battlePart == 4) {
			return;
		}
		SQLiteDatabase db;
		// An active raider escapes once its escapeDate is reached (difference ≥ 0 minutes) or
		// after 5 attacks. It only escapes while its hp is above 0; a defeated raider is left for
		// other code.
		if (Global.battleInfoDto.raiderUnitDto != null) {
			// 襲来情報存在
			int diffTimeMinuteEscapeDate = DateUtil.differenceMinute(now, Global.battleInfoDto.raiderUnitDto.tRaiderDto.escapeDate);
			if ((diffTimeMinuteEscapeDate >= 0 || Global.battleInfoDto.raiderUnitDto.tRaiderDto.atkCnt >= 5)
			 && Global.battleInfoDto.raiderUnitDto.tRaiderDto.hp > 0) {
				// One transaction covers the coin, resource and food losses and the raider
				// deletion, so a failure in any of them rolls back all of them.
				db = DBConnection.getInstance(Global.baseActivity.getApplicationContext()).getWritableDatabase("DB_KEY_PLACEHOLDER");
				try {
					//トランザクション開始
					db.beginTransaction();

					//資金の減少
					TUserDto tUserDto = new TUserDto();
					tUserDto.userId = Global.tUserDto.userId;
					// The losses are subtracted with no lower bound, so coin, resource or food can
					// go negative.
					tUserDto.coin = Global.tUserDto.coin - Global.battleInfoDto.raiderUnitDto.tRaiderDto.downCoin;
					tUserDao.update(db, tUserDto);

					//資源と食糧の減少
					TCastleDto tCastleDto = new TCastleDto();
					tCastleDto.resource = Global.battleInfoDto.castleDto.tCastleDto.resource - Global.battleInfoDto.raiderUnitDto.tRaiderDto.downResource;
					tCastleDto.food = Global.battleInfoDto.castleDto.tCastleDto.food - Global.battleInfoDto.raiderUnitDto.tRaiderDto.downFood;
					tCastleDao.update(db, tCastleDto);

					//襲来削除
					tRaiderDao.deleteAll(db);

					//正常終了
					db.setTransactionSuccessful();

					// The globals are refreshed after setTransactionSuccessful but before
					// endTransaction in the finally block commits.
					Global.tUserDto.coin = tUserDto.coin;
					Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);
					Global.battleInfoDto.raiderUnitDto = null;
					Global.dispCastleDataListener.callback();

					Global.baseActivity.showToast(Global.baseActivity.getResources().getString(R.string.raider_escape));
				} catch(Exception e) {
					Global.baseActivity.showToast(Global.baseActivity.getResources().getString(R.string.error));
					e.printStackTrace();
					// On failure the method returns before the new-raider check and before the
					// listener calls.
					return;
				} finally {
					//トランザクション終了
					db.endTransaction();
				}
			}
		}

		// A new raider appears 1440 minutes (24 hours) after raiderDate, and only when no raider
		// is active, including one that just escaped above.
		if (DateUtil.differenceMinute(now, Global.battleInfoDto.castleDto.tCastleDto.raiderDate) >= 1440
		 && Global.battleInfoDto.raiderUnitDto == null) {
			// 襲来データ設定
			TRaiderDto tRaiderDto = getRaiderDto();

			// The raider's stats are rolled before the transaction. The transaction only replaces
			// the raider table and stamps raiderDate.
			db = DBConnection.getInstance(Global.baseActivity.getApplicationContext()).getWritableDatabase("DB_KEY_PLACEHOLDER");
			try {
				//トランザクション開始
				db.beginTransaction();

				// 襲来実行
				tRaiderDao.deleteAll(db);
				// deleteAll before insert keeps at most one raider row.
				tRaiderDao.insert(db, tRaiderDto);

				TCastleDto tCastleDto = new TCastleDto();
				// Resetting raiderDate to now starts the next 24 hour countdown.
				tCastleDto.raiderDate = new Date();
				tCastleDao.update(db, tCastleDto);

				//正常終了
				db.setTransactionSuccessful();
			} catch(Exception e) {
				Global.baseActivity.showToast(Global.baseActivity.getResources().getString(R.string.error));
				e.printStackTrace();
				return;
			} finally {
				//トランザクション終了
				db.endTransaction();
			}

			// The raider is re-read from the database instead of reusing tRaiderDto, so UnitUtil
			// builds the unit from the stored row.
			List<TRaiderDto> tRaiderDtoList = tRaiderDao.selectList(null, null);
			if (tRaiderDtoList != null && tRaiderDtoList.size() > 0) {
				Global.battleInfoDto.raiderUnitDto = UnitUtil.getRaiderUnitDto(Global.baseActivity.getApplicationContext(), tRaiderDtoList.get(0));
			}
			Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);
		}

		// Both listeners receive the same raider unit, or null when there is none.
		dispRaiderListener.callback(Global.battleInfoDto.raiderUnitDto);
		dispRaiderEscapeTermListener.callback(Global.battleInfoDto.raiderUnitDto);
	}

	/**
	 * Builds a raider from a random unit that mUnitDao returns for argument 3. Its level comes
	 * from the population, and its rewards, losses, drop item and grown stats follow from that
	 * level.
	 */
	private TRaiderDto getRaiderDto() {
		TRaiderDto tRaiderDto;
		MItemDto mItemDto;

		MItemDto wMItemDto;

		List<MItemDto> listMItemDto;

		//襲来UNITを取得
		List<MUnitDto> mUnitDtoList = mUnitDao.selectList(null, null, 3, null);
		// nextInt throws when the list is empty, so at least one unit must match.
		MUnitDto mUnitDto = mUnitDtoList.get(CommonUtil.random.nextInt(mUnitDtoList.size()));

		tRaiderDto = new TRaiderDto();

		//基本情報
		tRaiderDto.unitId = mUnitDto.unitId;
		tRaiderDto.name = mUnitDto.name;
		//LVは人口に依存
		tRaiderDto.lv = getPopulationRandomLv();
		if (tRaiderDto.lv <= 0) {
			tRaiderDto.lv = 1;
		}
		//必要兵数はLVに依存
		tRaiderDto.needSoldier = tRaiderDto.lv * tRaiderDto.lv;
		//逃げられたときに失われる資金等
		tRaiderDto.downCoin = tRaiderDto.lv * CommonUtil.randomRange(tRaiderDto.lv / 4, tRaiderDto.lv / 2) * 20;
		tRaiderDto.downResource = tRaiderDto.lv * CommonUtil.randomRange(tRaiderDto.lv / 8, tRaiderDto.lv / 4) * 5;
		tRaiderDto.downFood = tRaiderDto.lv * CommonUtil.randomRange(tRaiderDto.lv / 8, tRaiderDto.lv / 4) * 5;
		//倒されたときに得られる報酬
		tRaiderDto.rewardCoin = tRaiderDto.lv * CommonUtil.randomRange(tRaiderDto.lv / 2, tRaiderDto.lv) * 20;
		tRaiderDto.rewardResource = tRaiderDto.lv * CommonUtil.randomRange(tRaiderDto.lv / 4, tRaiderDto.lv / 2) * 5;
		tRaiderDto.rewardFood = tRaiderDto.lv * CommonUtil.randomRange(tRaiderDto.lv / 4, tRaiderDto.lv / 2) * 5;
		// Friendship points do not depend on the castle: lv × 5 × randomRange(2, 5).
		tRaiderDto.rewardFp = tRaiderDto.lv * 5 * CommonUtil.randomRange(2, 5);

		//ドロップマスター取得
		mItemDto = new MItemDto();
		// The drop search filters on kind 4 and dropFlg 1, with rank taken from populationId/6 to
		// populationId/3 and raised to at least 1.
		mItemDto.itemKbn = 4;
		mItemDto.dropFlg = 1;
		mItemDto.rank = CommonUtil.randomRange(Global.battleInfoDto.castleDto.tCastleDto.populationId / 6, Global.battleInfoDto.castleDto.tCastleDto.populationId / 3);
		if (mItemDto.rank <= 0) {
			mItemDto.rank = 1;
		}
		// If no item matches, rewardItemId is left unset and no drop is given.
		listMItemDto = mItemDao.selectList(null, mItemDto, null);
		if (listMItemDto.size() > 0) {
			//ドロップ装備決定
			wMItemDto = listMItemDto.get(CommonUtil.random.nextInt(listMItemDto.size()));
			tRaiderDto.rewardItemId = wMItemDto.itemId;
		}

		tRaiderDto.hp = mUnitDto.hp;
		tRaiderDto.pAtk = mUnitDto.pAtk;
		tRaiderDto.mAtk = mUnitDto.mAtk;
		tRaiderDto.pDef = mUnitDto.pDef;
		tRaiderDto.mDef = mUnitDto.mDef;
		tRaiderDto.tec = mUnitDto.tec;
		tRaiderDto.agi = mUnitDto.agi;
		//LV分の成長を抽選
		for(int i = 0; i < tRaiderDto.lv; i++) {
			tRaiderDto.hp += (mUnitDto.upHp > CommonUtil.random.nextInt(100)) ? 1 : 0;
			tRaiderDto.pAtk += (mUnitDto.upPAtk > CommonUtil.random.nextInt(100)) ? 1 : 0;
			tRaiderDto.mAtk += (mUnitDto.upMAtk > CommonUtil.random.nextInt(100)) ? 1 : 0;
			tRaiderDto.pDef += (mUnitDto.upPDef > CommonUtil.random.nextInt(100)) ? 1 : 0;
			tRaiderDto.mDef += (mUnitDto.upMDef > CommonUtil.random.nextInt(100)) ? 1 : 0;
			tRaiderDto.tec += (mUnitDto.upTec > CommonUtil.random.nextInt(100)) ? 1 : 0;
			tRaiderDto.agi += (mUnitDto.upAgi > CommonUtil.random.nextInt(100)) ? 1 : 0;
		}
		//実効HP設定
		tRaiderDto.maxHp = tRaiderDto.hp * ((tRaiderDto.lv / 5) + 1);
		// A zero base hp would give 0, so the unit's master hp is used instead.
		if (tRaiderDto.maxHp == 0) {
			tRaiderDto.maxHp = mUnitDto.hp;
		}
		tRaiderDto.hp = tRaiderDto.maxHp;
		// The attribute is drawn uniformly from 1 to 6.
		tRaiderDto.attr = CommonUtil.random.nextInt(6) + 1;
		//スキルなし
		tRaiderDto.skill1 = 0;
		tRaiderDto.skill2 = 0;
		tRaiderDto.skill3 = 0;
		tRaiderDto.skill4 = 0;
		tRaiderDto.skill5 = 0;
		tRaiderDto.skillKbn1 = 0;
		tRaiderDto.skillKbn2 = 0;
		tRaiderDto.skillKbn3 = 0;
		tRaiderDto.skillKbn4 = 0;
		tRaiderDto.skillKbn5 = 0;

		tRaiderDto.atkCnt = 0;

		// The raider stays for one hour from creation; execRaider then treats it as escaped.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(new Date());
		cal1.add(Calendar.HOUR, 1);
		tRaiderDto.escapeDate = cal1.getTime();

		return tRaiderDto;
	}

	/**
	 * Creates a fresh boss and general predator pair every 720 minutes (12 hours), then builds the
	 * movement data for the screen.
	 */
	private void execPredator(Date now) {
		if (DateUtil.differenceMinute(now, Global.battleInfoDto.castleDto.tCastleDto.predatorDate) < 720) {
			// 捕食作成不要
			return;
		}
		// Pauses 2 seconds before generating the wave.
		sleep(2000);
		// Both predators share one level roll, clamped to at least 1, so their rewards and size
		// scale together.
		int randomLv = getPopulationRandomLv();
		if (randomLv <= 0) {
			randomLv = 1;
		}

		// Each predator gets its own random unitId drawn by CommonUtil.randomRange(1, 143).
		TPredatorDto tPredatorDtoBoss = getPredatorDto(true, CommonUtil.randomRange(1, 143), randomLv);
		TPredatorDto tPredatorDtoGeneral = getPredatorDto(false, CommonUtil.randomRange(1, 143), randomLv);

		SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity.getApplicationContext()).getWritableDatabase("DB_KEY_PLACEHOLDER");
		try {
			//トランザクション開始
			db.beginTransaction();

			// 捕食実行
			tPredatorDao.deleteAll(db);
			// The old predators are deleted and exactly one boss and one general row are inserted
			// in the same transaction.
			tPredatorDao.insert(db, tPredatorDtoBoss);
			tPredatorDao.insert(db, tPredatorDtoGeneral);

			TCastleDto tCastleDto = new TCastleDto();
			tCastleDto.predatorDate = new Date();
			tCastleDao.update(db, tCastleDto);
			// The global predatorDate is updated in memory before the commit, so the next pass
			// sees the new 12 hour window even though the row is read back afterwards.
			Global.battleInfoDto.castleDto.tCastleDto.predatorDate = tCastleDto.predatorDate;

			//正常終了
			db.setTransactionSuccessful();
		} catch(Exception e) {
			Global.baseActivity.showToast(Global.baseActivity.getResources().getString(R.string.error));
			e.printStackTrace();
			return;
		} finally {
			//トランザクション終了
			db.endTransaction();
		}

		// The wave is built from the rows read back, not from the two objects built above.
		List<TPredatorDto> tPredatorDtoList = tPredatorDao.selectList(null, null);
		if (tPredatorDtoList.size() > 0) {
			PredatorDto predatorDto = new PredatorDto();
			predatorDto.missileMoveDtoList = new ArrayList<PredatorMoveDto>();

			// 画面外弾の作成
			for(int i = 0; i < 200; i++) {
				PredatorMoveDto predatorMoveDto = new PredatorMoveDto();
				predatorMoveDto.deadFlg = true;
				predatorMoveDto.moveX = 0.01f;
				predatorMoveDto.moveY = 0.01f;
				predatorDto.missileMoveDtoList.add(predatorMoveDto);
			}

			for(TPredatorDto tPredatorDto : tPredatorDtoList) {
				// A row with bossFlg 1 fills the single boss slot. Any other row becomes the
				// general group, so a later row of a kind replaces an earlier one.
				if (tPredatorDto.bossFlg == 1) {
					predatorDto.bossPredatorDto = tPredatorDto;
					predatorDto.bossMoveDto = new PredatorMoveDto();
					predatorDto.bossMoveDto.hp = tPredatorDto.hp;
					setPredatorPoint(predatorDto.bossMoveDto);
					// The boss enters at frame 750 and moves toward the grid center (10.5 squares
					// on each axis) over 750 frames. For example, x = 0 with squareSizeX 40 gives
					// moveX = (0 - 420) / 750 = -0.56.
					predatorDto.bossMoveDto.startFrame = 750;
					// Direction is 1 when the start point lies right of the center, otherwise 2.
					predatorDto.bossMoveDto.direction = (predatorDto.bossMoveDto.x > (Global.battleInfoDto.squareSizeX * 10.0f) + (Global.battleInfoDto.squareSizeX / 2.0f)) ? 1 : 2;
					predatorDto.bossMoveDto.moveX = (predatorDto.bossMoveDto.x - ((Global.battleInfoDto.squareSizeX * 10.0f) + (Global.battleInfoDto.squareSizeX / 2.0f))) / 750.0f;
					predatorDto.bossMoveDto.moveY = (predatorDto.bossMoveDto.y - ((Global.battleInfoDto.squareSizeY * 10.0f) + (Global.battleInfoDto.squareSizeY / 2.0f))) / 750.0f;
				} else {
					predatorDto.generalPredatorDto = tPredatorDto;
					predatorDto.generalMoveDtoList = new ArrayList<PredatorMoveDto>();
					// Generals are spaced evenly over 1100 frames: 72 generals start 1100/72 = 15
					// frames apart. The spacing is raised to 1 if the count exceeds 1100.
					int startFrame = 1100 / predatorDto.generalPredatorDto.predatorCnt;
					if (startFrame == 0) {
						startFrame = 1;
					}

					// Each general gets its own random edge point and the row's hp, and uses a 400
					// frame step instead of the boss's 750.
					for(int i = 0; i < predatorDto.generalPredatorDto.predatorCnt; i++) {
						PredatorMoveDto predatorMoveDto = new PredatorMoveDto();
						predatorMoveDto.hp = predatorDto.generalPredatorDto.hp;
						setPredatorPoint(predatorMoveDto);
						predatorMoveDto.direction = (predatorMoveDto.x > (Global.battleInfoDto.squareSizeX * 10.0f) + (Global.battleInfoDto.squareSizeX / 2.0f)) ? 1 : 2;
						// The first general starts at frame 0, and the i-th at spacing × i.
						predatorMoveDto.startFrame = startFrame * i;

						// 総フレーム数が400なので1フレームの移動量は
						predatorMoveDto.moveX = (predatorMoveDto.x - ((Global.battleInfoDto.squareSizeX * 10.0f) + (Global.battleInfoDto.squareSizeX / 2.0f))) / 400.0f;
						predatorMoveDto.moveY = (predatorMoveDto.y - ((Global.battleInfoDto.squareSizeY * 10.0f) + (Global.battleInfoDto.squareSizeY / 2.0f))) / 400.0f;
						predatorDto.generalMoveDtoList.add(predatorMoveDto);
					}
				}
			}

			Global.battleInfoDto.predatorDto = predatorDto;
		}
	}

	/**
	 * Places a mover on a random edge of a square 21 squares across. The other coordinate is
	 * random to a thousandth of a unit.
	 */
	private void setPredatorPoint(PredatorMoveDto predatorMoveDto) {
		// Scaling by 1000 before the integer random draw and dividing afterwards gives fractional
		// positions. For example, squareSizeX 40 draws 0–840000, which maps to 0–840.0.
		float x = CommonUtil.randomRange(0, (int)(Global.battleInfoDto.squareSizeX * 21.0f * 1000.0f)) / 1000f;
		float y = CommonUtil.randomRange(0, (int)(Global.battleInfoDto.squareSizeY * 21.0f * 1000.0f)) / 1000f;

		// The four cases are the left, top, right and bottom edges.
		switch(CommonUtil.random.nextInt(4)) {
		case 0:
			predatorMoveDto.x = 0.0f;
			predatorMoveDto.y = y;
			break;
		case 1:
			predatorMoveDto.x = x;
			predatorMoveDto.y = 0.0f;
			break;
		case 2:
			predatorMoveDto.x = Global.battleInfoDto.squareSizeX * 21.0f;
			predatorMoveDto.y = y;
			break;
		case 3:
			predatorMoveDto.x = x;
			predatorMoveDto.y = Global.battleInfoDto.squareSizeY * 21.0f;
			break;
		}
	}

	/**
	 * Builds one predator row. The boss is a single unit with 2 size and randomLv × 5 hp; a
	 * general is a group of hp 1 units.
	 */
	private TPredatorDto getPredatorDto(boolean bossFlg, int unitId, int randomLv) {
		TPredatorDto tPredatorDto = new TPredatorDto();

		// The level feeds the rewards through integer division. For example, randomLv 12 gives
		// downResource 12/10 + 1 = 2, rewardResource 12/5 + 1 = 3 and rewardFp 120.
		tPredatorDto.downCoin = 20;
		tPredatorDto.downResource = (randomLv / 10) + 1;
		tPredatorDto.downFood = (randomLv / 10) + 1;
		tPredatorDto.rewardCoin = 100;
		tPredatorDto.rewardResource = (randomLv / 5) + 1;
		tPredatorDto.rewardFood = (randomLv / 5) + 1;
		tPredatorDto.rewardFp = randomLv * 10;

		//ドロップマスター取得
		MItemDto mItemDto = new MItemDto();

		// On a coin flip the drop search is limited to item kind 4. Otherwise itemKbn keeps its
		// default.
		if (CommonUtil.random.nextBoolean()) {
			mItemDto.itemKbn = 4;
		}

		mItemDto.dropFlg = 1;
		// The rank range comes from populationId as for raiders. It is raised to 1 only when it is
		// exactly 0.
		mItemDto.rank = CommonUtil.randomRange(Global.battleInfoDto.castleDto.tCastleDto.populationId / 6, Global.battleInfoDto.castleDto.tCastleDto.populationId / 3);
		if (mItemDto.rank == 0) {
			mItemDto.rank = 1;
		}
		List<MItemDto> listMItemDto = mItemDao.selectList(null, mItemDto, null);
		if (listMItemDto.size() > 0) {
			//ドロップ装備決定
			MItemDto wMItemDto = listMItemDto.get(CommonUtil.random.nextInt(listMItemDto.size()));
			tPredatorDto.rewardItemId = wMItemDto.itemId;
		}

		System.out.println(bossFlg + " : " + randomLv + " : " + tPredatorDto.rewardItemId);

		// The group size is randomLv × 6, capped at 800. For example, randomLv 12 gives 72, and
		// randomLv 200 gives 800.
		int predatorCnt = 0;

		if (bossFlg) {
			predatorCnt = 1;
		} else {
			predatorCnt = randomLv * 6;
			if (predatorCnt > 800) {
				predatorCnt = 800;
			}
		}

		tPredatorDto.unitId = unitId;
		tPredatorDto.bossFlg = bossFlg ? 1 : 0;
		tPredatorDto.predatorCnt = bossFlg ? 1 : predatorCnt;
		tPredatorDto.hp = bossFlg ? randomLv * 5 : 1;
		tPredatorDto.size = bossFlg ? 2 : 1;
		// Each row's escapeDate is one minute after creation.
		tPredatorDto.escapeDate = DateUtil.getNowDateAddMinute(1);

		return tPredatorDto;
	}

	/**
	 * Holds the result of the current damage call. It is recreated on every call, so nothing
	 * carries over between attacks.
	 */
	private BattleDto searchBattleDto;
	/**
	 * Replays one dungeon turn for each minute since the dungeon's startDate. Each turn deducts
	 * food, rolls an action, and commits its rewards and log row in its own transaction.
	 */
	private void execSearch(Date now) {
		// Repeats run's readiness check, because the castle data may have been replaced during
		// execCastleObject.
		if (Global.battleInfoDto.castleDto == null
				|| Global.battleInfoDto.castleDto.tCastleDto == null
				|| Global.battleInfoDto.castleDto.tCastleDto.scienceLv.intValue() == 0
				|| Global.battleInfoDto.castleDto.tCastleDto.cultureLv.intValue() == 0
				|| Global.battleInfoDto.castleDto.tCastleDto.defenseLv.intValue() == 0
				|| Global.battleInfoDto.castleDto.tCastleDto.economyLv.intValue() == 0
				|| Global.battleInfoDto.castleDto.tCastleDto.medicalLv.intValue() == 0) {
			return;
		}

		// With no dungeon row, nothing runs. When there are several, only the first is used.
		List<TDungeonDto> tDungeonDtoList = tDungeonDao.selectList(null, null);
		if (tDungeonDtoList.size() == 0) {
			return;
		}
		DungeonLogDto condDungeonLogDto = new DungeonLogDto();
		condDungeonLogDto.sort = 1;
		// The log is read with sort 1, and only element 0 is inspected. A non-zero result there
		// means the run has ended, so no more turns are played.
		List<DungeonLogDto> dungeonLogDtoList = tDungeonLogDao.selectList(null, condDungeonLogDto);
		if (dungeonLogDtoList.size() > 0 && dungeonLogDtoList.get(0).tDungeonLogDto.result != 0) {
			System.out.println("★ログ上では終わった：" + dungeonLogDtoList.get(0).tDungeonLogDto.result);
			return;
		}

		TDungeonDto tDungeonDto = tDungeonDtoList.get(0);
		MCastleMapDto mCastleMapDto = mCastleMapDao.select(null, tDungeonDto.castleMapId);

		// The floor starts at 1 when there is no log yet, and otherwise continues from the
		// inspected log entry.
		int floor = 1;
		if (dungeonLogDtoList.size() > 0) {
			floor = dungeonLogDtoList.get(0).tDungeonLogDto.floor;
		}

		// The number of turns equals the whole minutes elapsed, and each committed turn resets
		// startDate to now.
		int diffTimeMinute = DateUtil.differenceMinute(now, tDungeonDto.startDate);
		for(int i = 0; i < diffTimeMinute; i++) {
			TDungeonDto updTDungeonDto = new TDungeonDto();
			updTDungeonDto.castleMapId = tDungeonDto.castleMapId;
			// The turn and hp are copied forward from tDungeonDto, which is advanced at the end of
			// each successful turn.
			updTDungeonDto.turn = tDungeonDto.turn + 1;
			updTDungeonDto.hp = tDungeonDto.hp;

			TDungeonLogDto updTDungeonLogDto = new TDungeonLogDto();
			updTDungeonLogDto.turn = updTDungeonDto.turn;
			updTDungeonLogDto.result = 0;
			updTDungeonLogDto.floor = floor;

			TCastleDto updTCastleDto = new TCastleDto();
			// Food starts from the global castle value, which is re-read after each commit, so
			// each turn subtracts from the updated total.
			updTCastleDto.food = Global.battleInfoDto.castleDto.tCastleDto.food;

			UnitDto unitDto = UnitUtil.getAllyDungeonUnitDto(Global.baseActivity.getApplicationContext(), tDungeonDto);

			// r selects the action: 0–19 wait, 20–39 stairs, 40–59 battle, 60–79 rest, 80–99
			// treasure.
			int r = CommonUtil.random.nextInt(100);

			updTCastleDto.food -= mCastleMapDto.dungeonFood;
			// When food runs out, food is set to 0, the result becomes 2, and r is forced to 0.
			// The turn is logged as a wait and the run ends after this commit.
			if (updTCastleDto.food <= 0) {
				System.out.println("★ダンジョンハングリー");
				updTCastleDto.food = 0;
				updTDungeonLogDto.result = 2;
				r = 0;
			}

			if (r < 20) {		// --------------------------------------------------------------- 待機!
				System.out.println("★ダンジョン待機");
				updTDungeonLogDto.action = 1;
			} else if (r < 40) {// --------------------------------------------------------------- 階段!
				System.out.println("★ダンジョン階段");
				updTDungeonLogDto.action = 2;
				// The log's floor is the new floor, while the local floor changes only after a
				// successful commit.
				updTDungeonLogDto.floor = floor + 1;
				// Reaching dungeonFloor sets result 1, which ends the run after this turn.
				if (mCastleMapDto.dungeonFloor.equals(updTDungeonLogDto.floor)) {
					updTDungeonLogDto.result = 1;
				}
			} else if (r < 60) {// --------------------------------------------------------------- 戦闘!
				System.out.println("★ダンジョン戦闘");
				updTDungeonLogDto.action = 3;

				// The enemy is generated for the current log floor before the fight.
				UnitDto enemyUnitDto = UnitUtil.getEnemyDungeonUnitDto(Global.baseActivity.getApplicationContext(), mCastleMapDto, updTDungeonLogDto.floor);

				// 戦闘開始
				searchBattle(updTDungeonLogDto, tDungeonDto, unitDto, enemyUnitDto);

				// The ally's remaining hp after searchBattle is saved as the dungeon hp, including
				// 0 on a loss.
				updTDungeonDto.hp = unitDto.hp;

				// Coin is awarded only on a clear win: ally alive and enemy at 0 or less, worth
				// enemy lv × 10.
				if (unitDto.hp > 0 && enemyUnitDto.hp <= 0) {
					// 戦闘に勝っている場合のみ資金
					updTDungeonLogDto.rewardCoin = enemyUnitDto.lv * 10;
				}
			} else if (r < 80) {// --------------------------------------------------------------- 休憩!
				System.out.println("★ダンジョン休憩");
				updTDungeonLogDto.action = 4;
				// Resting restores 5 hp, capped at maxHp, and only when hp is below maxHp.
				if (unitDto.hp < tDungeonDto.maxHp) {
					updTDungeonDto.hp = unitDto.hp + 5;
					if (updTDungeonDto.hp > tDungeonDto.maxHp) {
						updTDungeonDto.hp = tDungeonDto.maxHp;
					}
				}
			} else {// --------------------------------------------------------------- 宝箱!
				System.out.println("★ダンジョン宝箱");
				updTDungeonLogDto.action = 5;

				int rate;
				// The lesser table is used when nextInt(20) < 17 - floor/50. On floor 1 that is
				// 17/20, or 85%, and on floor 100 it is 15/20, or 75%.
				if (CommonUtil.random.nextInt(20) < 17 - updTDungeonLogDto.floor / 50) {
					// 外れ
					rate = CommonUtil.random.nextInt(100);
					// Lesser table: 0–25 resource, 26–51 weapon, 52–77 coin, 78–82 friendship
					// points, 83–87 an item, and 88–99 nothing. Amounts scale with dungeonLv.
					if (rate < 26) {
						// 資源
						updTDungeonLogDto.rewardResource = CommonUtil.randomRange(10, 30) * mCastleMapDto.dungeonLv;
					} else if (rate < 52) {
						// 武力
						updTDungeonLogDto.rewardWeapon = CommonUtil.randomRange(5, 10) * mCastleMapDto.dungeonLv;
					} else if (rate < 78) {
						// 資金
						updTDungeonLogDto.rewardCoin = CommonUtil.randomRange(200, 500) * mCastleMapDto.dungeonLv;
					} else if (rate < 83) {
						// フレンドポイント
						updTDungeonLogDto.rewardFp = CommonUtil.randomRange(5, 20) * mCastleMapDto.dungeonLv;
					} else if (rate < 88) {
						rate = CommonUtil.random.nextInt(100);
						int rank;
						// Lesser item rank is 1 at 45%, 2 at 30% and 3 at 25%.
						if (rate < 45) {
							rank = 1;
						} else if (rate < 75) {
							rank = 2;
						} else {
							rank = 3;
						}

						MItemDto mItemDto = new MItemDto();
						mItemDto.rank = rank;
						// As with predators, the kind-4 filter is applied only on a coin flip.
						if (CommonUtil.random.nextBoolean()) {
							mItemDto.itemKbn = 4;
						}
						mItemDto.dropFlg = 1;
						List<MItemDto> listMItemDto = mItemDao.selectList(null, mItemDto, null);
						if (listMItemDto.size() > 0) {
							//ドロップ装備決定
							MItemDto wMItemDto = listMItemDto.get(CommonUtil.random.nextInt(listMItemDto.size()));
							updTDungeonLogDto.rewardItemId = wMItemDto.itemId;
						}
					}
				} else {
					// 当たり
					rate = CommonUtil.random.nextInt(100);
					// Greater table: 0–24 resource, 25–49 weapon, 50–74 coin, 75–89 friendship
					// points, exactly 90 one jem, and 91–99 an item of rank 3 to 6.
					if (rate < 25) {
						// 資源
						updTDungeonLogDto.rewardResource = CommonUtil.randomRange(20, 60) * mCastleMapDto.dungeonLv;
					} else if (rate < 50) {
						// 武力
						updTDungeonLogDto.rewardWeapon = CommonUtil.randomRange(20, 60) * mCastleMapDto.dungeonLv;
					} else if (rate < 75) {
						// 資金
						updTDungeonLogDto.rewardCoin = CommonUtil.randomRange(200, 700) * mCastleMapDto.dungeonLv;
					} else if (rate < 90) {
						// フレンドポイント
						updTDungeonLogDto.rewardFp = CommonUtil.randomRange(10, 30) * mCastleMapDto.dungeonLv;
					} else if (rate < 91) {
						// ジェム
						updTDungeonLogDto.rewardJem = 1;
					} else if (rate < 100) {
						rate = CommonUtil.random.nextInt(100);
						int rank;
						// Greater item rank is 3 at 25%, 4 at 30%, 5 at 25% and 6 at 20%.
						if (rate < 25) {
							rank = 3;
						} else if (rate < 55) {
							rank = 4;
						} else if (rate < 80) {
							rank = 5;
						} else {
							rank = 6;
						}

						MItemDto mItemDto = new MItemDto();
						mItemDto.rank = rank;
						if (CommonUtil.random.nextBoolean()) {
							mItemDto.itemKbn = 4;
						}
						mItemDto.dropFlg = 1;
						List<MItemDto> listMItemDto = mItemDao.selectList(null, mItemDto, null);
						if (listMItemDto.size() > 0) {
							//ドロップ装備決定
							MItemDto wMItemDto = listMItemDto.get(CommonUtil.random.nextInt(listMItemDto.size()));
							updTDungeonLogDto.rewardItemId = wMItemDto.itemId;
						}
					}
				}
			}

			// This turn's rewards, log row, dungeon row and food deduction commit together or not
			// at all.
			SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity).getWritableDatabase("DB_KEY_PLACEHOLDER");
			try {
				db.beginTransaction();

				// Only fields with a non-null reward are set, so the castle and user updates touch
				// just those columns.
				if (updTDungeonLogDto.rewardResource != null || updTDungeonLogDto.rewardWeapon != null) {
					TCastleDto tCastleDto = new TCastleDto();
					if (updTDungeonLogDto.rewardResource != null) {
						tCastleDto.resource = Global.battleInfoDto.castleDto.tCastleDto.resource + updTDungeonLogDto.rewardResource;
					}
					if (updTDungeonLogDto.rewardWeapon != null) {
						tCastleDto.weapon = Global.battleInfoDto.castleDto.tCastleDto.weapon + updTDungeonLogDto.rewardWeapon;
					}
					tCastleDao.update(db, tCastleDto);
				}

				if (updTDungeonLogDto.rewardItemId != null) {
					TItemDto tItemDto = new TItemDto();
					tItemDto.itemId = updTDungeonLogDto.rewardItemId;
					tItemDao.insert(db, tItemDto);
				}

				// Coin, friendship points and jem are added to the global user values, which are
				// refreshed after each commit.
				if (updTDungeonLogDto.rewardCoin != null || updTDungeonLogDto.rewardFp != null || updTDungeonLogDto.rewardJem != null) {
					TUserDto tUserDto = new TUserDto();
					tUserDto.userId = Global.tUserDto.userId;
					if (updTDungeonLogDto.rewardCoin != null) {
						tUserDto.coin = Global.tUserDto.coin + updTDungeonLogDto.rewardCoin;
					}
					if (updTDungeonLogDto.rewardFp != null) {
						tUserDto.fp = Global.tUserDto.fp + updTDungeonLogDto.rewardFp;
					}
					if (updTDungeonLogDto.rewardJem != null) {
						tUserDto.jem = Global.tUserDto.jem + updTDungeonLogDto.rewardJem;
					}
					tUserDao.update(db, tUserDto);
				}

				// The log row is written before the dungeon update, and it holds the turn, floor,
				// action, result and rewards.
				tDungeonLogDao.insert(db, updTDungeonLogDto);

				// Resetting startDate to now means the minutes just played are not replayed on the
				// next pass.
				updTDungeonDto.startDate = new Date();
				tDungeonDao.update(db, updTDungeonDto);
				tCastleDao.update(db, updTCastleDto);

				//正常終了
				db.setTransactionSuccessful();

				// The globals are reloaded so the next turn adds to the committed values.
				Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);
				Global.tUserDto = tUserDao.selectList(null, null).get(0);

				// A finished run leaves the loop through break, skipping the state advance and
				// listener call below.
				if (updTDungeonLogDto.result != 0) {
					break;
				}
				// tDungeonDto and floor are only advanced after success, so after an exception the
				// next pass repeats from the stored state.
				tDungeonDto.turn = updTDungeonDto.turn;
				tDungeonDto.hp = updTDungeonDto.hp;
				floor = updTDungeonLogDto.floor;
			} catch(Exception e) {
				e.printStackTrace();
				return;
			} finally {
				//トランザクション終了
				db.endTransaction();
			}
			Global.dispCastleDataListener.callback();
		}
	}

	/**
	 * Fights up to 10 rounds between the dungeon ally and an enemy. Both units' hp is changed in
	 * place, and the log gets result 3 if the ally falls.
	 */
	private void searchBattle(TDungeonLogDto updTDungeonLogDto, TDungeonDto tDungeonDto, UnitDto unitDto, UnitDto enemyUnitDto) {
		updTDungeonLogDto.unitId = enemyUnitDto.mUnitDto.unitId;
		updTDungeonLogDto.lv = enemyUnitDto.lv;

		boolean unRevengeFlg;
		boolean chaseAllyFlg;
		boolean chaseEnemyFlg;

		// If neither side falls within 10 rounds, the fight ends with both alive and no win
		// reward.
		for(int turn = 0; turn < 10; turn++) {
			// When UnitUtil.isBattleSkill finds skill 23 on the ally, the enemy's counterattack
			// this round is skipped.
			unRevengeFlg = UnitUtil.isBattleSkill(unitDto, 23);
			chaseAllyFlg = false;
			chaseEnemyFlg = false;

			// At most one side pursues. The ally is checked first, and skill 14 on the other unit
			// blocks a pursuit.
			if (UnitUtil.isChase(unitDto, enemyUnitDto)) {
				if (!UnitUtil.isBattleSkill(enemyUnitDto, 14)) {
					chaseAllyFlg = true;
				}
			} else if (UnitUtil.isChase(enemyUnitDto, unitDto)) {
				if (!UnitUtil.isBattleSkill(unitDto, 14)) {
					chaseEnemyFlg = true;
				}
			}

			System.out.println("自分攻撃");
			damage(
					unitDto,
					enemyUnitDto);

			// The round order is: ally attack, enemy counter, ally pursuit, enemy pursuit. damage
			// itself skips any attack where either unit is already dead.
			if (!unRevengeFlg) {
				System.out.println("敵反撃");
				damage(
						enemyUnitDto,
						unitDto);
			}
			if (chaseAllyFlg) {
				System.out.println("自分追撃");
				damage(
						unitDto,
						enemyUnitDto);
			}

			if (chaseEnemyFlg) {
				System.out.println("敵追撃");
				damage(enemyUnitDto,
						unitDto);
			}

			// An ally at 0 hp or less is clamped to 0 and marked result 3. The ally is checked
			// before the enemy, so a double knockout counts as a loss.
			if (unitDto.hp <= 0) {
				unitDto.hp = 0;
				updTDungeonLogDto.result = 3;
				break;
			} else if (enemyUnitDto.hp <= 0) {
				break;
			}
		}
	}

	/**
	 * Resolves one attack: hit chance, critical, damage modifiers, status effects, drain and
	 * reflect. The results are applied to both units' hp and deadFlg.
	 */
	private void damage(UnitDto activeUnitDto, UnitDto targetUnitDto) {
		// Units that have already fallen neither attack nor take damage.
		if(activeUnitDto.deadFlg || targetUnitDto.deadFlg) {
			System.out.println("離脱");
			// 離脱済み
			return;
		}

		// 攻撃側
		UnitUtil.setInvBattleSkill(targetUnitDto, 2);
		// UnitUtil.setInvBattleSkill runs for the target with 2, and for the attacker with 1
		// unless the target reports 13 or 27. These calls come before the skill checks below.
		if (!UnitUtil.isInvBattleSkill(targetUnitDto, 13)
		 && !UnitUtil.isInvBattleSkill(targetUnitDto, 27)) {
			UnitUtil.setInvBattleSkill(activeUnitDto, 1);
		}

		// 攻防
		searchBattleDto = new BattleDto();
		searchBattleDto.recoverDraw = 0;
		searchBattleDto.reflectDraw = 0;

		// Skill 6 on the attacker lifts a match below 2 up to 2. Skill 6 on the target caps a
		// match above 2 at 2.
		int attrMatchKbn = UnitUtil.getAttrMatch(activeUnitDto.attr, targetUnitDto.attr);

		if (UnitUtil.isInvBattleSkill(activeUnitDto, 6) && attrMatchKbn < 2) {
			attrMatchKbn = 2;
		}

		if (UnitUtil.isInvBattleSkill(targetUnitDto, 6) && attrMatchKbn > 2) {
			attrMatchKbn = 2;
		}

		// Each step of the match from 2 shifts hit by 10. For example, match 3 gives +10 and match
		// 0 gives -20.
		int attrHitUp = 10 * (attrMatchKbn - 2);
		int hitPlus = 0;
		int avdPlus = 0;

		if (UnitUtil.isInvBattleSkill(activeUnitDto, 3)) {
			hitPlus += 30;
		}

		if (UnitUtil.isInvBattleSkill(targetUnitDto, 3)) {
			avdPlus += 30;
		}

		// Hit is attacker accuracy minus defender evasion. For example, hit 90, match 3 and avd 30
		// give 90 + 10 - 30 = 70.
		int hit = activeUnitDto.hit + activeUnitDto.hitUp + attrHitUp + hitPlus;
		int avd = targetUnitDto.avd + targetUnitDto.avdUp + avdPlus;
		hit -= avd;

		// Skill 7 on the attacker or status 2 on the target sets hit to 100, whatever evasion is.
		if (UnitUtil.isInvBattleSkill(activeUnitDto, 7) || targetUnitDto.statusKbn == 2) {

			hit = 100;
		}

		// 攻撃外れる
		searchBattleDto.missFlg = !CommonUtil.isRandomNum(100, hit);

		if (searchBattleDto.missFlg) {
			// はずれ
			searchBattleDto.damage = 0;
		} else {
			// A match of 0 stops a critical from the roll. Skill 3 or 28 on the attacker then
			// forces one, and skill 12 or 27 on the target cancels it, because that check comes
			// last.
			int crt = activeUnitDto.crt + activeUnitDto.crtUp;

			// 属性相性が0なら会心しない
			if (attrMatchKbn == 0) {
				searchBattleDto.crtFlg = false;
			} else {
				searchBattleDto.crtFlg = CommonUtil.isRandomNum(100, crt);
			}

			if (UnitUtil.isInvBattleSkill(activeUnitDto, 3) || UnitUtil.isInvBattleSkill(activeUnitDto, 28)) {
				searchBattleDto.crtFlg = true;
			}

			if (UnitUtil.isInvBattleSkill(targetUnitDto, 12) || UnitUtil.isInvBattleSkill(targetUnitDto, 27)) {
				searchBattleDto.crtFlg = false;
			}

			searchBattleDto.damage = UnitUtil.getBattleDamage(activeUnitDto, targetUnitDto, searchBattleDto.crtFlg);

			if (UnitUtil.isInvBattleSkill(activeUnitDto, 25)) {
				// Skill 25 raises damage by half using integer math, for example 11 × 3 / 2 = 16.
				searchBattleDto.damage = searchBattleDto.damage * 3 / 2;
			}

			// Negative damage is clamped to 0 before halving (target skill 8 or status 4) and
			// before skill 9 cancels it completely.
			searchBattleDto.damage = searchBattleDto.damage < 0 ? 0 : searchBattleDto.damage;

			if (UnitUtil.isInvBattleSkill(targetUnitDto, 8) || targetUnitDto.statusKbn == 4) {
				searchBattleDto.damage /= 2;
			}

			if (UnitUtil.isInvBattleSkill(targetUnitDto, 9)) {
				searchBattleDto.damage = 0;
			}

			// 異常状態攻撃
			if (!UnitUtil.existKeepPassiveSkill(targetUnitDto, 118)) {
				if (UnitUtil.isInvBattleSkill(activeUnitDto, 18)) {
					targetUnitDto.statusKbn = 1;
					targetUnitDto.statusTurn = 2;
				}

				if (UnitUtil.isInvBattleSkill(activeUnitDto, 19)) {
					targetUnitDto.statusKbn = 2;
					targetUnitDto.statusTurn = 2;
				}

				if (UnitUtil.isInvBattleSkill(activeUnitDto, 20)) {
					targetUnitDto.statusKbn = 3;
					targetUnitDto.statusTurn = 2;
				}

				if (UnitUtil.isInvBattleSkill(activeUnitDto, 21)) {
					targetUnitDto.statusKbn = 4;
					targetUnitDto.statusTurn = 1;
				}
			}

			if (UnitUtil.isInvBattleSkill(activeUnitDto, 24)) {
				targetUnitDto.actForce -= 40;
				if (targetUnitDto.actForce < 0) {
					targetUnitDto.actForce = 0;
				}
			}

			if (UnitUtil.isInvBattleSkill(activeUnitDto, 30)) {
				targetUnitDto.actForce -= 70;
				if (targetUnitDto.actForce < 0) {
					targetUnitDto.actForce = 0;
				}
			}
		}

		// Damage is capped at the target's remaining hp, so drain and reflect are based on the
		// damage actually dealt.
		if (targetUnitDto.hp - searchBattleDto.damage <= 0) {
			searchBattleDto.damage = targetUnitDto.hp;
		}

		if (UnitUtil.isInvBattleSkill(activeUnitDto, 16)) {
			// HP吸収
			searchBattleDto.recoverDraw = searchBattleDto.damage / 2;
		}

		if (UnitUtil.isInvBattleSkill(targetUnitDto, 17)) {
			// 反射
			searchBattleDto.reflectDraw = searchBattleDto.damage / 2;
		}

		// An attacker in status 1 takes 5 extra reflected damage on every attack, including a
		// miss.
		if (activeUnitDto.statusKbn == 1) {
			searchBattleDto.reflectDraw += 5;
		}

		// The target is marked dead at 0 hp, so later attacks this fight skip it.
		targetUnitDto.hp -= searchBattleDto.damage;
		if (targetUnitDto.hp <= 0) {
			targetUnitDto.deadFlg = true;
		}

		activeUnitDto.hp -= searchBattleDto.reflectDraw;

		// An enemy heals up to hpMax. An ally heals only while below its tUnitDto.hp, and only up
		// to that value.
		if (activeUnitDto.enemyFlg) {
			activeUnitDto.hp += searchBattleDto.recoverDraw;
			if (activeUnitDto.hp > activeUnitDto.hpMax) {
				activeUnitDto.hp = activeUnitDto.hpMax;
			}
		} else {
			if (activeUnitDto.hp < activeUnitDto.tUnitDto.hp) {
				activeUnitDto.hp += searchBattleDto.recoverDraw;
				if (activeUnitDto.hp > activeUnitDto.tUnitDto.hp) {
					activeUnitDto.hp = activeUnitDto.tUnitDto.hp;
				}
			}
		}
		if (activeUnitDto.hp <= 0) {
			activeUnitDto.deadFlg = true;
		}

		System.out.println(activeUnitDto.hp + " : " + targetUnitDto.hp + " dmg:" + searchBattleDto.damage);
	}

	/**
	 * The level roll follows population. For example, populationId 2 gives base 9 and a
	 * randomRange(5, 9) draw, while populationId 0 gives randomRange(-1, 3), which callers raise
	 * to at least 1.
	 */
	private int getPopulationRandomLv() {
		int base = (Global.battleInfoDto.castleDto.tCastleDto.populationId + 1) * 3;
		return CommonUtil.randomRange(base - 4, base);
	}

	/**
	 * Clearing runFlg ends the loop at its next check, which matters mainly while run is still
	 * waiting for the castle.
	 */
	public void stopRun() {
		runFlg = false;
	}

	/**
	 * Clears any wait and records that battle info is set. startFlg is only read back through
	 * isStartFlg.
	 */
	public void setBattleInfo() {
		startFlg = true;
		waitFlg = false;
	}

	public boolean isStartFlg() {
		return startFlg;
	}

	/**
	 * While waitFlg is set, run keeps skipping its pass.
	 */
	public void waitStart() {
		waitFlg = true;
	}

	public void waitStop() {
		waitFlg = false;
	}

	/**
	 * An interrupt only cuts the sleep short, and the interrupt status is not restored.
	 * Interrupting the thread does not stop it; stopRun does.
	 */
	private void sleep(int value) {
		try {
			Thread.sleep(value);
		} catch (InterruptedException e) {
			// 割り込みは無視する
		}
	}
}
