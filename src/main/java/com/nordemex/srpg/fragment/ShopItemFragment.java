/*
 * Shows the player's non-equipment items in a list, and a tap opens a dialog whose buttons depend
 * on the item's itemKbn. Kinds 1 and 2 offer only Close and Sell, while other kinds offer Use,
 * which opens the unit list with the item, and Sell. A sale runs in one database transaction that
 * deletes the item row, credits its coin to the user and reloads Global.tUserDto, after which the
 * list and the ShopActivity header are rebuilt. positionTop and positionY keep the scroll position
 * across each rebuild.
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
import com.nordemex.srpg.adapter.ShopItemListAdapter;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.ItemDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

public class ShopItemFragment extends BaseFragment {

	private ShopItemListAdapter shopItemListAdapter;
	private TextView txtItemCnt;
	private ListView lstItem;
	private int positionTop;
	private int positionY;
	private ActionDialog actionDialog;
	private ActionDialog sellConfirmDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_shop_item, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		txtItemCnt = CommonUtil.getFontCpTextView(view, R.id.txt_item_cnt);
		lstItem = (ListView)view.findViewById(R.id.lst_item);
		lstItem.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// Any back arguments, whatever they hold, reset the saved scroll to the top; backArgsMap
		// itself is left as is.
		if(backArgsMap != null){
			positionTop = 0;
			positionY = 0;
		}

		setListView();
	}

	/**
	 * Reloads the items, sets a new adapter and click listener, restores scroll and updates the
	 * count; runs from onViewCreated and after each sale.
	 */
	private void setListView() {

		TItemDao tItemDao = new TItemDao(getActivity().getApplicationContext());
		List<ItemDto>itemDtoList = tItemDao.selectItemList(null, false);
		// Trailing blank row; it has no mItemDto, and the count subtracts 1 to leave it out.
		itemDtoList.add(new ItemDto());

		shopItemListAdapter = new ShopItemListAdapter(getActivity().getApplicationContext(), R.layout.lst_shop_item, itemDtoList, 0);
		lstItem.setAdapter(shopItemListAdapter);

		lstItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ShopItemListAdapter adapter = (ShopItemListAdapter)parent.getAdapter();
				final ItemDto itemDto = adapter.getItem(position);

				// Taps on the blank trailing row are ignored.
				if(itemDto.mItemDto != null) {

					SoundUtil.button();

					positionTop = lstItem.getFirstVisiblePosition();
					// The first visible child's top gives the pixel offset that
					// setSelectionFromTop restores later.
					positionY = lstItem.getChildAt(0).getTop();

					if (actionDialog == null || !actionDialog.isShowing()) {

						// Kinds 1 and 2 get dialog type 2, other kinds get type 3; the same test
						// further down picks the buttons, so both checks must change together.
						if(itemDto.mItemDto.itemKbn.intValue() == 1 ||
								itemDto.mItemDto.itemKbn.intValue() == 2){

							actionDialog = new ActionDialog(getActivity(), 2);

						} else {
							actionDialog = new ActionDialog(getActivity(), 3);
						}

						// The message shows the item name, then its comment on a second line.
						actionDialog.setMsg(itemDto.mItemDto.name + "\n" + itemDto.mItemDto.comment);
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

											String errMsg = null;
											// Both DAO calls below receive this db so their writes
											// share the transaction.
											SQLiteDatabase db = DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase("w12345678");

											try {

												db.beginTransaction();

												// Unlike the equipment sale, no unit link is cleared
												// here; only the item row and the coin change.
												tItemDao.delete(db, itemDto.tItemDto.tid);

												TUserDto tUserDto = new TUserDto();
												tUserDto.userId = Global.tUserDto.userId;
												// Coin is the cached total plus the sale price, e.g.
												// 800 + 50 = 850.
												tUserDto.coin = Global.tUserDto.coin + itemDto.mItemDto.coin;
												tUserDao.update(db, tUserDto);

												// Re-reads the first user row so Global.tUserDto
												// matches the stored coin.
												Global.tUserDto = tUserDao.selectList(db, null).get(0);

												if (StringUtils.isEmpty(errMsg)) {
													// Without this mark, endTransaction rolls back both
													// the delete and the credit.
													db.setTransactionSuccessful();
												}

											} catch (Exception e) {
												// On failure both dialogs stay open, and finally
												// ends the unmarked transaction, undoing the writes.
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

											actionDialog.dismiss();
											sellConfirmDialog.dismiss();
										}
									});
									sellConfirmDialog.show();
								}
							}
						});

						if(itemDto.mItemDto.itemKbn.intValue() == 1 ||
								itemDto.mItemDto.itemKbn.intValue() == 2){

							// For kinds 1 and 2 the positive button only closes the dialog.
							actionDialog.btnPositive.setText(getActivity().getResources().getString(R.string.close));
							actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									SoundUtil.button();

									actionDialog.dismiss();
								}
							});
							actionDialog.show();

						} else {
							actionDialog.btnPositive.setText(getActivity().getResources().getString(R.string.use));
							actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									SoundUtil.button();

									UnitListFragment fragment = new UnitListFragment();
									Bundle args = new Bundle();
									// Type 6 is passed where the equipment screen passes 4,
									// together with the tapped item.
									args.putSerializable("ARG_UNIT_LIST_TYPE", 6);
									args.putSerializable("ARG_ITEM", itemDto);
									fragment.setArguments(args);
									Global.baseActivity.nextFragment(fragment);

									actionDialog.dismiss();
								}
							});
							actionDialog.show();
						}
					}
				}
			}
		});

		// Applies the saved position, or the top after a sale or when back arguments were present.
		lstItem.setSelectionFromTop(positionTop, positionY);

		// E.g. 11 rows including the blank and maxItemCnt 10 show "10 / 10" in white; 12 rows show
		// "11 / 10" in the over colour.
		txtItemCnt.setText((itemDtoList.size() - 1) + " / " + Global.tUserDto.maxItemCnt);

		if((itemDtoList.size() - 1) > Global.tUserDto.maxItemCnt){
			txtItemCnt.setTextColor(Global.baseActivity.getResources().getColor(R.color.over));
		} else {
			txtItemCnt.setTextColor(Global.baseActivity.getResources().getColor(android.R.color.white));
		}
	}
}
