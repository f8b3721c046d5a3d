/*
 * Shows a centered dialog that lists the population milestones and their rewards, and grants any
 * milestones the castle has newly reached before the list is built. The constructor calls
 * setDialog. setDialog loads every milestone entry, passes the list to rewardPopulation, and then
 * binds the same list to the ListView. rewardPopulation adds up the coin, FP and gem rewards and
 * inserts the unit and item rows. It records the reached milestone id and updates the user totals,
 * all in one database transaction. It then refreshes the shared Global castle and user state,
 * posts a RewardDialog and calls the castle display listener.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.CastleRewardListAdapter;
import com.nordemex.srpg.dao.MPopulationDao;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.CastleRewardDto;
import com.nordemex.srpg.dto.RewardDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CastleRewardDialog extends Dialog {

	/**
	 * Bound to the looper of the thread that builds this dialog; post() defers the reward dialog
	 * to a later message, so it is created after this dialog's setup has returned.
	 */
	private Handler handler = new Handler();

	private Activity 	activity;
	private MPopulationDao mPopulationDao;

	/**
	 * All view setup and reward granting run from here, so just constructing the dialog grants
	 * rewards, even if show() is never called.
	 */
	public CastleRewardDialog(Activity activity) {

		super(activity, R.style.theme_dialog_3);

		this.activity = activity;

		setDialog();
	}

	/**
	 * ダイアログ設定
	 */
	private void setDialog() {

		getWindow().setGravity(Gravity.CENTER);

        //背景色設定
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // タイトル非表示
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 画面設定
        setContentView(R.layout.dlg_castle_reward);

        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
    	// Width is 90% of the screen width held in Global; height wraps the list.
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(Global.width * 0.9f), FrameLayout.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);

		ImageView imgClose = (ImageView) findViewById(R.id.img_close);

		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dismiss();
				return;
			}
		});



        //////////////////////////////
		// リスト表示
		//////////////////////////////

        // 人口報酬設定取得
		mPopulationDao = new MPopulationDao(this.activity.getApplicationContext());

		// With null arguments every milestone entry is read; the list is then used both for
		// granting rewards and as the adapter's data.
		List<CastleRewardDto> castleRewardDtoList = mPopulationDao.selectList(null, null);

		// Runs before the adapter exists, so the list is displayed only after rewards have been
		// applied and Global has been refreshed.
		rewardPopulation(castleRewardDtoList);

        ListView lstCastleReward = (ListView) findViewById(R.id.lst_castle_reward);
        lstCastleReward.setOverScrollMode (ListView.OVER_SCROLL_NEVER);
        CastleRewardListAdapter castleRewardListAdapter = new CastleRewardListAdapter(this.activity.getApplicationContext(), R.layout.lst_castle_mission, castleRewardDtoList, 0);
        lstCastleReward.setAdapter(castleRewardListAdapter);

        return;
	}

	/**
	 * 人口報酬
	 */
	public void rewardPopulation(List<CastleRewardDto> castleRewardDtoList) {
		
		// Every DAO write in this method receives this db, so all of them share the single
		// transaction begun below.
		SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity.getApplicationContext()).getWritableDatabase("w12345678");

		try {
			

	        List<RewardDto> rewardDtoList = new ArrayList<RewardDto>();

	        TCastleDao tCastleDao = new TCastleDao(activity.getApplicationContext());
	        TUserDao   tUserDao = new TUserDao(activity.getApplicationContext());
	        TUnitDao   tUnitDao = new TUnitDao(activity.getApplicationContext());
	        TItemDao   tItemDao = new TItemDao(activity.getApplicationContext());


	        // ミッション達成していたら報酬を反映する。
	    	
	        db.beginTransaction();


	        ////////////////////////////////
			// 報酬集計
	        ////////////////////////////////

	        int rewardCoin = 0;
	        int rewardFp = 0;
	        int rewardJem = 0;
	        int populationId = 0;
	        

	        // An entry qualifies when its id is above the castle's last achieved id and the castle
	        // population meets its threshold. Example: the castle has id 2 and population 150;
	        // entry (3, 100) qualifies, entry (4, 200) does not, and entry 1 is skipped as already
	        // claimed.
	        for (CastleRewardDto castleRewardDto : castleRewardDtoList) {
	
	        	// 対象ミッションか判定する
	        	if ((Global.battleInfoDto.castleDto.tCastleDto.populationId < castleRewardDto.mPopulationDto.populationId) &&
	        		(Global.battleInfoDto.castleDto.tCastleDto.population >= castleRewardDto.mPopulationDto.population)) {
	        		
				    ////////////////////////////////
					// 報酬設定
			        ////////////////////////////////

	        		// コイン
	        		rewardCoin += castleRewardDto.mPopulationDto.rewardCoin;

	        		// FP
	        		rewardFp += castleRewardDto.mPopulationDto.rewardFp;

	        		// GEM
	        		rewardJem += castleRewardDto.mPopulationDto.rewardJem;
				
	        		// ユニット
	        		if (castleRewardDto.mPopulationDto.rewardUnitId > 0) {

	        			// Relies on the entry's rewardDto.mUnitDto being filled whenever
	        			// rewardUnitId is positive.
	        			MUnitDto mUnitDto = castleRewardDto.rewardDto.mUnitDto;

	        			// ユーザー所持ユニットに追加
						TUnitDto tUnitDto = new TUnitDto();
						tUnitDto.unitId = mUnitDto.unitId;
						// nextInt(4) yields 0 to 3, so attr is 1 to 4.
						tUnitDto.attr = (CommonUtil.random.nextInt(4) + 1);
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
						tUnitDao.insert(db, tUnitDto);

			            RewardDto rewardDto = new RewardDto();
			            // Display kinds set in this method: 0 unit, 1 item, 2 coin, 7 FP, 8 gem.
			            rewardDto.kbn      = 0;
			            rewardDto.targetId = castleRewardDto.mPopulationDto.rewardUnitId;
			            rewardDto.mUnitDto = castleRewardDto.rewardDto.mUnitDto;
			            rewardDtoList.add(rewardDto);

	        		}

	        		// アイテム
	        		if (castleRewardDto.mPopulationDto.rewardItemId > 0) {

	        			TItemDto tItemDto = new TItemDto();
	        			tItemDto.itemId = castleRewardDto.mPopulationDto.rewardItemId;
	        			tItemDao.insert(db, tItemDto);

			            RewardDto rewardDto = new RewardDto();
			            rewardDto.kbn      = 1;
			            rewardDto.targetId = castleRewardDto.mPopulationDto.rewardItemId;
			            rewardDto.mItemDto = castleRewardDto.rewardDto.mItemDto;
			            rewardDtoList.add(rewardDto);

	        		}

					// ミッションID設定
	        		populationId = castleRewardDto.mPopulationDto.populationId;
					
	        	}
	        }

	        // 変更がなければリターン
	        if (populationId == 0) {
	        	// Nothing reached: an empty transaction is committed and the method returns; the
	        	// user is not updated, no dialog is shown and the listener is not called.
	        	db.setTransactionSuccessful();
	        	return;
	        }

	    	// 達成済み人口ミッション更新
	        TCastleDto tCastleDto = new TCastleDto();
	        tCastleDto.populationId = populationId;
	        tCastleDao.update(db, tCastleDto);

		    ////////////////////////////////
			// 報酬反映
	        ////////////////////////////////

	        TUserDto tUserDto = new TUserDto();
	        tUserDto.userId = Global.tUserDto.userId;
	        // New totals come from the in-memory Global user, not a fresh read. Example: coin 1000
	        // plus rewardCoin 300 gives 1300.
	        tUserDto.coin = Global.tUserDto.coin + rewardCoin;
	        tUserDto.fp = Global.tUserDto.fp + rewardFp;
	        tUserDto.jem = Global.tUserDto.jem + rewardJem;
	        tUserDao.update(db, tUserDto);

	        // 表示用に反映
	        if (rewardCoin > 0) {
				RewardDto rewardDto = new RewardDto();
				rewardDto.kbn   = 2;
				rewardDto.value = rewardCoin;
		        rewardDtoList.add(rewardDto);
	        }

	        // 表示用に反映
	        if (rewardFp > 0) {
				RewardDto rewardDto = new RewardDto();
				rewardDto.kbn   = 7;
				rewardDto.value = rewardFp;
		        rewardDtoList.add(rewardDto);
	        }

	        // 表示用に反映
	        if (rewardJem > 0) {
				RewardDto rewardDto = new RewardDto();
				rewardDto.kbn   = 8;
				rewardDto.value = rewardJem;
		        rewardDtoList.add(rewardDto);
	        }

	
	        // Only marks success; the actual commit happens in endTransaction in the finally
	        // block.
	        db.setTransactionSuccessful();


	        ////////////////////////////////
			// 表示用設定
	        ////////////////////////////////

	        // 表示用反映
	        Global.battleInfoDto.castleDto.tCastleDto.populationId = populationId;

	        // ユーザー情報再取得
            Global.tUserDto = tUserDao.selectList(db, null).get(0);

			// 報酬表示
			if (rewardDtoList.size() > 0) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						
						RewardDialog rewardDialog = new RewardDialog(activity, rewardDtoList, activity.getResources().getString(R.string.population) + " ");
						rewardDialog.show();
					}
				 });
			}
	
	        
	    	Global.dispCastleDataListener.callback();
	    	

		} catch (Exception e) {
			
			// エラー表示
			Global.baseActivity.showToast(Global.baseActivity.getResources().getString(R.string.error));
			// An exception before setTransactionSuccessful rolls back every insert and update; one
			// thrown after it still commits.
			e.printStackTrace();
	
		} finally {
	
			// Runs on every path, including the early return, so the transaction is always ended.
			db.endTransaction();
		}
		
		return;
	}
}
