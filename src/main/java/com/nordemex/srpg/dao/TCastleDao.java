/*
 * Reads and writes the T_CASTLE table through an SQLCipher database, mapping each row to a
 * TCastleDto whose dates are stored as yyyy/MM/dd HH:mm:ss text. Every data method takes an
 * optional open database. When one is passed, the statement runs on it and the caller handles the
 * transaction. When it is null, the method opens a database from the shared connection and wraps
 * each write in its own transaction. insert builds a starting castle when given no DTO, and update
 * writes only non-null fields, clamping the stock amounts first.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.TCastleSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * TCastleテーブル操作Dao
 *
 */
public class TCastleDao extends AbstractDao implements TCastleSchema {

	/**
	 * コンストラクタ<br>
	 * <br>
	 * @param Context
	 */
	public TCastleDao(Context context) {

		//SQLiteDatabaseオブジェクトが取得できていなければ、相当する処理を行う
		if (con == null) {
			// SQLcipher初期化
			SQLiteDatabase.loadLibs(context);

			// The inherited con is only assigned while it is still null, so the cipher libraries
			// are loaded and the connection is obtained before any query uses con.
			con = DBConnection.getInstance(context);
		}
	}

	/**
	 * 全件検索<br>
	 *
	 * @param SQLiteDatabase
	 * @return 対象レコード
	 */
	public List<TCastleDto> selectList(SQLiteDatabase tmpTranDb) {

		//DBアクセス用オブジェクト
		Cursor c;

		//設定戻し値用Dtoインスタンス
		List<TCastleDto> retList = new ArrayList<>();

		//SQL文生成
		StringBuilder sql = new StringBuilder();
		// SELECT * with no WHERE clause returns every castle row, and each column is then looked
		// up by name, so column order in the table does not matter.
		sql.append("SELECT * ");
		sql.append(" FROM ");
		sql.append("T_CASTLE");

		//Cursor取得
		if (tmpTranDb == null) {
			c = con.getReadableDatabase("DB_PASSWORD_PLACEHOLDER").rawQuery(sql.toString(), null);

		} else {
			// A caller-supplied database lets the read see rows that the caller's own open
			// transaction has already written.
			c = tmpTranDb.rawQuery(sql.toString(), null);
		}

		//DBデータを取得して設定
		if (c.moveToFirst()) {
			do {

				//設定戻し値用Dtoインスタンス
				TCastleDto retDto = new TCastleDto();

				retDto.scienceLv = c.getInt(c.getColumnIndex("SCIENCE_LV"));
				retDto.cultureLv = c.getInt(c.getColumnIndex("CULTURE_LV"));
				retDto.defenseLv = c.getInt(c.getColumnIndex("DEFENSE_LV"));
				retDto.economyLv = c.getInt(c.getColumnIndex("ECONOMY_LV"));
				retDto.medicalLv = c.getInt(c.getColumnIndex("MEDICAL_LV"));
				retDto.devPersonLv = c.getInt(c.getColumnIndex("DEV_PERSON_LV"));
				retDto.population = c.getInt(c.getColumnIndex("POPULATION"));
				retDto.populationId = c.getInt(c.getColumnIndex("POPULATION_ID"));
				retDto.discontent = c.getInt(c.getColumnIndex("DISCONTENT"));
				retDto.defenseWeapon = c.getInt(c.getColumnIndex("DEFENSE_WEAPON"));
				retDto.resource = c.getInt(c.getColumnIndex("RESOURCE"));
				retDto.food = c.getInt(c.getColumnIndex("FOOD"));
				retDto.soldier = c.getInt(c.getColumnIndex("SOLDIER"));
				retDto.weapon = c.getInt(c.getColumnIndex("WEAPON"));
				// Dates are parsed with the same pattern that insert and update use to write them,
				// so a stored value round-trips to the second.
				retDto.raiderDate = DateUtil.string2date(c.getString(c.getColumnIndex("RAIDER_DATE")),"yyyy/MM/dd HH:mm:ss");
				retDto.predatorDate = DateUtil.string2date(c.getString(c.getColumnIndex("PREDATOR_DATE")),"yyyy/MM/dd HH:mm:ss");
				retDto.updateDate =DateUtil.string2date(c.getString(c.getColumnIndex("UPDATE_DATE")),"yyyy/MM/dd HH:mm:ss");
				retList.add(retDto);

			} while (c.moveToNext());
		}

		c.close();

		return retList;
	}

	/**
	 * INSERT処理。<br>
	 * dtoがnullの場合は以下の初期値で登録する。<br>
	 * 初期値：<br>
	 * 各施設Lv：1<br>
	 * 人口：0<br>
	 * 人口ID：なし<br>
	 * 不満度：0<br>
	 * 防衛兵器：0<br>
	 * 資源、食料：500<br>
	 * 兵、兵器：300<br>
	 * サイエンスLv：1<br>
	 * 文化Lv：1<br>
	 * 防衛Lv：1<br>
	 * 経済Lv：1<br>
	 * 医療Lv：1<br>
	 * 開発人Lv：1<br>
	 * 侵略者襲来：本日 +1D<br>
	 * 猛犬襲来：本日 +2D<br>
	 *
	 * @param SQLiteDatabase
	 * @param TCastleDto
	 */
	public void insert(SQLiteDatabase tmpTranDb, TCastleDto retDto) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		// A null DTO is replaced by a new local one, so the defaults built here exist only in the
		// inserted row and are not seen by the caller.
		if(retDto == null) {
			retDto = new TCastleDto();
			retDto.scienceLv = 1;
			retDto.cultureLv = 1;
			retDto.defenseLv = 1;
			retDto.economyLv = 1;
			retDto.medicalLv = 1;
			retDto.devPersonLv = 1;
			retDto.discontent = 0;
			retDto.defenseWeapon = 0;
			retDto.population = 0;
			retDto.resource = 500;
			retDto.food = 500;
			retDto.soldier = 300;
			retDto.weapon = 300;
			// The two adds stack on the same calendar: called at 10:00, the raider date becomes
			// 10:00 the next day and the predator date 10:00 two days out.
			cal.add(Calendar.DAY_OF_MONTH, 1);
			retDto.raiderDate = cal.getTime();
			cal.add(Calendar.DAY_OF_MONTH, 1);
			retDto.predatorDate = cal.getTime();
		}

		ContentValues values = new ContentValues();

		values.put("SCIENCE_LV", retDto.scienceLv);
		values.put("CULTURE_LV", retDto.cultureLv);
		values.put("DEFENSE_LV", retDto.defenseLv);
		values.put("ECONOMY_LV", retDto.economyLv);
		values.put("MEDICAL_LV", retDto.medicalLv);
		values.put("DEV_PERSON_LV", retDto.devPersonLv);
		values.put("POPULATION", retDto.population);
		values.put("POPULATION_ID", retDto.populationId);
		values.put("DISCONTENT", retDto.discontent);
		values.put("DEFENSE_WEAPON", retDto.defenseWeapon);
		values.put("RESOURCE", retDto.resource);
		values.put("FOOD", retDto.food);
		values.put("SOLDIER", retDto.soldier);
		values.put("WEAPON", retDto.weapon);
		values.put("RAIDER_DATE", DateUtil.date2string(retDto.raiderDate,"yyyy/MM/dd HH:mm:ss"));
		values.put("PREDATOR_DATE", DateUtil.date2string(retDto.predatorDate,"yyyy/MM/dd HH:mm:ss"));
		// A missing update date falls back to the current time, so the inserted row always gets an
		// UPDATE_DATE.
		values.put("UPDATE_DATE", DateUtil.date2string(((retDto.updateDate == null) ? new Date() : retDto.updateDate ),"yyyy/MM/dd HH:mm:ss"));

		//ＤＢ接続
		if(tmpTranDb == null) {
			// Without a caller database the insert runs in its own transaction:
			// setTransactionSuccessful commits it, while a throw from insertOrThrow skips that
			// call, endTransaction rolls back, and the exception still propagates.
			SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			db.beginTransaction();
			try {
				db.insertOrThrow("T_CASTLE", null, values);
				db.setTransactionSuccessful();

			} finally {
				db.endTransaction();
			}

		} else {
			// Here the insert joins the caller's transaction, and insertOrThrow raises an
			// exception on failure rather than returning -1.
			tmpTranDb.insertOrThrow("T_CASTLE", null, values);
		}
	}

	/**
	 * 更新処理。<br>
	 * nullが入ってる項目は更新しない。 <br>
	 *
	 * @param SQLiteDatabase
	 * @param TCastleDto
	 */
	public void update(SQLiteDatabase tmpTranDb, TCastleDto retDto) {

		// A column enters the values only when its field is non-null, and the clamps below also
		// write the bounded value back into the caller's DTO.
		ContentValues values = new ContentValues();

		if(retDto.scienceLv != null) {
			values.put("SCIENCE_LV", retDto.scienceLv);
		}
		if(retDto.cultureLv != null) {
			values.put("CULTURE_LV", retDto.cultureLv);
		}
		if(retDto.defenseLv != null) {
			values.put("DEFENSE_LV", retDto.defenseLv);
		}
		if(retDto.economyLv != null) {
			values.put("ECONOMY_LV", retDto.economyLv);
		}
		if(retDto.medicalLv != null) {
			values.put("MEDICAL_LV", retDto.medicalLv);
		}
		if(retDto.devPersonLv != null) {
			values.put("DEV_PERSON_LV", retDto.devPersonLv);
		}
		if(retDto.population != null) {
			// Population is capped only from above: 1,200,000,000 becomes 999999999, while a
			// negative value is stored as given.
			if(retDto.population >= 999999999 ) {
				retDto.population = 999999999;
			}
			values.put("POPULATION", retDto.population);
		}
		if(retDto.populationId != null) {
			values.put("POPULATION_ID", retDto.populationId);
		}
		if(retDto.discontent != null) {
			values.put("DISCONTENT", retDto.discontent);
		}
		if(retDto.defenseWeapon != null) {
			values.put("DEFENSE_WEAPON", retDto.defenseWeapon);
		}
		if(retDto.resource != null) {
			// Stock amounts are kept within 0..999999999, so -50 is stored as 0 and 1,000,000,005
			// as 999999999; the same two checks repeat for food, soldier and weapon.
			if(retDto.resource < 0 ) {
				retDto.resource = 0;
			}
			if(retDto.resource >= 999999999 ) {
				retDto.resource = 999999999;
			}
			values.put("RESOURCE", retDto.resource);
		}
		if(retDto.food != null) {
			if(retDto.food < 0 ) {
				retDto.food = 0;
			}
			if(retDto.food >= 999999999 ) {
				retDto.food = 999999999;
			}
			values.put("FOOD", retDto.food);
		}
		if(retDto.soldier != null) {
			if(retDto.soldier < 0 ) {
				retDto.soldier = 0;
			}
			if(retDto.soldier >= 999999999 ) {
				retDto.soldier = 999999999;
			}
			values.put("SOLDIER", retDto.soldier);
		}
		if(retDto.weapon != null) {
			if(retDto.weapon < 0 ) {
				retDto.weapon = 0;
			}
			if(retDto.weapon >= 999999999 ) {
				retDto.weapon = 999999999;
			}
			values.put("WEAPON", retDto.weapon);
		}
		if(retDto.raiderDate != null) {
			values.put("RAIDER_DATE", DateUtil.date2string(retDto.raiderDate,"yyyy/MM/dd HH:mm:ss"));
		}
		if(retDto.predatorDate != null) {
			values.put("PREDATOR_DATE", DateUtil.date2string(retDto.predatorDate,"yyyy/MM/dd HH:mm:ss"));
		}
		if(retDto.updateDate != null) {
			// Unlike insert, a null update date is not replaced with the current time, so
			// UPDATE_DATE keeps its old value.
			values.put("UPDATE_DATE", DateUtil.date2string(retDto.updateDate,"yyyy/MM/dd HH:mm:ss"));
		}

		//ＤＢ接続
		if(tmpTranDb == null) {
			SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			db.beginTransaction();
			try {
				// With a null where clause the values are applied to every row in T_CASTLE.
				db.update("T_CASTLE", values, null, null);
				db.setTransactionSuccessful();

			} finally {
				db.endTransaction();
			}

		} else {
			tmpTranDb.update("T_CASTLE", values, null, null);
		}
	}
}
