/*
 * Shows a near-full-screen list of secrets that can be bought once. Tapping an entry not yet owned
 * checks the first positive cost against the user's or the castle's holdings. If the cost is met,
 * a confirmation ActionDialog names the first positive reward. Its positive button runs one
 * transaction: it deducts that cost, grants that reward (currency, castle stock, a unit or an
 * item) and inserts an owned row for the secret. Afterwards the castle and user data are reloaded
 * into Global, castle effects are applied, the display listener is called and the list is redrawn.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.CastleSecretListAdapter;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TSecretDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.CastleDao;
import com.nordemex.srpg.dto.CastleDto;
import com.nordemex.srpg.dto.SecretDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TSecretDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.CastleUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class CastleSecretDialog extends Dialog {

	private Activity 			activity;
	/**
	 * Shared with the adapter; the purchase handler sets tSecretDto on an entry in place, which
	 * the adapter then shows as owned after notifyDataSetChanged.
	 */
	private List<SecretDto>  	secretDtoList;
	/**
	 * Kept as a field so the confirm button's handler can redraw the list after a purchase.
	 */
	private CastleSecretListAdapter castleSecretListAdapter;

	public CastleSecretDialog(Activity activity, List<SecretDto> secretDtoList) {

		super(activity, R.style.theme_dialog_3);

		this.activity = activity;
		this.secretDtoList = secretDtoList;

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
        setContentView(R.layout.dlg_castle_secret);

        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
    	// Both dimensions are 90% of the screen size held in Global.
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(Global.width * 0.9f), (int)(Global.height * 0.9f));
        root.setLayoutParams(params);

		ImageView imgClose = (ImageView) findViewById(R.id.img_close);

		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dismiss();
				return;
			}
		});

		CommonUtil.getFontLogoTextView(root, R.id.txt_title);


        // リストのカスタムアダプタを生成
        ListView lstCastleSecret = (ListView) findViewById(R.id.lst_castle_secret);
        lstCastleSecret.setOverScrollMode (ListView.OVER_SCROLL_NEVER);
        castleSecretListAdapter = new CastleSecretListAdapter(this.activity.getApplicationContext(), R.layout.lst_castle_secret, secretDtoList, 0);
        lstCastleSecret.setAdapter(castleSecretListAdapter);

	    // 項目選択時のリスナーを登録
        lstCastleSecret.setOnItemClickListener(new AdapterView.OnItemClickListener(){

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, final int position, long id){

				// The sound plays on every tap, including taps on owned entries that do nothing
				// else.
				SoundUtil.button();

				// 選択データ取得
				CastleSecretListAdapter adapter = (CastleSecretListAdapter)parent.getAdapter();
				final SecretDto secretDto = adapter.getItem(position);
				
				// 未取得かチェックして、未取得の場合処理する。


				// 未取得かチェック
				if (secretDto.tSecretDto == null) {

					// 必要コストを満たしているかチェック（最初に設定されているコストのみ判定）
					boolean costOk;
					// Costs are numeric strings parsed on each check, and only the first positive
					// one is tested, in the order coin, gem, FP, resource, food, soldier, weapon.
					// Example: cost_coin "0" and cost_jem "50" test gem >= 50, and any later cost
					// is ignored. A non-numeric string makes parseInt throw.
					if (Integer.parseInt(secretDto.secret.cost_coin) > 0) {
						costOk = Global.tUserDto.coin >= Integer.parseInt(secretDto.secret.cost_coin);
					} else if (Integer.parseInt(secretDto.secret.cost_jem) > 0) {
						costOk = Global.tUserDto.jem >= Integer.parseInt(secretDto.secret.cost_jem);
					} else if (Integer.parseInt(secretDto.secret.cost_fp) > 0) {
						costOk = Global.tUserDto.fp >= Integer.parseInt(secretDto.secret.cost_fp);
					} else if (Integer.parseInt(secretDto.secret.cost_resource) > 0) {
						costOk = Global.battleInfoDto.castleDto.tCastleDto.resource >= Integer.parseInt(secretDto.secret.cost_resource);
					} else if (Integer.parseInt(secretDto.secret.cost_food) > 0) {
						costOk = Global.battleInfoDto.castleDto.tCastleDto.food >= Integer.parseInt(secretDto.secret.cost_food);
					} else if (Integer.parseInt(secretDto.secret.cost_soldier) > 0) {
						costOk = Global.battleInfoDto.castleDto.tCastleDto.soldier >= Integer.parseInt(secretDto.secret.cost_soldier);
					} else if (Integer.parseInt(secretDto.secret.cost_weapon) > 0) {
						costOk = Global.battleInfoDto.castleDto.tCastleDto.weapon >= Integer.parseInt(secretDto.secret.cost_weapon);
					} else {
						// No positive cost means the secret is free.
						costOk = true;
					}

					// When the cost is not met, no dialog opens and the tap has no visible effect
					// beyond the sound.
					if (costOk) {

						String name = null;

						// The prompt names the first positive reward, in the same order the grant
						// below uses. Coin and castle amounts are comma-formatted, while GEM and
						// FP show the raw string. If no reward is positive, name stays null.
						if (Integer.parseInt(secretDto.secret.coin) > 0) {
							name = activity.getApplicationContext().getResources().getString(R.string.coin) + " " + CommonUtil.getNumberFormatComma(Integer.parseInt(secretDto.secret.coin));
						} else if (Integer.parseInt(secretDto.secret.jem) > 0) {
							name = "GEM" + " " + secretDto.secret.jem;
						} else if (Integer.parseInt(secretDto.secret.fp) > 0) {
							name = "FP" + " " + secretDto.secret.fp;
						} else if (Integer.parseInt(secretDto.secret.resource) > 0) {
							name = activity.getApplicationContext().getResources().getString(R.string.resource) + " " + CommonUtil.getNumberFormatComma(Integer.parseInt(secretDto.secret.resource));
						} else if (Integer.parseInt(secretDto.secret.food) > 0) {
							name = activity.getApplicationContext().getResources().getString(R.string.food) + " " + CommonUtil.getNumberFormatComma(Integer.parseInt(secretDto.secret.food));
						} else if (Integer.parseInt(secretDto.secret.soldier) > 0) {
							name = activity.getApplicationContext().getResources().getString(R.string.soldier) + " " + CommonUtil.getNumberFormatComma(Integer.parseInt(secretDto.secret.soldier));
						} else if (Integer.parseInt(secretDto.secret.weapon) > 0) {
							name = activity.getApplicationContext().getResources().getString(R.string.weapon) + " " + CommonUtil.getNumberFormatComma(Integer.parseInt(secretDto.secret.weapon));
						} else if (Integer.parseInt(secretDto.secret.unit_id) > 0) {
							name = secretDto.mUnitDto.name;
						} else if (Integer.parseInt(secretDto.secret.item_id) > 0) {
							name = secretDto.mItemDto.name;
						}

						final ActionDialog actionDialog = new ActionDialog(activity, 2);
						actionDialog.setMsg(activity.getResources().getString(R.string.purchase, name));

						// The positive button's listener is replaced, so confirming runs the
						// purchase below.
						actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {

								SoundUtil.button();

								TUserDao   tUserDao = new TUserDao(activity.getApplicationContext());
								TUnitDao   tUnitDao = new TUnitDao(activity.getApplicationContext());
								TItemDao   tItemDao = new TItemDao(activity.getApplicationContext());
								TCastleDao tCastleDao = new TCastleDao(activity.getApplicationContext());
								TSecretDao tSecretDao = new TSecretDao(activity.getApplicationContext());
								CastleDao  castleDao = new CastleDao(activity.getApplicationContext());
								SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity.getApplicationContext()).getWritableDatabase("w12345678");

								try {
									
									db.beginTransaction();
									
									
									// コスト取得
									int costCoin     = 0;
									int costJem      = 0;
									int costFp = 0;
									int costResource = 0;
									int costFood     = 0;
									int costSoldier  = 0;
									int costWeapon   = 0;

									// Mirrors the order of the affordability check, so the amount
									// deducted is the one that was tested and at most one cost
									// variable is nonzero.
									if (Integer.parseInt(secretDto.secret.cost_coin) > 0) {
										costCoin = Integer.parseInt(secretDto.secret.cost_coin);
									} else if (Integer.parseInt(secretDto.secret.cost_jem) > 0) {
										costJem = Integer.parseInt(secretDto.secret.cost_jem);
									} else if (Integer.parseInt(secretDto.secret.cost_fp) > 0) {
										costFp = Integer.parseInt(secretDto.secret.cost_fp);
									} else if (Integer.parseInt(secretDto.secret.cost_resource) > 0) {
										costResource = Integer.parseInt(secretDto.secret.cost_resource);
									} else if (Integer.parseInt(secretDto.secret.cost_food) > 0) {
										costFood = Integer.parseInt(secretDto.secret.cost_food);
									} else if (Integer.parseInt(secretDto.secret.cost_soldier) > 0) {
										costSoldier = Integer.parseInt(secretDto.secret.cost_soldier);
									} else if (Integer.parseInt(secretDto.secret.cost_weapon) > 0) {
										costWeapon = Integer.parseInt(secretDto.secret.cost_weapon);
									}

									// 報酬取得
									int coin     = 0;
									int jem      = 0;
									int fp = 0;
									int resource = 0;
									int food     = 0;
									int soldier  = 0;
									int weapon   = 0;

									// Only one reward is granted; a unit or item is given only
									// when every currency and castle reward is zero.
									if (Integer.parseInt(secretDto.secret.coin) > 0) {
										coin = Integer.parseInt(secretDto.secret.coin);
									} else if (Integer.parseInt(secretDto.secret.jem) > 0) {
										jem = Integer.parseInt(secretDto.secret.jem);
									} else if (Integer.parseInt(secretDto.secret.fp) > 0) {
										fp = Integer.parseInt(secretDto.secret.fp);
									} else if (Integer.parseInt(secretDto.secret.resource) > 0) {
										resource = Integer.parseInt(secretDto.secret.resource);
									} else if (Integer.parseInt(secretDto.secret.food) > 0) {
										food = Integer.parseInt(secretDto.secret.food);
									} else if (Integer.parseInt(secretDto.secret.soldier) > 0) {
										soldier = Integer.parseInt(secretDto.secret.soldier);
									} else if (Integer.parseInt(secretDto.secret.weapon) > 0) {
										weapon = Integer.parseInt(secretDto.secret.weapon);
									} else if (Integer.parseInt(secretDto.secret.unit_id) > 0) {

										MUnitDto mUnitDto = secretDto.mUnitDto;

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
										
									} else if (Integer.parseInt(secretDto.secret.item_id) > 0) {
										
	        			            TItemDto tItemDto = new TItemDto();
	        			            // The item id is taken from mItemDto, while the check above
	        			            // tests the string item_id.
	        			            tItemDto.itemId = secretDto.mItemDto.itemId;
	        			            tItemDao.insert(db, tItemDto);
									}
									
									// 反映
									if ((costCoin > 0 || costJem > 0 || costFp > 0 || coin > 0 || jem > 0 || fp > 0)) {
										TUserDto tUserDto = new TUserDto();
										tUserDto.userId = Global.tUserDto.userId;
										tUserDto.coin = Global.tUserDto.coin + coin - costCoin;
										tUserDto.fp = Global.tUserDto.fp + fp - costFp;
										tUserDto.jem = Global.tUserDto.jem + jem - costJem;
										tUserDao.update(db, tUserDto);
									}

									// 反映
									if ((costResource > 0 || costFood > 0 || costSoldier > 0 || costWeapon > 0 ||

										 resource > 0 || food > 0 || soldier > 0 || weapon > 0)) {
										TCastleDto tCastleDto = new TCastleDto();
										// New stock is derived from the in-memory castle. Example:
										// resource 1000 with cost_resource 300 gives 700.
										tCastleDto.resource = Global.battleInfoDto.castleDto.tCastleDto.resource + resource - costResource;
										tCastleDto.food      = Global.battleInfoDto.castleDto.tCastleDto.food + food - costFood;
										tCastleDto.soldier   = Global.battleInfoDto.castleDto.tCastleDto.soldier + soldier - costSoldier;
										tCastleDto.weapon      = Global.battleInfoDto.castleDto.tCastleDto.weapon + weapon - costWeapon;
										tCastleDao.update(null, tCastleDto);
									}

									// 達成
									TSecretDto tSecretDto = new TSecretDto();
									tSecretDto.secretId = Integer.parseInt(secretDto.secret.secret_id);
									// Inserting this row with getFlg 1 is what marks the secret as
									// owned.
									tSecretDto.getFlg = 1;
									tSecretDao.insert(db, tSecretDto);

									db.setTransactionSuccessful();

									// 表示用にパラメータセット
									secretDto.tSecretDto = tSecretDto;

								} catch (Exception e) {

									// On failure the confirm dialog stays open and Global is not
									// reloaded; finally still ends the transaction, rolling it
									// back.
									e.printStackTrace();
									return;

								} finally {

									db.endTransaction();
								}
								
								

								// 拠点データ取得
								Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);

								// 効果反映
								CastleUtil.effectPlus();
								
								// ユーザー情報再取得
	    	                    Global.tUserDto = tUserDao.selectList(db, null).get(0);

	    	                    Global.dispCastleDataListener.callback();

					        	// Redraws the rows from the shared list, now that the bought entry
					        	// carries its tSecretDto.
					        	castleSecretListAdapter.notifyDataSetChanged();
					        	
					        	// Only the confirmation closes; the secret list stays open for
					        	// further purchases.
					        	actionDialog.dismiss();
	    	                    
							}
						});

						actionDialog.show();
					}
				}
	        }
        });
        

        return;
	}
}
