/*
 * Records which of 50 numbered tutorials have already been shown, using one row of the tutorial
 * table cached in a static field. checkShowTutorial loads that row on first use, inserting a row
 * if the table is empty, and reports whether the flag for the given number is still 0.
 * showTutorialDialog shows the dialog, writes a flag of 1 for that number and reloads the cache,
 * so a later checkShowTutorial for the same number returns false. Numbers outside 1 to 50 match no
 * case in either switch: they are never reported as unshown, and no flag is set for them.
 */
package com.nordemex.srpg.util;

import android.app.Activity;
import android.content.Context;

import com.nordemex.srpg.dao.TTutorialDao;
import com.nordemex.srpg.dialog.TutorialDialog;
import com.nordemex.srpg.dto.entity.TTutorialDto;

import java.util.List;

public class TutorialUtil {

	/**
	 * Holds only the most recently shown dialog; each call to showTutorialDialog replaces it.
	 */
	private static TutorialDialog tutorialDialog;

	/**
	 * Cached copy of the first tutorial row; null until checkShowTutorial or showTutorialDialog
	 * has read the table, then shared by both.
	 */
	private static TTutorialDto tutorialDto;

	/**
	 * チュートリアルを表示するか否かを判定
	 * 未読み込みの場合はDBから読み込みを行う
	 */
	public static boolean checkShowTutorial(Context con,int tutorialNo) {

		// The table is read only while the cache is empty, so later checks cost no query until
		// showTutorialDialog refreshes the row.
		if(tutorialDto == null) {
			TTutorialDao tTutorialDao = new TTutorialDao(con);

			List<TTutorialDto> tTutorialDtoList = tTutorialDao.selectAll(null);
			// An empty table gets one inserted row, so the read below has a row to return; a first
			// check on a new install therefore sees every flag unset.
			if(tTutorialDtoList.size() == 0) {
				tTutorialDao.insert(null,null);
			}

			// The table is queried again rather than reusing the earlier list, because that list
			// was empty when a row was just inserted; get(0) expects at least one row.
			tutorialDto = tTutorialDao.selectAll(null).get(0);
		}

		// For example, tutorialNo 3 returns true while x3 is 0 and false once showTutorialDialog
		// has set it to 1.
		return isSelectTutorial(tutorialDto,tutorialNo);
	}

	/**
	 * チュートリアルダイアログを表示
	 */
	public static void showTutorialDialog(Activity activity,int tutorialNo) {

		//ダイアログを表示
		tutorialDialog = new TutorialDialog(activity, tutorialNo);
		// The dialog is shown before the flag is written, so the flag is stored as soon as the
		// dialog opens, not when it closes.
		tutorialDialog.show();

		//DBへ保存
		TTutorialDao tTutorialDao = new TTutorialDao(activity.getApplicationContext());
		// The update is given a fresh DTO in which only the flag for tutorialNo is set to 1.
		tTutorialDao.update(null, setTutorialDto(new TTutorialDto(),tutorialNo));

		// The row is read back after the update so the cached copy matches the table; without
		// this, checkShowTutorial would keep answering from the older row.
		tutorialDto = tTutorialDao.selectAll(null).get(0);
	}

	/**
	 * 対象のチュートリアルが未表示かどうかを判定
	 */
	private static boolean isSelectTutorial(TTutorialDto tTutorialDto,int tutorialNo) {

		// Stays false for any number without a case, such as 0 or 51.
		boolean ret = false;

		// Each case compares one flag field with 0, which means not yet shown; any other value
		// counts as shown.
		switch(tutorialNo) {
		case 1:
			if(tTutorialDto.x1 == 0) {
				ret = true;
			}
			break;
		case 2:
			if(tTutorialDto.x2 == 0) {
				ret = true;
			}
			break;
		case 3:
			if(tTutorialDto.x3 == 0) {
				ret = true;
			}
			break;
		case 4:
			if(tTutorialDto.x4 == 0) {
				ret = true;
			}
			break;
		case 5:
			if(tTutorialDto.x5 == 0) {
				ret = true;
			}
			break;
		case 6:
			if(tTutorialDto.x6 == 0) {
				ret = true;
			}
			break;
		case 7:
			if(tTutorialDto.x7 == 0) {
				ret = true;
			}
			break;
		case 8:
			if(tTutorialDto.x8 == 0) {
				ret = true;
			}
			break;
		case 9:
			if(tTutorialDto.x9 == 0) {
				ret = true;
			}
			break;
		case 10:
			if(tTutorialDto.x10 == 0) {
				ret = true;
			}
			break;
		case 11:
			if(tTutorialDto.x11 == 0) {
				ret = true;
			}
			break;
		case 12:
			if(tTutorialDto.x12 == 0) {
				ret = true;
			}
			break;
		case 13:
			if(tTutorialDto.x13 == 0) {
				ret = true;
			}
			break;
		case 14:
			if(tTutorialDto.x14 == 0) {
				ret = true;
			}
			break;
		case 15:
			if(tTutorialDto.x15 == 0) {
				ret = true;
			}
			break;
		case 16:
			if(tTutorialDto.x16 == 0) {
				ret = true;
			}
			break;
		case 17:
			if(tTutorialDto.x17 == 0) {
				ret = true;
			}
			break;
		case 18:
			if(tTutorialDto.x18 == 0) {
				ret = true;
			}
			break;
		case 19:
			if(tTutorialDto.x19 == 0) {
				ret = true;
			}
			break;
		case 20:
			if(tTutorialDto.x20 == 0) {
				ret = true;
			}
			break;
		case 21:
			if(tTutorialDto.x21 == 0) {
				ret = true;
			}
			break;
		case 22:
			if(tTutorialDto.x22 == 0) {
				ret = true;
			}
			break;
		case 23:
			if(tTutorialDto.x23 == 0) {
				ret = true;
			}
			break;
		case 24:
			if(tTutorialDto.x24 == 0) {
				ret = true;
			}
			break;
		case 25:
			if(tTutorialDto.x25 == 0) {
				ret = true;
			}
			break;
		case 26:
			if(tTutorialDto.x26 == 0) {
				ret = true;
			}
			break;
		case 27:
			if(tTutorialDto.x27 == 0) {
				ret = true;
			}
			break;
		case 28:
			if(tTutorialDto.x28 == 0) {
				ret = true;
			}
			break;
		case 29:
			if(tTutorialDto.x29 == 0) {
				ret = true;
			}
			break;
		case 30:
			if(tTutorialDto.x30 == 0) {
				ret = true;
			}
			break;
		case 31:
			if(tTutorialDto.x31 == 0) {
				ret = true;
			}
			break;
		case 32:
			if(tTutorialDto.x32 == 0) {
				ret = true;
			}
			break;
		case 33:
			if(tTutorialDto.x33 == 0) {
				ret = true;
			}
			break;
		case 34:
			if(tTutorialDto.x34 == 0) {
				ret = true;
			}
			break;
		case 35:
			if(tTutorialDto.x35 == 0) {
				ret = true;
			}
			break;
		case 36:
			if(tTutorialDto.x36 == 0) {
				ret = true;
			}
			break;
		case 37:
			if(tTutorialDto.x37 == 0) {
				ret = true;
			}
			break;
		case 38:
			if(tTutorialDto.x38 == 0) {
				ret = true;
			}
			break;
		case 39:
			if(tTutorialDto.x39 == 0) {
				ret = true;
			}
			break;
		case 40:
			if(tTutorialDto.x40 == 0) {
				ret = true;
			}
			break;
		case 41:
			if(tTutorialDto.x41 == 0) {
				ret = true;
			}
			break;
		case 42:
			if(tTutorialDto.x42 == 0) {
				ret = true;
			}
			break;
		case 43:
			if(tTutorialDto.x43 == 0) {
				ret = true;
			}
			break;
		case 44:
			if(tTutorialDto.x44 == 0) {
				ret = true;
			}
			break;
		case 45:
			if(tTutorialDto.x45 == 0) {
				ret = true;
			}
			break;
		case 46:
			if(tTutorialDto.x46 == 0) {
				ret = true;
			}
			break;
		case 47:
			if(tTutorialDto.x47 == 0) {
				ret = true;
			}
			break;
		case 48:
			if(tTutorialDto.x48 == 0) {
				ret = true;
			}
			break;
		case 49:
			if(tTutorialDto.x49 == 0) {
				ret = true;
			}
			break;
		case 50:
			if(tTutorialDto.x50 == 0) {
				ret = true;
			}
			break;
		}

		return ret;
	}

	/**
	 * チュートリアルDTOを設定
	 */
	private static TTutorialDto setTutorialDto(TTutorialDto tTutorialDto,int tutorialNo) {

		// Sets the one flag that matches tutorialNo and leaves every other field as it is; for
		// example, 7 sets x7 to 1, and 51 changes nothing.
		switch(tutorialNo) {
		case 1:
			tTutorialDto.x1 = 1;
			break;
		case 2:
			tTutorialDto.x2 = 1;
			break;
		case 3:
			tTutorialDto.x3 = 1;
			break;
		case 4:
			tTutorialDto.x4 = 1;
			break;
		case 5:
			tTutorialDto.x5 = 1;
			break;
		case 6:
			tTutorialDto.x6 = 1;
			break;
		case 7:
			tTutorialDto.x7 = 1;
			break;
		case 8:
			tTutorialDto.x8 = 1;
			break;
		case 9:
			tTutorialDto.x9 = 1;
			break;
		case 10:
			tTutorialDto.x10 = 1;
			break;
		case 11:
			tTutorialDto.x11 = 1;
			break;
		case 12:
			tTutorialDto.x12 = 1;
			break;
		case 13:
			tTutorialDto.x13 = 1;
			break;
		case 14:
			tTutorialDto.x14 = 1;
			break;
		case 15:
			tTutorialDto.x15 = 1;
			break;
		case 16:
			tTutorialDto.x16 = 1;
			break;
		case 17:
			tTutorialDto.x17 = 1;
			break;
		case 18:
			tTutorialDto.x18 = 1;
			break;
		case 19:
			tTutorialDto.x19 = 1;
			break;
		case 20:
			tTutorialDto.x20 = 1;
			break;
		case 21:
			tTutorialDto.x21 = 1;
			break;
		case 22:
			tTutorialDto.x22 = 1;
			break;
		case 23:
			tTutorialDto.x23 = 1;
			break;
		case 24:
			tTutorialDto.x24 = 1;
			break;
		case 25:
			tTutorialDto.x25 = 1;
			break;
		case 26:
			tTutorialDto.x26 = 1;
			break;
		case 27:
			tTutorialDto.x27 = 1;
			break;
		case 28:
			tTutorialDto.x28 = 1;
			break;
		case 29:
			tTutorialDto.x29 = 1;
			break;
		case 30:
			tTutorialDto.x30 = 1;
			break;
		case 31:
			tTutorialDto.x31 = 1;
			break;
		case 32:
			tTutorialDto.x32 = 1;
			break;
		case 33:
			tTutorialDto.x33 = 1;
			break;
		case 34:
			tTutorialDto.x34 = 1;
			break;
		case 35:
			tTutorialDto.x35 = 1;
			break;
		case 36:
			tTutorialDto.x36 = 1;
			break;
		case 37:
			tTutorialDto.x37 = 1;
			break;
		case 38:
			tTutorialDto.x38 = 1;
			break;
		case 39:
			tTutorialDto.x39 = 1;
			break;
		case 40:
			tTutorialDto.x40 = 1;
			break;
		case 41:
			tTutorialDto.x41 = 1;
			break;
		case 42:
			tTutorialDto.x42 = 1;
			break;
		case 43:
			tTutorialDto.x43 = 1;
			break;
		case 44:
			tTutorialDto.x44 = 1;
			break;
		case 45:
			tTutorialDto.x45 = 1;
			break;
		case 46:
			tTutorialDto.x46 = 1;
			break;
		case 47:
			tTutorialDto.x47 = 1;
			break;
		case 48:
			tTutorialDto.x48 = 1;
			break;
		case 49:
			tTutorialDto.x49 = 1;
			break;
		case 50:
			tTutorialDto.x50 = 1;
			break;
		}

		// Returns the same object it was given, so the call can be passed straight to the update.
		return tTutorialDto;
	}

}
