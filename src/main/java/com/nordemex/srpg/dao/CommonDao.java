/*
 * Checks whether a table exists by counting rows of type 'table' in sqlite_master. The query runs
 * on the caller's transaction database when one is given, and otherwise on the shared connection
 * opened for reading.
 */
package com.nordemex.srpg.dao;

import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.helper.DBConnection;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

/**
 * 汎用データアクセスヘルパークラス.
 */
public class CommonDao extends AbstractDao {
    /**
     * コンストラクタ.
     * @param ctx アプリケーションのコンテキスト
     */
    public CommonDao(Context ctx) {
        // The connection is a static field in AbstractDao, so only the first DAO built sets it and
        // every later one reuses it.
        if (con == null) {
            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * テーブルの存在確認を行う.
     * @param tmpTranDb トランザクションDB
     * @param tableName テーブル名
     * @return true:存在する false:存在しない
     */
    public boolean existsTable(SQLiteDatabase tmpTranDb, String tableName) {
        boolean ret = true;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) AS CNT FROM sqlite_master WHERE TYPE = 'table'");
        String[] args = null;
        // A null or empty name adds no name filter, so the count covers every table and the result
        // is true whenever at least one table exists.
        if (StringUtils.isNotEmpty(tableName)) {
            // テーブル名はバインド変数で渡す
            sql.append(" AND NAME = ?");
            args = new String[] {tableName};
        }

        Cursor c;
        if (tmpTranDb == null) {
            SQLiteDatabase db = con.getReadableDatabase("w12345678");
            c = db.rawQuery(sql.toString(), args);
        } else {
            c = tmpTranDb.rawQuery(sql.toString(), args);
        }
        // ret starts true, and only a count of zero turns it false.
        if (c.moveToFirst()) {
            if (c.getInt(c.getColumnIndex("CNT")) == 0) {
                ret = false;
            }
        }
        c.close();

        return ret;
    }

}
