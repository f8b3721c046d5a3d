/*
 * Lets the player spend one awakening item on a unit. At construction it counts the held items
 * that match the unit's attribute and the held general items, and remembers the row id of the
 * first of each. Tapping a kind that has at least one item selects it, and awakeKbn records the
 * choice for the use button. Using it deletes that item row and rewrites the unit row from the
 * awakened master unit at level 1, both in one transaction. The unit is then reloaded and passed
 * to the listener.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dto.ItemDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

public class AwakeDialog extends Dialog {

	// ----- 使用変数
	private int itemCnt1 = 0; // 所持アイテム数
	private int itemCnt2 = 0; // 所持アイテム数
	private String itemName1 = ""; // アイテム名
	private String itemName2 = ""; // アイテム名
	/**
	 * Row id of the first attribute item found, which is the row deleted when that kind is used; 0
	 * means no such item is held.
	 */
	private int tid1 = 0;
	/**
	 * Row id of the first general awakening item found, deleted when kind 2 is used; 0 means none
	 * is held.
	 */
	private int tid2 = 0;

	/**
	 * Set from the unit's attribute 1 to 6. Any other attribute leaves it at 0, which matches no
	 * awakening item, so itemCnt1 stays 0 and kind 1 can't be chosen.
	 */
	private int attrItemId = 0;
	/**
	 * 0 means nothing is chosen yet, and the use button then does nothing.
	 */
	private int awakeKbn = 0; // アイテム振り分け(1：特性、2：共通)

	private Context context;

	/**
	 * Everything is built and counted here, so the counts and row ids are fixed when the dialog
	 * opens; the application context serves the DAOs and string lookups.
	 */
	public AwakeDialog(final Activity activity, final UnitDto unitDto, final CommonListener commonListener) {
		super(activity, R.style.theme_dialog_3);
		context = activity.getApplicationContext();
		this.setDialog(unitDto, commonListener);
	}

	private void setDialog(final UnitDto unitDto, final CommonListener commonListener) {
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Android requires the window feature to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dlg_awake);

		final RelativeLayout root = (RelativeLayout)this.findViewById(R.id.root);
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Global.width, FrameLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);

		// 選択以外は閉じる
		root.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        dismiss();
		    }
		});

		// メッセージフォント
		CommonUtil.getFontLogoTextView(root, R.id.txt_msg);

		final Button btnPositive = (Button)this.findViewById(R.id.btn_positive);
		btnPositive.setTypeface(Global.fontLogo);
		final Button btnNegative = (Button)this.findViewById(R.id.btn_negative);
		btnNegative.setTypeface(Global.fontLogo);
		final LinearLayout llItemSelect1 = (LinearLayout)this.findViewById(R.id.ll_item_select_1);
		final LinearLayout llItemSelect2 = (LinearLayout)this.findViewById(R.id.ll_item_select_2);
		final LinearLayout llItem1 = (LinearLayout)this.findViewById(R.id.ll_item_1);
		final LinearLayout llItem2 = (LinearLayout)this.findViewById(R.id.ll_item_2);

		// ----- 特性アイテム確認
		switch (unitDto.tUnitDto.attr) {
		case 1:
			attrItemId = Constant.ITEM_ID_AWAKE_FIRE;
			break;
		case 2:
			attrItemId = Constant.ITEM_ID_AWAKE_WATER;
			break;
		case 3:
			attrItemId = Constant.ITEM_ID_AWAKE_THUNDER;
			break;
		case 4:
			attrItemId = Constant.ITEM_ID_AWAKE_WIND;
			break;
		case 5:
			attrItemId = Constant.ITEM_ID_AWAKE_DARK;
			break;
		case 6:
			attrItemId = Constant.ITEM_ID_AWAKE_LIGHT;
			break;
		}

		final ImageView imgItem1 = (ImageView)this.findViewById(R.id.img_item_1);
		// The attribute item id is zero-padded to three digits for the drawable key, so an id of 7
		// would look up item_007.
		imgItem1.setImageResource(Global.drawableMap.get("item_" + String.format("%03d", attrItemId)));

		// Each returned row is counted as one held item, so the counts below are row counts.
		final List<ItemDto> itemDtoList = (new TItemDao(context)).selectItemList(null, false);
		for (ItemDto itemDto : itemDtoList) {
			switch (itemDto.mItemDto.itemId) {
			case Constant.ITEM_ID_AWAKE_FIRE:
			case Constant.ITEM_ID_AWAKE_WATER:
			case Constant.ITEM_ID_AWAKE_THUNDER:
			case Constant.ITEM_ID_AWAKE_WIND:
			case Constant.ITEM_ID_AWAKE_DARK:
			case Constant.ITEM_ID_AWAKE_LIGHT:
				// Only the awakening item of the unit's own attribute counts: a fire unit holding
				// two water items and one fire item gets itemCnt1 = 1.
				if (attrItemId == itemDto.mItemDto.itemId) {
					itemCnt1++;
					// Keeps the first matching row; later rows of the same item only add to the
					// count.
					if (tid1 == 0) {
						tid1 = itemDto.tItemDto.tid;
						itemName1 = itemDto.mItemDto.name;
					}
				}
				break;
			// The general awakening item counts whatever the unit's attribute.
			case Constant.ITEM_ID_AWAKE_SUPER:
				itemCnt2++;
				if (tid2 == 0) {
					tid2 = itemDto.tItemDto.tid;
					itemName2 = itemDto.mItemDto.name;
				}
				break;
			}
		}

		// 該当アイテム数確認
		CommonUtil.setFontLogoText(root, R.id.txt_item_cnt_1,
			(StringUtils.isEmpty(itemName1) ? "" : itemName1 + "\n") + " x " + itemCnt1);
		// Each label reads the item name, a line break, then " x " and the count; when none is
		// held the name stays empty, so only " x 0" is shown.
		CommonUtil.setFontLogoText(root, R.id.txt_item_cnt_2,
			(StringUtils.isEmpty(itemName2) ? "" : itemName2 + "\n") + " x " + itemCnt2);

		// 特性
		llItemSelect1.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        SoundUtil.button();

		        // A kind can only be chosen while it has at least one row, so awakeKbn never
		        // points at a kind with tid 0; the two backgrounds show which kind is active.
		        if (itemCnt1 > 0) {
		        	awakeKbn = 1;
		        	llItem1.setBackgroundResource(R.drawable.shop_equip_back_on);
		        	llItem2.setBackgroundResource(R.drawable.shop_equip_back);
		        }
		    }
		});

		// 共通
		llItemSelect2.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        SoundUtil.button();

		        // Same rule as kind 1: choosing the general item switches the highlight to the
		        // second box.
		        if (itemCnt2 > 0) {
		        	awakeKbn = 2;
		        	llItem1.setBackgroundResource(R.drawable.shop_equip_back);
		        	llItem2.setBackgroundResource(R.drawable.shop_equip_back_on);
		        }
		    }
		});

		// 閉じる
		btnNegative.setText(context.getString(R.string.close));
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				dismiss();
			}
		});

		// 使用する
		btnPositive.setText(context.getString(R.string.use));
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();

				if (awakeKbn == 0) {
					return;
				}

				boolean check = true;
				final SQLiteDatabase db = DBConnection.getInstance(context).getWritableDatabase("w12345678");

				try {
					db.beginTransaction();

					// アイテム消費
					final TItemDao tItemDao = new TItemDao(context);
					// Removes exactly one item row, the one recorded for the chosen kind.
					tItemDao.delete(db, (awakeKbn == 1 ? tid1 : tid2));

					// ユニット覚醒
					final MUnitDao mUnitDao = new MUnitDao(context);
					final TUnitDao tUnitDao = new TUnitDao(context);

					// Loads the master row of the awakened form, named by the current unit's
					// arlUnitId.
					final MUnitDto mUnitDto = mUnitDao.select(db, unitDto.mUnitDto.arlUnitId);

					// Reuses the unit's tid so the update overwrites the existing unit row; the
					// unit becomes the new unit id at level 1 with 0 exp and the master's base
					// stats.
					final TUnitDto tUnitDto = new TUnitDto();
					tUnitDto.tid = unitDto.tUnitDto.tid;
					tUnitDto.unitId = mUnitDto.unitId;
					tUnitDto.exp = 0;
					tUnitDto.lv = 1;
					tUnitDto.hp = mUnitDto.hp;
					tUnitDto.pAtk = mUnitDto.pAtk;
					tUnitDto.mAtk = mUnitDto.mAtk;
					tUnitDto.pDef = mUnitDto.pDef;
					tUnitDto.mDef = mUnitDto.mDef;
					tUnitDto.tec = mUnitDto.tec;
					tUnitDto.agi = mUnitDto.agi;

					tUnitDao.update(db, tUnitDto);

					// Only reached when every step succeeded; otherwise endTransaction rolls back
					// the item deletion together with the unit update.
					db.setTransactionSuccessful();
				} catch (Exception e) {
					check = false;
					Global.baseActivity.showToast(context.getResources().getString(R.string.error));
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}

				// On failure the dialog stays open and the listener is not called.
				if (!check) {
					return;
				}

				// ユニット再選択
				final UnitDao unitDao = new UnitDao(context);
				// A filter holding only the tid, so the query returns this one unit with its new
				// data.
				final UnitDto _unitDto = new UnitDto();
				_unitDto.tUnitDto = new TUnitDto();
				_unitDto.tUnitDto.tid = unitDto.tUnitDto.tid;
				final List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, false, _unitDto);

				// If the unit is not found, no callback is made, but the dialog still closes.
				if (unitDtoList.size() > 0) {
					commonListener.callback(UnitUtil.setUnitInfo(unitDtoList.get(0), 0, 0));
				}
				dismiss();
			}
		});
	}
}
