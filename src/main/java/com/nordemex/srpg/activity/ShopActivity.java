/*
 * Shows the shop screen, builds the fixed product list and records completed purchases. onCreate
 * fills shopDtoList, wires five menu buttons to shop fragments, and picks the opening fragment
 * from intent extras; the buy fragment receives the same list. When a purchase result returns,
 * onActivityResult reads the product and order ids from its JSON and logs them through
 * connectChargeLog. It then updates the local user row, reloads Global.tUserDto and refreshes the
 * header, looking products up in the list by appliServiceId.
 */
package com.nordemex.srpg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.BaseResponse;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.ShopDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.fragment.ShopBuyFragment;
import com.nordemex.srpg.fragment.ShopEquipFragment;
import com.nordemex.srpg.fragment.ShopItemFragment;
import com.nordemex.srpg.fragment.ShopSellFragment;
import com.nordemex.srpg.fragment.ShopSummonFragment;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ショップ画面
 * Activity
 */
public class ShopActivity extends BaseActivity {

	/**
	 * Product list built in onCreate. onActivityResult searches it by appliServiceId, so it must
	 * be filled before a purchase result arrives.
	 */
	private List<ShopDto> shopDtoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(isCache()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.act_shop);
			root = (RelativeLayout) findViewById(R.id.root);

			//ヘッダーをセット
			setHeader();
			setFooter();

			final Button btnMenuShopSummon = (Button) findViewById(R.id.btn_menu_shop_summon);
			final Button btnMenuShopBuy = (Button) findViewById(R.id.btn_menu_shop_buy);
			final Button btnMenuShopEquip = (Button) findViewById(R.id.btn_menu_shop_equip);
			final Button btnMenuShopItem = (Button) findViewById(R.id.btn_menu_shop_item);
			final Button btnMenuShopSell = (Button) findViewById(R.id.btn_menu_shop_sell);

			//商品リスト初期化
			shopDtoList = new ArrayList<ShopDto>();

			// The four gem packs differ only in id, name and num, the gem count added on purchase.
			// All are flagged chargeFlg with cost 0.
			ShopDto shopDto = new ShopDto();
			shopDto.appliServiceId = "jem_1";
			shopDto.drawableId = R.drawable.common_jem;
			shopDto.name = getResources().getString(R.string.jem_1);
			shopDto.comment = "";
			shopDto.num = 4;
			shopDto.cost = 0;
			shopDto.chargeFlg = true;
			shopDtoList.add(shopDto);				//買い物リストに追加

			shopDto = new ShopDto();
			shopDto.appliServiceId = "jem_2";
			shopDto.drawableId = R.drawable.common_jem;
			shopDto.name = getResources().getString(R.string.jem_2);
			shopDto.comment = "";
			shopDto.num = 30;
			shopDto.cost = 0;
			shopDto.chargeFlg = true;
			shopDtoList.add(shopDto);

			shopDto = new ShopDto();
			shopDto.appliServiceId = "jem_3";
			shopDto.drawableId = R.drawable.common_jem;
			shopDto.name = getResources().getString(R.string.jem_3);
			shopDto.comment = "";
			shopDto.num = 60;
			shopDto.cost = 0;
			shopDto.chargeFlg = true;
			shopDtoList.add(shopDto);

			shopDto = new ShopDto();
			shopDto.appliServiceId = "jem_4";
			shopDto.drawableId = R.drawable.common_jem;
			shopDto.name = getResources().getString(R.string.jem_4);
			shopDto.comment = "";
			shopDto.num = 100;
			shopDto.cost = 0;
			shopDto.chargeFlg = true;
			shopDtoList.add(shopDto);

			shopDto = new ShopDto();
			// ad_hide sets no num, and buying it sets adFlg instead of adding gems.
			shopDto.appliServiceId = "ad_hide";
			shopDto.drawableId = R.drawable.common_ad;
			shopDto.name = getResources().getString(R.string.ad_hide);
			shopDto.comment = "";
			shopDto.cost = 0;
			shopDto.chargeFlg = true;
			shopDtoList.add(shopDto);

			//キャラクター所持限界
			shopDto = new ShopDto();
			shopDto.appliServiceId = "unit_limit_plus";
			shopDto.drawableId = R.drawable.common_plus;
			shopDto.name = getResources().getString(R.string.unit_limit_plus);
			shopDto.comment = "";
			// The two limit items use cost 1 with a display price text instead of chargeFlg.
			shopDto.cost = 1;
			shopDto.price = "GEM 1";
			shopDtoList.add(shopDto);

			//アイテム所持限界
			shopDto = new ShopDto();
			shopDto.appliServiceId = "item_limit_plus";
			shopDto.drawableId = R.drawable.common_plus;
			shopDto.name = getResources().getString(R.string.item_limit_plus);
			shopDto.comment = "";
			shopDto.cost = 1;
			shopDto.price = "GEM 1";
			shopDtoList.add(shopDto);

			//末尾はカラ
			shopDto = new ShopDto();
			// Every entry, this empty one included, sets appliServiceId, so the equals calls in
			// onActivityResult never run on null. A real product id never matches the empty
			// string.
			shopDto.appliServiceId = "";
			shopDtoList.add(shopDto);

			//メニューショップ召喚ボタンをクリック
			btnMenuShopSummon.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SoundUtil.button();
					startFragment(new ShopSummonFragment());
				}
			});
			//メニューショップ購入ボタンをクリック
			btnMenuShopBuy.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SoundUtil.button();
					ShopBuyFragment shopBuyFragment = new ShopBuyFragment();
					Bundle args = new Bundle();
					// The list is wrapped in a one-element Object array under ARG_SHOP_DTO_LIST,
					// the same shape used when restoring the buy screen below.
					args.putSerializable("ARG_SHOP_DTO_LIST", new Object[]{shopDtoList});
					shopBuyFragment.setArguments(args);
					startFragment(shopBuyFragment);
				}
			});
			//メニューショップ装備ボタンをクリック
			btnMenuShopEquip.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SoundUtil.button();
					startFragment(new ShopEquipFragment());
				}
			});
			//メニューショップアイテムボタンをクリック
			btnMenuShopItem.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SoundUtil.button();
					startFragment(new ShopItemFragment());
				}
			});
			//メニューショップ売却ボタンをクリック
			btnMenuShopSell.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SoundUtil.button();
					startFragment(new ShopSellFragment());
				}
			});


			//ショップ購入画面から復帰した時は購入画面へ遷移
			Intent intent = getIntent();
			// Extras are checked in order, so if several are true the buy screen wins. With none
			// set, the summon screen opens.
			if(intent.getBooleanExtra("ARG_SHOP_BUY_DISP", false)) {
				ShopBuyFragment shopBuyFragment = new ShopBuyFragment();
				Bundle args = new Bundle();
				args.putSerializable("ARG_SHOP_DTO_LIST", new Object[]{shopDtoList});
				shopBuyFragment.setArguments(args);
				startFragment(shopBuyFragment);

			//ショップ装備画面から復帰した時は装備画面へ遷移
			} else if(intent.getBooleanExtra("ARG_SHOP_EQUIP_DISP", false)) {
				startFragment(new ShopEquipFragment());

			//ショップアイテム画面から復帰した時はアイテムへ遷移
			} else if(intent.getBooleanExtra("ARG_SHOP_ITEM_DISP", false)) {
				startFragment(new ShopItemFragment());

			//ショップ召喚画面へ遷移
			} else {
				startFragment(new ShopSummonFragment());
			}

		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		//購入確認のリクエストと一致した場合
		if (requestCode == 10001 && resultCode == RESULT_OK && data != null) {
			//購入時のデータ取得
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			data.getStringExtra("INAPP_DATA_SIGNATURE");

			String appliServiceId = null;
			try {
				//JSONから情報を取得
				JSONObject jo = new JSONObject(purchaseData);
				// productId is read before orderId. If orderId is missing, the JSONException skips
				// the charge log, but appliServiceId is already set, so the local write still
				// runs.
				appliServiceId = jo.getString("productId");
				String orderId = jo.getString("orderId");
				//課金ログを送信
				connectChargeLog(appliServiceId, orderId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			//商品IDが取得できなかった時
			if(StringUtils.isEmpty(appliServiceId)) {
				return;
			}

			//ローカル書込み
			try {
				TUserDao tUserDao = new TUserDao(getApplicationContext());
				TUserDto tUserDto = new TUserDto();
				tUserDto.userId = Global.tUserDto.userId;
				if("ad_hide".equals(appliServiceId)) {
					tUserDto.adFlg = 1;
				} else {
					//ショップDtoをループ
					for(ShopDto shopDto : shopDtoList) {
						//商品IDが一致した場合
						if(shopDto.appliServiceId.equals(appliServiceId)) {
							//ジェム
							tUserDto.jem = Global.tUserDto.jem + shopDto.num;
							break;
						}
					}
				}
				tUserDao.update(null, tUserDto);

				//テーブル反映
				Global.tUserDto = (TUserDto) tUserDao.selectList(null, null).get(0);
				setHeader();

				//ショップDtoをループ
				for(ShopDto shopDto : shopDtoList) {
					//商品IDが一致した場合
					if(shopDto.appliServiceId.equals(appliServiceId)) {
						// The toast names the product through the purchase_done format string. An
						// id not in the list still reaches the update but shows no toast.
						ToastUtil.showToast(getResources().getString(R.string.purchase_done, shopDto.name));
						break;
					}
				}

			} catch (Exception e) {
				// Any failure in the database steps is only printed, so the header and toast may
				// not update.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queues a request carrying item_id and order_id on Global.requestQueue. The success handler
	 * does nothing, and errors go to apiErrorListener.
	 */
	public synchronized void connectChargeLog(String itemId, String orderId) {

		RequestQuery requestQuery = new RequestQuery();
		requestQuery.put("item_id", itemId);
		requestQuery.put("order_id", orderId);

		//通信用インスタンス(GSONを利用する。)
		GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(
				1,
				"https://api.example/api/charge_log.php",
				BaseResponse.class,
				requestQuery,
				new ResponseListener<BaseResponse>() {
					@Override
					public void execute(BaseResponse response) { }
				}, apiErrorListener);

		//リクエストキューに追加
		Global.requestQueue.add(request);

	}

}
