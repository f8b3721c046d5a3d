package com.nordemex.srpg.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * 共通ユーティリティ.
 */
@SuppressLint("TrulyRandom")
public class CommonUtil {

	/** フォーマッタ */
	public static DecimalFormat formatter = new DecimalFormat("#,###");

	/** ランダム */
	public static Random random = new Random();

	/**
	 * ランダム数を取得.
	 * @param min 最小値
	 * @param max 最大値
	 * @return 乱数
	 */
	public static int randomRange(int min, int max){
		// Both bounds are inclusive: min 1, max 6 gives 1 to 6. Uses Math.random, not the shared
		// random field.
		return (int) (Math.floor(Math.random() * ((max - min) + 1)) + min);
	}

	/**
	 * ランダム判定.
	 * @param compare 比較値
	 * @param randoms 評価値
	 * @return 判定 true: 成功, false: 失敗
	 */
	public static boolean isRandomNum(int compare, int randoms){
		// True with chance randoms/compare, so 30 of 100 is 30%. compare must be positive or
		// nextInt throws.
		return random.nextInt(compare) < randoms;
	}

	/**
	 * 数値フォーマットで取得.
	 * @param num 数値
	 * @return フォーマット後の数値
	 */
	public static String getNumberFormatComma(Integer num){
		// Null shows as "0", and 1234567 becomes "1,234,567".
		String retStr = "0";

		if (num != null){
			retStr = formatter.format(num);
		}

		return retStr;
	}

	/**
	 * フォントを設定.
	 * @param view ビュー
	 * @param id ID
	 * @return フォント設定済みTextView
	 */
	public static TextView getFontCpTextView(View view, int id){
		TextView text = (TextView) view.findViewById(id);
		text.setTypeface(Global.fontCp);
		return text;
	}

	/**
	 * フォント設定.
	 * @param view ビュー
	 * @param id ID
	 * @param value Value
	 */
	public static void setFontCpText(View view, int id, String value){
		TextView text = (TextView) view.findViewById(id);
		text.setTypeface(Global.fontCp);
		text.setText(value);
	}

	/**
	 * フォント設定.
	 * @param view ビュー
	 * @param id ID
	 * @param value Value
	 * @param color カラー
	 */
	public static void setFontCpText(View view, int id, String value, int color){
		TextView text = (TextView) view.findViewById(id);
		text.setTypeface(Global.fontCp);
		text.setText(value);
		text.setTextColor(color);
	}

	/**
	 * フォント設定.
	 * @param view ビュー
	 * @param id ID	
	 * @return フォント設定済みTextView
	 */
	public static TextView getFontLogoTextView(View view, int id){
		TextView text = (TextView) view.findViewById(id);
		text.setTypeface(Global.fontLogo);
		return text;
	}

	/**
	 * フォント設定.
	 * @param view ビュー
	 * @param id ID
	 * @param value Value
	 */
	public static void setFontLogoText(View view, int id, String value){
		TextView text = (TextView) view.findViewById(id);
		text.setTypeface(Global.fontLogo);
		text.setText(value);
	}

	/**
	 * スリープ.
	 * @param ms スリープ時間
	 */
	public static void sleep(int ms){
		try {
			// An interrupt ends the sleep early and is discarded, so the thread's interrupted
			// status is left cleared.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * ViewキャプチャBitmap取得.
	 * @param view
	 * @return ビットマップ
	 */
	public static Bitmap getViewCapture(View view){

		// キャッシュを有効化
		view.setDrawingCacheEnabled(true);
		// キャッシュを保存
		Bitmap cache = view.getDrawingCache();
		// ビットマップに保存
		Bitmap screenShot = Bitmap.createBitmap(cache);
		// キャッシュを無効化
		view.setDrawingCacheEnabled(false);

		// The copy is made before the drawing cache is disabled, since disabling it releases the
		// cached bitmap.
		return screenShot;
	}

}
