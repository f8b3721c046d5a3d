/*
 * Reads, appends and clears dungeon log rows in an SQLCipher-encrypted SQLite database. The
 * constructor makes sure the connection helper held in con exists. Each method then either runs on
 * a database handle passed in by the caller, so its work joins the caller's transaction, or opens
 * its own handle from that helper when null is passed. selectList joins each log row with its unit
 * and reward item master rows and maps every result row into a DungeonLogDto. insert and deleteAll
 * wrap their single statement in their own transaction only when no caller handle is given.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.DungeonLogDto;
import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TDungeonLogDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MItemSchema;
import com.nordemex.srpg.scheme.MUnitSchema;
import com.nordemex.srpg.scheme.TDungeonLogSchema;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * ダンジョンログのDBアクセスを行なうDaoです
 */
public class TDungeonLogDao extends AbstractDao implements TDungeonLogSchema {

    // コンストラクタ
    public TDungeonLogDao(Context ctx) {
        // con is created only when it is not yet set, so later constructions reuse the existing
        // helper; loadLibs loads SQLCipher's native libraries, which must happen before an
        // encrypted database is opened through that helper.
        if(con == null){
            SQLiteDatabase.loadLibs(ctx);
            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * ダンジョンログのリストを返します
     * 条件がnullの場合はターン昇順、sortが1の場合はターン降順で取得します。
     * @param SQLiteDatabaseオブジェクト…トランザクション維持用、nullの場合は読み込み用DBを使用
     * @param 条件DTO
     * @return ダンジョンログのリスト
     */
    public List<DungeonLogDto> selectList(SQLiteDatabase tmpTranDb, DungeonLogDto condDto) {

        // SQL文の作成
        StringBuilder sql = new StringBuilder();
        // Every column is selected under an alias prefixed with its table letter (A_ for the log,
        // B_ for the unit, C_ for the item), because the unit and item tables both have NAME, RANK
        // and COMMENT columns; the cursor reads below depend on these exact alias names.
        sql.append("SELECT ");
        for (int i = 0; i < COLUM_LIST.length; i++) {
            sql.append("A.").append(COLUM_LIST[i]).append(" AS A_").append(COLUM_LIST[i]);
            // The comma goes only between log columns, not after the last one, e.g. with three
            // columns X, Y, Z the loop yields "A.X AS A_X,A.Y AS A_Y,A.Z AS A_Z".
            if (i < COLUM_LIST.length - 1) {
                sql.append(",");
            }
        }
        // Each unit and item column is written with its own leading comma, which relies on at
        // least one log column having been written before it.
        for (int i = 0; i < MUnitSchema.COLUM_LIST.length; i++) {
            sql.append(",B.").append(MUnitSchema.COLUM_LIST[i]).append(" AS B_").append(MUnitSchema.COLUM_LIST[i]);
        }
        for (int i = 0; i < MItemSchema.COLUM_LIST.length; i++) {
            sql.append(",C.").append(MItemSchema.COLUM_LIST[i]).append(" AS C_").append(MItemSchema.COLUM_LIST[i]);
        }
        sql.append(" FROM ");
        sql.append("T_DUNGEON_LOG").append(" A");
        // LEFT JOINs keep a log row even when no unit matches its UNIT_ID or no item matches its
        // REWARD_ITEM_ID; the B_ or C_ columns of such a row come back null, which the null checks
        // further down test.
        sql.append(" LEFT JOIN ").append("M_UNIT").append(" B");
        sql.append(" ON A.").append("UNIT_ID").append(" = B.").append("UNIT_ID");
        sql.append(" LEFT JOIN ").append("M_ITEM").append(" C");
        sql.append(" ON A.").append("REWARD_ITEM_ID").append(" = C.").append("ITEM_ID");
        // No condition is appended after this always-true filter, so all log rows are returned.
        sql.append(" WHERE 1=1 ");
        // A null condDto gives ascending TURN and sort 1 gives descending TURN; any other sort
        // value adds no ORDER BY, so row order is whatever SQLite returns.
        if (condDto != null) {
            if (condDto.sort == 1) { // 1：降順
                sql.append(" ORDER BY A.TURN").append(" DESC");
            }
        } else {
            sql.append(" ORDER BY A.TURN");
        }

        // SQLの実行
        Cursor c;
        // With a caller handle the query runs on the caller's connection and sees writes made
        // earlier in its open transaction; otherwise a readable handle is opened with the database
        // password.
        if (tmpTranDb == null) {
            SQLiteDatabase db = con.getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
            c = db.rawQuery(sql.toString(), null);
        } else {
            c = tmpTranDb.rawQuery(sql.toString(), null);
        }

        // 結果の取得
        List<DungeonLogDto> retList = new ArrayList<>();
        // moveToFirst returns false for an empty result, so the loop is skipped and an empty list
        // is returned rather than null.
        if (c.moveToFirst()) {
            do {
                // A fresh DungeonLogDto and TDungeonLogDto are built for each row, and the log
                // fields are always filled from the A_ aliases whatever the joins found.
                DungeonLogDto retDto = new DungeonLogDto();
                retDto.tDungeonLogDto = new TDungeonLogDto();
                retDto.tDungeonLogDto.turn = c.getInt(c.getColumnIndex("A_TURN"));
                retDto.tDungeonLogDto.action = c.getInt(c.getColumnIndex("A_ACTION"));
                retDto.tDungeonLogDto.floor = c.getInt(c.getColumnIndex("A_FLOOR"));
                retDto.tDungeonLogDto.result = c.getInt(c.getColumnIndex("A_RESULT"));
                retDto.tDungeonLogDto.unitId = c.getInt(c.getColumnIndex("A_UNIT_ID"));
                retDto.tDungeonLogDto.lv = c.getInt(c.getColumnIndex("A_LV"));
                retDto.tDungeonLogDto.rewardCoin = c.getInt(c.getColumnIndex("A_REWARD_COIN"));
                retDto.tDungeonLogDto.rewardResource = c.getInt(c.getColumnIndex("A_REWARD_RESOURCE"));
                retDto.tDungeonLogDto.rewardWeapon = c.getInt(c.getColumnIndex("A_REWARD_WEAPON"));
                retDto.tDungeonLogDto.rewardFp = c.getInt(c.getColumnIndex("A_REWARD_FP"));
                retDto.tDungeonLogDto.rewardJem = c.getInt(c.getColumnIndex("A_REWARD_JEM"));
                retDto.tDungeonLogDto.rewardItemId = c.getInt(c.getColumnIndex("A_REWARD_ITEM_ID"));
                // B_UNIT_ID is null when the join found no unit for this log row; in that case
                // mUnitDto is not assigned and none of the B_ columns are read.
                if (!c.isNull(c.getColumnIndex("B_UNIT_ID"))) {
                    retDto.mUnitDto = new MUnitDto();
                    retDto.mUnitDto.unitId = c.getInt(c.getColumnIndex("B_UNIT_ID"));
                    retDto.mUnitDto.name = c.getString(c.getColumnIndex("B_NAME"));
                    retDto.mUnitDto.rank = c.getInt(c.getColumnIndex("B_RANK"));
                    retDto.mUnitDto.size = c.getInt(c.getColumnIndex("B_SIZE"));
                    retDto.mUnitDto.cost = c.getInt(c.getColumnIndex("B_COST"));
                    retDto.mUnitDto.hp = c.getInt(c.getColumnIndex("B_HP"));
                    retDto.mUnitDto.pAtk = c.getInt(c.getColumnIndex("B_P_ATK"));
                    retDto.mUnitDto.mAtk = c.getInt(c.getColumnIndex("B_M_ATK"));
                    retDto.mUnitDto.pDef = c.getInt(c.getColumnIndex("B_P_DEF"));
                    retDto.mUnitDto.mDef = c.getInt(c.getColumnIndex("B_M_DEF"));
                    retDto.mUnitDto.tec = c.getInt(c.getColumnIndex("B_TEC"));
                    retDto.mUnitDto.agi = c.getInt(c.getColumnIndex("B_AGI"));
                    retDto.mUnitDto.move = c.getInt(c.getColumnIndex("B_MOVE"));
                    retDto.mUnitDto.maxLv = c.getInt(c.getColumnIndex("B_MAX_LV"));
                    retDto.mUnitDto.maxHp = c.getInt(c.getColumnIndex("B_MAX_HP"));
                    retDto.mUnitDto.maxPAtk = c.getInt(c.getColumnIndex("B_MAX_P_ATK"));
                    retDto.mUnitDto.maxMAtk = c.getInt(c.getColumnIndex("B_MAX_M_ATK"));
                    retDto.mUnitDto.maxPDef = c.getInt(c.getColumnIndex("B_MAX_P_DEF"));
                    retDto.mUnitDto.maxMDef = c.getInt(c.getColumnIndex("B_MAX_M_DEF"));
                    retDto.mUnitDto.maxTec = c.getInt(c.getColumnIndex("B_MAX_TEC"));
                    retDto.mUnitDto.maxAgi = c.getInt(c.getColumnIndex("B_MAX_AGI"));
                    retDto.mUnitDto.ldSkillId = c.getInt(c.getColumnIndex("B_LD_SKILL_ID"));
                    retDto.mUnitDto.oneSkillId1 = c.getInt(c.getColumnIndex("B_ONE_SKILL_ID_1"));
                    retDto.mUnitDto.oneSkillId2 = c.getInt(c.getColumnIndex("B_ONE_SKILL_ID_2"));
                    retDto.mUnitDto.ldSkillKbn = c.getInt(c.getColumnIndex("B_LD_SKILL_KBN"));
                    retDto.mUnitDto.oneSkillKbn1 = c.getInt(c.getColumnIndex("B_ONE_SKILL_KBN_1"));
                    retDto.mUnitDto.oneSkillKbn2 = c.getInt(c.getColumnIndex("B_ONE_SKILL_KBN_2"));
                    retDto.mUnitDto.upHp = c.getInt(c.getColumnIndex("B_UP_HP"));
                    retDto.mUnitDto.upPAtk = c.getInt(c.getColumnIndex("B_UP_P_ATK"));
                    retDto.mUnitDto.upMAtk = c.getInt(c.getColumnIndex("B_UP_M_ATK"));
                    retDto.mUnitDto.upPDef = c.getInt(c.getColumnIndex("B_UP_P_DEF"));
                    retDto.mUnitDto.upMDef = c.getInt(c.getColumnIndex("B_UP_M_DEF"));
                    retDto.mUnitDto.upTec = c.getInt(c.getColumnIndex("B_UP_TEC"));
                    retDto.mUnitDto.upAgi = c.getInt(c.getColumnIndex("B_UP_AGI"));
                    retDto.mUnitDto.flyFlg = c.getInt(c.getColumnIndex("B_FLY_FLG"));
                    retDto.mUnitDto.waterFlg = c.getInt(c.getColumnIndex("B_WATER_FLG"));
                    retDto.mUnitDto.aSkillName = c.getString(c.getColumnIndex("B_A_SKILL_NAME"));
                    retDto.mUnitDto.aSkillSp = c.getInt(c.getColumnIndex("B_A_SKILL_SP"));
                    retDto.mUnitDto.aSkillType = c.getInt(c.getColumnIndex("B_A_SKILL_TYPE"));
                    retDto.mUnitDto.aSkillAtk = c.getInt(c.getColumnIndex("B_A_SKILL_ATK"));
                    retDto.mUnitDto.aSkillHit = c.getInt(c.getColumnIndex("B_A_SKILL_HIT"));
                    retDto.mUnitDto.aSkillAttr = c.getInt(c.getColumnIndex("B_A_SKILL_ATTR"));
                    retDto.mUnitDto.aSkillFrom = c.getInt(c.getColumnIndex("B_A_SKILL_FROM"));
                    retDto.mUnitDto.aSkillTo = c.getInt(c.getColumnIndex("B_A_SKILL_TO"));
                    retDto.mUnitDto.arlUnitId = c.getInt(c.getColumnIndex("B_ARL_UNIT_ID"));
                    retDto.mUnitDto.skillId1 = c.getInt(c.getColumnIndex("B_SKILL_ID_1"));
                    retDto.mUnitDto.skillId2 = c.getInt(c.getColumnIndex("B_SKILL_ID_2"));
                    retDto.mUnitDto.skillId3 = c.getInt(c.getColumnIndex("B_SKILL_ID_3"));
                    retDto.mUnitDto.skillKbn1 = c.getInt(c.getColumnIndex("B_SKILL_KBN_1"));
                    retDto.mUnitDto.skillKbn2 = c.getInt(c.getColumnIndex("B_SKILL_KBN_2"));
                    retDto.mUnitDto.skillKbn3 = c.getInt(c.getColumnIndex("B_SKILL_KBN_3"));
                    retDto.mUnitDto.aiAction = c.getInt(c.getColumnIndex("B_AI_ACTION"));
                    retDto.mUnitDto.comment = c.getString(c.getColumnIndex("B_COMMENT"));
                }
                // Likewise C_ITEM_ID is null when REWARD_ITEM_ID matched no item row, and mItemDto
                // is then left unassigned.
                if (!c.isNull(c.getColumnIndex("C_ITEM_ID"))) {
                    retDto.mItemDto = new MItemDto();
                    retDto.mItemDto.itemId = c.getInt(c.getColumnIndex("C_ITEM_ID"));
                    retDto.mItemDto.name = c.getString(c.getColumnIndex("C_NAME"));
                    retDto.mItemDto.rank = c.getInt(c.getColumnIndex("C_RANK"));
                    retDto.mItemDto.itemKbn = c.getInt(c.getColumnIndex("C_ITEM_KBN"));
                    retDto.mItemDto.skillKbn = c.getInt(c.getColumnIndex("C_SKILL_KBN"));
                    retDto.mItemDto.skillId = c.getInt(c.getColumnIndex("C_SKILL_ID"));
                    retDto.mItemDto.addSkillId = c.getInt(c.getColumnIndex("C_ADD_SKILL_ID"));
                    retDto.mItemDto.addSkillKbn = c.getInt(c.getColumnIndex("C_ADD_SKILL_KBN"));
                    retDto.mItemDto.coin = c.getInt(c.getColumnIndex("C_COIN"));
                    retDto.mItemDto.dropFlg = c.getInt(c.getColumnIndex("C_DROP_FLG"));
                    retDto.mItemDto.comment = c.getString(c.getColumnIndex("C_COMMENT"));
                }
                // Rows are added in cursor order, so the list keeps the TURN ordering chosen
                // above.
                retList.add(retDto);
            } while (c.moveToNext());
        }
        // The cursor is closed once every row has been copied into DTOs, so the returned list does
        // not depend on it.
        c.close();
        return retList;
    }

    /**
     * ダンジョンログを1件登録する
     * @param SQLiteDatabaseオブジェクト…トランザクション維持用
     * @param 登録DTO
     */
    public void insert(SQLiteDatabase tmpTranDb, TDungeonLogDto dto) {
        // insert値の定義
        ContentValues values = new ContentValues();
        // These column names must match the T_DUNGEON_LOG columns that selectList reads back under
        // the A_ prefix; all twelve DTO fields are written on every insert.
        values.put("TURN", dto.turn);
        values.put("ACTION", dto.action);
        values.put("FLOOR", dto.floor);
        values.put("RESULT", dto.result);
        values.put("UNIT_ID", dto.unitId);
        values.put("LV", dto.lv);
        values.put("REWARD_COIN", dto.rewardCoin);
        values.put("REWARD_RESOURCE", dto.rewardResource);
        values.put("REWARD_WEAPON", dto.rewardWeapon);
        values.put("REWARD_FP", dto.rewardFp);
        values.put("REWARD_JEM", dto.rewardJem);
        values.put("REWARD_ITEM_ID", dto.rewardItemId);

        // SQLの実行
        if (tmpTranDb == null) {
            // Without a caller handle the insert gets its own writable handle and transaction, so
            // it commits on its own.
            SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
            db.beginTransaction();
            try {
                // insertOrThrow throws on failure instead of returning -1, so
                // setTransactionSuccessful is skipped and endTransaction in finally rolls the
                // insert back before the exception propagates.
                db.insertOrThrow("T_DUNGEON_LOG", null, values);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            // With a caller handle no transaction is begun or ended here; committing or rolling
            // back is left to the caller, and a failure still throws to the caller.
            tmpTranDb.insertOrThrow("T_DUNGEON_LOG", null, values);
        }
    }

    /**
     * ダンジョンログを全削除する
     * @param SQLiteDatabaseオブジェクト…トランザクション維持用
     */
    public void deleteAll(SQLiteDatabase tmpTranDb) {
        // Same split as insert: a null handle means the delete runs in its own committed
        // transaction, otherwise it joins the caller's.
        if (tmpTranDb == null) {
            SQLiteDatabase db = con.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
            db.beginTransaction();
            try {
                // A null where clause deletes every row of T_DUNGEON_LOG while keeping the table
                // itself; if setTransactionSuccessful is not reached, endTransaction rolls the
                // delete back.
                db.delete("T_DUNGEON_LOG", null, null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            // On the caller's handle the delete becomes permanent only when the caller commits,
            // and a rollback there restores the deleted rows.
            tmpTranDb.delete("T_DUNGEON_LOG", null, null);
        }
    }

}
