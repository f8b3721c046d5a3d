/*
 * Converts between Date and formatted strings, measures the gap between two instants in whole
 * hours, days, half-days or minutes, and builds screen text from those gaps. getRest and isNew are
 * built on differenceHour. isSystemDate compares today's yyyyMMdd from getNowDate with the last
 * date stored in preferences. Each conversion creates its own SimpleDateFormat in the default time
 * zone, except the overload that takes the caller's formatter.
 */
package com.nordemex.srpg.util;

import android.content.Context;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.entity.MCategoryDto;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class DateUtil {

	/**
	 * 日付を指定フォーマットの文字列に変換する
	 * @param date
	 * @param datePatern
	 * @return
	 */
	public static String date2string(Date date, String datePatern) {
		String string = null;
		if (date == null) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(datePatern);
		string = sdf.format(date);
		return string;
	}


	/**
	 * 文字列を指定フォーマットで日付に変換する
	 * @param string
	 * @param datePatern
	 * @return
	 */
	public static Date string2date(String string, String datePatern) {
		Date date = null;

		// Null input, empty input and text the pattern cannot parse all return null. parse reads
		// only as far as the pattern matches, so trailing characters are ignored.
		if (!StringUtils.isEmpty(string)) {
			SimpleDateFormat sdf = new SimpleDateFormat(datePatern);
			try {
				date = sdf.parse(string);

			} catch (ParseException e) {

			}
		}

		return date;
	}

	/**
	 * Uses the caller's formatter as given, so its time zone and leniency apply. A null formatter
	 * returns null.
	 */
	public static Date string2date(String string, SimpleDateFormat sdf) {
		Date date = null;

		if (sdf != null && !StringUtils.isEmpty(string)) {
			try {
				date = sdf.parse(string);

			} catch (ParseException e) {

			}
		}

		return date;
	}

	/**
	 * 2つの日時の時間差を取得
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int differenceHour(Date date1, Date date2) {
		long datetime1 = date1.getTime();
		long datetime2 = date2.getTime();
		long oneHourMillis = 1000 * 60 * 60;
		// Long division truncates toward zero: +90 minutes gives 1 and -90 minutes gives -1. The
		// result is positive when date1 is later.
		long diffHours = (datetime1 - datetime2) / (oneHourMillis);
		return (int) diffHours;
	}

	/**
	 * 2つの日時の日数差を取得
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int differenceDays(Date date1, Date date2) {
		long datetime1 = date1.getTime();
		long datetime2 = date2.getTime();
		long oneDayMillis = 1000 * 60 * 60 * 24;
		long diffDays = (datetime1 - datetime2) / (oneDayMillis);
		return (int) diffDays;
	}

	/**
	 * 2つの日時の半日数差を取得
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int differenceHalfDays(Date date1, Date date2) {
		long datetime1 = date1.getTime();
		long datetime2 = date2.getTime();
		long halfDayMillis = 1000 * 60 * 60 * 12;
		long diffHalfDays = (datetime1 - datetime2) / (halfDayMillis);
		return (int) diffHalfDays;
	}

	/**
	 * 2つの日時の分差を取得
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static int differenceMinute(Date date1, Date date2) {
		long datetime1 = date1.getTime();
		long datetime2 = date2.getTime();
		long oneMinuteMillis = 1000 * 60;
		long diffMinutes = (datetime1 - datetime2) / (oneMinuteMillis);
		return (int) diffMinutes;
	}

	/**
	 * 現在日時に指定分を加算した日時を取得する
	 * @param minute
	 * @return
	 */
	public static Date getNowDateAddMinute(int minute) {
		Calendar cal = Calendar.getInstance();

		cal.setTime(new Date());
		// Calendar carries overflow into the larger fields, so adding 90 minutes at 23:00 moves
		// into the next day, and a negative count moves backwards.
		cal.add(Calendar.MINUTE, minute);

		return cal.getTime();
	}

	/**
	 * 現在日付を取得する
	 * @return
	 */
	public static String getNowDate() {
		// Eight digits with the year first, so the string and its numeric value both sort in
		// calendar order. isSystemDate depends on this.
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(new Date());
	}

	/**
	 * 年月日を文字列として取得する
	 * @return
	 */
	public static String getYyyymmddStr(Date tmpDate) {
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(tmpDate);
	}

	/**
	 * 年月日を数値として取得する
	 * @return
	 */
	public static long getYyyymmdd(Date tmpDate) {
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		return Long.parseLong(df.format(tmpDate));
	}

	/**
	 * 年月日時を数値として取得する
	 * @return
	 */
	public static long getYyyymmddhh(Date tmpDate) {
		DateFormat df = new SimpleDateFormat("yyyyMMddHH");
		return Long.parseLong(df.format(tmpDate));
	}

	public static String getRest(Context con, MCategoryDto mCategoryDto) {
		String rest = "";

		if (mCategoryDto.weekKbn.intValue() != 0) {
			// 週変動カテゴリ：翌日0時までの残り時間
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			cal.add(Calendar.DAY_OF_MONTH, 1);
			// Keeps tomorrow's year, month and day and sets the time to 00:00:00, which gives the
			// next midnight.
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			// Hours are truncated and then 1 is added: at 22:30 the 1.5-hour gap becomes 1, so 2
			// hours is shown.
			rest = (DateUtil.differenceHour(cal.getTime(), new Date()) + 1) + con.getResources().getString(R.string.hour);

		} else {
			// カテゴリ終了時間
			int hour = DateUtil.differenceHour(mCategoryDto.termTo, new Date());
			// From 24 hours up, whole days are shown, truncated: 50 hours shows 2 days. Below
			// that, hours are shown, including zero or negative values when termTo has passed.
			if (hour >= 24) {
				rest = (hour / 24) + con.getResources().getString(R.string.day);

			} else {
				rest = hour + con.getResources().getString(R.string.hour);
			}
		}

		return rest;
	}

	public static boolean isNew(Date date) {
		// Because of truncation, anything less than 2 hours old counts as new: 119 minutes gives 1
		// (true) and 120 minutes gives 2 (false). A future date gives a negative count and also
		// counts as new.
		int hour = DateUtil.differenceHour(new Date(), date);
		return hour <= 1;
	}

	public static boolean isSystemDate() {
		boolean ret = true;
		String nowDate = getNowDate();
		// Requires Global.baseActivity to be set. An empty stored value means no date has been
		// recorded yet, so today is stored and true is returned.
		String systemDate = PreferenceUtils.getString(Global.baseActivity.getApplicationContext(), "SYSTEM_DATE");
		if (StringUtils.isEmpty(systemDate)) {
			PreferenceUtils.setString(Global.baseActivity.getApplicationContext(), "SYSTEM_DATE", nowDate);

		} else if (Integer.parseInt(nowDate) >= Integer.parseInt(systemDate)) {
			PreferenceUtils.setString(Global.baseActivity.getApplicationContext(), "SYSTEM_DATE", nowDate);

		} else {
			// Today reading earlier than a date recorded before leaves the stored value unchanged
			// and returns false.
			ToastUtil.showToast("Date error");
			ret = false;
		}

		return ret;
	}
}
