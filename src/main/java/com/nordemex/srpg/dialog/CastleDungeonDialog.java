/*
 * Builds a dialog that sends a unit and some castle soldiers into the dungeon at the active castle
 * map point, or shows and ends a run already stored for that point. Setup reads the saved dungeon
 * rows, and if the first row belongs to this point and is still running, it locks unit choice and
 * the soldier buttons and sets searchingFlg so the search button offers escape. Starting writes a
 * new dungeon row and lowers the castle's soldiers in one transaction, then reloads the global
 * castle, user and point data and fires the castle screen's refresh callback. The plus and minus
 * buttons step the soldier count by one, and holding either starts a background loop that posts a
 * step about every 10 ms until the finger lifts.
 */
package com.nordemex.srpg.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.CastleDungeonListAdapter;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dao.TDungeonDao;
import com.nordemex.srpg.dao.TDungeonLogDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.CastleDao;
import com.nordemex.srpg.dto.CastleDto;
import com.nordemex.srpg.dto.DungeonLogDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.dto.entity.TDungeonDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CastleUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Everything is wired in the constructor, so a new instance must be built each time the dialog is
 * opened for a different point.
 */
public class CastleDungeonDialog extends Dialog {

	/**
	 * Owner of the dialog and of the confirmation and unit-list dialogs; its application context
	 * is handed to each DAO.
	 */
	private Activity activity;
	/**
	 * Set by the unit picker's callback or, during a running search, rebuilt from the stored
	 * dungeon row; the start handler copies its stats into the new row.
	 */
	private UnitDto unitDto;
	private ImageView imgUnit;
	private TextView txtUnitName;
	private TextView txtPower;
	private TextView txtFood;
	private TextView txtSoldierTotal;
	private EditText edtSoldier;
	/**
	 * Confirmation dialog last opened; search clicks are ignored while it is showing, so only one
	 * confirmation is open at a time.
	 */
	private ActionDialog actionDialog;

	// 長押し処理変数
	private Thread onlongThread;
	/**
	 * 1 while the plus button is held, 2 while minus is held; read by each step posted from
	 * onLongTimer.
	 */
	private int onLongButtonFlg = 0;
	/**
	 * Loop condition of onLongTimer: set true by a long click and false on release or cancel.
	 */
	private boolean isRepeat = false;

	/**
	 * Soldiers to send. The buttons and the typed count's clamp keep it between 0 and the lower
	 * of the castle's soldiers and 999.
	 */
	private int soldier = 0;
	/**
	 * True when the stored run for this point is still in progress; switches the search button
	 * from start to escape.
	 */
	private boolean searchingFlg = false;

	// コンストラクタ
	public CastleDungeonDialog(Activity activity) {

		super(activity, R.style.theme_dialog_3);

		this.activity = activity;

		this.setDialog();

	}

	/**
	 * Android requires window features to be requested before content is added, so the title bar
	 * is removed before setContentView.
	 */
	private void setDialog() {

		// ダイアログを画面中央に配置
		this.getWindow().setGravity(Gravity.CENTER);

		// ダイアログの背景を透明にする
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// タイトルバーを非表示にする
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// コンテンツの代入
		this.setContentView(R.layout.dlg_castle_dungeon);

		// ベースレイアウト
		final RelativeLayout root = (RelativeLayout)findViewById(R.id.root);
		// The root takes 90% of the screen on each axis, e.g. a 1080 x 1920 screen gives 972 x
		// 1728.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(Global.width * 0.9F), (int)(Global.height * 0.9F));
		root.setLayoutParams(params);

		// 閉じるボタン
		ImageView imgClose = (ImageView)findViewById(R.id.img_close);
		imgClose.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					CastleDungeonDialog.this.dismiss();
				}
			}
		);

		// ダンジョン名
		CommonUtil.setFontLogoText(root, R.id.txt_dungeon, Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.dungeonName);

		// ラベル
		CommonUtil.getFontLogoTextView(root, R.id.txt_label_power);
		CommonUtil.getFontLogoTextView(root, R.id.txt_label_food);
		CommonUtil.getFontLogoTextView(root, R.id.txt_label_soldier);

		// ユニット
		imgUnit = (ImageView)this.findViewById(R.id.img_unit);
		txtUnitName = CommonUtil.getFontLogoTextView(root, R.id.txt_unit_name);
		txtPower = CommonUtil.getFontLogoTextView(root, R.id.txt_power);
		txtFood = CommonUtil.getFontLogoTextView(root, R.id.txt_food);
		edtSoldier = (EditText)this.findViewById(R.id.edt_soldier);
		txtSoldierTotal = CommonUtil.getFontLogoTextView(root, R.id.txt_soldier_total);

		// Shows the dungeon's food cost followed by the localized consume suffix.
		txtFood.setText(Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.dungeonFood + activity.getApplicationContext().getResources().getString(R.string.consume));

		edtSoldier.setText(CommonUtil.getNumberFormatComma(soldier));
		edtSoldier.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtSoldier.setTypeface(Global.fontLogo);

		// 兵士数の上限は999
		if (Global.battleInfoDto.castleDto.tCastleDto.soldier < 999) {
			// The shown maximum is the lower of the castle's soldiers and 999, e.g. 350 shows "/
			// 350" and 1500 shows "/ 999".
			txtSoldierTotal.setText("/ " + CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.soldier));
		} else {
			txtSoldierTotal.setText("/ 999");
		}

		final LinearLayout llUnit = (LinearLayout)findViewById(R.id.ll_unit);
		final LinearLayout llUnitSelect = (LinearLayout)findViewById(R.id.ll_unit_select);
		final TextView txtUnitSelect = CommonUtil.getFontLogoTextView(root, R.id.txt_unit_select);

		// Tapping the unit area opens the unit list; its callback stores the chosen unit and fills
		// the image, name and power fields.
		llUnit.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {

					SoundUtil.button();

					UnitListDialog unitListDialog = new UnitListDialog(activity, new CommonListener() {

						public void callback(Object... obj) {

							unitDto = (UnitDto)obj[0];

							llUnitSelect.setVisibility(View.VISIBLE);
							txtUnitSelect.setVisibility(View.GONE);
							// Drawable key is the unit id padded to three digits, e.g. id 7 gives
							// "unit_c_007".
							imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", unitDto.mUnitDto.unitId)));
							txtUnitName.setText("LV" + unitDto.lv + " " + unitDto.mUnitDto.name);
							// Power is the sum of the seven stored stats, e.g. 120 + 30 + 10 + 25
							// + 15 + 20 + 18 = 238.
							txtPower.setText(String.valueOf(
								unitDto.tUnitDto.hp +
								unitDto.tUnitDto.pAtk +
								unitDto.tUnitDto.mAtk +
								unitDto.tUnitDto.pDef +
								unitDto.tUnitDto.mDef +
								unitDto.tUnitDto.tec +
								unitDto.tUnitDto.agi
							));

						}

					});

					unitListDialog.show();

				}
			}
		);

		// 探索ボタン
		Button btnSearch = (Button)findViewById(R.id.btn_search);

		// 兵士の増減ボタン
		Button btnPlusSoldier = (Button)findViewById(R.id.btn_plus_soldier);
		Button btnMinusSoldier = (Button)findViewById(R.id.btn_minus_soldier);

		// 探索ボタン
		btnSearch.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {

					if (actionDialog == null || !actionDialog.isShowing()) {

						SoundUtil.button();

						// searchingFlg picks the branch: escape from a running search, or confirm
						// a new one.
						if (searchingFlg) {

							actionDialog = new ActionDialog(activity, 2);
							actionDialog.setMsg(activity.getResources().getString(R.string.dungeon_escape));

							actionDialog.btnPositive.setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {

										SoundUtil.button();

										// Both confirmation paths use the shared DBConnection's
										// writable SQLCipher database inside one transaction.
										SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity).getWritableDatabase("w12345678");

										try {

											db.beginTransaction();

											TDungeonDao tDungeonDao = new TDungeonDao(activity.getApplicationContext());
											TDungeonLogDao tDungeonLogDao = new TDungeonLogDao(activity.getApplicationContext());

											// ダンジョンの削除
											tDungeonDao.deleteAll(db);
											// Escape clears every dungeon and log row and does not
											// return the soldiers to the castle.
											tDungeonLogDao.deleteAll(db);

											db.setTransactionSuccessful();

										} catch (Exception e) {
											e.printStackTrace();
											// The finally block still runs after this return,
											// ending the transaction without the success mark so
											// it rolls back, and both dialogs stay open.
											return;
										} finally {
											db.endTransaction();
										}

										actionDialog.dismiss();
										// Unlike the start path, no global castle data is reloaded
										// here.
										CastleDungeonDialog.this.dismiss();

									}
								}
							);

							actionDialog.show();

						} else {

							actionDialog = new ActionDialog(activity, 2);
							actionDialog.setMsg(activity.getResources().getString(R.string.dungeon_start));

							actionDialog.btnPositive.setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {

										SoundUtil.button();

										SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity).getWritableDatabase("w12345678");

										try {

											db.beginTransaction();

											TDungeonDao tDungeonDao = new TDungeonDao(activity.getApplicationContext());
											TDungeonLogDao tDungeonLogDao = new TDungeonLogDao(activity.getApplicationContext());

											TDungeonDto tDungeonDto = new TDungeonDto();

											try {

												// A count that does not parse as an int makes the
												// catch set soldier to 0; a value of 0 or less keeps
												// the count set by the buttons.
												int s = Integer.parseInt(edtSoldier.getText().toString());

												if (s > 0) {
													soldier = s;
												}

												// Clamps to the castle's soldiers and then to 999,
												// e.g. typing 800 with 500 in the castle sends 500,
												// and typing 1200 with 1500 sends 999.
												if (Global.battleInfoDto.castleDto.tCastleDto.soldier < soldier) {
													soldier = Global.battleInfoDto.castleDto.tCastleDto.soldier;
												}

												// 兵士数の上限は999
												if (soldier > 999) {
													soldier = 999;
												}

											} catch (Exception e) {
												soldier = 0;
											}

											// Any existing run, even one for another point, is
											// wiped first, so the new row replaces it.
											List<TDungeonDto> l = tDungeonDao.selectList(null, null);

											if (l.size() > 0) {

												// ダンジョンの削除
												tDungeonDao.deleteAll(db);
												tDungeonLogDao.deleteAll(db);

											}

											// ダンジョンの作成
											tDungeonDto.castleMapId = Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.castleMapId;
											tDungeonDto.turn = 0;
											tDungeonDto.food = 0;
											tDungeonDto.soldier = soldier;
											// Requires unitDto to be set; the stats copied below
											// come from it.
											tDungeonDto.unitId = unitDto.tUnitDto.unitId;
											tDungeonDto.lv = unitDto.tUnitDto.lv;
											tDungeonDto.maxHp = unitDto.hpMax; // ダンジョンの探索中の表示用
											// Soldiers act as extra HP above maxHp, e.g. hpMax 300
											// and 200 soldiers store hp 500 with maxHp 300.
											tDungeonDto.hp = unitDto.hpMax + soldier;
											tDungeonDto.pAtk = unitDto.pAtk;
											tDungeonDto.mAtk = unitDto.mAtk;
											tDungeonDto.pDef = unitDto.pDef;
											tDungeonDto.mDef = unitDto.mDef;
											tDungeonDto.tec = unitDto.tec;
											tDungeonDto.agi = unitDto.agi;
											tDungeonDto.attr = unitDto.attr;
											tDungeonDto.skill1 = unitDto.tUnitDto.skillId1;
											tDungeonDto.skill2 = unitDto.tUnitDto.skillId2;
											tDungeonDto.skill3 = unitDto.tUnitDto.skillId3;
											tDungeonDto.skill4 = unitDto.tUnitDto.skillId4;
											tDungeonDto.skill5 = unitDto.tUnitDto.skillId5;
											tDungeonDto.skillKbn1 = unitDto.tUnitDto.skillKbn1;
											tDungeonDto.skillKbn2 = unitDto.tUnitDto.skillKbn2;
											tDungeonDto.skillKbn3 = unitDto.tUnitDto.skillKbn3;
											tDungeonDto.skillKbn4 = unitDto.tUnitDto.skillKbn4;
											tDungeonDto.skillKbn5 = unitDto.tUnitDto.skillKbn5;
											tDungeonDto.startDate = new Date();

											tDungeonDao.insert(db, tDungeonDto);

											// 兵士数の減算
											TCastleDao tCastleDao = new TCastleDao(activity.getApplicationContext());
											TCastleDto tCastleDto = new TCastleDto();
											// Only the soldier field is set on the update object,
											// e.g. 500 in the castle minus 200 sent stores 300.
											tCastleDto.soldier = Global.battleInfoDto.castleDto.tCastleDto.soldier - soldier;
											tCastleDao.update(db, tCastleDto);

											// The success mark comes before the reloads, so the
											// insert and soldier change commit when the finally
											// block ends the transaction, even if a reload below
											// throws and leaves the dialogs open.
											db.setTransactionSuccessful();

											// Reloads the first castle and user rows and rebuilds
											// the point list and bonuses so the global state
											// matches the new soldier count before the castle
											// screen redraws.
											TUserDao tUserDao = new TUserDao(activity.getApplicationContext());
											CastleDao castleDao = new CastleDao(activity.getApplicationContext());

											// 城情報の更新
											Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);

											// ユーザー情報（勢力）の更新
											Global.tUserDto = tUserDao.selectList(null, null).get(0);

											// 各ポイントのステータス反映
											Global.battleInfoDto.castlePosDtoList = CastleUtil.getCastlePosDtoList(CastleDungeonDialog.this.getContext());
											CastleUtil.effectPlus();
											CastleUtil.setObjBonus();

											// 城画面のデータ更新イベントの呼び出し
											Global.dispCastleDataListener.callback();

											actionDialog.dismiss();
											CastleDungeonDialog.this.dismiss();

										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											db.endTransaction();
										}

									}
								}
							);

							actionDialog.show();

						}

					}

				}
			}
		);

		// 兵士の増減ボタン
		btnPlusSoldier.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {

					SoundUtil.button();

					// A step up is allowed only while the count is below both the castle's
					// soldiers and 999.
					if (soldier < Global.battleInfoDto.castleDto.tCastleDto.soldier && soldier < 999) {
						soldier++;
						edtSoldier.setText(CommonUtil.getNumberFormatComma(soldier));
					}

				}
			}
		);

		// A long press sets the direction to plus and starts the repeat thread. Returning false
		// leaves the long press unconsumed.
		btnPlusSoldier.setOnLongClickListener(
			new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					onLongButtonFlg = 1;
					isRepeat = true;
					onlongThread = new Thread(onLongTimer);
					onlongThread.start();

					return false;
				}
			}
		);

		// Watches only for release or cancel, which end the held-button loop.
		btnPlusSoldier.setOnTouchListener(
			new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent e) {

					final int action = e.getAction();

					switch (action) {
					case MotionEvent.ACTION_DOWN:
						break;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// On release or cancel, stops the loop and has the handler interrupt and drop
						// the thread. Returning false lets the click and long-click handling go on.
						onLongHandler.sendEmptyMessage(0);
						isRepeat = false;
						break;

					case MotionEvent.ACTION_MOVE:
						break;
					}

					return false;
				}
			}
		);

		btnMinusSoldier.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {

					SoundUtil.button();

					// A step down stops at 0.
					if (soldier > 0) {
						soldier--;
						edtSoldier.setText(CommonUtil.getNumberFormatComma(soldier));
					}

				}
			}
		);

		btnMinusSoldier.setOnLongClickListener(
			new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					// Same as the plus long press, with direction 2 for minus.
					onLongButtonFlg = 2;
					isRepeat = true;
					onlongThread = new Thread(onLongTimer);
					onlongThread.start();

					return false;
				}
			}
		);

		btnMinusSoldier.setOnTouchListener(
			new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent e) {

					final int action = e.getAction();

					switch (action) {
					case MotionEvent.ACTION_DOWN:
						break;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Same release path as the plus button: the handler interrupts the loop
						// thread and the cleared flag ends the loop.
						onLongHandler.sendEmptyMessage(0);
						isRepeat = false;
						break;

					case MotionEvent.ACTION_MOVE:
						break;
					}

					return false;
				}
			}
		);

		// ダンジョンの状態設定
		TDungeonDao tDungeonDao = new TDungeonDao(activity.getApplicationContext());

		// On opening, the first stored dungeon row counts as a running search only if its
		// castleMapId matches the active point.
		List<TDungeonDto> tDungeonDtoList = tDungeonDao.selectList(null, null);

		// The ids are compared by intValue so boxed Integers are compared as numbers, not by
		// reference.
		if (tDungeonDtoList.size() > 0 && Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.castleMapId.intValue() == tDungeonDtoList.get(0).castleMapId.intValue()) {

			// テーブルの一行目がダンジョン
			TDungeonDto tDungeonDto = tDungeonDtoList.get(0);

			TDungeonLogDao tDungeonLogDao = new TDungeonLogDao(activity.getApplicationContext());
			List<DungeonLogDto> dungeonLogDtoList = tDungeonLogDao.selectList(null, null);

			ListView lstCastleDungeon = (ListView)findViewById(R.id.lst_castle_dungeon);
			lstCastleDungeon.setOverScrollMode(View.OVER_SCROLL_NEVER);
			CastleDungeonListAdapter castleDungeonListAdapter = new CastleDungeonListAdapter(activity.getApplicationContext(), R.layout.lst_castle_dungeon, dungeonLogDtoList, 0);
			lstCastleDungeon.setAdapter(castleDungeonListAdapter);

			// A run with a turn other than 0 and no log rows leaves the dialog in start mode; this
			// guard also keeps the last-entry lookup below off an empty list.
			if (!(dungeonLogDtoList.size() > 0 || tDungeonDto.turn == 0)) {
				return;
			}

			// The search has ended when its turn is not 0 and the last log entry's result is not
			// 0; turn 0 always counts as in progress.
			if (tDungeonDto.turn != 0 && dungeonLogDtoList.get(dungeonLogDtoList.size() - 1).tDungeonLogDto.result != 0) {

				// 探索終了
				LinearLayout llSearchEnd = (LinearLayout)findViewById(R.id.ll_search_end);
				llSearchEnd.setVisibility(View.VISIBLE);

				CommonUtil.getFontLogoTextView(root, R.id.txt_search_end);

			} else {

				btnSearch.setBackgroundResource(R.color.btn_castle_button_escape);
				searchingFlg = true;

				// ダンジョン中のユニット設定
				unitDto = UnitUtil.getAllyDungeonUnitDto(activity.getApplicationContext(), tDungeonDto);

				// ユニット選択は不可能
				llUnit.setOnClickListener(null);
				llUnitSelect.setVisibility(View.VISIBLE);
				txtUnitSelect.setVisibility(View.GONE);

				// 兵士の増減ボタンは非表示
				btnPlusSoldier.setVisibility(View.INVISIBLE);
				btnMinusSoldier.setVisibility(View.INVISIBLE);

				CommonUtil.setFontLogoText(root, R.id.txt_label_power, "HP");

				imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", unitDto.mUnitDto.unitId)));
				txtUnitName.setText("LV" + unitDto.lv + " " + unitDto.mUnitDto.name);
				// HP is shown against maxHp plus the soldiers sent, e.g. hp 420 with maxHp 300 and
				// 200 soldiers shows "420 / 500".
				txtPower.setText(unitDto.hp + " / " + (tDungeonDto.maxHp + tDungeonDto.soldier));

				// 残りの兵士数（最大HPを超えた分）
				if (tDungeonDto.soldier > 0) {
					// Soldiers left are HP above maxHp, floored at 0, e.g. 420 - 300 gives 120 and
					// hp 250 gives 0.
					edtSoldier.setText(Integer.toString(unitDto.hp - tDungeonDto.maxHp < 0 ? 0 : unitDto.hp - tDungeonDto.maxHp));
				} else {
					edtSoldier.setText("0");
				}

				// Typing is blocked because the count is fixed while the search runs.
				edtSoldier.setFocusable(false);
				txtSoldierTotal.setText("/ " + CommonUtil.getNumberFormatComma(tDungeonDto.soldier));

			}

		}

	}

	// 長押し処理
	@SuppressLint("HandlerLeak")
	private Handler onLongHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			// Interrupts the loop thread so a sleep in progress ends at once, then drops the
			// reference.
			if (onlongThread != null) {
				onlongThread.interrupt();
				onlongThread = null;
			}
		}

	};

	// 長押し処理
	public Runnable onLongTimer = new Runnable() {

		@SuppressLint("HandlerLeak")
		public void run() {
			// Sleeps about 10 ms between steps, so a held button changes the count by up to about
			// 100 per second; an interrupt during sleep ends the loop right away.
			while (isRepeat) {
				try {
					Thread.sleep(10);
				} catch (final InterruptedException e) {
					break;
				}

				// Each step is posted to the handler so the count and text field change on the
				// handler's thread, with the same bounds as a single click.
				onLongHandler.post(new Runnable() {
					public void run() {
						if (onLongButtonFlg == 1) {
							if (soldier < Global.battleInfoDto.castleDto.tCastleDto.soldier && soldier < 999) {
								soldier++;
								edtSoldier.setText(CommonUtil.getNumberFormatComma(soldier));
							}
						} else if (onLongButtonFlg == 2) {
							if (soldier > 0) {
								soldier--;
								edtSoldier.setText(CommonUtil.getNumberFormatComma(soldier));
							}
						}
					}
				});
			}
		}

	};

}
