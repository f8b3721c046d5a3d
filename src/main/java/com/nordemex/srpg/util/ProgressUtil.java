/*
 * Keeps at most one progress dialog in a static field. on shows a new one only when none is
 * showing, and off dismisses it. The class-level lock keeps these check-then-act steps from
 * interleaving.
 */
package com.nordemex.srpg.util;

import android.app.Activity;

import com.nordemex.srpg.dialog.ProgressDialog;

public class ProgressUtil {

	private static ProgressDialog progressDialog;

	/**
	 * Progress起動
	 *
	 * @param activity
	 */
	public static synchronized void on(Activity activity) {
		// A dialog that is still showing is left as it is, so repeated calls do not stack.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.show();
		}
	}

	/**
	 * Progress起動(BaseActivity指定)
	 */
	public static synchronized void on() {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(Global.baseActivity);
			progressDialog.show();
		}
	}


	/**
	 * Progress終了
	 */
	public static synchronized void off() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
