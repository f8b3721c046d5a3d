/*
 * Shows a centered dialog about the castle facility at the selected position, read from
 * Global.battleInfoDto.activeCastlePosDto, and offers actions that depend on its state. While the
 * position is under construction (devFlg 0), it shows the remaining minutes and the allocated
 * people, and tapping that row offers to spend one jem to finish at once. When construction is
 * complete (devFlg 1), it looks up a next-level facility and, after coin, resource and person
 * checks, opens a CastleDevelopmentDialog to allocate workers and start the upgrade. A delete
 * button removes the position. Each confirmed action writes the database, reloads the Global
 * castle state and recomputes effects and bonuses.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.CastleActivity;
import com.nordemex.srpg.dao.MCastleObjDao;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dao.TCastlePosDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.CastleDao;
import com.nordemex.srpg.dto.CastleDto;
import com.nordemex.srpg.dto.CastlePosDto;
import com.nordemex.srpg.dto.entity.MCastleObjDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.dto.entity.TCastlePosDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.CastleUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.ToastUtil;

import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Global.battleInfoDto.activeCastlePosDto, with castleObjDto populated, must be set before
 * construction because setDialog reads it at once. The upgrade path casts the activity to
 * CastleActivity.
 */
public class CastleObjDetailDialog extends Dialog {

	/**
	 * Host activity. It supplies resources and the application context, and the upgrade path casts
	 * it to CastleActivity for toasts and buttons.
	 */
	private Activity activity;

	// ショートカットアクションダイアログ
	private ActionDialog shortcutActionDialog;

	// 削除アクションダイアログ
	private ActionDialog deleteActionDialog;

	// 建設ダイアログ
	private CastleDevelopmentDialog castleDevelopmentDialog;

	/**
	 * All content is built here, so the dialog shows a snapshot of global state taken at creation
	 * and nothing refreshes it afterwards.
	 */
	public CastleObjDetailDialog(Activity activity) {
		super(activity, R.style.theme_dialog_3);
		this.activity = activity;
		this.setDialog();
	}

	/**
	 * requestWindowFeature must come before setContentView, since Android rejects a window feature
	 * requested after content is added.
	 */
	private void setDialog() {
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dlg_castle_obj_detail);

		// ダイアログの大きさを指定 横、縦
		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		// The width is 90% of Global.width, truncated to int, so a width of 1080 gives 972 px; the
		// height wraps the content.
		FrameLayout.LayoutParams rootParam = new FrameLayout.LayoutParams((int) (Global.width * 0.9F), ViewGroup.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(rootParam);

		// 閉じるボタンを設定
		ImageView imgClose = (ImageView) findViewById(R.id.img_close);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CastleObjDetailDialog.this.dismiss();
			}
		});

		// 施設名
		CommonUtil.setFontLogoText(
				root,
				R.id.txt_obj,
				Global.battleInfoDto.activeCastlePosDto.castleObjDto.mCastleObjDto.name + " LV" + Global.battleInfoDto.activeCastlePosDto.castleObjDto.mCastleObjDto.lv);

		// 施設画像
		ImageView imgObj = (ImageView) findViewById(R.id.img_obj);
		// The drawable key pads objKbn to two digits, so objKbn 3 looks up "castle_obj_03".
		imgObj.setImageResource(Global.drawableMap.get("castle_obj_" + String.format("%02d", Global.battleInfoDto.activeCastlePosDto.castleObjDto.mCastleObjDto.objKbn)));

		// 建設中
		LinearLayout llUnderDev = (LinearLayout) findViewById(R.id.ll_under_dev);
		LinearLayout llTerm = (LinearLayout) findViewById(R.id.ll_term);
		// A devFlg of 0 marks a position under construction; only then are the under-construction
		// and remaining-time rows shown.
		if (Global.battleInfoDto.activeCastlePosDto.castleObjDto.tCastlePosDto.devFlg == 0) {
			CommonUtil.getFontLogoTextView(root, R.id.txt_under_dev);
			// 建設時間
			CommonUtil.setFontLogoText(
					root,
					R.id.txt_term,
					activity.getResources().getString(R.string.rest)
							+ " "
							+ DateUtil.differenceMinute(Global.battleInfoDto.activeCastlePosDto.castleObjDto.tCastlePosDto.endDate, new Date())
							+ activity.getString(R.string.minute));
			// 割り振り人数
			CommonUtil.setFontLogoText(
					root,
					R.id.txt_person_cnt,
					"x " + Global.battleInfoDto.activeCastlePosDto.castleObjDto.tCastlePosDto.person);
			// The remaining minutes above are computed once, from endDate against the current
			// time, so the text does not count down while the dialog stays open.
			llUnderDev.setVisibility(View.VISIBLE);
			llTerm.setVisibility(View.VISIBLE);
			llTerm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new confirmation dialog is created only when none exists or the previous
					// one is no longer showing, so repeated taps don't stack dialogs.
					if (CastleObjDetailDialog.this.shortcutActionDialog == null
							|| CastleObjDetailDialog.this.shortcutActionDialog.isShowing() == false) {
						// 効果音再生
						SoundUtil.button();
						CastleObjDetailDialog.this.shortcutActionDialog = new ActionDialog(activity, 2);
						CastleObjDetailDialog.this.shortcutActionDialog.setMsg(activity.getResources().getString(R.string.castle_obj_shortcut));
						// 買うボタンリスナー設定
						CastleObjDetailDialog.this.shortcutActionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 効果音再生
								SoundUtil.button();

								// 宝石が足りない場合
								if (Global.tUserDto.jem == 0) {
									ToastUtil.showToast(activity.getResources().getString(R.string.no_jem));
									CastleObjDetailDialog.this.shortcutActionDialog.dismiss();
									return;
								}

								// DBの開放
								SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity.getApplicationContext()).getWritableDatabase("w12345678");
								// The position and user updates share one transaction.
								// endTransaction in finally rolls both back unless
								// setTransactionSuccessful was reached.
								try {
									// トランザクション開始
									db.beginTransaction();
									// 「Tキャッスルポジション」を更新
									TCastlePosDao tCastlePosDao = new TCastlePosDao(activity.getApplicationContext());
									TCastlePosDto tCastlePosDto = new TCastlePosDto();
									tCastlePosDto.castlePosId = Global.battleInfoDto.activeCastlePosDto.castleObjDto.tCastlePosDto.castlePosId;
									// devFlg 1 with person 0 completes construction immediately
									// and releases the workers allocated to it.
									tCastlePosDto.devFlg = 1;
									tCastlePosDto.person = 0;
									tCastlePosDto.updateDate = new Date();
									tCastlePosDao.update(db, tCastlePosDto);

									// 「Tユーザー」を更新
									TUserDao tUserDao = new TUserDao(activity.getApplicationContext());
									TUserDto tUserDto = new TUserDto();
									tUserDto.userId = Global.tUserDto.userId;
									// The new count comes from the cached Global value, so 5 jems
									// are written as 4. The cache itself is decremented after the
									// transaction is marked successful.
									tUserDto.jem = Global.tUserDto.jem - 1;
									tUserDao.update(db, tUserDto);

									// 次回のデータ表示のために適用
									db.setTransactionSuccessful();
									Global.tUserDto.jem = Global.tUserDto.jem - 1;
									// The position list is reloaded before effectPlus and
									// setObjBonus run, so they see the completed facility.
									Global.battleInfoDto.castlePosDtoList = CastleUtil.getCastlePosDtoList(Global.baseActivity.getApplicationContext());
									CastleUtil.effectPlus();
									CastleUtil.setObjBonus();

								} catch (Exception e) {
									e.printStackTrace();
									// After the rollback in finally, this return skips the dismiss
									// calls below, so both dialogs stay on screen.
									return;
								} finally {
									// トランザクション終了
									db.endTransaction();
								}
								// On success both the confirmation and this detail dialog close;
								// reopening the detail builds it from the updated globals.
								CastleObjDetailDialog.this.shortcutActionDialog.dismiss();
								CastleObjDetailDialog.this.dismiss();
							}
						});
						CastleObjDetailDialog.this.shortcutActionDialog.show();
					}
				}
			});
		} else {
			llUnderDev.setVisibility(View.GONE);
			llTerm.setVisibility(View.GONE);
		}

		// 説明
		CommonUtil.setFontLogoText(
				root,
				R.id.txt_desc,
				CastleUtil.getObjDescription(activity.getApplicationContext(), Global.battleInfoDto.activeCastlePosDto.castleObjDto.mCastleObjDto));

		// 条件
		CommonUtil.setFontLogoText(
				root,
				R.id.txt_cond,
				CastleUtil.getObjCond(activity.getApplicationContext(), Global.battleInfoDto.activeCastlePosDto.castleObjDto.mCastleObjDto));

		// 次のレベル
		final RelativeLayout rlNextLv = (RelativeLayout) findViewById(R.id.rl_next_lv);
		final Button btnLvup = (Button) findViewById(R.id.btn_lvup);
		// レベルアップ可能で無い場合は非表示
		if (Global.battleInfoDto.activeCastlePosDto.castleObjDto.tCastlePosDto.devFlg != 1) {
			rlNextLv.setVisibility(View.GONE);
			btnLvup.setVisibility(View.GONE);
		} else {
			// The condition carries the current facility id as needCastleObjId, the next level,
			// and the castle's science, culture, defense, economy and medical levels; how each
			// field is matched is decided by MCastleObjDao.selectList.
			MCastleObjDao mCastleObjDao = new MCastleObjDao(activity.getApplicationContext());
			MCastleObjDto condMCastleObjDto = new MCastleObjDto();
			condMCastleObjDto.needCastleObjId = Global.battleInfoDto.activeCastlePosDto.castleObjDto.mCastleObjDto.castleObjId;
			// A facility at level 3 looks for a level 4 entry.
			condMCastleObjDto.lv = Global.battleInfoDto.activeCastlePosDto.castleObjDto.mCastleObjDto.lv + 1;
			condMCastleObjDto.needScienceLv = Global.battleInfoDto.castleDto.tCastleDto.scienceLv;
			condMCastleObjDto.needCultureLv = Global.battleInfoDto.castleDto.tCastleDto.cultureLv;
			condMCastleObjDto.needDefenseLv = Global.battleInfoDto.castleDto.tCastleDto.defenseLv;
			condMCastleObjDto.needEconomyLv = Global.battleInfoDto.castleDto.tCastleDto.economyLv;
			condMCastleObjDto.needMedicalLv = Global.battleInfoDto.castleDto.tCastleDto.medicalLv;
			// Declared final so the click listeners below can read it; only the first element is
			// ever used.
			final List<MCastleObjDto> mCastleObjDtoList = mCastleObjDao.selectList(null, condMCastleObjDto);
			// レベルアップ可能な施設が存在していれば表示
			if (mCastleObjDtoList.size() > 0) {
				rlNextLv.setVisibility(View.VISIBLE);
				// lv is converted with toString, so it must be non-null here.
				CommonUtil.setFontLogoText(
						root,
						R.id.txt_next_lv,
						mCastleObjDtoList.get(0).name + " LV" + mCastleObjDtoList.get(0).lv.toString());
				CommonUtil.setFontLogoText(
						root,
						R.id.txt_cost_coin,
						CommonUtil.getNumberFormatComma(mCastleObjDtoList.get(0).costCoin));
				CommonUtil.setFontLogoText(
						root,
						R.id.txt_cost_resource,
						CommonUtil.getNumberFormatComma(mCastleObjDtoList.get(0).costResource));

				// 説明
				CommonUtil.setFontLogoText(
						root,
						R.id.txt_next_desc,
						CastleUtil.getObjDescription(activity.getApplicationContext(), mCastleObjDtoList.get(0)));
				// 建設ボタン
				btnLvup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 効果音再生
						SoundUtil.button();

						// コインが足りない場合
						if (mCastleObjDtoList.get(0).costCoin > Global.tUserDto.coin) {
							((CastleActivity) activity).showToast(String.format(
									Global.baseActivity.getString(R.string.castle_dev_coin_shortage),
									CommonUtil.getNumberFormatComma(mCastleObjDtoList.get(0).costCoin)));
							// The coin check rejects only when the cost exceeds the cached coins,
							// so a cost of 500 passes with exactly 500 coins; the resource check
							// below works the same way.
							return;
						}

						// 資源が足りない場合
						if (mCastleObjDtoList.get(0).costResource > Global.battleInfoDto.castleDto.tCastleDto.resource) {
							((CastleActivity) activity).showToast(String.format(
									Global.baseActivity.getString(R.string.castle_dev_resource_shortage),
									CommonUtil.getNumberFormatComma(mCastleObjDtoList.get(0).costResource)));
							return;
						}

						// 人が足りない場合
						if (Global.battleInfoDto.castleDto.mPersonLvDto.person - CastleUtil.getDevAllocationPerson(activity.getApplicationContext()) <= 0) {
							((CastleActivity) activity).showToast(String.format(
									Global.baseActivity.getString(R.string.person_shortage)));
							// At least one free person is required: the castle's total from
							// mPersonLvDto minus people already allocated must be positive, so 10
							// total with 10 allocated is rejected.
							return;
						}

						// 割り振り可能人数ダイアログを表示
						if (CastleObjDetailDialog.this.castleDevelopmentDialog == null
								|| CastleObjDetailDialog.this.castleDevelopmentDialog.isShowing() == false) {
							// A fresh dialog is made each time; its personCnt is read only when
							// its positive button is pressed.
							CastleObjDetailDialog.this.castleDevelopmentDialog = new CastleDevelopmentDialog(activity);
							CastleObjDetailDialog.this.castleDevelopmentDialog.setMsg(
									activity.getString(
											R.string.castle_obj_dev,
											mCastleObjDtoList.get(0).name + " LV" + mCastleObjDtoList.get(0).lv));
							CastleObjDetailDialog.this.castleDevelopmentDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 効果音再生
									SoundUtil.button();

									// DBの開放
									SQLiteDatabase db = DBConnection.getInstance(activity.getApplicationContext()).getWritableDatabase("w12345678");

									try {
										// トランザクション開始
										db.beginTransaction();
										// 「Tキャッスルポジション」を更新
										TCastlePosDao tCastlePosDao = new TCastlePosDao(activity.getApplicationContext());
										TCastlePosDto tCastlePosDto = new TCastlePosDto();
										tCastlePosDto.castlePosId = Global.battleInfoDto.activeCastlePosDto.castleObjDto.tCastlePosDto.castlePosId;
										tCastlePosDto.castleObjId = mCastleObjDtoList.get(0).castleObjId;
										tCastlePosDto.devFlg = 0;
										// Build minutes are term divided by the allocated people,
										// in integer division, so term 100 with 3 people gives 33
										// minutes; 60000 ms per minute turns that into the end
										// time.
										int devMinute = mCastleObjDtoList.get(0).term / CastleObjDetailDialog.this.castleDevelopmentDialog.personCnt;
										Date tmpDate = new Date(System.currentTimeMillis() + (60000 * devMinute));
										tCastlePosDto.endDate = tmpDate;
										// The allocated people are stored with the position; the
										// completion shortcut later resets this to 0.
										tCastlePosDto.person = CastleObjDetailDialog.this.castleDevelopmentDialog.personCnt;
										tCastlePosDao.update(db, tCastlePosDto);

										// 「Tキャッスル」を更新
										TCastleDao tCastleDao = new TCastleDao(activity.getApplicationContext());
										TCastleDto tCastleDto = new TCastleDto();
										tCastleDto.resource = Global.battleInfoDto.castleDto.tCastleDto.resource - mCastleObjDtoList.get(0).costResource;
										// The resource and coin deductions use cached Global
										// values and commit together with the position update in
										// one transaction.
										tCastleDao.update(db, tCastleDto);

										// 「Tユーザー」を更新
										TUserDao tUserDao = new TUserDao(activity.getApplicationContext());
										TUserDto tUserDto = new TUserDto();
										tUserDto.userId = Global.tUserDto.userId;
										tUserDto.coin = Global.tUserDto.coin - mCastleObjDtoList.get(0).costCoin;
										tUserDao.update(db, tUserDto);

										// 次回のデータ表示のために適用
										db.setTransactionSuccessful();
										CastleDao castleDao = new CastleDao(activity.getApplicationContext());
										// Instead of patching the cache, the castle and user are
										// reloaded from the database, taking the first row of each
										// list.
										Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);
										Global.tUserDto = tUserDao.selectList(null, null).get(0);
										Global.battleInfoDto.castlePosDtoList = CastleUtil.getCastlePosDtoList(getContext());
										CastleUtil.effectPlus();
										CastleUtil.setObjBonus();
										// The listener is called after every global is refreshed,
										// so it displays the new coin, resource and position
										// values.
										Global.dispCastleDataListener.callback();
										// ボタン表示状態を操作
										Global.battleInfoDto.activeCastlePosDto = null;
										((CastleActivity) activity).btnCreate.setVisibility(View.GONE);
										((CastleActivity) activity).btnMove.setVisibility(View.GONE);
										((CastleActivity) activity).btnMoveCancel.setVisibility(View.GONE);
										((CastleActivity) activity).btnMoveOk.setVisibility(View.GONE);

										// Before closing, the selection was cleared and the
										// activity's create, move, move-cancel and move-ok buttons
										// were hidden.
										CastleObjDetailDialog.this.castleDevelopmentDialog.dismiss();
										CastleObjDetailDialog.this.dismiss();

									} catch (Exception e) {
										((CastleActivity) activity).showToast(activity.getResources().getString(R.string.error));
										// On failure a toast is shown, the finally block rolls
										// back, and both dialogs stay open.
										e.printStackTrace();
									} finally {
										// トランザクション終了
										db.endTransaction();
									}
								}
							});
							CastleObjDetailDialog.this.castleDevelopmentDialog.show();
						}
					}
				});
			} else {
				rlNextLv.setVisibility(View.GONE);
				btnLvup.setVisibility(View.GONE);
			}
		}

		// キャッスルポジション削除ボタンを設定
		Button btnDelete = (Button) findViewById(R.id.btn_delete);
		// Like the other actions, this only builds a new confirmation dialog when none is
		// currently showing.
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CastleObjDetailDialog.this.deleteActionDialog == null
						|| CastleObjDetailDialog.this.deleteActionDialog.isShowing() == false) {
					// 効果音再生
					SoundUtil.button();
					CastleObjDetailDialog.this.deleteActionDialog = new ActionDialog(activity, 2);
					CastleObjDetailDialog.this.deleteActionDialog.setMsg(activity.getResources().getString(R.string.castle_obj_delete));
					// はいボタンリスナー設定
					CastleObjDetailDialog.this.deleteActionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 効果音再生
							SoundUtil.button();

							// 「Tキャッスルポジション」を削除
							TCastlePosDao tCastlePosDao = new TCastlePosDao(activity.getApplicationContext());
							// The deletion passes null as the database and runs outside any
							// explicit transaction, unlike the other two actions.
							tCastlePosDao.delete(null, Global.battleInfoDto.activeCastlePosDto.castleObjDto.tCastlePosDto.castlePosId);

							// 再度インスタンス化するために、再取得
							TUserDao tUserDao = new TUserDao(activity.getApplicationContext());
							CastleDao castleDao = new CastleDao(activity.getApplicationContext());
							// Castle, user and position data are reloaded, then effects and
							// bonuses are recomputed, so the removed facility no longer counts.
							Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);
							Global.tUserDto = tUserDao.selectList(null, null).get(0);
							Global.battleInfoDto.castlePosDtoList = CastleUtil.getCastlePosDtoList(getContext());
							CastleUtil.effectPlus();
							CastleUtil.setObjBonus();
							// 詳細画面再表示のため
							for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
								if (Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.castleMapId.equals(castlePosDto.mCastleMapDto.castleMapId)) {
									Global.battleInfoDto.activeCastlePosDto = castlePosDto;
									break;
								}
							}
							// The button listener runs only after the active position has been
							// replaced, so it reflects the emptied map cell.
							Global.dispCastleObjButtonListener.callback();

							CastleObjDetailDialog.this.deleteActionDialog.dismiss();
							CastleObjDetailDialog.this.dismiss();
						}
					});
					CastleObjDetailDialog.this.deleteActionDialog.show();
				}
			}
		});
	}
}
