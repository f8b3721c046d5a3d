/*
 * Lists shop items and handles buying them, either through the in-app billing service bound in
 * onCreate or by spending jem on capacity upgrades. When the service connects, the product details
 * for five SKU ids are fetched and their price and description are copied into the matching
 * ShopDto rows, and the list is redrawn. A row tap stores the chosen item in selectShopDto, which
 * requestBilling and the confirm dialog then read. Rows 0 to 4 start a purchase flow whose result
 * goes to the hosting activity; rows 5 and 6 ask for confirmation, then update the user record and
 * Global.tUserDto together.
 */
package com.nordemex.srpg.fragment;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;
import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.ShopActivity;
import com.nordemex.srpg.adapter.ShopBuyListAdapter;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.ShopDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.util.ButtonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class ShopBuyFragment extends BaseFragment{

	private List<ShopDto> shopDtoList;
	private ShopBuyListAdapter shopBuyListAdapter;
	private ActionDialog actionDialog;
	private ShopDto selectShopDto;	
	private IInAppBillingService billingService;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_shop_buy, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The argument is an Object array whose first element is the ShopDto list; the cast is
		// unchecked, so a wrong element type only fails when a row is used.
		Object[] dtoArray = (Object[])getArguments().getSerializable("ARG_SHOP_DTO_LIST");

		shopDtoList = (List<ShopDto>)dtoArray[0];

		ListView lstBuy = (ListView)view.findViewById(R.id.lst_buy);
		lstBuy.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		// 購入一覧画面の設定
		shopBuyListAdapter = new ShopBuyListAdapter(getActivity().getApplicationContext(), R.layout.lst_shop_buy, shopDtoList, 0);
		lstBuy.setAdapter(shopBuyListAdapter);

		// イベントの設定
		lstBuy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				SoundUtil.button();
				// Stored in a field because requestBilling and the dialog's confirm handler both
				// read the chosen item after this method returns.
				selectShopDto = shopDtoList.get(position);
				// Rows with no appliServiceId do nothing on tap, and positions above 6 match no
				// case.
				if (!StringUtils.isEmpty(selectShopDto.appliServiceId)) {
					switch (position) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
							// Row 4 does nothing when adFlg is already 1; otherwise rows 0 to 4
							// all start the billing flow.
							if (position == 4 && Global.tUserDto.adFlg == 1) {
								break;
							}
							requestBilling();
							break;
						case 5:
						case 6:
							// With zero jem only a toast is shown and no dialog opens.
							if (Global.tUserDto.jem == 0) {
								ToastUtil.showToast(getActivity().getResources().getString(R.string.no_jem));
							}
							else {
								// ダブルタップチェック
								if (actionDialog == null || !actionDialog.isShowing()) {
									actionDialog = new ActionDialog(getActivity(), 2);
									actionDialog.setMsg(getActivity().getResources().getString(R.string.buy_item, selectShopDto.name, Integer.toString(selectShopDto.cost)));
									actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (ButtonUtil.on()) {
												SoundUtil.button();
												// Example: at position 5 with jem 3 and maxUnitCnt
												// 100, the record is written with jem 2 and
												// maxUnitCnt 105; position 6 adds 5 to maxItemCnt
												// instead.
												TUserDao tUserDao = new TUserDao(getActivity().getApplicationContext());
												TUserDto updUserDto = new TUserDto();
												updUserDto.userId = Global.tUserDto.userId;
												updUserDto.jem = Global.tUserDto.jem - 1;
												if (position == 5) {
													updUserDto.maxUnitCnt = Global.tUserDto.maxUnitCnt + 5;
												}
												else {
													updUserDto.maxItemCnt = Global.tUserDto.maxItemCnt + 5;
												}
												tUserDao.update(null, updUserDto);
												// The same change is applied to Global.tUserDto so
												// setHeader below shows the new values without
												// rereading the database.
												Global.tUserDto.jem--;
												if (position == 5) {
													Global.tUserDto.maxUnitCnt += 5;
												}
												else {
													Global.tUserDto.maxItemCnt += 5;
												}
												ToastUtil.showToast(getActivity().getResources().getString(R.string.purchase_done, selectShopDto.name));
												actionDialog.dismiss();
												selectShopDto = null;
												ButtonUtil.off();
												((ShopActivity)getActivity()).setHeader();
											}
										}
									});
									actionDialog.show();
								}
							}
							break;
					}
				}
			}
		});		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// サービスへの接続
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		getActivity().bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		// サービスへの解放
		if (billingService != null) {
			getActivity().unbindService(mServiceConn);
		}
	}
	
	/**
	 * サービスへの接続コールバック
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			billingService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Once connected, details for the five SKU ids are requested with billing API version
			// 3 and type "inapp".
			billingService = IInAppBillingService.Stub.asInterface(service);

			try {
				ArrayList<String> skuList = new ArrayList<String>();
				skuList.add("jem_1");
				skuList.add("jem_2");
				skuList.add("jem_3");
				skuList.add("jem_4");
				skuList.add("ad_hide");
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				
				Bundle skuDetailsBundle = billingService.getSkuDetails(3, getActivity().getPackageName(), "inapp", querySkus);
				
				skuDetailsBundle.getInt("RESPONSE_CODE");
				ArrayList<String> responseList = skuDetailsBundle.getStringArrayList("DETAILS_LIST");
				
				// Each detail entry is matched by productId to a row's appliServiceId; the first
				// matching row gets the price and description, and entries with no match are
				// skipped.
				for (String thisResponse : responseList) {
				    JSONObject object = new JSONObject(thisResponse);
				    String sku = object.getString("productId");
				    String price = object.getString("price");
				    String comment = object.getString("description");
					for (ShopDto shopDto : shopDtoList) {
						if (sku.equals(shopDto.appliServiceId)) {
							shopDto.price = price;
							shopDto.comment = comment;
							break;
						}
					}
				}
				shopBuyListAdapter.notifyDataSetChanged();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Starts the purchase of selectShopDto through the billing service, first consuming any
	 * existing purchase of the same SKU so it can be bought again.
	 */
	public void requestBilling() {
		try {
			Bundle ownedItems = billingService.getPurchases(3, getActivity().getPackageName(), "inapp", null);
			ArrayList<String> ownedProductList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

	        for (String purchaseData : ownedProductList) {
			    JSONObject object = new JSONObject(purchaseData);
			    String sku = object.optString("productId");
			    if (selectShopDto.appliServiceId.equals(sku)) {
				    // The token is read from "token" and falls back to "purchaseToken" when that
				    // key is absent.
				    String purchaseToken = object.optString("token", object.optString("purchaseToken"));
					billingService.consumePurchase(3, getActivity().getPackageName(), purchaseToken);
			    }
	        }
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when the consume step above threw, so the buy intent is still requested.
		try {
			Bundle buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(), selectShopDto.appliServiceId, "inapp", "");
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The purchase result is delivered to the hosting activity's onActivityResult with
			// request code 10001, not to this fragment.
			getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(),
						10001,
				        new Intent(),
				        Integer.valueOf(0).intValue(),
				        Integer.valueOf(0).intValue(),
				        Integer.valueOf(0).intValue());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
