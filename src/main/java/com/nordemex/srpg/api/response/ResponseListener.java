/*
 * Volley response listener that routes every reply by its BaseResponse status before
 * screen-specific code sees it. OK goes straight to execute. APP_VER and MST_VER show an update
 * toast, switch the button and progress state off, then call appVer or mstVer, which by default
 * restart MainActivity. Any other status, a null reply or an empty status switches the same state
 * off, shows a toast and calls error. Subclasses override these hooks; execute and error do
 * nothing by default.
 */
package com.nordemex.srpg.api.response;

import android.content.Intent;

import com.android.volley.Response;
import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.MainActivity;
import com.nordemex.srpg.util.ButtonUtil;
import com.nordemex.srpg.util.CacheUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.ProgressUtil;
import com.nordemex.srpg.util.ToastUtil;

import org.apache.commons.lang.StringUtils;

public class ResponseListener<T> implements Response.Listener<T>{

	@Override
	public void onResponse(T response) {
		// The cast expects T to be a BaseResponse subtype; any other reply type throws
		// ClassCastException here.
		BaseResponse baseResponse = (BaseResponse)response;
		if (baseResponse != null && !StringUtils.isEmpty(baseResponse.status)) {
			System.out.println("ステータス：" + baseResponse.status);
			if("APP_VER".equals(baseResponse.status)){ // アプリバージョン不一致
				if(Global.baseActivity != null){
					ToastUtil.showToast(Global.baseActivity.getApplicationContext().getResources().getString(R.string.new_appli_update));
				}
				ButtonUtil.off();
				ProgressUtil.off();
				this.appVer(response);
			}
			else if("MST_VER".equals(baseResponse.status)){ // マスタバージョン不一致
				if(Global.baseActivity != null){
					ToastUtil.showToast(Global.baseActivity.getApplicationContext().getResources().getString(R.string.new_data_update));
				}
				ButtonUtil.off();
				ProgressUtil.off();
				this.mstVer(response);
			}
			else if("OK".equals(baseResponse.status)){ // OK
				// Unlike the other branches, OK does not call ButtonUtil.off or ProgressUtil.off
				// here, leaving that to execute.
				execute(response);
			}
			else{ // エラー
				ButtonUtil.off();
				ProgressUtil.off();
				// Example: status "ERROR" with message "x" shows "ERROR : x"; an empty message
				// shows "connect error" instead.
				ToastUtil.showToast(StringUtils.isEmpty(baseResponse.message) ? "connect error" : baseResponse.status + " : " + baseResponse.message);
				System.out.println("エラー：" + baseResponse.message);
				this.error(response);
			}
		} else {
			ToastUtil.showToast("connect error");
			ButtonUtil.off();
			ProgressUtil.off();
			this.error(response);
		}
	}

	// メインActivityへ
	public void startMainActivity(){
		// Clears the cache, sets mediaNoPauseFlg, starts MainActivity and finishes the current
		// activity; Global.baseActivity must be non-null here, unlike in the toast branches, which
		// check for it.
		CacheUtil.setCacheClear();
		Intent intent = new Intent(Global.baseActivity, MainActivity.class);
		Global.mediaNoPauseFlg = true;
		Global.baseActivity.startActivity(intent);
		Global.baseActivity.finish();
	}

	/**
	 * Called only for status OK; override it to handle the payload.
	 */
	public void execute(T response){
	};

	/**
	 * Called for a null reply, an empty status or an unknown status after the UI state is off;
	 * response may be null.
	 */
	public void error(T response){
	};

	/**
	 * appVer and mstVer both restart MainActivity unless a subclass overrides them.
	 */
	public void appVer(T response){
		startMainActivity();
	};

	public void mstVer(T response){
		startMainActivity();
	};

}
