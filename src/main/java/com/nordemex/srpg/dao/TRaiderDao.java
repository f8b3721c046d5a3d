/*
 * Reads, writes and clears rows of the T_RAIDER table in the SQLCipher-encrypted database, mapping
 * each row to and from a TRaiderDto. Every method takes an optional open database: when it is null
 * the method uses the inherited con connection and, for writes, wraps the statement in its own
 * transaction. Otherwise it runs on the caller's database and leaves commit or rollback to the
 * caller. ESCAPE_DATE is stored as text in the yyyy/MM/dd HH:mm:ss pattern through DateUtil, so
 * reads and writes must keep using the same pattern. The constructor must run first so the native
 * libraries and the connection exist before any query.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TRaiderDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.TRaiderSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 討伐者テーブル
 */
public class TRaiderDao extends AbstractDao implements TRaiderSchema {

    /**
     * コンストラクタ
     * @param ctx
     */
    public TRaiderDao(Context ctx) {
        super();
        // The native SQLCipher libraries are loaded and the connection obtained only while the
        // inherited con is still null. loadLibs must come before DBConnection.getInstance, because
        // opening an encrypted database needs those libraries.
        if(con == null) {
            SQLiteDatabase.loadLibs(ctx);
            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * 検索処理
     * @param tmpTranDb
     * @param dto
     * @return
     */
    public List<TRaiderDto> selectList(SQLiteDatabase tmpTranDb, TRaiderDto dto){

        // One DTO is filled per row and replaced right after it is added, so each list element is
        // a distinct object. With 3 rows, 4 DTOs are created and the last one is left unused.
        TRaiderDto retDto = new TRaiderDto();

        // ==========================
        // SQL作成
        // ==========================
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        // Joins the schema's column names with commas and no trailing comma; a two-name list X, Y
        // yields "SELECT X,Y".
        for(int i = 0; i < COLUM_LIST.length; i++){
            sql.append(COLUM_LIST[i]);
            if(i < ( COLUM_LIST.length - 1)) {
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        sql.append("T_RAIDER");
        // WHERE 1=1 adds no filter, so every row of T_RAIDER is returned.
        sql.append(" WHERE 1=1 ");

        // ==========================
        // sqlの実行
        // ==========================
        Cursor c = null;
        // A null tmpTranDb means the read goes through the inherited connection; otherwise the
        // query runs on the caller's open database.
        if(tmpTranDb == null) {
            SQLiteDatabase db = con.getReadableDatabase("YOUR_DB_PASSWORD");
            c = db.rawQuery(sql.toString(), null);
        }
        else{
            c = tmpTranDb.rawQuery(sql.toString(), null);
        }

        // ==========================
        // returnの作成処理
        // ==========================
        List<TRaiderDto> retList = new ArrayList<TRaiderDto>();
        // moveToFirst returns false on an empty result, so a table with no rows gives an empty
        // list rather than null.
        if (c.moveToFirst()) {
            do {
                // Each value is looked up by column name, so these names must match the columns
                // that COLUM_LIST selects.
                retDto.needSoldier = c.getInt(c.getColumnIndex("NEED_SOLDIER"));
                retDto.name = c.getString(c.getColumnIndex("NAME"));
                retDto.downCoin = c.getInt(c.getColumnIndex("DOWN_COIN"));
                retDto.downResource = c.getInt(c.getColumnIndex("DOWN_RESOURCE"));
                retDto.downFood = c.getInt(c.getColumnIndex("DOWN_FOOD"));
                retDto.rewardCoin = c.getInt(c.getColumnIndex("REWARD_COIN"));
                retDto.rewardResource = c.getInt(c.getColumnIndex("REWARD_RESOURCE"));
                retDto.rewardFood = c.getInt(c.getColumnIndex("REWARD_FOOD"));
                retDto.rewardFp = c.getInt(c.getColumnIndex("REWARD_FP"));
                retDto.rewardItemId = c.getInt(c.getColumnIndex("REWARD_ITEM_ID"));
                retDto.unitId = c.getInt(c.getColumnIndex("UNIT_ID"));
                retDto.lv = c.getInt(c.getColumnIndex("LV"));
                retDto.maxHp = c.getInt(c.getColumnIndex("MAX_HP"));
                retDto.hp = c.getInt(c.getColumnIndex("HP"));
                retDto.pAtk = c.getInt(c.getColumnIndex("P_ATK"));
                retDto.mAtk = c.getInt(c.getColumnIndex("M_ATK"));
                retDto.pDef = c.getInt(c.getColumnIndex("P_DEF"));
                retDto.mDef = c.getInt(c.getColumnIndex("M_DEF"));
                retDto.tec = c.getInt(c.getColumnIndex("TEC"));
                retDto.agi = c.getInt(c.getColumnIndex("AGI"));
                retDto.attr = c.getInt(c.getColumnIndex("ATTR"));
                retDto.skill1 = c.getInt(c.getColumnIndex("SKILL_1"));
                retDto.skill2 = c.getInt(c.getColumnIndex("SKILL_2"));
                retDto.skill3 = c.getInt(c.getColumnIndex("SKILL_3"));
                retDto.skill4 = c.getInt(c.getColumnIndex("SKILL_4"));
                retDto.skill5 = c.getInt(c.getColumnIndex("SKILL_5"));
                retDto.skillKbn1 = c.getInt(c.getColumnIndex("SKILL_KBN_1"));
                retDto.skillKbn2 = c.getInt(c.getColumnIndex("SKILL_KBN_2"));
                retDto.skillKbn3 = c.getInt(c.getColumnIndex("SKILL_KBN_3"));
                retDto.skillKbn4 = c.getInt(c.getColumnIndex("SKILL_KBN_4"));
                retDto.skillKbn5 = c.getInt(c.getColumnIndex("SKILL_KBN_5"));
                retDto.atkCnt = c.getInt(c.getColumnIndex("ATK_CNT"));
                // ESCAPE_DATE is parsed back with the same pattern that insert and update use to
                // write it.
                retDto.escapeDate = DateUtil.string2date(c.getString(c.getColumnIndex("ESCAPE_DATE")), "yyyy/MM/dd HH:mm:ss");
                //値をセット
                retList.add(retDto);
                retDto = new TRaiderDto();

            } while (c.moveToNext());
        }

        // The cursor can be closed here because the returned DTOs hold copied values, not the
        // cursor.
        c.close();
        return retList;
    }

    /**
     * insert文
     * @param tmpTranDb
     * @param dto
     */
    public void insert(SQLiteDatabase tmpTranDb, TRaiderDto dto){

        // Every column is written from the DTO, with NAME as text and ESCAPE_DATE converted to a
        // yyyy/MM/dd HH:mm:ss string.
        ContentValues values = new ContentValues();
        values.put("NEED_SOLDIER", dto.needSoldier);
        values.put("NAME", dto.name);
        values.put("DOWN_COIN", dto.downCoin);
        values.put("DOWN_RESOURCE", dto.downResource);
        values.put("DOWN_FOOD", dto.downFood);
        values.put("REWARD_COIN", dto.rewardCoin);
        values.put("REWARD_RESOURCE", dto.rewardResource);
        values.put("REWARD_FOOD", dto.rewardFood);
        values.put("REWARD_FP", dto.rewardFp);
        values.put("REWARD_ITEM_ID", dto.rewardItemId);
        values.put("UNIT_ID", dto.unitId);
        values.put("LV", dto.lv);
        values.put("MAX_HP", dto.maxHp);
        values.put("HP", dto.hp);
        values.put("P_ATK", dto.pAtk);
        values.put("M_ATK", dto.mAtk);
        values.put("P_DEF", dto.pDef);
        values.put("M_DEF", dto.mDef);
        values.put("TEC", dto.tec);
        values.put("AGI", dto.agi);
        values.put("ATTR", dto.attr);
        values.put("SKILL_1", dto.skill1);
        values.put("SKILL_2", dto.skill2);
        values.put("SKILL_3", dto.skill3);
        values.put("SKILL_4", dto.skill4);
        values.put("SKILL_5", dto.skill5);
        values.put("SKILL_KBN_1", dto.skillKbn1);
        values.put("SKILL_KBN_2", dto.skillKbn2);
        values.put("SKILL_KBN_3", dto.skillKbn3);
        values.put("SKILL_KBN_4", dto.skillKbn4);
        values.put("SKILL_KBN_5", dto.skillKbn5);
        values.put("ATK_CNT", dto.atkCnt);
        values.put("ESCAPE_DATE", DateUtil.date2string(dto.escapeDate, "yyyy/MM/dd HH:mm:ss"));

        // Without a caller database the insert runs in its own transaction. insertOrThrow throws
        // on failure, which skips setTransactionSuccessful, so endTransaction in the finally block
        // rolls the insert back.
        if(tmpTranDb == null) {
            SQLiteDatabase db = con.getWritableDatabase("YOUR_DB_PASSWORD");
            db.beginTransaction();
            try {
                db.insertOrThrow("T_RAIDER", null, values);
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        else{
            // With a caller database no transaction is begun here; commit or rollback is left to
            // whoever opened it.
            tmpTranDb.insertOrThrow("T_RAIDER", null, values);
        }
    }

    /**
     * update文
     * @param tmpTranDb
     * @param dto
     */
    public void update(SQLiteDatabase tmpTranDb, TRaiderDto dto) {

        // Only HP, ATK_CNT and ESCAPE_DATE can be changed, and each only when it is non-null. A
        // DTO with just hp set changes HP alone and leaves the other two columns as they are.
        ContentValues values = new ContentValues();
        if(dto.hp != null) values.put("HP", dto.hp);
        if(dto.atkCnt != null) values.put("ATK_CNT", dto.atkCnt);
        if(dto.escapeDate != null) values.put("ESCAPE_DATE", DateUtil.date2string(dto.escapeDate, "yyyy/MM/dd HH:mm:ss"));

        if(tmpTranDb == null) {
            SQLiteDatabase db = con.getWritableDatabase("YOUR_DB_PASSWORD");
            db.beginTransaction();
            try {
                // The null where clause applies the values to every row of T_RAIDER.
                db.update("T_RAIDER", values, null, null);
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        else{
            tmpTranDb.update("T_RAIDER", values, null, null);
        }
    }

    /**
     * delete文
     * @param tmpTranDb
     */
    public void deleteAll(SQLiteDatabase tmpTranDb){

        // Deletes every row. With no caller database the delete is committed in its own
        // transaction; otherwise it becomes part of the caller's transaction.
        if(tmpTranDb == null) {
            SQLiteDatabase db = con.getWritableDatabase("YOUR_DB_PASSWORD");
            db.beginTransaction();
            try {
                db.delete("T_RAIDER", null, null);
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        else{
            tmpTranDb.delete("T_RAIDER", null, null);
        }
    }

}
