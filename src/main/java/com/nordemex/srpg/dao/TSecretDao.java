/*
 * Lists and inserts rows of the T_SECRET table, each holding a SECRET_ID with a GET_FLG value
 * carried in a TSecretDto. A null database argument makes a method use the inherited connection,
 * and the insert then gets its own transaction. A non-null argument runs the statement on the
 * caller's database.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.entity.TSecretDto;
import com.nordemex.srpg.helper.DBConnection;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * シークレットテーブル
 */
public class TSecretDao extends AbstractDao {

    /**
     * コンストラクタ
     * @param ctx
     */
    public TSecretDao(Context ctx) {
        super();
        // Loads SQLCipher's native libraries and gets the connection only if the inherited con is
        // null; the step is skipped when con is already set.
        if(con == null) {
            SQLiteDatabase.loadLibs(ctx);
            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * シークレット取得処理
     * @param tmpTranDb
     * @return
     */
    public List<TSecretDto> selectList(SQLiteDatabase tmpTranDb){

        // ==========================
        // returnの準備
        // ==========================
        List<TSecretDto> retList = new ArrayList<TSecretDto>();

        // ==========================
        // SQL作成
        // ==========================
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        // SELECT * reads whatever columns the table has; only SECRET_ID and GET_FLG are mapped
        // below.
        sql.append("* ");
        sql.append(" FROM ");
        sql.append("T_SECRET");
        // Ordering by SECRET_ID makes the returned list ascending by id.
        sql.append(" ORDER BY ");
        sql.append("SECRET_ID");

        // ==========================
        // sqlの実行
        // ==========================
        Cursor c = null;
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
        if (c.moveToFirst()) {
            do {
                // A new DTO is created for each row, which keeps list elements distinct; an empty
                // table gives an empty list.
                TSecretDto retDto = new TSecretDto();
                retDto.secretId = c.getInt(c.getColumnIndex("SECRET_ID"));
                retDto.getFlg = c.getInt(c.getColumnIndex("GET_FLG"));

                //値をセット
                retList.add(retDto);

            } while (c.moveToNext());
        }

        c.close();

        return retList;
    }

    /**
     * insert文
     * @param tmpTranDb
     * @param dto
     */
    public void insert(SQLiteDatabase tmpTranDb, TSecretDto dto){

        ContentValues values = new ContentValues();
        values.put("SECRET_ID", dto.secretId);
        values.put("GET_FLG", dto.getFlg);

        // insertOrThrow throws on failure. In the own-transaction branch that skips
        // setTransactionSuccessful, so endTransaction rolls the insert back; with tmpTranDb set,
        // the caller decides.
        if(tmpTranDb == null) {
            SQLiteDatabase db = con.getWritableDatabase("YOUR_DB_PASSWORD");
            db.beginTransaction();
            try {
                db.insertOrThrow("T_SECRET", null, values);
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        else{
            tmpTranDb.insertOrThrow("T_SECRET", null, values);
        }
    }
}
