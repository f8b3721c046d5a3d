/*
 * Shows a message as a custom-layout toast near the bottom of the screen, created from
 * Global.baseActivity.
 */
package com.nordemex.srpg.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.nordemex.srpg.R;

import org.apache.commons.lang.StringUtils;

public class ToastUtil {

	private static Toast toast;

	/**
	 * トースト表示
	 */
	public static void showToast(String msg) {
		showToast(msg, true);
	}

	/**
	 * トースト表示
	 */
	public static void showToast(String msg, boolean isShort) {
		// An empty message or a missing activity shows nothing. Exceptions while inflating or
		// showing are printed and then dropped.
		if (!StringUtils.isEmpty(msg) && Global.baseActivity != null) {
			try {
				LayoutInflater inflater = (LayoutInflater)Global.baseActivity.getSystemService(Global.baseActivity.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.toast, null);
				CommonUtil.setFontLogoText(view, R.id.txt_msg, msg);

				// One Toast is created and reused, so each later message replaces the view,
				// duration and position of that same instance.
				if (toast == null) {
					toast = new Toast(Global.baseActivity.getApplicationContext());
				}
				toast.setGravity(Gravity.BOTTOM, 0, 200);
				toast.setDuration(isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
				toast.setView(view);
				toast.show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
