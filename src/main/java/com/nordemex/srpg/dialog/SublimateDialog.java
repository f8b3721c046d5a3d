/*
 * Shows how many sublimation items the player holds and, on confirm, spends one to reset the given
 * unit to level 1 with base stats from the master record reached through its master's arlUnitId.
 * The item scan runs once in setDialog and stores the first matching item's tid for the confirm
 * handler. The item delete and the unit update share one database transaction; after a commit the
 * unit is reloaded and passed to the CommonListener, and the dialog closes.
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

/**
 * 昇華
 *
 */
public class SublimateDialog extends Dialog {

	// 昇華素材のこと
	private int itemCnt = 0;
	/**
	 * Name and tid come from the first matching item only; tid stays 0 when none is held.
	 */
	private String itemName = "";
	private int tid = 0;

	private Context context;

	public SublimateDialog(Activity activity, final UnitDto unitDto, final CommonListener commonListener) {
		super(activity, R.style.theme_dialog_3);

		this.context = activity.getApplicationContext();

		setDialog(unitDto, commonListener);
	}

	private void setDialog(final UnitDto unitDto, final CommonListener commonListener) {
		// ウィンドウの大きさ、背景、タイトルをセット
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dlg_sublimate);

		RelativeLayout root = (RelativeLayout) this.findViewById(R.id.root);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Global.width, FrameLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// タイトルフォント
		CommonUtil.getFontLogoTextView(root, R.id.txt_msg);
		// ボタンフォント
		Button btnPositive = (Button) this.findViewById(R.id.btn_positive);
		btnPositive.setTypeface(Global.fontLogo);
		Button btnNegative = (Button) this.findViewById(R.id.btn_negative);
		btnNegative.setTypeface(Global.fontLogo);

		// アイテム取得
		List<ItemDto> itemDtoList = new TItemDao(context).selectItemList(null, false);
		for (ItemDto itemDto : itemDtoList) {
			// Every entry with the sublimate item id adds one to the count, so the count equals
			// the number of such rows returned.
			switch(itemDto.mItemDto.itemId){
			case Constant.ITEM_ID_SUBLIMATE:
				itemCnt++;
				if(tid == 0){
					tid = itemDto.tItemDto.tid;
					itemName = itemDto.mItemDto.name;
				}
				break;
			}
		}
		// With an item found the text is the name, a newline, then " x " and the count, e.g. three
		// items give the name followed by "\n x 3"; with none it is just " x 0".
		CommonUtil.setFontLogoText(root, R.id.txt_item_cnt, (StringUtils.isEmpty(itemName) ? "" : (itemName +"\n")) + " x " + itemCnt);

		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				dismiss();
			}
		});
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				SQLiteDatabase db = DBConnection.getInstance(context).getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
				try {
					// The delete and update run in one transaction; endTransaction in finally
					// commits only if setTransactionSuccessful was reached, so a failure in either
					// step rolls both back.
					db.beginTransaction();
					// アイテム1つ減らす
					TItemDao tItemDao = new TItemDao(context);
					tItemDao.delete(db, tid);

					MUnitDao mUnitDao = new MUnitDao(context);
					TUnitDao tUnitDao = new TUnitDao(context);

					// マスター取得
					MUnitDto mUnitDto = mUnitDao.select(db, unitDto.mUnitDto.arlUnitId);
					// 元を更新
					TUnitDto tUnitDto = new TUnitDto();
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

					db.setTransactionSuccessful();

				}catch(Exception e) {
					// On failure a toast is shown and the handler returns before reloading or
					// dismissing, leaving the dialog open; the finally block still ends the
					// transaction.
					Global.baseActivity.showToast(context.getResources().getString(R.string.error));
					e.printStackTrace();
					return;
				}finally {
					db.endTransaction();
				}

				// Reloads the updated unit by tid so the callback gets current data; if no row
				// comes back no callback is made, but the dialog is still dismissed.
				UnitDao unitDao = new UnitDao(context);
				UnitDto whereUnitDto = new UnitDto();
				whereUnitDto.tUnitDto = new TUnitDto();
				whereUnitDto.tUnitDto.tid = unitDto.tUnitDto.tid;
				List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, false, whereUnitDto);
				if(unitDtoList.size() > 0){
					commonListener.callback(UnitUtil.setUnitInfo(unitDtoList.get(0), 0, 0));
				}

				dismiss();
			}
		});
	}
}
