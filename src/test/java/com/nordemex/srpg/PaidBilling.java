package com.nordemex.srpg;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.nordemex.srpg.host.BillingStandIn;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The store when the player pays: it offers a purchase screen, and pay() closes that screen paid. */
public class PaidBilling extends BillingStandIn {
	private String sku;

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		this.sku = sku;
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
				new Intent().setPackage("com.android.vending"), PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	/** The purchase screen the activity opened returns paid, with the order of the SKU asked for. */
	public void pay(Activity activity) throws JSONException {
		String purchase = new JSONObject().put("productId", sku).put("orderId", "GPA." + sku).toString();
		Shadows.shadowOf(activity).callOnActivityResult(Shadows.shadowOf(activity).getLastIntentSenderRequest().requestCode,
				Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", purchase));
	}
}
