/*
 * Static helpers that read and change the in-memory user record Global.tUserDto, using the level
 * table Global.mLvDtoMap for experience maths. Two methods turn cumulative experience thresholds
 * into a progress percentage and a count of level-ups. The stamina dialog spends one gem to refill
 * all three stamina values, writing to the database first and then copying the same values into
 * the global record. The capacity checks count units, link units and items, and for a count over
 * its limit show a dialog whose buttons start another screen and finish the calling activity.
 * Global.tUserDto must already be loaded, because every method reads it.
 */
package com.nordemex.srpg.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.BaseActivity;
import com.nordemex.srpg.activity.ShopActivity;
import com.nordemex.srpg.activity.UnitActivity;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.entity.MLvDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.listener.CommonListener;

import java.util.Date;

public class UserUtil {

	/**
	 * ユーザのレベルに応じた経験値の割合を取得
	 * @param lv
	 * @return 経験値の割合(%)
	 */
	public static int getExpPer(int lv) {
		// 99 is the fallback if a level lookup fails inside the try, for example when there is no
		// entry for lv + 1 and the field access throws.
		int ret = 99;
		// Zero experience returns 0 before any lookup.
		if(Global.tUserDto.exp == 0) {
			return 0;
		}

		try {
			MLvDto lvDtoBefore = Global.mLvDtoMap.get(lv);
			MLvDto lvDtoAfter = Global.mLvDtoMap.get(lv+1);
			// Thresholds are cumulative, so the result is the share of the gap between lv and lv +
			// 1 already covered. For example, thresholds of 100 and 200 with exp 150 give (50 /
			// 100) * 100 = 50; the float cast keeps the fraction and the int cast truncates.
			ret = (int)(((float)(Global.tUserDto.exp-lvDtoBefore.exp)/(lvDtoAfter.exp-lvDtoBefore.exp))*100);
		}catch(Exception e) {

		}
		return ret;
	}

	/**
	 * ユーザの経験値に指定の経験値を足した場合に上がるレベル数を取得
	 * @param con
	 * @param expVar
	 * @return 上がるレベル数
	 */
	public static int getUserLvUpCount(Context con, Integer expVar) {
		int ret = Global.tUserDto.lv;

		//MAXレベルの場合
		if(Global.tUserDto.lv >= 180) {
			// Level 180 or above returns 0 without consulting the table.
			return 0;
		}

		int lv = Global.tUserDto.lv;
		// expVar is unboxed here, so a null argument throws NullPointerException.
		int exp = Global.tUserDto.exp + expVar;

		//指定されたレベル(自分のレベルの+1)を取得する
		MLvDto mLvDto = Global.mLvDtoMap.get(lv + 1);

		// With no entry for the next level the loop is skipped and the result is 0.
		if(mLvDto != null) {
			// Climbs while the total reaches the next level's threshold and stops when it falls
			// short or the table has no further level. For example, level 1 with 90 exp plus 20,
			// and thresholds of 50 for level 2, 100 for level 3 and 200 for level 4, reaches level
			// 3 and returns 2.
			while(true) {

				//経験値とレベルの関係がレベルアップするに足りない場合は終了
				if(exp < mLvDto.exp) {
					break;
				}

				//レベルアップ
				lv++;

				//次のレベルを取得する
				mLvDto = Global.mLvDtoMap.get(lv+1);
				//ない場合は終了
				if(mLvDto == null) {
					break;
				}
			}
		}

		//例)現在のレベルが1、レベルが4になった場合は3が返る
		ret = lv - Global.tUserDto.lv;

		return ret;
	}

	/**
	 * スタミナ回復の確認ダイアログを表示
	 * @param activity
	 */
	public static void showStaminaDialog(final BaseActivity activity) {
		// Same dialog with no callback after recovery.
		showStaminaDialog(activity,null);
	}

	/**
	 * スタミナ回復の確認ダイアログを表示
	 * @param activity
	 * @param commonListener
	 */
	public static void showStaminaDialog(final BaseActivity activity,final CommonListener commonListener) {
		//スタミナが最大まで溜まっている場合
		if(Global.tUserDto.stm == Constant.STM_MAX && Global.tUserDto.stmArIn == Constant.STM_AR_IN_MAX && Global.tUserDto.stmArTe == Constant.STM_AR_TE_MAX) {
			// The dialog is skipped only when all three stamina values are at their maximum; if
			// any one is below it, recovery is offered.
			return;
		}

		final ActionDialog actionDialog = new ActionDialog(activity,2);
		actionDialog.setMsg(activity.getResources().getString(R.string.stm_recover));

		actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundUtil.button();

				//所持ジェムが0の場合
				if(Global.tUserDto.jem == 0) {
					//ジェムショップ画面へ遷移
					Intent intent = new Intent(activity.getApplicationContext(), ShopActivity.class);
					intent.putExtra("ARG_SHOP_BUY_DISP", true);
					activity.startActivity(intent);
					// The calling activity is finished after the shop is started, so the user does
					// not return to it with Back.
					activity.finish();

					ToastUtil.showToast(activity.getResources().getString(R.string.no_jem));

				//所持ジェムが<1以上の場合>
				} else {
					//ユーザ情報を更新
					TUserDao tUserDao = new TUserDao(activity.getApplicationContext());
					// A fresh DTO carries the user id plus only the changed fields for the update.
					TUserDto tUserDto = new TUserDto();

					tUserDto.userId = Global.tUserDto.userId;

					tUserDto.jem = Global.tUserDto.jem - 1;

					tUserDto.stm = Constant.STM_MAX;
					tUserDto.stmArIn = Constant.STM_AR_IN_MAX;
					tUserDto.stmArTe = Constant.STM_AR_TE_MAX;

					// All three recovery timestamps are reset to now together with the refilled
					// values.
					tUserDto.stmDate = new Date();
					tUserDto.stmArInDate = new Date();
					tUserDto.stmArTeDate = new Date();

					// The database is written before the global record, and the same values are
					// then copied so memory matches what was stored.
					tUserDao.update(null, tUserDto);

					//メモリ上のユーザ情報へ設定
					Global.tUserDto.jem = tUserDto.jem;

					Global.tUserDto.stm = tUserDto.stm;
					Global.tUserDto.stmArIn = tUserDto.stmArIn;
					Global.tUserDto.stmArTe = tUserDto.stmArTe;

					Global.tUserDto.stmDate = tUserDto.stmDate;
					Global.tUserDto.stmArInDate = tUserDto.stmArInDate;
					Global.tUserDto.stmArTeDate = tUserDto.stmArTeDate;

					// Redraws the header from the updated global record.
					activity.setHeader();
					// Runs only after a successful recovery, not on the path to the shop.
					if(commonListener != null) commonListener.callback();
				}
				// Both branches close the dialog.
				actionDialog.dismiss();
			}
		});
		actionDialog.show();
	}

	/**
	 * ユーザ情報の所持最大数がオーバーしているかどうかを判定
	 * @param activity
	 * @return
	 */
	public static boolean isMaxCnt(Activity activity){
		//ユニット、リンクユニット、アイテムの順にチェックし、オーバーしていた時点で以降はチェックしない
		return isUnitMaxCnt(activity) && isEquipMaxCnt(activity) && isItemMaxCnt(activity);
	}

	/**
	 * ユニットの所持最大数がオーバーをしている場合にアラートを表示
	 * @param activity
	 * @return
	 */
	public static boolean isUnitMaxCnt(final Activity activity) {
		// true means the count is within the limit; false means it is over and the alert has been
		// shown.
		boolean ret = true;

		//現在のユニット数を取得
		TUnitDao tUnitDao = new TUnitDao(activity.getApplicationContext());
		int cnt = tUnitDao.getUnitCount(null);

		//指定の数値を超える場合はダイアログを表示
		if(Global.tUserDto.maxUnitCnt < cnt) {
			// An alert appears only when the count exceeds maxUnitCnt. For example, a limit of 100
			// and 101 units shows it, while exactly 100 returns true.
			final ActionDialog actionDialog = new ActionDialog(activity,3);
			actionDialog.setMsg(activity.getApplicationContext().getResources().getString(R.string.unit_cnt_over));

			String cnt_ext = activity.getApplicationContext().getResources().getString(R.string.cnt_ext);
			actionDialog.btnPositive.setText(cnt_ext);
			// The first button opens the shop purchase view, where capacity can be extended.
			actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundUtil.button();
					//ジェムを確認画面へ
					Intent intent = new Intent(activity.getApplicationContext(), ShopActivity.class);
					intent.putExtra("ARG_SHOP_BUY_DISP", true);
					activity.startActivity(intent);
					activity.finish();

					actionDialog.dismiss();
				}
			});

			String sell = activity.getApplicationContext().getResources().getString(R.string.sell);
			actionDialog.btnNegative.setText(sell);
			// The second button opens the unit screen with its sell flag set.
			actionDialog.btnNegative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundUtil.button();

					//ユニット画面へ遷移させユニット売却のダイアログを表示
					Intent intent = new Intent(activity.getApplicationContext(), UnitActivity.class);
					intent.putExtra("ARG_UNIT_SELL_DISP", true);
					activity.startActivity(intent);
					activity.finish();

					actionDialog.dismiss();
				}
			});

			actionDialog.show();

			ret = false;
		}

		return ret;
	}

	/**
	 * リンクユニットの所持最大数がオーバーをしている場合にアラートを表示
	 * @param activity
	 * @return
	 */
	public static boolean isEquipMaxCnt(final Activity activity) {
		// Same return meaning as isUnitMaxCnt.
		boolean ret = true;

		//現在のアイテム数を取得
		TItemDao tItemDao = new TItemDao(activity.getApplicationContext());
		// Counted with true as the second argument, where isItemMaxCnt passes false; both counts
		// are checked against the same maxItemCnt limit.
		int cnt = tItemDao.getItemCount(null,true);

		//指定の数値を超える場合はダイアログを表示
		if(Global.tUserDto.maxItemCnt < cnt) {
			final ActionDialog actionDialog = new ActionDialog(activity,3);
			actionDialog.setMsg(activity.getApplicationContext().getResources().getString(R.string.equip_cnt_over));

			String cnt_ext = activity.getApplicationContext().getResources().getString(R.string.cnt_ext);
			actionDialog.btnPositive.setText(cnt_ext);
			actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundUtil.button();
					//ジェムを確認画面へ
					Intent intent = new Intent(activity.getApplicationContext(), ShopActivity.class);
					intent.putExtra("ARG_SHOP_BUY_DISP", true);
					activity.startActivity(intent);
					activity.finish();

					actionDialog.dismiss();
				}
			});

			String sell = activity.getApplicationContext().getResources().getString(R.string.sell);
			actionDialog.btnNegative.setText(sell);
			actionDialog.btnNegative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundUtil.button();

					//アイテムショップ画面へ遷移させリンクユニット売却のダイアログを表示
					Intent intent = new Intent(activity.getApplicationContext(), ShopActivity.class);
					// Opens the shop with the equipment flag instead of the purchase flag.
					intent.putExtra("ARG_SHOP_EQUIP_DISP", true);
					activity.startActivity(intent);
					activity.finish();

					actionDialog.dismiss();
				}
			});

			actionDialog.show();

			ret = false;
		}

		return ret;
	}

	/**
	 * アイテムの所持最大数がオーバーをしている場合にアラートを表示
	 * @param activity
	 * @return
	 */
	public static boolean isItemMaxCnt(final Activity activity) {
		// Same return meaning as the other capacity checks.
		boolean ret = true;

		//現在のアイテム数を取得
		TItemDao tItemDao = new TItemDao(activity.getApplicationContext());
		int cnt = tItemDao.getItemCount(null,false);

		//指定の数値を超える場合はダイアログを表示
		if(Global.tUserDto.maxItemCnt < cnt) {
			// Here the result is set before the dialog is built; the returned value is the same as
			// in the other checks.
			ret = false;
			final ActionDialog actionDialog = new ActionDialog(activity,3);
			actionDialog.setMsg(activity.getApplicationContext().getResources().getString(R.string.item_cnt_over));

			String cnt_ext = activity.getApplicationContext().getResources().getString(R.string.cnt_ext);
			actionDialog.btnPositive.setText(cnt_ext);
			actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundUtil.button();
					//ジェムを確認画面へ
					Intent intent = new Intent(activity.getApplicationContext(), ShopActivity.class);
					intent.putExtra("ARG_SHOP_BUY_DISP", true);
					activity.startActivity(intent);
					activity.finish();

					actionDialog.dismiss();
				}
			});

			String sell = activity.getApplicationContext().getResources().getString(R.string.sell);
			actionDialog.btnNegative.setText(sell);
			actionDialog.btnNegative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundUtil.button();

					//アイテムショップ画面へ遷移させアイテム売却のダイアログを表示
					Intent intent = new Intent(activity.getApplicationContext(), ShopActivity.class);
					// Opens the shop with the item flag so items can be sold.
					intent.putExtra("ARG_SHOP_ITEM_DISP", true);
					activity.startActivity(intent);
					activity.finish();

					actionDialog.dismiss();
				}
			});

			actionDialog.show();
		}
		return ret;
	}

}
