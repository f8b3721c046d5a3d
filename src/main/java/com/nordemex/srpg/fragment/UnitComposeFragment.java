/*
 * Screen for merging material units into one target unit: it shows the target, a six-slot material
 * grid, the level and exp before and after, and the coin price. Picks made on the unit list screen
 * come back through backArgsMap in onViewCreated and are put into composeUnitDto or the material
 * slots. setComposeOther recomputes composeExp and composePrice from those fields, and the compose
 * button uses them to decide whether to go ahead. Confirming runs through an ActionDialog and then
 * a UnitExpDialog, whose listener deletes the materials, updates the target, charges coins in one
 * database transaction, and then resets the screen.
 */
package com.nordemex.srpg.fragment;

import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.UnitActivity;
import com.nordemex.srpg.adapter.UnitComposeGridAdapter;
import com.nordemex.srpg.dao.TPartyDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dialog.UnitExpDialog;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.TutorialUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

public class UnitComposeFragment extends BaseFragment{

	private TextView txtUnitLv;
	private TextView txtUnitExp;
	private TextView txtUnitLvAfter;
	private TextView txtUnitExpAfter;
	private GridView grdUnit;
	private RelativeLayout rlUnit;
	private ImageView imgUnit;
	private ImageView imgUnitShadow;
	private Button btnCompose;
	private TextView txtPrice;

	/**
	 * Slot the unit list returned for: 0 means the target unit, a value above 0 means a material
	 * slot.
	 */
	private int composeNumber;
	/**
	 * Target unit that gains exp; null until one is picked and again after a successful merge.
	 */
	private UnitDto composeUnitDto;
	/**
	 * Always holds six entries; empty slots are placeholders with dummyFlg true and unitNumber 1
	 * to 6.
	 */
	private List<UnitDto> composeMaterialUnitDtoList;
	private UnitComposeGridAdapter unitComposeGrdAdapter;
	/**
	 * Total exp the current materials give the target, recomputed by setComposeOther and passed to
	 * UnitExpDialog.
	 */
	private int composeExp = 0;
	private ActionDialog actionDialog;
	private ActionDialog rareConfirmDialog;
	private UnitExpDialog unitExpDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_unit_compose, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		CommonUtil.getFontLogoTextView(view, R.id.txt_unit_label_lv);
		CommonUtil.getFontLogoTextView(view, R.id.txt_unit_label_exp);
		txtUnitLv = CommonUtil.getFontCpTextView(view, R.id.txt_unit_lv);
		txtUnitExp = CommonUtil.getFontCpTextView(view, R.id.txt_unit_exp);
		txtUnitLvAfter = CommonUtil.getFontCpTextView(view, R.id.txt_unit_lv_after);
		txtUnitExpAfter = CommonUtil.getFontCpTextView(view, R.id.txt_unit_exp_after);
		grdUnit = (GridView)view.findViewById(R.id.grd_unit);
		rlUnit = (RelativeLayout)view.findViewById(R.id.rl_unit);
		imgUnit = (ImageView)view.findViewById(R.id.img_unit);
		imgUnitShadow = (ImageView)view.findViewById(R.id.img_unit_shadow);
		btnCompose = (Button)view.findViewById(R.id.btn_compose);
		txtPrice = CommonUtil.getFontCpTextView(view, R.id.txt_price);

		/** ユニット一覧から戻されたパラメータを反映する */
		if(backArgsMap != null){
			// The unit list always returns ARG_UNIT_COMPOSE_NUMBER, and the unboxing cast fails if
			// it is missing.
			this.composeNumber = (Integer) backArgsMap.get("ARG_UNIT_COMPOSE_NUMBER");
			if(composeNumber == 0 && backArgsMap.get("ARG_UNIT") != null){
				this.composeUnitDto = (UnitDto) backArgsMap.get("ARG_UNIT");
			} else if (composeNumber > 0 && backArgsMap.get("ARG_UNIT_SELECT_LIST") != null){
				// Picked units are packed into the first slots in returned order, for example
				// [dummy, A, dummy, B] gives [A(2), B(4), dummy 3, dummy 4, dummy 5, dummy 6],
				// where A and B keep their original position plus one as unitNumber. At most six
				// real entries fit in the six slots.
				int unitCnt;
				List<UnitDto> backUnitDtoList = ((UnitDto)backArgsMap.get("ARG_UNIT_SELECT_LIST")).paramUnitDtoList;
				this.composeMaterialUnitDtoList = new ArrayList<>();
				for(unitCnt = 0; unitCnt < 6; unitCnt++ ){
					UnitDto unitDto = new UnitDto();
					unitDto.dummyFlg = true;
					unitDto.unitNumber = unitCnt + 1;
					this.composeMaterialUnitDtoList.add(unitDto);
				}

				unitCnt = 0;
				for(int i=0; i < backUnitDtoList.size(); i++){
					UnitDto selectedUnitDto = backUnitDtoList.get(i);
					if(selectedUnitDto.dummyFlg == false){
						UnitUtil.setUnitInfo(selectedUnitDto, 0, 0);
						selectedUnitDto.dummyFlg = false;
						selectedUnitDto.unitNumber = i + 1;
						this.composeMaterialUnitDtoList.set(unitCnt, selectedUnitDto);
						unitCnt++;
					}
				}
			}
			// Cleared so the same returned values are not applied again the next time the view is
			// created.
			backArgsMap = null;
		}

		setComposeUnit();

		rlUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
		        UnitListFragment fragmentUnitList = new UnitListFragment();
		        // The target picker excludes the current target and every material slot, so a unit
		        // cannot be used twice.
		        Bundle args = new Bundle(); 	// パラメータを設定し画面遷移を行う
				args.putInt("ARG_UNIT_LIST_TYPE", 2);
				args.putInt("ARG_UNIT_COMPOSE_NUMBER", 0);

				// 選択済みのユニットは一覧から除外する
				UnitDto removeUnitDto = new UnitDto();
				removeUnitDto.paramUnitDtoList = new ArrayList<UnitDto>();
				removeUnitDto.paramUnitDtoList.add(composeUnitDto);
				removeUnitDto.paramUnitDtoList.addAll(composeMaterialUnitDtoList);
				args.putSerializable("ARG_UNIT_REMOVE_LIST", removeUnitDto);
				fragmentUnitList.setArguments(args);
				Global.baseActivity.nextFragment(fragmentUnitList);
			}
		});

		// 合成ユニット詳細画面を表示する
		rlUnit.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press on the empty target area does nothing but still consumes the event.
				if(composeUnitDto != null){
					UnitDetailFragment fragment = new UnitDetailFragment();
					Bundle args = new Bundle(); 	// パラメーター受け渡し用変数を設定
					args.putSerializable("ARG_UNIT", composeUnitDto);
					fragment.setArguments(args);
					Global.baseActivity.nextFragment(fragment);
				}
				return true;
			}
		});

		setComposeGridView();

		btnCompose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// composePrice stays 0 until there is a target with at least one material, so the
				// button does nothing otherwise.
				if (composeUnitDto != null && composeUnitDto.composePrice > 0){
					SoundUtil.button();
					if(composeUnitDto.composePrice <= Global.tUserDto.coin){
						// レア以上の素材ユニットを選択した場合
						boolean rareFlg = false;
						// Rank 3 or higher among the real materials counts as rare and needs an
						// extra confirmation before the normal confirm dialog.
						for(int i = 0; i < composeMaterialUnitDtoList.size(); i++){
							if(composeMaterialUnitDtoList.get(i).dummyFlg == false
									&& composeMaterialUnitDtoList.get(i).mUnitDto.rank >= 3){
								rareFlg = true;
								break;
							}
						}
						if(rareFlg == true){
							// 確認メッセージを表示し処理を継続する
							if(rareConfirmDialog != null && rareConfirmDialog.isShowing()){
								return;
							}
							rareConfirmDialog = new ActionDialog(getActivity(), 2);
							rareConfirmDialog.setMsg(getActivity().getResources().getString(R.string.rare_confirm));
							rareConfirmDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									SoundUtil.button();
									rareConfirmDialog.dismiss();
									showDialog();
								}
							});
							rareConfirmDialog.show();
						} else {
							showDialog();
						}
					} else {
						showToast(getActivity().getResources().getString(R.string.no_coin));
					}
				}
			}
		});

		setComposeOther();

		if(TutorialUtil.checkShowTutorial(this.getActivity().getApplicationContext(), 6) == true){
			TutorialUtil.showTutorialDialog(this.getActivity(), 6);
		}
	}

	private void showDialog() {
		// Only one confirm dialog is built at a time; a tap while it is showing is ignored.
		if(actionDialog == null || !actionDialog.isShowing()){
			actionDialog = new ActionDialog(getActivity(), 2);
			actionDialog.setMsg(getActivity().getResources().getString(R.string.unit_compose));
			actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SoundUtil.button();
					// A target already at maxLv cannot gain anything, so confirming just closes
					// the dialog.
					if(composeUnitDto.tUnitDto.lv.intValue() == composeUnitDto.mUnitDto.maxLv.intValue()){
						actionDialog.dismiss();
					} else {
						// 経験値ダイアログ終了時、合成処理を行う
						CommonListener commonListener = new CommonListener(){
							@Override
							public void callback(Object ...obj) {
								TUserDao tUserDao = new TUserDao(getActivity().getApplicationContext());
								TPartyDao tPartyDao = new TPartyDao(getActivity().getApplicationContext());
								TUnitDao tUnitDao = new TUnitDao(getActivity().getApplicationContext());

								String errMsg = null;
								// The party detach, material deletion, exp update and coin charge
								// all run in this one transaction, so either all of them are kept
								// or none are.
								SQLiteDatabase db = DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase("DB_PASSPHRASE");
								try {
									db.beginTransaction();

									// 素材ユニットをパーティから解除する
									for(int i = 0; i < composeMaterialUnitDtoList.size(); i++){
										if(composeMaterialUnitDtoList.get(i).dummyFlg == false) {
											tPartyDao.delete(db, null, null, composeMaterialUnitDtoList.get(i).tUnitDto.tid);
										}
									}

									// パーティが空になっていたらエラーとする
									List<TPartyDto> tPartyDtoList = tPartyDao.selectList(db, null);
									// If removing the materials leaves no party rows, errMsg
									// blocks the rest, and the party deletes roll back because the
									// transaction is never marked successful.
									if(tPartyDtoList.size() == 0){
										errMsg = getActivity().getResources().getString(R.string.no_party);
									}

									if(StringUtils.isEmpty(errMsg)) {
										// リーダーが設定されていないパーティがあった場合、リーダーを設定する
										int tmpNo = 0;
										boolean tmpExistSort1 = false;
										for(int i = 0; i < tPartyDtoList.size(); i++){
											if(tmpNo != tPartyDtoList.get(i).no){
												tmpNo = tPartyDtoList.get(i).no;
												tmpExistSort1 = false;
											}
											if(tPartyDtoList.get(i).sort == 1){
												tmpExistSort1 = true;
											}
											if(!tmpExistSort1){
												TPartyDto updTPartyDto = new TPartyDto();
												updTPartyDto.tid = tPartyDtoList.get(i).tid;
												updTPartyDto.sort = 1;
												tPartyDao.update(db, updTPartyDto);
												tmpExistSort1 = true;
											}
										}

										// 選択中のパーティが存在しなくなったら先頭のパーティを選択中にする
										TUserDto updTUserDto = new TUserDto();
										updTUserDto.userId = Global.tUserDto.userId;
										// The first row's party no is the fallback. actPartyNo is
										// only set on the update when the user's current party no
										// longer has any rows.
										int tmpActPartyNo = 0;
										boolean existActParty = false;
										for(int i = 0; i < tPartyDtoList.size(); i++){
											if(i == 0){
												tmpActPartyNo = tPartyDtoList.get(i).no;
											}
											if(Global.tUserDto.actPartyNo.equals(tPartyDtoList.get(i).no)){
												existActParty = true;
												break;
											}
										}
										if(!existActParty){
											updTUserDto.actPartyNo = tmpActPartyNo;
										}

										// 素材ユニットを解体する
										for(int i = 0; i < composeMaterialUnitDtoList.size(); i++){
											if(composeMaterialUnitDtoList.get(i).dummyFlg == false) {
												tUnitDao.delete(db, composeMaterialUnitDtoList.get(i).tUnitDto.tid);
											}
										}

										// ユニットに経験値を加算する
										TUnitDto updUnitDto = unitExpDialog.getUpdateUnitDto();
										tUnitDao.update(db, updUnitDto);

										// ユーザーの持ち金を減らす
										updTUserDto.coin = Global.tUserDto.coin - composeUnitDto.composePrice;
										tUserDao.update(db, updTUserDto);
										Global.tUserDto = tUserDao.selectList(db, null).get(0);
									}

									if(StringUtils.isEmpty(errMsg)) {
									    // コミット
										db.setTransactionSuccessful();
									}
								} catch(Exception e) {
									// トランザクション失敗
									showToast(getActivity().getResources().getString(R.string.error));
									e.printStackTrace();
									return;

								} finally{
									// トランザクション終了（未コミットならロールバック）
									db.endTransaction();
								}

								if(StringUtils.isEmpty(errMsg)) {
									// After a merge, the materials are cleared to six placeholders
									// and the target is cleared. Nulling the adapter makes
									// setComposeGridView rebuild the grid.
									composeMaterialUnitDtoList = new ArrayList<>();
								    for(int i=0; i < 6; i++ ){
								    	UnitDto unitDto = new UnitDto();
								    	unitDto.dummyFlg = true;
								    	unitDto.unitNumber = i + 1;
								    	composeMaterialUnitDtoList.add(unitDto);
								    }
									unitComposeGrdAdapter = null;
									composeUnitDto = null;

									// The screen refresh is posted to the fragment's handler
									// instead of running directly inside the dialog callback.
									handler.post(new Runnable(){
										@Override
										public void run() {
											setComposeUnit();
											setComposeGridView();
											setComposeOther();
											((UnitActivity)getActivity()).setHeader();
										}
									});
								} else {
									showToast(errMsg);
								}
							}
						};

						// A new exp dialog is only opened when one is not already showing. It
						// shows composeExp being added and later calls the listener to do the
						// merge.
						if(unitExpDialog == null || !unitExpDialog.isShowing()){
							unitExpDialog = new UnitExpDialog(getActivity(), composeUnitDto, composeExp);
							unitExpDialog.setComposeListener(commonListener);
							unitExpDialog.show();
						}
						// Both confirm dialogs are closed once the exp dialog takes over.
						actionDialog.dismiss();
						if(rareConfirmDialog != null && rareConfirmDialog.isShowing()){
							rareConfirmDialog.dismiss();
						}
					}
				}
			});
			actionDialog.show();
		}
	}

	public void setComposeUnit(){
		if(composeUnitDto != null){
			// The drawable key is built from the zero-padded unit id, for example id 7 gives
			// "unit_l_007".
			imgUnit.setImageResource(Global.drawableMap.get("unit_l_"+String.format("%03d", composeUnitDto.mUnitDto.unitId)));
			// A LightingColorFilter with multiply 0 and add 0 turns every pixel black but keeps
			// its alpha, so the same image draws as a silhouette shadow.
			imgUnitShadow.setColorFilter(new LightingColorFilter(0, 0));
			imgUnitShadow.setImageResource(Global.drawableMap.get("unit_l_"+String.format("%03d", composeUnitDto.mUnitDto.unitId)));
		} else {
			// Both the resource and the drawable are cleared so nothing from the previous target
			// stays visible.
			imgUnit.setImageResource(0);
			imgUnit.setImageDrawable(null);
			imgUnitShadow.setImageResource(0);
			imgUnitShadow.setImageDrawable(null);
		}
	}

	/**
	 * 合成ユニットグリッド設定
	 */
	public void setComposeGridView(){
		// With no adapter, the slots are reset to six placeholders. Otherwise the existing list is
		// kept and a new adapter is wrapped around it.
		if(unitComposeGrdAdapter == null){
			composeMaterialUnitDtoList = new ArrayList<>();
		    for(int i=0; i < 6; i++ ){
		    	UnitDto unitDto = new UnitDto();
		    	unitDto.dummyFlg = true;
		    	unitDto.unitNumber = i + 1;
		    	composeMaterialUnitDtoList.add(unitDto);
		    }
			unitComposeGrdAdapter = new UnitComposeGridAdapter(getActivity().getApplicationContext(), R.layout.grd_unit_compose, composeMaterialUnitDtoList, 0);
		} else {
			unitComposeGrdAdapter = new UnitComposeGridAdapter(getActivity().getApplicationContext(), R.layout.grd_unit_compose, composeMaterialUnitDtoList, 0);
		}
		grdUnit.setAdapter(unitComposeGrdAdapter);

		grdUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SoundUtil.button();
				UnitComposeGridAdapter adapter = (UnitComposeGridAdapter)parent.getAdapter();
				UnitDto unitDto = adapter.getItem(position);

				UnitListFragment fragmentUnitList = new UnitListFragment();
				Bundle args = new Bundle(); 	// パラメータを設定し画面遷移を行う
				args.putInt("ARG_UNIT_LIST_TYPE", 2);
				// The tapped slot's unitNumber tells the list which material slot it is filling.
				// The current materials go along as the select list, and the results come back
				// through backArgsMap.
				args.putInt("ARG_UNIT_COMPOSE_NUMBER", unitDto.unitNumber);
				args.putInt("ARG_UNIT_PARTY_NO", Global.tUserDto.actPartyNo);

				// 選択済みのユニットは一覧から除外する
				UnitDto removeUnitDto = new UnitDto();
				removeUnitDto.paramUnitDtoList = new ArrayList<UnitDto>();
				// Only the target is excluded here; the materials travel separately so they can
				// show as already selected.
				removeUnitDto.paramUnitDtoList.add(composeUnitDto);
				args.putSerializable("ARG_UNIT_REMOVE_LIST", removeUnitDto);
				UnitDto selectUnitDto = new UnitDto();
				selectUnitDto.paramUnitDtoList = new ArrayList<UnitDto>();
				selectUnitDto.paramUnitDtoList.addAll(composeMaterialUnitDtoList);
				args.putSerializable("ARG_UNIT_SELECT_LIST", selectUnitDto);

				fragmentUnitList.setArguments(args);
				Global.baseActivity.nextFragment(fragmentUnitList);
			}
		});

		grdUnit.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				UnitComposeGridAdapter adapter = (UnitComposeGridAdapter)parent.getAdapter();
				UnitDto unitDto = adapter.getItem(position);

				// 選択済みの場合、ユニット詳細画面を表示する
				if(unitDto.dummyFlg == false) {
					UnitDetailFragment fragment = new UnitDetailFragment();
					Bundle args = new Bundle(); 	// パラメーター受け渡し用変数を設定
					args.putSerializable("ARG_UNIT", unitDto);
					fragment.setArguments(args);
					Global.baseActivity.nextFragment(fragment);
				}
				return true;
			}
		});
		unitComposeGrdAdapter.notifyDataSetChanged();
	}

	public void setComposeOther(){
		// The price and after values start as the placeholder text and are only replaced when a
		// target and at least one material are present.
		txtPrice.setText(getActivity().getApplicationContext().getResources().getString(R.string.dummy));
		txtUnitLvAfter.setText(getActivity().getApplicationContext().getResources().getString(R.string.dummy));
		txtUnitExpAfter.setText(getActivity().getApplicationContext().getResources().getString(R.string.dummy));
		if(composeUnitDto != null){
			txtUnitLv.setText(composeUnitDto.tUnitDto.lv.toString());
			txtUnitExp.setText(composeUnitDto.tUnitDto.exp.toString());

			boolean existUnitFlg = false;
			composeExp = 0;
			// Both totals are reset first so removing materials cannot leave an old price behind.
			composeUnitDto.composePrice = 0;
			for(UnitDto materialUnitDto: composeMaterialUnitDtoList) {
				if(materialUnitDto.dummyFlg == false) {
					// Each real material adds the exp UnitUtil.getExp gives for this target and
					// material pair.
					composeExp += UnitUtil.getExp(composeUnitDto, materialUnitDto, 4);
					existUnitFlg = true;
				}
			}

			if(existUnitFlg){
				// 合成後のレベルを計算する
				int exp = composeUnitDto.tUnitDto.exp;
				int lvUp = 0;
				for(int i=0; i < composeExp; i++){
					exp++;
					if(exp == 100){
						exp = 0;
						lvUp++;
					}
				}
				// The level gain is capped so the target never goes past maxLv, for example lv 48
				// with maxLv 50 and lvUp 3 gives lvUp 2.
				if((composeUnitDto.mUnitDto.maxLv < composeUnitDto.tUnitDto.lv + lvUp)){
					lvUp = composeUnitDto.mUnitDto.maxLv - composeUnitDto.tUnitDto.lv;
				}

				txtUnitLvAfter.setText(Integer.toString(composeUnitDto.tUnitDto.lv + lvUp));
				txtUnitExpAfter.setText(Integer.toString(exp));
				// The price is composeExp × 10 × the target's rank, e.g. 250 exp at rank 2 costs
				// 5000 coins.
				composeUnitDto.composePrice = composeExp * 10 * composeUnitDto.mUnitDto.rank;
				txtPrice.setText(CommonUtil.getNumberFormatComma(Integer.valueOf(composeUnitDto.composePrice)));
			}
		} else {
			txtUnitLv.setText(getActivity().getApplicationContext().getResources().getString(R.string.dummy));
			txtUnitExp.setText(getActivity().getApplicationContext().getResources().getString(R.string.dummy));
			txtUnitLvAfter.setText(getActivity().getApplicationContext().getResources().getString(R.string.dummy));
			txtUnitExpAfter.setText(getActivity().getApplicationContext().getResources().getString(R.string.dummy));
		}
	}

}
