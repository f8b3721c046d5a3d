package com.nordemex.srpg.dao;

import com.nordemex.srpg.helper.DBConnection;

/**
 * データアクセスヘルパーの抽象クラス.
 */
public abstract class AbstractDao {
    /** DBコネクション. */
    protected static DBConnection con;

}
