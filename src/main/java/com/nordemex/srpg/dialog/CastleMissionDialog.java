/*
 * Shows the current three country missions in a list and settles their rewards every time the
 * dialog is built. getMissionList reads the missions. If there are none, or the first one has
 * passed its end date, insertMission replaces them inside one transaction and the list is read
 * again. Otherwise rewardMission pays out each unclaimed mission whose progress has reached its
 * target. Coin and FP go to the user row and the other rewards go to the castle row in a single
 * transaction, and afterwards the global user and castle caches are reloaded. Building the dialog
 * therefore writes to the database, and tMissionDao must exist before getMissionList runs.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.CastleMissionListAdapter;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dao.TMissionDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.CastleDao;
import com.nordemex.srpg.dto.RewardDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.dto.entity.TMissionDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 国ミッションダイアログ
 */

@SuppressWarnings("deprecation")
public class CastleMissionDialog extends Dialog {

	/**
	 * Owning activity; it supplies contexts and resources and also owns the reward dialog.
	 */
	private Activity activity;
	/**
	 * Created in setDialog and shared by getMissionList, insertMission and rewardMission.
	 */
	private TMissionDao tMissionDao;

	public CastleMissionDialog(Activity activity) {
		super(activity, R.style.theme_dialog_3);
		this.activity = activity;
		setDialog();
	}

	private void setDialog(){

		// ダイアログ表示位置
	    getWindow().setGravity(Gravity.CENTER);
	    // ダイアログ背景を透明に
	    getWindow().setBackgroundDrawable(new ColorDrawable(0));
	    // Must come before setContentView, because Android rejects window features requested after
	    // the content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dlg_castle_mission);

		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);

	    // レイアウトサイズ設定
    	LayoutParams params = new LayoutParams((int) (Global.width * 0.9f), LayoutParams.WRAP_CONTENT);
    	root.setLayoutParams(params);

		// 閉じるボタン
		ImageView imgClose = (ImageView)findViewById(R.id.img_close);
		imgClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CastleMissionDialog.this.dismiss();
			}
		});

		// The DAO is assigned before getMissionList is called, because that method and both of its
		// helpers use it.
		tMissionDao = new TMissionDao(activity.getApplicationContext());

		// ミッションリスト取得
		List<TMissionDto> tMissionDtoList = getMissionList();
		ListView lstCastleMission = (ListView)findViewById(R.id.lst_castle_mission);
		lstCastleMission.setOverScrollMode(ListView.OVER_SCROLL_NEVER); // リスト一番下で引っ張っても反応しないようにする
		CastleMissionListAdapter castleMissionListAdapter = new CastleMissionListAdapter(activity.getApplicationContext(), R.layout.lst_castle_mission, tMissionDtoList, 0);
		lstCastleMission.setAdapter(castleMissionListAdapter);
	}

	/**
	 * ミッションリスト取得
	 * @return
	 */
	private List<TMissionDto> getMissionList(){

		// ミッションリスト取得
		List<TMissionDto> tMissionDtoList = tMissionDao.selectList(null, null);

		Date now = new Date();
		// The first row's end date stands for the whole set. A freshly generated list is returned
		// without a reward pass, since its progress has only just begun.
		if (tMissionDtoList.size() == 0 || now.getTime() > tMissionDtoList.get(0).endDate.getTime()){
			// ミッションがない or 有効期限が切れている場合はミッション再挿入
			insertMission();
			// 再度リスト取得
			tMissionDtoList = tMissionDao.selectList(null, null);
		} else {
			rewardMission(tMissionDtoList);
		}

		return tMissionDtoList;
	}

	/**
	 * ミッション挿入
	 */
	private void insertMission(){

		// A writable handle is taken from the shared connection helper, so the delete and the
		// three inserts run on one connection and in one transaction.
		SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity.getApplicationContext()).getWritableDatabase("db_password_placeholder");

		try {

			// トランザクション開始
			db.beginTransaction();

			// 現在のミッションを全て削除
			tMissionDao.delete(db, null);

			// ミッション作成
			for (int i = 0; i < 3; i ++){

				TMissionDto tMittionDto = new TMissionDto();

				// ミッション種別ランダムセット
				tMittionDto.missionKbn = CommonUtil.random.nextInt(14) + 1; // 1～14
				// Each mission kind sets its target from its own range, and kinds 9 to 14 share
				// the range 10 to 25.
				switch (tMittionDto.missionKbn){
					case 1: // 建造物Lv
						tMittionDto.attainValue = CommonUtil.randomRange(3, 8);
						break;
					case 2: // 人材Lv
						tMittionDto.attainValue = CommonUtil.randomRange(1, 5);
						break;
					case 3: // 兵科Lv
						tMittionDto.attainValue = CommonUtil.randomRange(1, 5);
						break;
					case 4: // 所持金
						tMittionDto.attainValue = CommonUtil.randomRange(Global.tUserDto.lv*50, Global.tUserDto.lv*100);
						// The money target lies between lv*50 and lv*100 and is rounded down to a
						// multiple of 50. For example, at lv 7 the range is 350 to 700, and a roll
						// of 437 becomes 400.
						tMittionDto.attainValue = tMittionDto.attainValue / 50 * 50;
						break;
					case 5: // 配置人材数
						tMittionDto.attainValue = CommonUtil.randomRange(1, 5);
						break;
					case 6: // 配置兵科数
						tMittionDto.attainValue = CommonUtil.randomRange(1, 5);
						break;
					case 7: // サブ賄賂参加回数
						tMittionDto.attainValue = CommonUtil.randomRange(3, 8);
						break;
					case 8: // 国移住回数
						tMittionDto.attainValue = CommonUtil.randomRange(20, 50);
						break;
					case 9: // 戦闘勝利回数
					case 10: // 戦闘敗北回数
					case 11: // サブ開拓回数
					case 12: // サブ略奪回数
					case 13: // サブ策略回数
					case 14: // システム施設強化回数勝利回数
						tMittionDto.attainValue = CommonUtil.randomRange(10, 25);
						break;
				}

				// 報酬設定
				tMittionDto.rewardCoin = 0;
				tMittionDto.rewardResource = 0;
				tMittionDto.rewardFood = 0;
				tMittionDto.rewardSoldier = 0;
				tMittionDto.rewardWeapon = 0;
				tMittionDto.rewardFp = 0;
				int random = CommonUtil.random.nextInt(6); // 0 : コイン、1 : 資源、2 : 食料、3 : 兵、4 : 武器、5 : FP
				if (i == 0){
					random = 1; // 1つめのミッションは確定で資源
				}
				switch (random){
					case 0:
						// The coin reward scales with the full level. For example, a roll of 734
						// at lv 3 gives 2202, which is cut to 2200.
						tMittionDto.rewardCoin = CommonUtil.randomRange(500, 1000) * Global.tUserDto.lv;
						tMittionDto.rewardCoin = tMittionDto.rewardCoin / 100 * 100; // 下2桁切り下げ
						break;
					case 1:
						// Goods rewards scale by (lv / 10) + 1 using integer division. At lv 23
						// the factor is 3, so a roll of 257 gives 771, which becomes 770.
						tMittionDto.rewardResource = CommonUtil.randomRange(100, 500) * ((Global.tUserDto.lv / 10) + 1);
						tMittionDto.rewardResource = tMittionDto.rewardResource / 10 * 10; // 下1桁切り下げ
						break;
					case 2:
						tMittionDto.rewardFood = CommonUtil.randomRange(50, 200) * ((Global.tUserDto.lv / 10) + 1);
						tMittionDto.rewardFood = tMittionDto.rewardFood / 10 * 10; // 下1桁切り下げ
						break;
					case 3:
						tMittionDto.rewardSoldier = CommonUtil.randomRange(50, 200) * ((Global.tUserDto.lv / 10) + 1);
						tMittionDto.rewardSoldier = tMittionDto.rewardSoldier / 10 * 10; // 下1桁切り下げ
						break;
					case 4:
						tMittionDto.rewardWeapon = CommonUtil.randomRange(10, 50) * ((Global.tUserDto.lv / 10) + 1);
						tMittionDto.rewardWeapon = tMittionDto.rewardWeapon / 10 * 10; // 下1桁切り下げ
						break;
					case 5:
						// FP is the only reward that does not scale with level.
						tMittionDto.rewardFp = CommonUtil.randomRange(50, 200);
						tMittionDto.rewardFp = tMittionDto.rewardFp / 10 * 10; // 下1桁切り下げ
						break;
				}

				// 1日後を期限にセット
				tMittionDto.endDate = DateUtil.getNowDateAddMinute(24 * 60);

				// ミッション挿入
				tMissionDao.insert(db, tMittionDto);
			}

			// コミット
			db.setTransactionSuccessful();

		} catch (Exception e) {
			// On failure the user sees an error toast, and getMissionList then rereads whatever
			// rows remain.
			Global.baseActivity.showToast(Global.baseActivity.getResources().getString(R.string.error));
			e.printStackTrace();
			return;
		} finally {
			// Always closes the transaction, on success, on error and on the early return.
			db.endTransaction();
		}
	}

	/**
	 * ミッション報酬処理
	 */
	public void rewardMission(List<TMissionDto> tMissionDtoList){

		SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity.getApplicationContext())
				.getWritableDatabase("db_password_placeholder");

		try {

			List<RewardDto> rewardDtoList = new ArrayList<RewardDto>();

			// トランザクション開始
			db.beginTransaction();

			int rewardCoin = 0;
			int rewardFp = 0;
			int rewardResource = 0;
			int rewardFood = 0;
			int rewardSoldier = 0;
			int rewardWeapon = 0;
			boolean updateFlg = false;

			// ミッション
			for (TMissionDto tMissionDto : tMissionDtoList){

				// A flag of 0 means the mission is unclaimed, and reaching the target exactly
				// counts as done. Setting the flag to 1 below stops the same mission from paying
				// out on a later open.
				if (tMissionDto.attainFlg == 0 && tMissionDto.currentValue >= tMissionDto.attainValue){

					// 報酬に加算
					rewardCoin = rewardCoin + tMissionDto.rewardCoin;
					rewardFp = rewardFp + tMissionDto.rewardFp;
					rewardResource = rewardResource + tMissionDto.rewardResource;
					rewardFood = rewardFood + tMissionDto.rewardFood;
					rewardSoldier = rewardSoldier + tMissionDto.rewardSoldier;
					rewardWeapon = rewardWeapon + tMissionDto.rewardWeapon;

					// 達成フラグを更新
					TMissionDto _tMissionDto = new TMissionDto();
					_tMissionDto.missionId = tMissionDto.missionId;
					_tMissionDto.attainFlg = 1;
					tMissionDao.update(db, _tMissionDto);

					// 更新フラグを立てる
					updateFlg = true;
				}
			}

			// When no mission qualifies, the method returns before any user or castle write. The
			// finally block then ends the transaction, which has nothing to commit.
			if (!updateFlg){
				return;
			}

			TUserDao tUserDao = new TUserDao(activity.getApplicationContext());

			// ユーザ情報を更新
			TUserDto tUserDto = new TUserDto();
			tUserDto.userId = Global.tUserDto.userId;
			// The new totals are the cached global values plus the summed rewards, so the caches
			// must be current before this runs.
			tUserDto.coin = Global.tUserDto.coin + rewardCoin;
			tUserDto.fp = Global.tUserDto.fp + rewardFp;
			tUserDao.update(db, tUserDto);

			TCastleDao tCastleDao = new TCastleDao(activity.getApplicationContext());

			// 城の資源を更新
			TCastleDto tCastleDto = new TCastleDto();
			// The castle totals are built the same way from the cached castle record held in the
			// battle info.
			tCastleDto.resource = Global.battleInfoDto.castleDto.tCastleDto.resource + rewardResource;
			tCastleDto.food = Global.battleInfoDto.castleDto.tCastleDto.food + rewardFood;
			tCastleDto.soldier = Global.battleInfoDto.castleDto.tCastleDto.soldier + rewardSoldier;
			tCastleDto.weapon = Global.battleInfoDto.castleDto.tCastleDto.weapon + rewardWeapon;
			tCastleDao.update(db, tCastleDto);

			// One reward entry is added for each positive total, using kind codes 2 to 7 in the
			// order coin, resource, food, soldier, weapon, FP.
			if (rewardCoin > 0){
				RewardDto rewardDto = new RewardDto();
				rewardDto.kbn = 2;
				rewardDto.value = rewardCoin;
				rewardDtoList.add(rewardDto);
			}

			if (rewardResource > 0){
				RewardDto rewardDto = new RewardDto();
				rewardDto.kbn = 3;
				rewardDto.value = rewardResource;
				rewardDtoList.add(rewardDto);
			}

			if (rewardFood > 0){
				RewardDto rewardDto = new RewardDto();
				rewardDto.kbn = 4;
				rewardDto.value = rewardFood;
				rewardDtoList.add(rewardDto);
			}

			if (rewardSoldier > 0){
				RewardDto rewardDto = new RewardDto();
				rewardDto.kbn = 5;
				rewardDto.value = rewardSoldier;
				rewardDtoList.add(rewardDto);
			}

			if (rewardWeapon > 0){
				RewardDto rewardDto = new RewardDto();
				rewardDto.kbn = 6;
				rewardDto.value = rewardWeapon;
				rewardDtoList.add(rewardDto);
			}

			if (rewardFp > 0){
				RewardDto rewardDto = new RewardDto();
				rewardDto.kbn = 7;
				rewardDto.value = rewardFp;
				rewardDtoList.add(rewardDto);
			}

			// ユーザー情報最新化
			Global.tUserDto = tUserDao.selectList(db, null).get(0);

			// コミット
			db.setTransactionSuccessful();

			// 報酬ダイアログ表示
			if (rewardDtoList.size() > 0){
				// This list is non-empty whenever any summed reward is positive. If every
				// qualifying mission had a zero reward, no dialog is shown.
				RewardDialog rewardDialog = new RewardDialog(activity, rewardDtoList, activity.getResources().getString(R.string.mission));
				rewardDialog.show();
			}

			// 城情報最新化
			CastleDao castleDao = new CastleDao(activity.getApplicationContext());
			// The castle cache is refreshed from the first row of the castle list.
			Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);

			// 国データ表示
			Global.dispCastleDataListener.callback();

		} catch (Exception e) {
			// An exception thrown before setTransactionSuccessful rolls back both the flags and
			// the totals. An exception thrown after it still lets the writes commit when the
			// finally block runs.
			Global.baseActivity.showToast(Global.baseActivity.getResources().getString(R.string.error));
			e.printStackTrace();
			return;
		} finally {
			db.endTransaction();
		}
	}
}
