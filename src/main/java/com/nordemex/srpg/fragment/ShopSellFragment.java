/*
 * Lets the player mark owned items and sell them for coins. setListView fills the list with
 * equipment not attached to a unit, then the other items, then one empty entry, and each tap on a
 * real entry flips its select flag and recomputes the price and count shown. The sell button
 * gathers the flagged entries and, after the player confirms in a dialog, deletes them and adds
 * their coin sum to the user in one database transaction. It then reloads Global.tUserDto, resets
 * the totals and rebuilds the list. sellItemCnt and itemDtoList are state shared between the tap
 * handler and the sell button.
 */
package com.nordemex.srpg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.ShopActivity;
import com.nordemex.srpg.adapter.ShopSellListAdapter;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.ItemDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ShopSellFragment extends BaseFragment {

    /**
     * Entries shown in the list, replaced by each setListView call; their select flags are the
     * only record of what is marked for sale.
     */
    private List<ItemDto> itemDtoList;

    private TextView txtPrice;

    private TextView txtItemCnt;

    private ListView lstItem;

    /**
     * Count of flagged entries, recomputed on every tap and reset to zero after a sale; zero makes
     * the sell button do nothing.
     */
    private int sellItemCnt = 0;

    /**
     * Kept in a field so a repeated tap on sell does not stack a second dialog while one is
     * showing.
     */
    private ActionDialog actionDialog;

    private ShopSellListAdapter shopSellListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_shop_sell, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Button btnSell = (Button) view.findViewById(R.id.btn_sell);
        txtPrice = CommonUtil.getFontCpTextView(view, R.id.txt_price);
        txtItemCnt = CommonUtil.getFontLogoTextView(view, R.id.txt_item_cnt);
        lstItem = (ListView) view.findViewById(R.id.lst_item);
        lstItem.setOverScrollMode(View.OVER_SCROLL_NEVER);

        setListView();

        btnSell.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Quick exit using the count kept by the tap handler, before any sound or list
                // scan.
                if(sellItemCnt == 0) {
                    return;
                }

                SoundUtil.button();

                List<ItemDto> itemDtoSellList = new ArrayList<ItemDto>();
                for(ItemDto _itemDto : itemDtoList) {
                    if(_itemDto.itemListSelectFlg) {
                        itemDtoSellList.add(_itemDto);
                    }
                }

                if(itemDtoSellList.size() == 0) {
                    return;
                }

                // Blocks a second confirmation dialog while the first is still open.
                if(actionDialog != null && actionDialog.isShowing()) {
                    return;
                }

                actionDialog = new ActionDialog(getActivity(), 2);
                actionDialog.setMsg(getActivity().getResources().getString(R.string.item_sell));
                actionDialog.btnPositive.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        SoundUtil.button();

                        TUserDao tUserDao = new TUserDao(getActivity().getApplicationContext());
                        TItemDao tItemDao = new TItemDao(getActivity().getApplicationContext());
                        SQLiteDatabase db =  DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase("w12345678");

                        try {
                            // Deletes and the coin update share one transaction, so either all of
                            // them are kept or none are.
                            db.beginTransaction();

                            int price = 0;

                            // Sums the coin value of each sold entry; for example, entries worth
                            // 120 and 80 give price 200, which is added to the user's current
                            // coin.
                            for(ItemDto _itemDto : itemDtoSellList) {
                                price = price + _itemDto.mItemDto.coin;
                                tItemDao.delete(db, _itemDto.tItemDto.tid);
                            }

                            // Only userId and coin are set on this new dto before it is passed to
                            // update.
                            final TUserDto updTUserDto = new TUserDto();
                            updTUserDto.userId = Global.tUserDto.userId;
                            updTUserDto.coin = Global.tUserDto.coin + price;
                            tUserDao.update(db, updTUserDto);

                            // Marks the work as successful; the commit itself happens when
                            // endTransaction runs in the finally block.
                            db.setTransactionSuccessful();

                            // Reloads the user so Global.tUserDto carries the new coin total; the
                            // first row of the result is taken as the user.
                            List<TUserDto> tUserDtoList = tUserDao.selectList(db, null);
                            Global.tUserDto = tUserDtoList.get(0);

                            // Clears the totals and rebuilds the list from the database, so sold
                            // items disappear and no flags remain set.
                            shopSellListAdapter = null;
                            sellItemCnt = 0;
                            txtPrice.setText("0");
                            txtItemCnt.setText("0 " + getActivity().getResources().getString(R.string.item));

                            setListView();

                            ((ShopActivity)getActivity()).setHeader();

                        } catch (Exception e) {
                            // On failure a toast is shown and the dialog stays open;
                            // endTransaction in finally still runs, and without the success mark
                            // the work is rolled back.
                            showToast(getActivity().getResources().getString(R.string.error));
                            e.printStackTrace();

                            return;

                        } finally {
                            db.endTransaction();
                        }

                        // Reached only when the try block finishes without an exception.
                        actionDialog.dismiss();
                    }
                });
                actionDialog.show();
            }
        });
    }

    private void setListView() {

        TItemDao tItemDao = new TItemDao(getActivity().getApplicationContext());

        // 所持全アイテム取得
        List<ItemDto> itemDtoList1 = tItemDao.selectItemList(null, true);
        // Second query is called with false instead of true; its entries are all added below
        // without filtering.
        List<ItemDto> itemDtoList2 = tItemDao.selectItemList(null, false);

        itemDtoList = new ArrayList<ItemDto>();

        // 装備品
        for(ItemDto itemDto : itemDtoList1) {
            // Keeps only equipment with no unit attached, so gear a unit is using is not offered
            // for sale.
            if(itemDto.tUnitDto == null) {
                itemDtoList.add(itemDto);
            }
        }

        // アイテム
        itemDtoList.addAll(itemDtoList2);

        // Trailing entry with no mItemDto; the tap handler ignores it because mItemDto is null, so
        // its flag is never set and the sale loops skip it.
        ItemDto itemDto = new ItemDto();
        itemDtoList.add(itemDto);

        shopSellListAdapter = new ShopSellListAdapter(getActivity().getApplicationContext(), R.layout.lst_shop_sell, itemDtoList, 0);
        lstItem.setAdapter(shopSellListAdapter);

        lstItem.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ShopSellListAdapter adapter = (ShopSellListAdapter) parent.getAdapter();
                ItemDto itemDto = adapter.getItem(position);

            LinearLayout llItem = (LinearLayout)view.findViewById(R.id.ll_item);

            // Only entries that carry item data can be toggled, which keeps the coin sum below
            // from reading a null mItemDto.
            if(itemDto.mItemDto != null) {
                SoundUtil.button();

                // 対象アイテム選択フラグを更新
                itemDto.itemListSelectFlg = !itemDto.itemListSelectFlg;

                if(itemDto.itemListSelectFlg) {
                    llItem.setBackgroundResource(R.drawable.shop_equip_back_on);
                } else {
                    llItem.setBackgroundResource(R.drawable.shop_equip_back);
                }

                // 再度選択アイテムと合計金額を取得
                int price = 0;
                // Recomputes from the whole list instead of adjusting by one; for example, flags
                // on entries worth 100 and 50 give price 150 and count 2, and untapping the 50 one
                // gives 100 and 1.
                sellItemCnt = 0;
                for(ItemDto _itemDto : itemDtoList) {
                    if(_itemDto.itemListSelectFlg) {
                        price = price + _itemDto.mItemDto.coin;
                        sellItemCnt = sellItemCnt + 1;
                    }
                }

                // 表示を更新
                txtPrice.setText(CommonUtil.getNumberFormatComma(price));
                txtItemCnt.setText(sellItemCnt + " " + getActivity().getResources().getString(R.string.item));
            }
            }
        });
    }
}
