/*
 * Shows the player's equipment items in a list and lets a tap open a dialog to equip the item
 * through a unit-picking screen or to sell it. When the view is created with backArgsMap holding
 * ARG_ITEM and ARG_UNIT, the item is linked to that unit and unlinked from any unit that held it
 * before. A sale runs in one database transaction: it deletes the item row, clears its unit link,
 * credits the item's coin to the user and reloads Global.tUserDto, then rebuilds the list and the
 * ShopActivity header. positionTop and positionY carry the scroll position across each list
 * rebuild.
 */
package com.nordemex.srpg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.ShopActivity;
import com.nordemex.srpg.adapter.ShopEquipListAdapter;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.ItemDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.TutorialUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

public class ShopEquipFragment extends BaseFragment {

	private ShopEquipListAdapter shopEquipListAdapter;
	private TextView txtItemCnt;
	private ListView lstEquip;
	/**
	 * Adapter index of the first visible row, captured on each tap and handed to
	 * setSelectionFromTop when the list is rebuilt.
	 */
	private int positionTop;
	/**
	 * Pixel top of that row, so the rebuild keeps a partly scrolled row at the same offset.
	 */
	private int positionY;
	/**
	 * Both dialogs are kept as fields so a second tap while one is showing opens no duplicate.
	 */
	private ActionDialog actionDialog;
	private ActionDialog sellConfirmDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_shop_equip, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if(backArgsMap != null && backArgsMap.get("ARG_ITEM") != null){

			final ItemDto itemDto = (ItemDto)backArgsMap.get("ARG_ITEM");
			TUnitDao tUnitDao = new TUnitDao(getActivity().getApplicationContext());

			TUnitDto tUnitDto = new TUnitDto();
			// The equip is written only when a unit was chosen too; with ARG_ITEM alone,
			// backArgsMap is simply cleared.
			if(backArgsMap.get("ARG_UNIT") != null) {

				UnitDto unitDto = (UnitDto) backArgsMap.get("ARG_UNIT");
				tUnitDto.tid = unitDto.tUnitDto.tid;
				tUnitDto.itemUpdateFlg = true;
				tUnitDto.itemId = itemDto.tItemDto.tid;
				// Passes null as db here, while the sell path passes its transaction's database.
				tUnitDao.update(null, tUnitDto);

				// If another unit already held this item, its itemId is set to null so the item
				// stays linked to one unit.
				if(itemDto.tUnitDto != null){
					TUnitDto tUnitDtoDelete = new TUnitDto();
					tUnitDtoDelete.tid = itemDto.tUnitDto.tid;
					tUnitDtoDelete.itemUpdateFlg = true;
					tUnitDtoDelete.itemId = null;
					tUnitDao.update(null, tUnitDtoDelete);
				}
			}
			// Cleared so a later onViewCreated does not apply the same equip again.
			backArgsMap = null;
		}

		txtItemCnt = CommonUtil.getFontCpTextView(view, R.id.txt_item_cnt);
		lstEquip = (ListView)view.findViewById(R.id.lst_equip);
		setListView();

		if(TutorialUtil.checkShowTutorial(getActivity().getApplicationContext(), 9)){
			TutorialUtil.showTutorialDialog(getActivity(), 9);
		}
	}

	/**
	 * Attaches the click handling, reloads the items, appends a blank row, updates the count, sets
	 * a new adapter and restores scroll; runs from onViewCreated and after each sale.
	 */
	private void setListView(){

		lstEquip.setOverScrollMode(View.OVER_SCROLL_NEVER);

		lstEquip.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ShopEquipListAdapter adapter = (ShopEquipListAdapter)parent.getAdapter();
				final ItemDto itemDto = adapter.getItem(position);

				// The appended blank ItemDto has no mItemDto, so taps on that trailing row do
				// nothing.
				if(itemDto.mItemDto != null) {

					SoundUtil.button();

					positionTop = lstEquip.getFirstVisiblePosition();
					positionY = lstEquip.getChildAt(0).getTop();

					if (actionDialog == null || !actionDialog.isShowing()) {

						actionDialog = new ActionDialog(getActivity(), 3);
						actionDialog.setMsg(itemDto.mItemDto.name);
						actionDialog.btnPositive.setText(getActivity().getResources().getString(R.string.equip));
						actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								SoundUtil.button();

								UnitListFragment fragment = new UnitListFragment();
								Bundle args = new Bundle();
								// ARG_ITEM is one of the keys onViewCreated later reads from
								// backArgsMap to complete the equip.
								args.putSerializable("ARG_UNIT_LIST_TYPE", 4);
								args.putSerializable("ARG_ITEM", itemDto);
								fragment.setArguments(args);
								Global.baseActivity.nextFragment(fragment);

								actionDialog.dismiss();
							}
						});
						actionDialog.btnNegative.setText(getActivity().getResources().getString(R.string.sell));
						actionDialog.btnNegative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (sellConfirmDialog == null || !sellConfirmDialog.isShowing()) {

									SoundUtil.button();

									sellConfirmDialog = new ActionDialog(getActivity(), 2);
									sellConfirmDialog.setMsg(getActivity().getResources().getString(R.string.item_sell_confirm, itemDto.mItemDto.name, CommonUtil.getNumberFormatComma(itemDto.mItemDto.coin)));
									sellConfirmDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {

											SoundUtil.button();

											TItemDao tItemDao = new TItemDao(getActivity().getApplicationContext());
											TUserDao tUserDao = new TUserDao(getActivity().getApplicationContext());
											TUnitDao tUnitDao = new TUnitDao(getActivity().getApplicationContext());

											String errMsg = null;
											// Each DAO call below is handed this db so its writes
											// fall inside the one transaction.
											SQLiteDatabase db = DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase("w12345678");

											try {

												db.beginTransaction();

												tItemDao.delete(db, itemDto.tItemDto.tid);

												// An equipped item's holder is unlinked so no unit
												// keeps pointing at the deleted row.
												if(itemDto.tUnitDto != null){
													TUnitDto tUnitDto = new TUnitDto();
													tUnitDto.tid = itemDto.tUnitDto.tid;
													tUnitDto.itemUpdateFlg = true;
													tUnitDto.itemId = null;
													tUnitDao.update(db, tUnitDto);
												}

												// Only userId and coin are set; coin is the cached
												// total plus the sale price, e.g. 500 + 120 = 620.
												TUserDto tUserDto = new TUserDto();
												tUserDto.userId = Global.tUserDto.userId;
												tUserDto.coin = Global.tUserDto.coin + itemDto.mItemDto.coin;
												tUserDao.update(db, tUserDto);

												// Re-reads the user row so Global.tUserDto holds the
												// stored coin rather than the locally summed value.
												Global.tUserDto = tUserDao.selectList(db, null).get(0);

												// Without setTransactionSuccessful, endTransaction
												// rolls back the delete, unlink and coin update
												// together.
												if (StringUtils.isEmpty(errMsg)) {
													db.setTransactionSuccessful();
												}

											} catch (Exception e) {
												// On failure the toast is shown and both dialogs
												// stay open; finally still ends the unmarked
												// transaction, undoing the writes.
												showToast(getActivity().getResources().getString(R.string.error));
												e.printStackTrace();
												return;

											} finally {
												db.endTransaction();
											}

											if (StringUtils.isEmpty(errMsg)) {
												// The sold row is gone, so the rebuilt list starts
												// from the top.
												positionTop = 0;
												positionY = 0;
												setListView();
												((ShopActivity)getActivity()).setHeader();
											} else {
												showToast(errMsg);
												return;
											}

											// Dialogs close only after a successful sale.
											actionDialog.dismiss();
											sellConfirmDialog.dismiss();
										}
									});
									sellConfirmDialog.show();
								}
							}
						});
						actionDialog.show();
					}
				}
			}
		});

		TItemDao tItemDao = new TItemDao(getActivity().getApplicationContext());
		List<ItemDto>itemDtoList = tItemDao.selectItemList(null, true);
		// Trailing blank row; the count below subtracts 1 to leave it out.
		itemDtoList.add(new ItemDto());

		// E.g. 31 rows including the blank and maxItemCnt 30 show "30 / 30" in white; 32 rows show
		// "31 / 30" in the over colour.
		txtItemCnt.setText((itemDtoList.size() - 1) + " / " + Global.tUserDto.maxItemCnt);

		if((itemDtoList.size() - 1) > Global.tUserDto.maxItemCnt){
			txtItemCnt.setTextColor(Global.baseActivity.getResources().getColor(R.color.over));
		} else {
			txtItemCnt.setTextColor(Global.baseActivity.getResources().getColor(android.R.color.white));
		}

		shopEquipListAdapter = new ShopEquipListAdapter(getActivity().getApplicationContext(), R.layout.lst_shop_equip, itemDtoList, 0);
		lstEquip.setAdapter(shopEquipListAdapter);

		// Restores the saved position on the fresh adapter, or the top after a sale.
		lstEquip.setSelectionFromTop(positionTop, positionY);
	}

}
