/*
 * Lists owned units in a grid and lets the user sell several of them for coins. Tapping a cell
 * toggles the unit in sellUnitList and recomputes sellUnitCnt and price from a fresh query. A long
 * press opens UnitDetailFragment. The sell button rejects an empty selection and a sale of every
 * owned unit. It asks an extra confirmation when any selected unit is rank 3 or higher, then opens
 * the sale dialog. A confirmed sale runs in one database transaction, then resets the three shared
 * fields and rebuilds the grid through setGridView.
 */
package com.nordemex.srpg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.UnitActivity;
import com.nordemex.srpg.adapter.UnitGridAdapter;
import com.nordemex.srpg.dao.TPartyDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

/**
 * ユニット売却フラグメント
 */
public class UnitSellFragment extends BaseFragment {

	//- Field
	// View
	private View mView;

	// グリッドビュー
	private GridView grdUnit;

	// ユニットグリッドアダプター
	private UnitGridAdapter unitGridAdapter;

	// 売却対象のユニットリスト
	private List<UnitDto> sellUnitList;

	// 売却価格文字列
	private TextView txtPrice;

	// 売却枚数文字列
	private TextView txtUnitCnt;

	// アクションダイアログ
	private ActionDialog actionDialog;

	// レア確認ダイアログ
	private ActionDialog rareConfirmDialog;

	//選択枚数
	private int sellUnitCnt = 0;

	// 売却価格
	private int price = 0;

	//- Method
	@Override
	public View
	onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_unit_sell, container, false);
		return view;
	}

	@Override
	public void
	onViewCreated(View view, Bundle savedInstanceState) {
		mView = view;

		// These views are kept in fields because setGridView and the sale dialog update them after
		// this method returns.
		grdUnit = (GridView)mView.findViewById(R.id.grd_unit);

		txtPrice = CommonUtil.getFontCpTextView(mView, R.id.txt_price);

		txtUnitCnt = CommonUtil.getFontLogoTextView(mView, R.id.txt_unit_cnt);
		Button btnSell = (Button)mView.findViewById(R.id.btn_sell);

		// グリッドビューの設定
		setGridView();

		// 売却ボタン押下イベント
		btnSell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void
			onClick(View v) {
				// ボタン効果音を鳴らす
				SoundUtil.button();

				// This query passes no condition, unlike the grid's query, so the count below
				// covers every owned unit.
				UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());

				// 保有ユニットリスト取得
				List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, false, null);

				// sellUnitCnt counts only selected units that were matched in the database on the
				// last tap.
				if (sellUnitCnt == 0) {
					// 選択なし
					showToast(getActivity().getResources().getString(R.string.unit_select));
				} else if (sellUnitList.size() == unitDtoList.size()) {
					// 全売却
					showToast(getActivity().getResources().getString(R.string.no_sell_all_unit));
				} else {
					// レア以上が選択されているかチェック
					boolean rareFlg = false;
					// The first unit of rank 3 or more is enough to require the extra
					// confirmation.
					for (UnitDto unitDto : sellUnitList) {
						if (unitDto.mUnitDto.rank >= 3) {
							rareFlg = true;
							break;
						}
					}

					if (rareFlg) {
						// A repeated tap while the confirmation is open is ignored.
						if (rareConfirmDialog != null && rareConfirmDialog.isShowing()) {
							return;
						}
						rareConfirmDialog = new ActionDialog(getActivity(), 2);

						rareConfirmDialog.setMsg(getActivity().getResources().getString(R.string.rare_confirm));

						rareConfirmDialog.btnPositive.setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										SoundUtil.button();
										rareConfirmDialog.dismiss();
										// The sale dialog is opened only after the confirmation is
										// closed; showDialog also closes the confirmation if it is
										// still open.
										showDialog();
									}
								});

						rareConfirmDialog.show();
					} else {
						showDialog();
					}
				}
			}
		});
	}

	/**
	 * ユニットグリッドビュー表示
	 */
	public void
	setGridView() {
	    // オーバースクロールを無効にする
	    grdUnit.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);

		// グリッドビュークリックイベントを登録
		grdUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ボタン効果音を鳴らす
				SoundUtil.button();

				UnitGridAdapter adapter = (UnitGridAdapter)parent.getAdapter();
				UnitDto _unitDto = adapter.getItem(position);

				LinearLayout llUnit = (LinearLayout)view.findViewById(R.id.ll_unit);

				// 既に選択されている場合はリストから削除
				if (_unitDto.unitListSelectFlg) {
					for (int i=0; i<sellUnitList.size(); i++) {
						if (sellUnitList.get(i).tUnitDto.tid.intValue() == _unitDto.tUnitDto.tid.intValue()) {
							sellUnitList.remove(i);
							break;
						}
					}

					_unitDto.unitListSelectFlg = false;

					llUnit.setBackgroundResource(R.drawable.common_list_back);
				// 選択されていない場合はリストに追加
				} else {
					sellUnitList.add(_unitDto);

					_unitDto.unitListSelectFlg = true;

					llUnit.setBackgroundResource(R.drawable.common_list_back_on);
				}

				// 売却ユニット保有数取得用にユニットリスト取得
				UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());

				// 保有ユニットリスト取得
				List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, false, null);

				// ユニット情報設定
				for (int i=0;i<unitDtoList.size();i++) {
					UnitDto tmpUnitDto = unitDtoList.get(i);
					tmpUnitDto = UnitUtil.setUnitInfo(tmpUnitDto, 0, 0);
					unitDtoList.set(i, tmpUnitDto);
				}

				// The count and price are rebuilt from zero on every tap instead of being
				// adjusted, so they always reflect the whole current selection.
				sellUnitCnt = 0;

				price = 0;
				for (int sellIdx=0; sellIdx<sellUnitList.size(); sellIdx++) {
					UnitDto sellUnitDto = sellUnitList.get(sellIdx);

					for (int unitIdx=0; unitIdx<unitDtoList.size(); unitIdx++) {
						UnitDto unitDto = unitDtoList.get(unitIdx);

						if (sellUnitDto.tUnitDto.tid.intValue() == unitDto.tUnitDto.tid.intValue()) {
							// 加算
							sellUnitCnt += 1;

							// ランクの二乗に補正値をかけ合わせる
							price = price + (unitDto.mUnitDto.rank * unitDto.mUnitDto.rank * 500);
							// Stopping at the first matching tid counts each selected unit at most
							// once.
							break;
						}
					}
				}

				// 売却価格文字列設定
				txtPrice.setText(CommonUtil.getNumberFormatComma(price));

				// 売却枚数文字列設定
				txtUnitCnt.setText(sellUnitCnt + " " + getActivity().getResources().getString(R.string.unit));
			}
		});

		// グリッドビュー長押しイベントを登録
		grdUnit.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				UnitGridAdapter adapter = (UnitGridAdapter)parent.getAdapter();
				UnitDto unitDto = adapter.getItem(position);

				UnitDetailFragment fragment = new UnitDetailFragment();
				Bundle args = new Bundle();
				// ARG_UNIT_LIST_FLG is not set here, so the detail screen hides its awake button;
				// returning true keeps the long press from also firing the click listener.
				args.putSerializable("ARG_UNIT", unitDto);
				fragment.setArguments(args);
				Global.baseActivity.nextFragment(fragment);
				return true;
			}
		});

		// An existing adapter is reused together with sellUnitList, which keeps the current
		// selection when the view is recreated; after a sale the adapter is nulled so this branch
		// is skipped and the list is queried again.
		if (unitGridAdapter != null) {
			grdUnit.setAdapter(unitGridAdapter);
			unitGridAdapter.notifyDataSetChanged();
		} else {
			UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());

			// 保有ユニットリストを取得
			UnitDto conditionUnitDto = new UnitDto();
			// Only the grid's query passes this condition, so the grid list can differ from the
			// unconditioned list used for counts, prices and the sell-all check.
			conditionUnitDto.lockNotExists = true;
			List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, false, conditionUnitDto);

			// ユニット情報設定
			for (int i=0;i<unitDtoList.size();i++) {
				UnitDto unitDto = unitDtoList.get(i);
				unitDto = UnitUtil.setUnitInfo(unitDto, 0, 0);
				unitDtoList.set(i, unitDto);
			}

			// 最後の行の枠線用ダミーユニットをリストに設定
			for(int i=0; i<5; i++){
				// These five empty entries sit after all real units, so the positions of real
				// units are unchanged.
				unitDtoList.add(new UnitDto());
			}

			// A new empty selection is created only together with a new adapter, so the selection
			// and the grid's flags stay in step.
			sellUnitList = new ArrayList<UnitDto>();

			unitGridAdapter = new UnitGridAdapter(getActivity().getApplicationContext(), R.layout.grd_unit, unitDtoList, 0);

			grdUnit.setAdapter(unitGridAdapter);
		}
	}

	/**
	 * ダイアログ表示とイベント定義
	 */
	private void
	showDialog() {
		// A second dialog is never created while one is showing.
		if (actionDialog == null || !actionDialog.isShowing()) {
			actionDialog = new ActionDialog(getActivity(), 2);

			actionDialog.setMsg(getActivity().getResources().getString(R.string.unit_sell));

			actionDialog.btnPositive.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SoundUtil.button();

							TUserDao tUserDao = new TUserDao(getActivity().getApplicationContext());
							TPartyDao tPartyDao = new TPartyDao(getActivity().getApplicationContext());
							TUnitDao tUnitDao = new TUnitDao(getActivity().getApplicationContext());
							String errMsg = null;
							DBConnection dbConn = DBConnection.getInstance(getActivity().getApplicationContext());
							SQLiteDatabase db =  dbConn.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");

							// Party deletions, sort fixes, unit deletions and the coin update
							// commit together, or all roll back.
							try {
								//トランザクション開始
								db.beginTransaction();

								// 売却対象がパーティーに存在している場合は削除
								for (int i=0; i<sellUnitList.size(); i++) {
									// Party rows that hold a sold unit are removed, matched by the
									// unit's tid.
									tPartyDao.delete(db, null, null, sellUnitList.get(i).tUnitDto.tid);
								}

								// パーティーリスト取得
								List<TPartyDto> tPartyDtoList = tPartyDao.selectList(db, null);

								// パーティーが無い場合はエラー
								if (tPartyDtoList.size() == 0) {
									// Setting errMsg skips every later step and leaves the
									// transaction unmarked, so the party deletions above roll
									// back.
									errMsg = getActivity().getResources().getString(R.string.no_party);
								}

								if (StringUtils.isEmpty(errMsg)) {
									// 売却によりソート順1が存在しないパーティーがある為、各パーティーの先頭にソート順1を割り振る
									int tmpNo = 0;
									boolean tmpExistSort1 = false;
									for (int i=0; i<tPartyDtoList.size(); i++) {
										// パーティー番号が変わったら判定をリセット
										if (tmpNo != tPartyDtoList.get(i).no) {
											tmpNo = tPartyDtoList.get(i).no;
											tmpExistSort1 = false;
										}

										if (tPartyDtoList.get(i).sort == 1) {
											tmpExistSort1 = true;
										}

										if (!tmpExistSort1) {
											TPartyDto updTPartyDto = new TPartyDto();
											updTPartyDto.tid = tPartyDtoList.get(i).tid;
											updTPartyDto.sort = 1;
											// ソート順を更新する
											tPartyDao.update(db, updTPartyDto);
											tmpExistSort1 = true;
										}
									}

									// 更新用ユーザー情報用意
									TUserDto updTUserDto = new TUserDto();
									updTUserDto.userId = Global.tUserDto.userId;
									// 稼働パーティーが無くなった場合、リスト先頭のパーティーを選択
									int tmpActPartyNo = 0;
									boolean existActParty = false;
									for (int i=0; i<tPartyDtoList.size(); i++) {
										if (i == 0) {
											tmpActPartyNo = tPartyDtoList.get(0).no;
										}
										if (Global.tUserDto.actPartyNo.equals(tPartyDtoList.get(i).no)) {
											existActParty = true;
											break;
										}
									}

									if (!existActParty) {
										updTUserDto.actPartyNo = tmpActPartyNo;
									}

									// 売却対象ユニットを削除する
									for (int i=0; i<sellUnitList.size(); i++) {
										tUnitDao.delete(db, sellUnitList.get(i).tUnitDto.tid);
									}

									// ユーザー情報設定
									updTUserDto.coin = Global.tUserDto.coin.intValue() + price;
									tUserDao.update(db, updTUserDto);

									// ログインユーザー情報更新
									List<TUserDto> tUserDtoList = tUserDao.selectList(db, null);
									// The first user row is taken as the logged-in user.
									Global.tUserDto = tUserDtoList.get(0);
								}

								// コミット
								if (StringUtils.isEmpty(errMsg)) {
									db.setTransactionSuccessful();
								}
							} catch (Exception e) {
								showToast(getActivity().getResources().getString(R.string.error));
								e.printStackTrace();
								// This return happens before the dismiss calls below, so the sale
								// dialog stays open after an error.
								return;
							} finally {
								// endTransaction runs on every path, and it commits only when
								// setTransactionSuccessful was reached.
								db.endTransaction();
							}

							if (StringUtils.isEmpty(errMsg)) {
								// Nulling the adapter makes setGridView query the units again and
								// start with an empty selection.
								sellUnitList = new ArrayList<UnitDto>();

								// グリッドビュー再表示
								unitGridAdapter = null;

								sellUnitCnt = 0;

								price = 0;
								// 売却価格
								txtPrice.setText(CommonUtil.getNumberFormatComma(price));

								// 売却枚数文字列設定
								txtUnitCnt.setText(sellUnitCnt + " " + getActivity().getResources().getString(R.string.unit));

								// グリッドビュー設定
								setGridView();

								// 稼働パーティー表示更新
								((UnitActivity)getActivity()).setHeader();
							} else {
								// エラー
								showToast(errMsg);
							}

							actionDialog.dismiss();

							// The confirmation dialog may still be showing behind the sale dialog,
							// so it is closed here as well.
							if (rareConfirmDialog != null && rareConfirmDialog.isShowing()) {
								rareConfirmDialog.dismiss();
							}
						}
					});

			actionDialog.show();
		}
	}
}
