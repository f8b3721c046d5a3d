/*
 * Shows a castle status dialog: population, coin, resource, food, soldier and weapon counts, plus
 * six level rows, each with a bar. All of it is read from and written back into the shared state
 * in Global.battleInfoDto and Global.tUserDto, so that state must be loaded before construction.
 * Building the dialog may reveal a bonus button, which writes harvest bonuses in one transaction.
 * Tapping a level row opens a CastleLvupDialog whose callback checks costs, writes the level-up in
 * a transaction, reloads the shared state and redraws. After either write,
 * Global.dispCastleDataListener is notified and setTexts repaints every label and row.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.MCastleLvDao;
import com.nordemex.srpg.dao.MPersonLvDao;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dao.TCastlePosDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.CastleDao;
import com.nordemex.srpg.dto.CastlePosDto;
import com.nordemex.srpg.dto.entity.MCastleLvDto;
import com.nordemex.srpg.dto.entity.MPersonLvDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.dto.entity.TCastlePosDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.ButtonUtil;
import com.nordemex.srpg.util.CastleUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

public class CastleInfoDialog extends Dialog {
	/**
	 * Root of the inflated layout; its width is forced to 90% of the screen, and setTexts finds
	 * every value label through it.
	 */
	private RelativeLayout root;
	private CastleDao castleDao;
	/**
	 * The last level-up dialog opened; kept so a second tap while it is showing is ignored, and so
	 * the success callback can dismiss it.
	 */
	private CastleLvupDialog castleLvupDialog;
	private Activity activity;
	/**
	 * Pixel width of a full level bar; a row's filled width is barWidth * lv / maxLv.
	 */
	private int barWidth;				// 城LVバー幅
	private int barHeight;				// 城LVバー高
	private TCastleDao tCastleDao;

	/**
	 * The whole view is built and filled at construction, so the global castle and user data must
	 * already be loaded here.
	 */
	public CastleInfoDialog(Activity activity) {
		super(activity, R.style.theme_dialog_3);
		this.activity = activity;
		setDialog();
	}

	private void setDialog() {

		// requestWindowFeature has to run before setContentView, as Android rejects feature
		// requests once content is set. ColorDrawable(0) is a fully transparent background, so
		// only the layout's own drawing shows.
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_castle_info);

		root = (RelativeLayout)this.findViewById(R.id.root);
		// For example, a Global.width of 1080 gives a root 972 px wide; height wraps the content.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(Global.width * 0.9f), LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);

		ImageView imgClose = (ImageView)this.findViewById(R.id.img_close);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// The returned views are discarded; these calls are made only for their effect on the five
		// static labels.
		CommonUtil.getFontLogoTextView(root, R.id.txt_label_coin);
		CommonUtil.getFontLogoTextView(root, R.id.txt_label_resource);
		CommonUtil.getFontLogoTextView(root, R.id.txt_label_food);
		CommonUtil.getFontLogoTextView(root, R.id.txt_label_soldier);
		CommonUtil.getFontLogoTextView(root, R.id.txt_label_weapon);

		// 城LVバー幅読み込み
		barWidth = activity.getResources().getDimensionPixelSize(R.dimen.castle_lv_bar_width);
		barHeight = activity.getResources().getDimensionPixelSize(R.dimen.castle_lv_bar_height);

		tCastleDao = new TCastleDao(activity.getApplicationContext());
		castleDao = new CastleDao(activity.getApplicationContext());

		// 城地形効果ある時ボーナスボタン表示
		boolean bonusFlg = false;
		// Stops at the first position whose object reports isHarvest; if none does, no listener is
		// attached and the button is left as the layout defines it.
		for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
			if (castlePosDto.castleObjDto != null && castlePosDto.castleObjDto.isHarvest()) {
				bonusFlg = true;
				break;
			}
		}
		if (bonusFlg) {
			final Button btnBonus = (Button)this.findViewById(R.id.btn_bonus);
			btnBonus.setTypeface(Global.fontLogo);
			btnBonus.setVisibility(View.VISIBLE);
			btnBonus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing happens unless the castle is loaded and its science, culture,
					// defense, economy and medical levels are all non-zero. This check runs before
					// ButtonUtil.on, so an early return takes no lock.
					if (Global.battleInfoDto.castleDto == null || Global.battleInfoDto.castleDto.tCastleDto == null
							|| Global.battleInfoDto.castleDto.tCastleDto.scienceLv == 0
							|| Global.battleInfoDto.castleDto.tCastleDto.cultureLv == 0
							|| Global.battleInfoDto.castleDto.tCastleDto.defenseLv == 0
							|| Global.battleInfoDto.castleDto.tCastleDto.economyLv == 0
							|| Global.battleInfoDto.castleDto.tCastleDto.medicalLv == 0) {
						return;
					}

					// ButtonUtil.on returning false blocks a concurrent press; the finally block
					// calls ButtonUtil.off on every later path, including the exception return.
					if (ButtonUtil.on() == false) {
						return;
					}

					TUserDao tUserDao = new TUserDao(Global.baseActivity.getApplicationContext());
					// Every castle, user and position update below shares this one transaction, so
					// they commit or roll back together.
					SQLiteDatabase db = DBConnection.getInstance(activity.getApplicationContext()).getWritableDatabase("w12345678");
					try {
						db.beginTransaction();

						TCastleDao tCastleDao = new TCastleDao(Global.baseActivity.getApplicationContext());

						for (CastlePosDto castlePosDto : Global.battleInfoDto.castlePosDtoList) {
							if (castlePosDto.castleObjDto != null && castlePosDto.castleObjDto.isHarvest()) {
								// A fresh DTO where a resource field is set only when that bonus
								// is positive. For example, resource 500 with bonusResourcePlus 30
								// writes 530.
								TCastleDto tCastleDto = new TCastleDto();
								if (castlePosDto.castleObjDto.bonusResourcePlus > 0) {
									tCastleDto.resource = Global.battleInfoDto.castleDto.tCastleDto.resource + castlePosDto.castleObjDto.bonusResourcePlus;
								}
								if (castlePosDto.castleObjDto.bonusFoodPlus > 0) {
									tCastleDto.food = Global.battleInfoDto.castleDto.tCastleDto.food + castlePosDto.castleObjDto.bonusFoodPlus;
								}
								if (castlePosDto.castleObjDto.bonusSoldierPlus > 0) {
									tCastleDto.soldier = Global.battleInfoDto.castleDto.tCastleDto.soldier + castlePosDto.castleObjDto.bonusSoldierPlus;
								}
								if (castlePosDto.castleObjDto.bonusWeaponPlus > 0) {
									tCastleDto.weapon = Global.battleInfoDto.castleDto.tCastleDto.weapon + castlePosDto.castleObjDto.bonusWeaponPlus;
								}
								tCastleDto.updateDate = new Date();
								tCastleDao.update(db, tCastleDto);

								// The user row is written only when this position gives coins; the
								// in-memory coin is still incremented below, by zero if there is
								// no bonus.
								if (castlePosDto.castleObjDto.bonusCoinPlus > 0) {
									TUserDto tUserDto = new TUserDto();
									tUserDto.userId = Global.tUserDto.userId;
									tUserDto.coin = Global.tUserDto.coin + castlePosDto.castleObjDto.bonusCoinPlus;
									tUserDao.update(db, tUserDto);
								}

								// 地形効果日付更新
								TCastlePosDao tCastlePosDao = new TCastlePosDao(Global.baseActivity.getApplicationContext());
								TCastlePosDto tCastlePosDto = new TCastlePosDto();
								tCastlePosDto.castlePosId = castlePosDto.castleObjDto.tCastlePosDto.castlePosId;
								tCastlePosDto.updateDate = new Date();
								tCastlePosDao.update(db, tCastlePosDto);

								// The in-memory totals are raised after each position, so the next
								// harvestable position adds to the running total. For example, two
								// +30 positions starting at 500 write 530 and then 560.
								Global.battleInfoDto.castleDto.tCastleDto.resource += castlePosDto.castleObjDto.bonusResourcePlus;
								Global.battleInfoDto.castleDto.tCastleDto.food += castlePosDto.castleObjDto.bonusFoodPlus;
								Global.battleInfoDto.castleDto.tCastleDto.soldier += castlePosDto.castleObjDto.bonusSoldierPlus;
								Global.battleInfoDto.castleDto.tCastleDto.weapon += castlePosDto.castleObjDto.bonusWeaponPlus;
								castlePosDto.castleObjDto.tCastlePosDto.updateDate = new Date();
								Global.tUserDto.coin += castlePosDto.castleObjDto.bonusCoinPlus;
							}
						}

						// コミット
						db.setTransactionSuccessful();
					} catch (Exception e) {
						// Returning without setTransactionSuccessful makes endTransaction roll
						// back; the reload is skipped and the button stays visible.
						e.printStackTrace();
						return;
					} finally {
						db.endTransaction();
						ButtonUtil.off();
					}

					// After commit, the globals are replaced with fresh reads: the first castle
					// row, rebuilt positions, effectPlus, then the first user row. get(0) needs at
					// least one row in each list.
					Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);
					Global.battleInfoDto.castlePosDtoList = CastleUtil.getCastlePosDtoList(activity.getApplicationContext());
					CastleUtil.effectPlus();
					Global.tUserDto = tUserDao.selectList(null, null).get(0);

					Global.dispCastleDataListener.callback();
					setTexts();

					// Hidden only after a committed pass, so the same dialog cannot collect the
					// bonus a second time.
					btnBonus.setVisibility(View.GONE);
				}
			});
		}

		this.setTexts();
	}

	/**
	 * 城LV設定
	 * @param incId 結合先ID
	 * @param labelId ラベルID
	 * @param lv 城LV
	 * @param maxLv 最大LV
	 * @param isBackColor 背景色変更のフラグ
	 */
	private void setLv(int incId, final int labelId, int lv, int maxLv, boolean isBackColor) {
		// incId names an included row layout holding txt_label_lv, txt_lv and ll_castle_lv; the
		// same ids are looked up inside each row.
		LinearLayout incLayout = (LinearLayout)this.findViewById(incId);
		// setTexts passes true for the culture, economy and person rows, so those rows get the
		// second background colour.
		if(isBackColor) {
			incLayout.setBackgroundColor(activity.getResources().getColor(R.color.castle_dialog_back_2));
		}
		CommonUtil.setFontLogoText(incLayout, R.id.txt_label_lv, activity.getResources().getString(labelId));
		final TextView txtLv = CommonUtil.getFontLogoTextView(incLayout, R.id.txt_lv);
		txtLv.setText(Integer.toString(lv));
		// setTexts calls setLv again after each write, and setOnClickListener replaces the earlier
		// listener, so each row has only one handler.
		txtLv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				SoundUtil.button();

				MCastleLvDao mCastleLvDao = new MCastleLvDao(activity.getApplicationContext());
				MPersonLvDao mPersonLvDao = new MPersonLvDao(activity.getApplicationContext());
				MCastleLvDto mCastleLvDto = null;
				MPersonLvDto mPersonLvDto = null;
				// The next level is taken from the globals at tap time, not from the lv argument,
				// so it reflects any write made since the row was drawn. Person level uses the
				// person master table; the other five use the castle master table.
				switch(labelId) {
				case R.string.culture_lv:
					mCastleLvDto = mCastleLvDao.select(null, Global.battleInfoDto.castleDto.tCastleDto.cultureLv + 1);
					break;
				case R.string.defense_lv:
					mCastleLvDto = mCastleLvDao.select(null, Global.battleInfoDto.castleDto.tCastleDto.defenseLv + 1);
					break;
				case R.string.economy_lv:
					mCastleLvDto = mCastleLvDao.select(null, Global.battleInfoDto.castleDto.tCastleDto.economyLv + 1);
					break;
				case R.string.medical_lv:
					mCastleLvDto = mCastleLvDao.select(null, Global.battleInfoDto.castleDto.tCastleDto.medicalLv + 1);
					break;
				case R.string.person_lv:
					mPersonLvDto = mPersonLvDao.select(null, Global.battleInfoDto.castleDto.tCastleDto.devPersonLv + 1);
					break;
				case R.string.science_lv:
					mCastleLvDto = mCastleLvDao.select(null, Global.battleInfoDto.castleDto.tCastleDto.scienceLv + 1);
					break;
				}

				// 既にMAX
				if(mCastleLvDto == null && mPersonLvDto == null) {
					return;
				}

				final MCastleLvDto mCastleLvDtoFinal = mCastleLvDto;
				final MPersonLvDto mPersonLvDtoFinal = mPersonLvDto;

				// 既にダイアログ表示中はスルー
				if(castleLvupDialog != null && castleLvupDialog.isShowing()) {
					return;
				}

				CommonListener commonListener = new CommonListener() {
					@Override
					public void callback(Object... obj) {

						// 人口不足チェック
						String kbn = (String) obj[0];
						if(labelId == R.string.person_lv) {
							if(mPersonLvDtoFinal == null) {
								Global.baseActivity.showToast(Global.baseActivity.getString(R.string.lv_max));
								return;
							} else if(mPersonLvDtoFinal.needPopulation > Global.battleInfoDto.castleDto.tCastleDto.population) {
								Global.baseActivity.showToast(String.format(Global.baseActivity.getString(R.string.lv_up_population_shortage), CommonUtil.getNumberFormatComma(mPersonLvDtoFinal.needPopulation)));
								return;
							}

							// お金不足チェック
							if("1".equals(kbn) && mPersonLvDtoFinal.costCoin > Global.tUserDto.coin) {
								Global.baseActivity.showToast(String.format(Global.baseActivity.getString(R.string.lv_up_coin_shortage), CommonUtil.getNumberFormatComma(mPersonLvDtoFinal.costCoin)));
								return;
							}

							// 宝石不足チェック
							if("2".equals(kbn) && mPersonLvDtoFinal.costJem > Global.tUserDto.jem) {
								Global.baseActivity.showToast(String.format(Global.baseActivity.getString(R.string.lv_up_jem_shortage), CommonUtil.getNumberFormatComma(mPersonLvDtoFinal.costJem)));
								return;
							}
						} else {
							if(mCastleLvDtoFinal == null) {
								Global.baseActivity.showToast(Global.baseActivity.getString(R.string.lv_max));
								return;
							} else if(mCastleLvDtoFinal.needPopulation > Global.battleInfoDto.castleDto.tCastleDto.population) {
								Global.baseActivity.showToast(String.format(Global.baseActivity.getString(R.string.lv_up_population_shortage), CommonUtil.getNumberFormatComma(mCastleLvDtoFinal.needPopulation)));
								return;
							}

							// お金不足チェック
							if(mCastleLvDtoFinal.cost > Global.tUserDto.coin) {
								Global.baseActivity.showToast(String.format(Global.baseActivity.getString(R.string.lv_up_coin_shortage), CommonUtil.getNumberFormatComma(mCastleLvDtoFinal.cost)));
								return;
							}
						}

						SQLiteDatabase db = DBConnection.getInstance(activity.getApplicationContext()).getWritableDatabase("w12345678");
						try {
							db.beginTransaction();

							TCastleDao tCastleDao = new TCastleDao(activity.getApplicationContext());
							TUserDao tUserDao = new TUserDao(activity.getApplicationContext());
							TUserDto tUserDto = new TUserDto();
							tUserDto.userId = Global.tUserDto.userId;
							TCastleDto tCastleDto = new TCastleDto();
							// Only the raised level field is set on the castle DTO, and only coin
							// or jem on the user DTO.
							switch(labelId) {
							case R.string.culture_lv:
								tCastleDto.cultureLv = Global.battleInfoDto.castleDto.tCastleDto.cultureLv + 1;
								tUserDto.coin = Global.tUserDto.coin - mCastleLvDtoFinal.cost;
								break;
							case R.string.defense_lv:
								tCastleDto.defenseLv = Global.battleInfoDto.castleDto.tCastleDto.defenseLv + 1;
								tUserDto.coin = Global.tUserDto.coin - mCastleLvDtoFinal.cost;
								break;
							case R.string.economy_lv:
								tCastleDto.economyLv = Global.battleInfoDto.castleDto.tCastleDto.economyLv + 1;
								tUserDto.coin = Global.tUserDto.coin - mCastleLvDtoFinal.cost;
								break;
							case R.string.medical_lv:
								tCastleDto.medicalLv = Global.battleInfoDto.castleDto.tCastleDto.medicalLv + 1;
								tUserDto.coin = Global.tUserDto.coin - mCastleLvDtoFinal.cost;
								break;
							case R.string.person_lv:
								tCastleDto.devPersonLv = Global.battleInfoDto.castleDto.tCastleDto.devPersonLv + 1;
								// Any kbn other than "1" charges jems here, while the jem
								// sufficiency check above runs only for "2".
								if("1".equals(kbn)) {
									tUserDto.coin = Global.tUserDto.coin - mPersonLvDtoFinal.costCoin;
								} else {
									tUserDto.jem = Global.tUserDto.jem - mPersonLvDtoFinal.costJem;
								}
								break;
							case R.string.science_lv:
								tCastleDto.scienceLv = Global.battleInfoDto.castleDto.tCastleDto.scienceLv + 1;
								tUserDto.coin = Global.tUserDto.coin - mCastleLvDtoFinal.cost;
								break;
							}
							tCastleDao.update(db, tCastleDto);
							tUserDao.update(db, tUserDto);

							// コミット
							db.setTransactionSuccessful();
							// The success toast is shown after the transaction is marked
							// successful but before endTransaction runs.
							Global.baseActivity.showToast(Global.baseActivity.getString(R.string.lv_up_complete));

							// お金、城反映
							CastleDao castleDao = new CastleDao(activity.getApplicationContext());
							Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);		// インスタンス異なるので注意
							Global.tUserDto = tUserDao.selectList(null, null).get(0);
							Global.battleInfoDto.castlePosDtoList = CastleUtil.getCastlePosDtoList(getContext());
							CastleUtil.effectPlus();
							// Unlike the bonus path, this reload also calls setObjBonus after
							// effectPlus, before listeners and labels are refreshed.
							CastleUtil.setObjBonus();
							Global.dispCastleDataListener.callback();

							// 画面描画
							setTexts();

						} catch (Exception e) {
							// On failure the error toast is shown and the transaction rolls back;
							// the return leaves the level-up dialog open.
							Global.baseActivity.showToast(activity.getResources().getString(R.string.error));
							e.printStackTrace();
							return;
						} finally {
							db.endTransaction();
						}

						// Reached only after a successful write and redraw.
						castleLvupDialog.dismiss();
					}
				};

				// The dialog is owned by Global.baseActivity, not by this dialog's activity, and
				// receives whichever master row is non-null.
				castleLvupDialog = new CastleLvupDialog(Global.baseActivity, labelId, mCastleLvDtoFinal, mPersonLvDtoFinal, commonListener);
				castleLvupDialog.show();
			}
		});

		LinearLayout llCastleLv = (LinearLayout)incLayout.findViewById(R.id.ll_castle_lv);
		// For example, barWidth 300, lv 4 and maxLv 9 give 1200 / 9 = 133 px, because integer
		// division happens after the multiply. Level 9 of 9 fills the whole bar.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.barWidth * lv / maxLv, barHeight);
		llCastleLv.setLayoutParams(params);
	}

	/**
	 * 画面設定
	 */
	private void setTexts() {

		// The formatted population is split into its first character and the rest. For example,
		// "12,345" becomes "1" and "2,345", while "7" becomes "7" and "". substring(0, 1) needs a
		// non-empty string.
		String populationStr = CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.population);
		CommonUtil.setFontLogoText(root, R.id.txt_population_1, populationStr.substring(0, 1));
		if(populationStr.length() == 1) {
			CommonUtil.setFontLogoText(root, R.id.txt_population_2, "");
		} else {
			CommonUtil.setFontLogoText(root, R.id.txt_population_2, populationStr.substring(1, populationStr.length()));
		}

		CommonUtil.setFontLogoText(root, R.id.txt_coin, CommonUtil.getNumberFormatComma(Global.tUserDto.coin));
		CommonUtil.setFontLogoText(root, R.id.txt_resource, CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.resource));
		CommonUtil.setFontLogoText(root, R.id.txt_food, CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.food));
		CommonUtil.setFontLogoText(root, R.id.txt_soldier, CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.soldier));
		CommonUtil.setFontLogoText(root, R.id.txt_weapon, CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.weapon));

		// The six rows are drawn top to bottom. The five castle levels use maximum 9 and the
		// person level uses 10, which sets their bar scale.
		this.setLv(R.id.inc_science_lv, R.string.science_lv, Global.battleInfoDto.castleDto.tCastleDto.scienceLv, 9, false);
		this.setLv(R.id.inc_culture_lv, R.string.culture_lv, Global.battleInfoDto.castleDto.tCastleDto.cultureLv, 9, true);
		this.setLv(R.id.inc_defense_lv, R.string.defense_lv, Global.battleInfoDto.castleDto.tCastleDto.defenseLv, 9, false);
		this.setLv(R.id.inc_economy_lv, R.string.economy_lv, Global.battleInfoDto.castleDto.tCastleDto.economyLv, 9, true);
		this.setLv(R.id.inc_medical_lv, R.string.medical_lv, Global.battleInfoDto.castleDto.tCastleDto.medicalLv, 9, false);
		this.setLv(R.id.inc_person_lv, R.string.person_lv, Global.battleInfoDto.castleDto.tCastleDto.devPersonLv, 10, true);
	}
}
