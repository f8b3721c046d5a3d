/*
 * Turns an incoming push broadcast into a status-bar notification. Intents whose action lacks
 * RECEIVE or whose alert extra is empty are dropped. Otherwise it builds a notification showing
 * the alert text under the app name, and tapping it opens MainActivity.
 */
package com.nordemex.srpg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.nordemex.srpg.activity.MainActivity;

import org.apache.commons.lang.StringUtils;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	/**
	 * ブロードキャストを受信した時に呼ばれる処理
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Substring match, so any action containing RECEIVE passes.
		if (!intent.getAction().contains("RECEIVE")) {
			return;
		}
		String message = intent.getStringExtra("alert");
		// isEmpty treats both a null and an empty alert as nothing to show.
		if (StringUtils.isEmpty(message)) {
			return;
		}

		String application = context.getResources().getString(R.string.app_name);

		Intent activity = new Intent(context, MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it on each
		// message.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				activity, PendingIntent.FLAG_UPDATE_CURRENT);

		// ステータスバーに通知BitMap作成
		Bitmap picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

		// ステータスバーに通知アイコンやメッセージ表示
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentIntent(contentIntent);
		builder.setTicker(message);// 通知時に表示されるメッセージ
		builder.setSmallIcon(R.drawable.ic_launcher);// 小アイコン
		builder.setContentTitle(application);// アプリケーション名
		builder.setContentText(message);// メッセージ本文
		builder.setLargeIcon(picture);// アプリケーションアイコン(大アイコン)
		builder.setWhen(System.currentTimeMillis());// 受信時間
		builder.setDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_LIGHTS);// 通知時音楽or音声・バイブレーション・LED点滅
		builder.setAutoCancel(true);// タップすると自動消去

		// ステータスバーに通知
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Using the app_name id as the notification id makes each new message replace the previous
		// notification instead of stacking.
		manager.notify(R.string.app_name, builder.build());
	}
}
