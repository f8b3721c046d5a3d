/*
 * Shows the player's units in a grid and, depending on an integer list type read from the fragment
 * arguments, makes a tap return the chosen unit to the calling screen, toggle a multi-selection,
 * apply an item to the unit, or open a detail screen. onViewCreated copies the arguments into
 * fields, sets the title and the back button, and then calls setGridView, which installs the click
 * handlers and either loads the units through UnitDao or reuses the cached adapter. Screens are
 * switched only through Global.baseActivity, and each return path first stores its arguments with
 * setBackArgsMap. Item use writes the unit row and deletes the item row inside one SQLCipher
 * transaction, then returns to ShopItemFragment.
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
import com.nordemex.srpg.adapter.UnitGridAdapter;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dialog.AwakeDialog;
import com.nordemex.srpg.dialog.SkillLearningDialog;
import com.nordemex.srpg.dialog.SublimateDialog;
import com.nordemex.srpg.dialog.UnitExpDialog;
import com.nordemex.srpg.dto.ItemDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

/**
 * ユニット リストフラグメント
 */
public class UnitListFragment extends BaseFragment {

	// ユニット表示リストタイプ
	private int unitListType = 0;
	// ユニットパーティ
	private int unitPartyNo = 0;
	// ユニットソート
	private int unitSort = 0;
	// ユニット合成番号
	private int unitComposeNumber = 0;
	// ユニット引継ぎ番号
	private int unitInheritNumber = 0;
	// 選択されたユニットリスト（離脱用）
	private UnitDto removeUnitDto;
	// 選択されたユニットリスト（編成・合成用）
	private UnitDto selectUnitDto;
	// アイテムデータ
	private ItemDto itemDto;

	/**
	 * Unit count label, set as "shown / maxUnitCnt" on every grid build; only its row is visible
	 * for list type 0.
	 */
	private TextView txtUnitCnt;
	private GridView grdUnit;
	/**
	 * Kept across view recreation so setGridView can reuse it instead of querying again; it is
	 * rebuilt only when it is null or Global.awakeFlg is set.
	 */
	private UnitGridAdapter unitGridAdapter;
	/**
	 * The dialogs are held in fields so that each creation site can check isShowing first, which
	 * stops repeated taps from opening a second copy.
	 */
	public ActionDialog actionDialog;
	public SkillLearningDialog skillLearningDialog;
	public AwakeDialog awakeDialog;
	public SublimateDialog sublimateDialog;

	/**
	 * フラグメント　生成
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// レイアウトオブジェクト生成
		View rootView = inflater.inflate(R.layout.frg_unit_list, container, false);

		return rootView;
	}

	/**
	 * ビュー作成完了時処理
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// 引数がある場合は初期化設定
		if(getArguments() != null) {
			// The list type drives every branch: 0 is a plain list with a unit count, 1 party
			// edit, 2 compose, 3 inherit, 4 equip and 6 item use; 5 only changes the title, and
			// its taps fall to the default detail branch.
			unitListType = getArguments().getInt("ARG_UNIT_LIST_TYPE",0);

			unitPartyNo = getArguments().getInt("ARG_UNIT_PARTY_NO", 0);
			unitSort = getArguments().getInt("ARG_UNIT_SORT", 0);
			unitComposeNumber = getArguments().getInt("ARG_UNIT_COMPOSE_NUMBER", 0);
			unitInheritNumber = getArguments().getInt("ARG_UNIT_INHERIT_NUMBER", 0);
			// These are read as plain objects and cast, so the caller must have stored UnitDto and
			// ItemDto values under these keys.
			removeUnitDto = (UnitDto)getArguments().get("ARG_UNIT_REMOVE_LIST");
			selectUnitDto = (UnitDto)getArguments().get("ARG_UNIT_SELECT_LIST");
			itemDto = (ItemDto)getArguments().get("ARG_ITEM");
			// Empty lists replace missing selection DTOs only when arguments exist; with no
			// arguments both fields stay null, and setGridView null-checks them before use.
			if(removeUnitDto == null) {
				removeUnitDto = new UnitDto();
				removeUnitDto.paramUnitDtoList = new ArrayList<UnitDto>();
			}
			if(selectUnitDto == null) {
				selectUnitDto = new UnitDto();
				selectUnitDto.paramUnitDtoList = new ArrayList<UnitDto>();
			}
		}

		// レイアウトオブジェクト取得
		View rootView = view;

		// 画面表示領域設定
		rootView.findViewById(R.id.rl_title).setVisibility(unitListType == 0 ? View.GONE : View.VISIBLE);
		// Type 0 shows the count row and hides the title bar; every other type does the reverse.
		rootView.findViewById(R.id.ll_unit_cnt).setVisibility(unitListType == 0 ? View.VISIBLE : View.GONE);

		// テキストビュー設定
		TextView txtTitle = CommonUtil.getFontLogoTextView(rootView, R.id.txt_title); // タイトル
		txtUnitCnt = CommonUtil.getFontCpTextView(rootView, R.id.txt_unit_cnt); // ユニット数
		// Type 0 has no case, so the title keeps its layout text, which is hidden anyway.
		switch (unitListType) {
		case 1:
			txtTitle.setText(getResources().getString(R.string.unit_list_title_1));
			break;
		case 2:
			// A compose number of 0 is a single pick that returns at once; any other number is the
			// multi-select mode with at most six units.
			txtTitle.setText(getResources().getString(unitComposeNumber == 0 ? R.string.unit_list_title_2 : R.string.unit_list_title_3));
			break;
		case 3:
			txtTitle.setText(getResources().getString(unitInheritNumber == 0 ? R.string.unit_list_title_4 : R.string.unit_list_title_5));
			break;
		case 4:
			txtTitle.setText(getResources().getString(R.string.unit_list_title_6));
			break;
		case 5:
			txtTitle.setText(getResources().getString(R.string.unit_list_title_7));
			break;
		case 6:
			txtTitle.setText(getResources().getString(R.string.unit_list_title_8));
			break;
		}

		// 戻るボタン設定
		Button btnReturn = (Button) rootView.findViewById(R.id.btn_return);
		// Back returns to the screen that opened this list, passing back the context it sent
		// (sort, party, compose or inherit number) so that screen can restore its state.
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Map<String, Object> argsMap;
				switch (unitListType) {

				// ユニット編成
				case 1:

					// 画面引数設定
					argsMap = new HashMap<String, Object>();
					// ARG_UNIT is put as null here, while the tap path puts the chosen unit under
					// the same key.
					argsMap.put("ARG_UNIT", null);
					argsMap.put("ARG_UNIT_SORT", unitSort);
					argsMap.put("ARG_UNIT_PARTY_NO", unitPartyNo);

					// 画面引数保存
					setBackArgsMap(argsMap);

					// ユニット編成画面に戻す
					Global.baseActivity.backFragment(UnitEditFragment.class.getSimpleName(), argsMap);
					break;

				// ユニット合成
				case 2:

					// 画面引数設定
					argsMap = new HashMap<String, Object>();
					argsMap.put("ARG_UNIT_COMPOSE_NUMBER", unitComposeNumber);
					if(unitComposeNumber == 0) {
						argsMap.put("ARG_UNIT", null);
					} else {
						// In multi-select compose mode, this is the only path in this class that
						// hands selectUnitDto back, so leaving through Back is how the picked set
						// reaches UnitComposeFragment.
						argsMap.put("ARG_UNIT_SELECT_LIST", selectUnitDto);
					}

					// 画面引数保存
					setBackArgsMap(argsMap);

					// 戻す
					Global.baseActivity.backFragment(UnitComposeFragment.class.getSimpleName(), argsMap);
					break;

				// ユニット引継ぎ
				case 3:

					// 画面引数設定
					argsMap = new HashMap<String, Object>();
					argsMap.put("ARG_UNIT_INHERIT_NUMBER", unitInheritNumber);
					argsMap.put("ARG_UNIT", null);

					// 画面引数保存
					setBackArgsMap(argsMap);

					// ユニット引継ぎ画面に戻す
					Global.baseActivity.backFragment(UnitInheritFragment.class.getSimpleName(), argsMap);
					break;

				// 装備画面
				case 4:

					// 画面引数設定
					argsMap = new HashMap<String, Object>();
					argsMap.put("ARG_UNIT", null);
					argsMap.put("ARG_ITEM", null);

					// 画面引数保存
					setBackArgsMap(argsMap);

					// 装備画面に戻す
					Global.baseActivity.backFragment(ShopEquipFragment.class.getSimpleName(), argsMap);
					break;

				// 前画面に戻る
				default:
					// Types 0, 5 and 6 simply pop back, with no arguments.
					Global.baseActivity.backFragment();
					break;
				}
			}
		});

		// ユニットリスト表示
		grdUnit = (GridView)rootView.findViewById(R.id.grd_unit);
		grdUnit.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Handlers and adapter are set after grdUnit is found, because setGridView dereferences
		// it.
		setGridView();
	}

	/**
	 * ユニットリスト設定
	 */
	public void setGridView() {

		// グリッドのセルをクリックした際の処理
		grdUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// グリッドからアダプターを取得
				UnitGridAdapter adapter = (UnitGridAdapter) parent.getAdapter();

				// ユニット取得
				UnitDto unitDto = adapter.getItem(position);

				// ユニットがいない場合は処理しない
				if(unitDto.mUnitDto == null) {
							// The padding cells added at the end of the list have no mUnitDto, so
							// taps on them are ignored before any sound or navigation.
							return;
				}
				SoundUtil.button();

				// ユニット表示リストタイプで処理分岐
				switch (unitListType) {

				// ユニット編成
				case 1:

					// ユニットDao生成
					UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());

					// コストユニット数取得
					UnitDto condUnitDto = new UnitDto();
					condUnitDto.tPartyDto = new TPartyDto();
					condUnitDto.tPartyDto.no = unitPartyNo;
					// Loads the units of party unitPartyNo, the condition being tPartyDto.no, to
					// total the party's cost before the tapped unit is accepted.
					List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, true, condUnitDto);

					// コスト算出
					int cost = 0; // コスト
					boolean existFlg = false; // 選択ユニット存在フラグ
					// The slot whose sort equals unitSort is the one being replaced, so its cost
					// is swapped for the tapped unit's cost. Example: slots costing 5, 7 and 4,
					// with the 7 in slot unitSort and a tapped cost of 9, give 5+9+4=18; if no
					// slot matches, the tapped unit is added on top, giving 5+7+4+9=25.
					for(int i = 0; i < unitDtoList.size(); i++) {

						// ユニット情報取得
						UnitDto _unitDto = unitDtoList.get(i);

						if(_unitDto.tPartyDto.sort.intValue() == unitSort) {

							// 選択ユニットコスト加算
							cost += unitDto.mUnitDto.cost.intValue();
							existFlg = true;
						} else {

							// ユニットコスト加算
							cost += _unitDto.mUnitDto.cost.intValue();
						}
					}

					// 選択ユニットが存在しない場合は選択ユニットのコストを加算
					if(!existFlg) {
						cost += unitDto.mUnitDto.cost.intValue();
					}

					// 最大コスト判定
					if(cost <= Global.mLvDtoMap.get(Global.tUserDto.lv).cost.intValue()) {

						// 画面引数設定
						Map<String, Object> argsMap = new HashMap<String, Object>();
						// Reached only when the total is at most the cost entry in
						// Global.mLvDtoMap for the user's level; equality is accepted.
						argsMap.put("ARG_UNIT", unitDto);
						argsMap.put("ARG_UNIT_SORT", unitSort);
						argsMap.put("ARG_UNIT_PARTY_NO", unitPartyNo);

						// 画面引数保存
						setBackArgsMap(argsMap);

						// ユニット編成画面に戻す
						Global.baseActivity.backFragment(UnitEditFragment.class.getSimpleName(), argsMap);
					} else {
						// Over the limit, the screen stays open and only a toast is shown.
						showToast(getActivity().getResources().getString(R.string.cost_over));
					}
					break;

				// ユニット合成
				case 2:

					// 合成番号が0の場合はユニット合成画面に戻す
					if(unitComposeNumber == 0) {

						// 画面引数設定
						Map<String, Object> argsMap = new HashMap<String, Object>();
						// Single-pick compose: the unit is returned at once along with the
						// unchanged compose number 0.
						argsMap.put("ARG_UNIT", unitDto);
						argsMap.put("ARG_UNIT_COMPOSE_NUMBER", unitComposeNumber);

						// 画面引数保存
						setBackArgsMap(argsMap);

						// ユニット合成画面に戻す
						Global.baseActivity.backFragment(UnitComposeFragment.class.getSimpleName(), argsMap);
					} else {

						// ユニットレイアウト取得
						LinearLayout llUnit = (LinearLayout) view.findViewById(R.id.ll_unit);

						// 選択済みフラグ判定
						if(unitDto.unitListSelectFlg) {

							// 選択解除処理対象ユニット数検索
							for(int i = 0; i < selectUnitDto.paramUnitDtoList.size(); i++) {
								// Deselecting replaces the matching slot with a fresh dummy rather
								// than removing it, so the list keeps its length and the other
								// slots keep their positions.
								if(!selectUnitDto.paramUnitDtoList.get(i).dummyFlg &&
								   selectUnitDto.paramUnitDtoList.get(i).tUnitDto.tid.equals(unitDto.tUnitDto.tid)) {

									// ダミーユニットリスト設定
									UnitDto tmpUnitDto = new UnitDto();
									tmpUnitDto.dummyFlg = true;
									selectUnitDto.paramUnitDtoList.set(i, tmpUnitDto);
									break;
								}
							}

							// 選択状態を解除
							unitDto.unitListSelectFlg = false;
							// The cell background is changed directly on the tapped view, so the
							// highlight follows the flag without rebuilding the adapter.
							llUnit.setBackgroundResource(R.drawable.common_list_back);
						} else {

							// 選択ずみユニット数検索
							int unitCnt = 0;
							// Dummy slots do not count, so the cap of six applies only to real
							// units already chosen.
							for(int i = 0; i < selectUnitDto.paramUnitDtoList.size(); i++) {
								if(!selectUnitDto.paramUnitDtoList.get(i).dummyFlg) {
									unitCnt++;
								}
							}

							// 指定数以上の場合は警告表示
							if(unitCnt >= 6) {
								showToast(getActivity().getResources().getString(R.string.no_select_unit, "6"));
							} else {

								// 選択ユニットリスト再設定（ダミーユニット→選択ユニット）
								for(int i = 0; i < selectUnitDto.paramUnitDtoList.size(); i++) {
									// A new pick fills the first dummy slot, so picks go into the
									// list in the order they were tapped.
									if(selectUnitDto.paramUnitDtoList.get(i).dummyFlg) {
										selectUnitDto.paramUnitDtoList.set(i, unitDto);
										break;
									}
								}

								// 選択状態を選択ずみにする
								unitDto.unitListSelectFlg = true;
								// Example: with five real units in the list, unitCnt is 5, which
								// is below 6, so the tap is accepted; a seventh tap then finds 6
								// and shows the warning instead.
								llUnit.setBackgroundResource(R.drawable.common_list_back_on);
							}
						}
					}
					break;

				// ユニット引継ぎ
				case 3:

					// 画面引数設定
					Map<String, Object> argsMap = new HashMap<String, Object>();
					// Inherit always returns at once with the tapped unit; no filtering happens
					// here beyond the query conditions set in setGridView.
					argsMap.put("ARG_UNIT", unitDto);
					argsMap.put("ARG_UNIT_INHERIT_NUMBER", unitInheritNumber);

					// 画面引数保存
					setBackArgsMap(argsMap);

					// ユニット引継ぎ画面に戻す
					Global.baseActivity.backFragment(UnitInheritFragment.class.getSimpleName(), argsMap);
					break;

				// 装備画面
				case 4:

					// 画面引数設定
					Map<String, Object> _argsMap = new HashMap<String, Object>();
					// The item is passed back with the unit so the equip screen receives both
					// together.
					_argsMap.put("ARG_UNIT", unitDto);
					_argsMap.put("ARG_ITEM", itemDto);

					// 画面引数保存
					setBackArgsMap(_argsMap);

					// 装備画面に戻す
					Global.baseActivity.backFragment(ShopEquipFragment.class.getSimpleName(), _argsMap);
					break;

				// アイテム使用
				case 6:

					// ステータスが上限の場合は処理終了
					if(itemDto.mItemDto.itemId.intValue() >= 83 && itemDto.mItemDto.itemId.intValue() <= 89) {

						// Item ids 83 to 89 each pair with one stat (83 hp, 84 pAtk, 85 mAtk, 86
						// pDef, 87 mDef, 88 tec, 89 agi), and use is refused when the stat already
						// equals its master maximum.
						boolean bFlg = false;
						if(itemDto.mItemDto.itemId.intValue() == 83 && unitDto.mUnitDto.maxHp.equals(unitDto.tUnitDto.hp)) {
							bFlg = true;
						} else if(itemDto.mItemDto.itemId.intValue() == 84 && unitDto.mUnitDto.maxPAtk.equals(unitDto.tUnitDto.pAtk)) {
							bFlg = true;
						} else if(itemDto.mItemDto.itemId.intValue() == 85 && unitDto.mUnitDto.maxMAtk.equals(unitDto.tUnitDto.mAtk)) {
							bFlg = true;
						} else if(itemDto.mItemDto.itemId.intValue() == 86 && unitDto.mUnitDto.maxPDef.equals(unitDto.tUnitDto.pDef)) {
							bFlg = true;
						} else if(itemDto.mItemDto.itemId.intValue() == 87 && unitDto.mUnitDto.maxMDef.equals(unitDto.tUnitDto.mDef)) {
							bFlg = true;
						} else if(itemDto.mItemDto.itemId.intValue() == 88 && unitDto.mUnitDto.maxTec.equals(unitDto.tUnitDto.tec)) {
							bFlg = true;
						} else if(itemDto.mItemDto.itemId.intValue() == 89 && unitDto.mUnitDto.maxAgi.equals(unitDto.tUnitDto.agi)) {
							bFlg = true;
						}
						if(bFlg) {
							showToast(getString(R.string.item_use_status_max));
							// break leaves case 6 entirely, so no dialog opens and the item is not
							// consumed.
							break;
						}
					} else if(itemDto.mItemDto.itemId.intValue() >= 90 && itemDto.mItemDto.itemId.intValue() <= 95) {

						// 変更先の属性が現在と同じ場合は処理終了
						boolean bFlg = false;
						// Ids 90 to 95 set attr to 1 through 6 in order; for example id 92 on a
						// unit whose attr is already 3 is refused.
						if(itemDto.mItemDto.itemId.intValue() == 90 && unitDto.tUnitDto.attr.intValue() == 1) {
							bFlg = true;
						} else if(itemDto.mItemDto.itemId.intValue() == 91 && unitDto.tUnitDto.attr.intValue() == 2) {
							bFlg = true;
						} else if(itemDto.mItemDto.itemId.intValue() == 92 && unitDto.tUnitDto.attr.intValue() == 3) {
							bFlg = true;
						} else if(itemDto.mItemDto.itemId.intValue() == 93 && unitDto.tUnitDto.attr.intValue() == 4) {
							bFlg = true;
						} else if(itemDto.mItemDto.itemId.intValue() == 94 && unitDto.tUnitDto.attr.intValue() == 5) {
							bFlg = true;
						} else if(itemDto.mItemDto.itemId.intValue() == 95 && unitDto.tUnitDto.attr.intValue() == 6) {
							bFlg = true;
						}

						if(bFlg) {
							showToast(getString(R.string.item_use_attr_same));
							break;
						}
					} else if(itemDto.mItemDto.itemId.intValue() == 97) {

						// スキル枠が最大の場合
						if(unitDto.tUnitDto.skillFlg.intValue() == 1) {
							// Id 97 sets skillFlg to 1 further down, so a unit already at 1 is
							// refused.
							showToast(getString(R.string.item_use_skill_frame_max));
							break;
						}
					} else if(itemDto.mItemDto.itemId.intValue() == 98) {

						// レベルが最大の場合
						if(unitDto.mUnitDto.maxLv.equals(unitDto.tUnitDto.lv)) {
							// Id 98 is the experience item; a unit whose lv equals its master
							// maxLv is refused.
							showToast(getString(R.string.item_use_status_max));
							break;
						}
					}

					// 覚醒アイテムではない場合
					if(itemDto.mItemDto.itemId.intValue() != Constant.ITEM_ID_AWAKE_FIRE &&
					   itemDto.mItemDto.itemId.intValue() != Constant.ITEM_ID_AWAKE_WATER &&
					   itemDto.mItemDto.itemId.intValue() != Constant.ITEM_ID_AWAKE_THUNDER &&
					   itemDto.mItemDto.itemId.intValue() != Constant.ITEM_ID_AWAKE_WIND &&
					   itemDto.mItemDto.itemId.intValue() != Constant.ITEM_ID_AWAKE_DARK &&
					   itemDto.mItemDto.itemId.intValue() != Constant.ITEM_ID_AWAKE_LIGHT &&
					   itemDto.mItemDto.itemId.intValue() != Constant.ITEM_ID_AWAKE_SUPER) {

						// 昇華の場合
						if(itemDto.mItemDto.itemId.intValue() == Constant.ITEM_ID_SUBLIMATE) {

							// ダイアログ重複防止
							if(sublimateDialog != null && sublimateDialog.isShowing()) {
								// Sublimation is delegated entirely to SublimateDialog; this class
								// only navigates back and shows a toast when it calls back.
								break;
							}

							// 昇華ダイアログ生成
							sublimateDialog = new SublimateDialog(getActivity(), unitDto, new CommonListener() {
								@Override
								public void callback(Object... obj) {

									// 画面引数設定
									HashMap<String, Object> argsMap = new HashMap<String, Object>();

									// 画面引数保存
									setBackArgsMap(argsMap);

									// 画面戻す
									Global.baseActivity.backFragment(ShopItemFragment.class.getSimpleName(), argsMap);

									// 昇華完了
									showToast(getActivity().getResources().getString(R.string.unit_sublimate_done));
								}
							});
							// The unit list stays beneath the dialog until the callback navigates
							// away.
							sublimateDialog.show();
						}

						// スキル書の場合
						else if(itemDto.mItemDto.itemKbn.intValue() == 4) {

							// ダイアログ重複防止
							if(skillLearningDialog != null && skillLearningDialog.isShowing()) {
								break;
							}

							// スキル習得ダイアログ生成
							skillLearningDialog = new SkillLearningDialog(getActivity(), unitDto);
							// The learn button acts only when inheritCnt is exactly 1; for any
							// other count the tap only plays the button sound.
							skillLearningDialog.btnLearning.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SoundUtil.button();

									// 習得するスキルが1つの場合
									if(skillLearningDialog.inheritCnt == 1) {

										// ダイアログ重複防止
										if(actionDialog != null && actionDialog.isShowing()) {
											return;
										}

										// ダイアログ生成
										actionDialog = new ActionDialog(getActivity(), 2);
										// The confirmation shows the item's own comment text
										// rather than a fixed message.
										actionDialog.setMsg(itemDto.mItemDto.comment);
										actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												SoundUtil.button();

												// Dao生成
												TUnitDao tUnitDao = new TUnitDao(getActivity().getApplicationContext());
												TUnitDto tUnitDto = new TUnitDto();
												TItemDao tItemDao = new TItemDao(getActivity().getApplicationContext());

												// ユニット情報設定
												tUnitDto.tid = unitDto.tUnitDto.tid;
												// Only the slots whose inherit flag is set receive
												// the item's skill id and kind; the other skill
												// fields of this fresh TUnitDto are left unset.
												if(skillLearningDialog.inherit1Flg) {
													tUnitDto.skillId1 = itemDto.mItemDto.addSkillId;
													tUnitDto.skillKbn1 = itemDto.mItemDto.addSkillKbn;
												}
												if(skillLearningDialog.inherit2Flg) {
													tUnitDto.skillId2 = itemDto.mItemDto.addSkillId;
													tUnitDto.skillKbn2 = itemDto.mItemDto.addSkillKbn;
												}
												if(skillLearningDialog.inherit3Flg) {
													tUnitDto.skillId3 = itemDto.mItemDto.addSkillId;
													tUnitDto.skillKbn3 = itemDto.mItemDto.addSkillKbn;
												}
												if(skillLearningDialog.inherit4Flg) {
													tUnitDto.skillId4 = itemDto.mItemDto.addSkillId;
													tUnitDto.skillKbn4 = itemDto.mItemDto.addSkillKbn;
												}
												if(skillLearningDialog.inherit5Flg) {
													tUnitDto.skillId5 = itemDto.mItemDto.addSkillId;
													tUnitDto.skillKbn5 = itemDto.mItemDto.addSkillKbn;
												}


												// SQLiteDatabaseのインスタンス生成
												SQLiteDatabase db = DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase("YOUR_DB_PASSWORD");

												// The skill update and the item deletion share one
												// transaction, so either both are kept or neither
												// is.
												try {
													db.beginTransaction();

													// ユニット更新
													tUnitDao.update(db, tUnitDto);

													// アイテム削除
													tItemDao.delete(db, itemDto.tItemDto.tid);

													db.setTransactionSuccessful();

													// 習得完了メッセージ
													showToast(getActivity().getResources().getString(R.string.skill_learning_done));
												} catch (Exception e) {
													showToast(getActivity().getResources().getString(R.string.error));
													e.printStackTrace();
													// On failure the method returns before dismissing,
													// so both dialogs stay open and the screen does not
													// change.
													return;
												} finally {
													// endTransaction runs on every path; without the
													// success mark it rolls the transaction back.
													db.endTransaction();
												}

												// ダイアログを閉じる
												actionDialog.dismiss();
												// Both dialogs are closed before leaving, since the
												// item page replaces this fragment.
												skillLearningDialog.dismiss();

												// 画面引数設定
												HashMap<String, Object> argsMap = new HashMap<String, Object>();

												// 画面引数保存
												setBackArgsMap(argsMap);

												// アイテム画面に戻す
												Global.baseActivity.backFragment(ShopItemFragment.class.getSimpleName(), argsMap);
											}
										});
										actionDialog.show();
									}
								}
							});
							skillLearningDialog.show();
						} else {

							// ダイアログ重複防止
							if(actionDialog != null && actionDialog.isShowing()) {
								break;
							}

							// ダイアログ生成
							actionDialog = new ActionDialog(getActivity(), 2);
							// The generic confirmation names the item through the formatted
							// use_item string.
							actionDialog.setMsg(String.format(getString(R.string.use_item), itemDto.mItemDto.name));

							// アイテムを使用するボタン設定
							actionDialog.btnPositive.setText(getActivity().getResources().getString(R.string.yes));
							actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SoundUtil.button();

									// Dao生成
									TItemDao tItemDao = new TItemDao(getActivity().getApplicationContext());
									TUnitDao tUnitDao = new TUnitDao(getActivity().getApplicationContext());
									String errMsg = null;

									// 経験値アイテムの場合
									if(itemDto.mItemDto.itemId.intValue() == 98) {

										// アイテム削除
										tItemDao.delete(null, itemDto.tItemDto.tid);
										// For the experience item, the item row is deleted at once
										// and outside any transaction; the unit update happens
										// later in backItemUseListener when UnitExpDialog calls
										// back.
										actionDialog.dismiss();

										UnitExpDialog unitExpDialog = new UnitExpDialog(getActivity(), unitDto, 100);
										// The listener from backItemUseListener, not this
										// fragment, saves the unit and navigates once the dialog
										// finishes.
										unitExpDialog.setBattleListener(backItemUseListener());
										unitExpDialog.show();
									} else {

										// SQLiteDatabaseのインスタンス生成
										SQLiteDatabase db = DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase("YOUR_DB_PASSWORD");

										try {
											db.beginTransaction();

											// アイテム削除
											tItemDao.delete(db, itemDto.tItemDto.tid);

											// アイテム使用ユニット情報設定
											TUnitDto tUnitDto = new TUnitDto();
											tUnitDto.tid = unitDto.tUnitDto.tid;

											// Switches on the unboxed item id; ids that match no
											// case change no field in tUnitDto.
											switch (itemDto.mItemDto.itemId) {
											case 96: // 転生
												// Rebirth increments transCnt, resets lv to 1 and
												// exp to 0, and copies the base stats from mUnitDto
												// into the stat fields.
												tUnitDto.transCnt = unitDto.tUnitDto.transCnt.intValue() + 1; // 転生数
												tUnitDto.lv = 1; // Lv
												tUnitDto.exp = 0; // 経験値
												tUnitDto.hp = unitDto.mUnitDto.hp; // HP
												tUnitDto.pAtk = unitDto.mUnitDto.pAtk; // 物理攻撃
												tUnitDto.mAtk = unitDto.mUnitDto.mAtk; // 魔法攻撃
												tUnitDto.pDef = unitDto.mUnitDto.pDef; // 物理防御
												tUnitDto.mDef = unitDto.mUnitDto.mDef; // 魔法防御
												tUnitDto.tec = unitDto.mUnitDto.tec; // 技
												tUnitDto.agi = unitDto.mUnitDto.agi; // 素早さ
												break;
											case 97: // スキル枠拡張
												tUnitDto.skillFlg = 1;
												break;
											case 83: // HP増加（上限まで）
												// HP grows by 2 but is clamped to maxHp. Example: hp
												// 48 with maxHp 49 gives 50, which is over 49, so 49
												// is stored.
												int tmpHp = unitDto.tUnitDto.hp.intValue() + 2;
												if((unitDto.tUnitDto.hp.intValue() + 2) > unitDto.mUnitDto.maxHp.intValue()) {
													tmpHp = unitDto.mUnitDto.maxHp;
												}
												tUnitDto.hp = tmpHp;
												break;
											case 84: // 物理攻撃増加
												// The other stats grow by 1 without a clamp; the
												// equality check before the dialog already blocks
												// use at the maximum.
												tUnitDto.pAtk = unitDto.tUnitDto.pAtk.intValue() + 1;
												break;
											case 85: // 魔法攻撃増加
												tUnitDto.mAtk = unitDto.tUnitDto.mAtk.intValue() + 1;
												break;
											case 86: // 物理防御増加
												tUnitDto.pDef = unitDto.tUnitDto.pDef.intValue() + 1;
												break;
											case 87: // 魔法防御増加
												tUnitDto.mDef = unitDto.tUnitDto.mDef.intValue() + 1;
												break;
											case 88: // 技増加
												tUnitDto.tec = unitDto.tUnitDto.tec.intValue() + 1;
												break;
											case 89: // 素早さ増加
												tUnitDto.agi = unitDto.tUnitDto.agi.intValue() + 1;
												break;
											case 90: // 属性変更
												tUnitDto.attr = 1;
												break;
											case 91: // 属性変更
												tUnitDto.attr = 2;
												break;
											case 92: // 属性変更
												tUnitDto.attr = 3;
												break;
											case 93: // 属性変更
												tUnitDto.attr = 4;
												break;
											case 94: // 属性変更
												tUnitDto.attr = 5;
												break;
											case 95: // 属性変更
												tUnitDto.attr = 6;
												break;
											}

											// アイテム使用時、アイテムIDが83～97の間の場合はユニット情報を更新する
											if(itemDto.mItemDto.itemId >= 83 && itemDto.mItemDto.itemId <= 97) {

												// ユニット使用ユニット情報更新
												tUnitDao.update(db, tUnitDto);
											}

											// エラーメッセージ未設定時、コミット
											if(StringUtils.isEmpty(errMsg)) {
												db.setTransactionSuccessful();
											}
										} catch (Exception e) {
											// On an exception the dialog stays open, and the
											// finally block rolls back both the deletion and the
											// update.
											showToast(getActivity().getResources().getString(R.string.error));
											e.printStackTrace();
											return;
										} finally {
											db.endTransaction();
										}

										// ダイアログを閉じる
										actionDialog.dismiss();

										// 画面引数設定
										HashMap<String, Object> argsMap = new HashMap<String, Object>();

										// 画面引数保存
										setBackArgsMap(argsMap);

										// アイテム画面に戻す
										Global.baseActivity.backFragment(ShopItemFragment.class.getSimpleName(), argsMap);
									}
								}
							});

							// ダイアログを閉じるボタン設定
							actionDialog.btnNegative.setText(getActivity().getResources().getString(R.string.no));
							// Declining only closes the dialog; nothing is written.
							actionDialog.btnNegative.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SoundUtil.button();

									// ダイアログを閉じる
									actionDialog.dismiss();
								}
							});
							// The dialog is shown only after both buttons are wired.
							actionDialog.show();
						}
					} else {

						// ダイアログ重複防止
						if(awakeDialog != null && awakeDialog.isShowing()) {
							// Awake items skip every check above and are handled entirely by
							// AwakeDialog.
							break;
						}


						// 覚醒ダイアログ生成
						awakeDialog = new AwakeDialog(getActivity(), unitDto, new CommonListener() {
							@Override
							public void callback(Object... obj) {

								// 画面引数設定
								HashMap<String, Object> argsMap = new HashMap<String, Object>();

								// 画面引数保存
								setBackArgsMap(argsMap);

								// 画面戻す
								Global.baseActivity.backFragment(ShopItemFragment.class.getSimpleName(), argsMap);

								// 覚醒完了
								showToast(getActivity().getResources().getString(R.string.unit_awake_done));
							}
						});
						awakeDialog.show();
					}
					break;

				// ユニット詳細
				default:

					// ユニット詳細画面生成
					UnitDetailFragment nextFragment = new UnitDetailFragment();
					Bundle args = new Bundle();
					// ARG_UNIT_LIST_FLG is set only here, which separates a tap-opened detail from
					// one opened by long press.
					args.putSerializable("ARG_UNIT", unitDto);
					args.putBoolean("ARG_UNIT_LIST_FLG", true);
					nextFragment.setArguments(args);

					// 次画面に遷移
					Global.baseActivity.nextFragment(nextFragment);
					break;
				}
			}
		});
		// A long press opens the detail screen for every list type, and returning true consumes
		// the event.
		grdUnit.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// グリッドからアダプターを取得
				UnitGridAdapter adapter = (UnitGridAdapter) parent.getAdapter();

				// ユニット取得
				UnitDto unitDto = adapter.getItem(position);

				// ユニット詳細画面生成
				UnitDetailFragment nextFragment = new UnitDetailFragment();
				Bundle args = new Bundle();
				args.putSerializable("ARG_UNIT", unitDto);
				nextFragment.setArguments(args);

				// 次画面に遷移
				Global.baseActivity.nextFragment(nextFragment);
				return true;
			}
		});

		// アダプターがない際、または覚醒等でユニット情報を更新する場合は設定処理実行
		if(unitGridAdapter == null || Global.awakeFlg) {
			// The flag is cleared at once, so later calls reuse the adapter until something sets
			// it again.
			Global.awakeFlg = false;

			// ユニットDao生成
			UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());
			// ユニット情報リスト取得
			UnitDto condUnitDto = new UnitDto();
			condUnitDto.tPartyDto = new TPartyDto();
			// This query filters on existNo, whereas the cost query in case 1 filters on no.
			condUnitDto.tPartyDto.existNo = unitPartyNo;
			if(unitListType == 2) {

				// Single-pick compose drops units at max level; multi-select compose keeps only
				// unlocked units.
				if(unitComposeNumber == 0) {

					// レベル最大のユニットを除外
					condUnitDto.removeLvMax = true;
				} else {

					// ロックなしのみ
					condUnitDto.lockNotExists = true;
				}
			}

			// ユニット引継ぎ（引継ぎ番号1）の場合
			if(unitListType == 3 && unitInheritNumber == 1) {
				// Inherit number 1 adds lv 0 and the unlocked-only condition to the query.
				condUnitDto.lv = 0;

				// ロックなしのみ
				condUnitDto.lockNotExists = true;
			}

			// アイテムデータが存在する場合
			if(itemDto != null) {
				// 覚醒アイテム
				if(itemDto.mItemDto.itemId.intValue() == Constant.ITEM_ID_AWAKE_FIRE) {
					// At most one of these seven checks can match, and it copies the awake item id
					// into the query condition.
					condUnitDto.itemIdAwake = Constant.ITEM_ID_AWAKE_FIRE;
				}
				if(itemDto.mItemDto.itemId.intValue() == Constant.ITEM_ID_AWAKE_WATER) {
					condUnitDto.itemIdAwake = Constant.ITEM_ID_AWAKE_WATER;
				}
				if(itemDto.mItemDto.itemId.intValue() == Constant.ITEM_ID_AWAKE_THUNDER) {
					condUnitDto.itemIdAwake = Constant.ITEM_ID_AWAKE_THUNDER;
				}
				if(itemDto.mItemDto.itemId.intValue() == Constant.ITEM_ID_AWAKE_WIND) {
					condUnitDto.itemIdAwake = Constant.ITEM_ID_AWAKE_WIND;
				}
				if(itemDto.mItemDto.itemId.intValue() == Constant.ITEM_ID_AWAKE_DARK) {
					condUnitDto.itemIdAwake = Constant.ITEM_ID_AWAKE_DARK;
				}
				if(itemDto.mItemDto.itemId.intValue() == Constant.ITEM_ID_AWAKE_LIGHT) {
					condUnitDto.itemIdAwake = Constant.ITEM_ID_AWAKE_LIGHT;
				}
				if(itemDto.mItemDto.itemId.intValue() == Constant.ITEM_ID_AWAKE_SUPER) {
					condUnitDto.itemIdAwake = Constant.ITEM_ID_AWAKE_SUPER;
				}

				// 昇華の場合
				if(itemDto.mItemDto.itemId.intValue() == Constant.ITEM_ID_SUBLIMATE) {
					condUnitDto.itemIdSublimate = Constant.ITEM_ID_SUBLIMATE;
				}
			}

			// The second argument is false here and true in the cost query above.
			List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, false, condUnitDto);

			// 各ユニット情報再設定
			UnitDto unitDto;
			for(int i = 0; i < unitDtoList.size(); i++) {

				// ユニット情報取得
				unitDto = unitDtoList.get(i);

				// 各ユニットのステータスを再設定
				unitDto = UnitUtil.setUnitInfo(unitDto, 0, 0);
				// setUnitInfo's result replaces the list entry, so later steps work on the
				// recomputed unit.
				unitDtoList.set(i, unitDto);
			}

			// 離脱選択ずみユニットリスト存在判定
			if(removeUnitDto != null && removeUnitDto.paramUnitDtoList != null) {

				// ユニットから離脱処理選択ずみユニットを除外
				for(UnitDto _removeUnitDto : removeUnitDto.paramUnitDtoList) {
					// Each non-dummy unit chosen to leave is removed by tid; the break stops the
					// scan after the first match, since remove shifts the later indices.
					if(_removeUnitDto != null && !_removeUnitDto.dummyFlg) {
						for(int i = 0; i < unitDtoList.size(); i++) {

							// ユニット情報取得
							unitDto = unitDtoList.get(i);
							if(_removeUnitDto.tUnitDto.tid.equals(unitDto.tUnitDto.tid)) {

								// リストからユニットを除外する
								unitDtoList.remove(i);
								break;
							}
						}
					}
				}
			}

			// 編成・合成用選択ずみユニットリスト存在判定
			if(selectUnitDto != null && selectUnitDto.paramUnitDtoList != null) {
				for(int i = 0; i < unitDtoList.size(); i++) {
					for(int j = 0; j < selectUnitDto.paramUnitDtoList.size(); j++) {
						// Restores the selected flag by tid on a rebuilt list so units picked
						// earlier stay highlighted.
						if(!unitDtoList.get(i).dummyFlg &&
						   !selectUnitDto.paramUnitDtoList.get(j).dummyFlg &&
						    unitDtoList.get(i).tUnitDto.tid.equals(selectUnitDto.paramUnitDtoList.get(j).tUnitDto.tid)) {

							// 選択ずみフラグ設定
							unitDtoList.get(i).unitListSelectFlg = true;
							break;
						}
					}
				}
			}

			// 装備画面の場合
			if(unitListType == 4) {

				// 装備中のユニットを選択状態にする
				if(itemDto.tUnitDto != null) {
					// In equip mode, the unit that currently holds the item is shown as selected.
					for(int i = 0; i < unitDtoList.size(); i++) {
						if(unitDtoList.get(i).tUnitDto.tid.equals(itemDto.tUnitDto.tid)) {

							// 選択ずみフラグ設定
							unitDtoList.get(i).unitListSelectFlg = true;
							break;
						}
					}
				}
			}

			// ユニット数設定
			txtUnitCnt.setText(unitDtoList.size() + " / " + Global.tUserDto.maxUnitCnt);
			// The count turns the over colour when the list holds more units than maxUnitCnt.
			if(unitDtoList.size() > Global.tUserDto.maxUnitCnt.intValue()) {
				txtUnitCnt.setTextColor(Global.baseActivity.getResources().getColor(R.color.over));
			}

			// ダミーユニット追加
			for(int i = 0; i < 5; i++) {
				// Five blank UnitDto entries pad the end of the grid; taps ignore them and the
				// reuse branch subtracts 5 from the count to exclude them.
				unitDtoList.add(new UnitDto());
			}
			// アダプター設定
			unitGridAdapter = new UnitGridAdapter(getActivity().getApplicationContext(), R.layout.grd_unit, unitDtoList, 0);
			grdUnit.setAdapter(unitGridAdapter);
		} else {

			// ユニットを設定・更新する
			grdUnit.setAdapter(unitGridAdapter);
			// Reattaching the cached adapter keeps the earlier data and selection flags without a
			// new query.
			unitGridAdapter.notifyDataSetChanged();

			// ユニット数設定
			txtUnitCnt.setText((unitGridAdapter.getCount() - 5) + " / " + Global.tUserDto.maxUnitCnt);
			// Subtracting 5 removes the padding cells, so this count matches the one shown when
			// the list was built.
			if(unitGridAdapter.getCount() - 5 > Global.tUserDto.maxUnitCnt.intValue()) {
				txtUnitCnt.setTextColor(Global.baseActivity.getResources().getColor(R.color.over));
			}
		}
	}

	/**
	 * ユニット経験値バトルリスナー
	 */
	private static CommonListener backItemUseListener() {
		// Static, so it cannot reach fragment fields; it saves obj[0] as a TUnitDto when one is
		// passed, then always returns to ShopItemFragment through Global.baseActivity, without
		// calling setBackArgsMap.
		return new CommonListener() {
			@Override
			public void callback(Object... obj) {

				// 引数からユニット情報更新
				if(obj != null && obj.length > 0) {

					// ユニット情報取得
					TUnitDto updateUnitDto = (TUnitDto)obj[0];

					// ユニット情報更新
					new TUnitDao(Global.baseActivity).update(null, updateUnitDto);
				}

				// 画面引数設定
				HashMap<String, Object> argsMap = new HashMap<String, Object>();

				// アイテム画面に戻す
				Global.baseActivity.backFragment(ShopItemFragment.class.getSimpleName(), argsMap);
			}
		};
	}
}
