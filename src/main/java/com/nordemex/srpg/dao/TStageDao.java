/*
 * Maintains T_STAGE rows, which hold NORMAL, HARD, NORMAL_TURN and HARD_TURN values keyed by
 * STAGE_ID, and joins them with M_STAGE and M_CATEGORY to build StageInfoDto results. Single-table
 * reads go through selectList, and select narrows it to one id. The joined reads alias each
 * table's columns with A_, B_ and C_ prefixes, so same-named columns such as STAGE_ID stay apart
 * in the cursor. Every method accepts an optional open database: null means the inherited
 * connection is used and writes get their own transaction, while non-null means the caller's
 * database and transaction. Category terms are parsed from text in the yyyy/MM/dd HH:mm:ss
 * pattern.
 */
package com.nordemex.srpg.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.entity.MCategoryDto;
import com.nordemex.srpg.dto.entity.MStageDto;
import com.nordemex.srpg.dto.entity.TStageDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.scheme.MCategorySchema;
import com.nordemex.srpg.scheme.MStageSchema;
import com.nordemex.srpg.scheme.TStageSchema;
import com.nordemex.srpg.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * ステージテーブル
 */
public class TStageDao extends AbstractDao implements TStageSchema {

    /**
     * コンストラクタ
     * @param ctx
     */
    public TStageDao(Context ctx) {
        super();
        // Loads the SQLCipher libraries before getting the connection, and does so only while the
        // inherited con is null.
        if(con == null) {
            SQLiteDatabase.loadLibs(ctx);
            con = DBConnection.getInstance(ctx);
        }
    }

    /**
     * 検索処理(PK検索)
     * @param tmpTranDb
     * @param id
     * @return
     */
    public TStageDto select(SQLiteDatabase tmpTranDb, Integer id){

        // Builds a filter DTO with only stageId set. A null id adds no condition, so the first row
        // ordered by STAGE_ID is returned.
        TStageDto dto = new TStageDto();
        dto.stageId = id;

        List<TStageDto> list = selectList(tmpTranDb, dto);

        // Returns null when no row matches, for example an id that has no T_STAGE row.
        return (list.size() > 0) ? list.get(0) : null;

    }

    /**
     * 検索処理
     * @param tmpTranDb
     * @param dto
     * @return
     */
    public List<TStageDto> selectList(SQLiteDatabase tmpTranDb, TStageDto dto){

        // This DTO is replaced after each add, so every list element is a separate object.
        TStageDto retDto = new TStageDto();

        // ==========================
        // SQL作成
        // ==========================
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        // Joins the schema's column names with commas and leaves no trailing comma.
        for(int i = 0; i < COLUM_LIST.length; i++){
            sql.append(COLUM_LIST[i]);
            if(i < ( COLUM_LIST.length - 1)) {
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        sql.append("T_STAGE");
        sql.append(" WHERE 1=1 ");

        // 条件追加(stageId)
        if(dto != null && dto.stageId != null){
            // With stageId 5 the query becomes "... WHERE 1=1 AND STAGE_ID = 5 ORDER BY STAGE_ID".
            // WHERE 1=1 lets this condition be appended with AND whether or not it is present.
            sql.append(" AND ").append("STAGE_ID").append(" = ").append(dto.stageId.toString());
        }

        // Rows come back in ascending STAGE_ID order, so an unfiltered select returns the lowest
        // id.
        sql.append(" ORDER BY ");
        sql.append("STAGE_ID");
        sql.append(" ");

        // ==========================
        // sqlの実行
        // ==========================
        Cursor c = null;
        // A null tmpTranDb reads through the inherited connection; otherwise the caller's database
        // is queried.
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
        List<TStageDto> retList = new ArrayList<TStageDto>();
        // An empty result leaves the list empty rather than null.
        if (c.moveToFirst()) {
            do {
                retDto.stageId = c.getInt(c.getColumnIndex("STAGE_ID"));
                retDto.normal = c.getInt(c.getColumnIndex("NORMAL"));
                retDto.hard = c.getInt(c.getColumnIndex("HARD"));
                retDto.normalTurn = c.getInt(c.getColumnIndex("NORMAL_TURN"));
                retDto.hardTurn = c.getInt(c.getColumnIndex("HARD_TURN"));

                //値をセット
                retList.add(retDto);
                retDto = new TStageDto();

            } while (c.moveToNext());
        }

        c.close();
        return retList;
    }

    /**
     * 最新情報取得処理
     * @param tmpTranDb
     * @return
     */
    public StageInfoDto selectMaxStage(SQLiteDatabase tmpTranDb){

        // ==========================
        // returnの準備
        // ==========================
        StageInfoDto retDto = null;

        // ==========================
        // SQL作成
        // ==========================
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        //T_STAGE AS A
        for(int i = 0; i < COLUM_LIST.length; i++){
            // Each T_STAGE column becomes "A.X AS A_X". The A and B loops always append a comma
            // because the C loop follows, and only the C loop drops its last comma, so
            // MCategorySchema.COLUM_LIST must be non-empty for the SQL to parse.
            sql.append("A.").append(COLUM_LIST[i]).append(" AS A_").append(COLUM_LIST[i]);
            sql.append(",");
        }
        //M_STAGE AS B
        for(int i = 0; i < MStageSchema.COLUM_LIST.length; i++){
            sql.append("B.").append(MStageSchema.COLUM_LIST[i]).append(" AS B_").append(MStageSchema.COLUM_LIST[i]);
            sql.append(",");
        }
        //M_CATEGORY AS C
        for(int i = 0; i < MCategorySchema.COLUM_LIST.length; i++){
            sql.append("C.").append(MCategorySchema.COLUM_LIST[i]).append(" AS C_").append(MCategorySchema.COLUM_LIST[i]);
            if(i < ( MCategorySchema.COLUM_LIST.length - 1)) {
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        // The inner joins keep only stages that have a T_STAGE row, an M_STAGE row and a matching
        // category.
        sql.append("T_STAGE").append(" A");
        sql.append(" INNER JOIN ").append("M_STAGE").append(" B");
        sql.append(" ON ").append("A.STAGE_ID = B.STAGE_ID ");
        sql.append(" INNER JOIN ").append("M_CATEGORY").append(" C");
        sql.append(" ON ").append("B.CATEGORY_ID = C.CATEGORY_ID ");
        sql.append(" WHERE");
        // Only categories with CATEGORY_KBN 1 are considered.
        sql.append(" C.CATEGORY_KBN = 1");
        sql.append(" ORDER BY");
        // Sorting by category SORT and then stage SORT, both descending, puts the highest-sorted
        // stage of the highest-sorted category first. For categories sorted 1 and 2, with stages
        // sorted 3 and 7 in category 2, the row for stage 7 of category 2 comes first.
        sql.append(" C.SORT DESC, B.SORT DESC");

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
            // Only the first row is read; with no matching row retDto stays null and null is
            // returned.
            retDto = new StageInfoDto();
            retDto.tStageDto = new TStageDto();
            retDto.tStageDto.stageId = c.getInt(c.getColumnIndex("A_STAGE_ID"));
            retDto.tStageDto.normal = c.getInt(c.getColumnIndex("A_NORMAL"));
            retDto.tStageDto.hard = c.getInt(c.getColumnIndex("A_HARD"));
            retDto.tStageDto.normalTurn = c.getInt(c.getColumnIndex("A_NORMAL_TURN"));
            retDto.tStageDto.hardTurn = c.getInt(c.getColumnIndex("A_HARD_TURN"));

            // Of the joined masters only the stage id and category id are filled; the other fields
            // of these DTOs are left unset.
            retDto.mStageDto = new MStageDto();
            retDto.mStageDto.stageId = c.getInt(c.getColumnIndex("B_STAGE_ID"));

            retDto.mCategoryDto = new MCategoryDto();
            retDto.mCategoryDto.categoryId = c.getInt(c.getColumnIndex("C_CATEGORY_ID"));
        }

        c.close();
        return retDto;
    }

    /**
     * ステージ情報取得処理
     * @param tmpTranDb
     * @param categoryId
     * @return
     */
    public List<StageInfoDto> selectStageList(SQLiteDatabase tmpTranDb, int categoryId){
        // Defaults to T_STAGE inner join M_STAGE with no CATEGORY_KBN filter, so only stages that
        // have a T_STAGE row appear.
        return selectStageList(tmpTranDb,categoryId,false,false);
    }

    /**
     * ステージ情報取得処理
     * @param tmpTranDb
     * @param categoryId (カテゴリID)
     * @param basicFlg (M_STAGEを起点に結合)
     * @param innerFlg (basicFlg時にT_STAGEを内部結合)
     * @return
     */
    public List<StageInfoDto> selectStageList(SQLiteDatabase tmpTranDb, int categoryId, boolean basicFlg, boolean innerFlg){

        // ==========================
        // returnの準備
        // ==========================
        List<StageInfoDto> retList = new ArrayList<StageInfoDto>();

        // ==========================
        // SQL作成
        // ==========================
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        //T_STAGE AS A
        for(int i = 0; i < COLUM_LIST.length; i++){
            // Uses the same A_/B_/C_ aliasing and comma rule as selectMaxStage.
            sql.append("A.").append(COLUM_LIST[i]).append(" AS A_").append(COLUM_LIST[i]);
            sql.append(",");
        }
        //M_STAGE AS B
        for(int i = 0; i < MStageSchema.COLUM_LIST.length; i++){
            sql.append("B.").append(MStageSchema.COLUM_LIST[i]).append(" AS B_").append(MStageSchema.COLUM_LIST[i]);
            sql.append(",");
        }
        //M_CATEGORY AS C
        for(int i = 0; i < MCategorySchema.COLUM_LIST.length; i++){
            sql.append("C.").append(MCategorySchema.COLUM_LIST[i]).append(" AS C_").append(MCategorySchema.COLUM_LIST[i]);
            if(i < ( MCategorySchema.COLUM_LIST.length - 1)) {
                sql.append(",");
            }
        }
        sql.append(" FROM ");
        // basicFlg makes the query start from M_STAGE. With innerFlg true only stages with a
        // T_STAGE row are kept; with it false every stage of the category is kept, and the A_
        // columns are NULL where no T_STAGE row exists. innerFlg has no effect when basicFlg is
        // false.
        if(basicFlg){
            sql.append("M_STAGE").append(" B");
            if(innerFlg)
                sql.append(" INNER JOIN ").append("T_STAGE").append(" A");
            else
                sql.append(" LEFT JOIN ").append("T_STAGE").append(" A");
        }
        else{
            // The default path starts from T_STAGE with an inner join, so stages without a T_STAGE
            // row are absent.
            sql.append("T_STAGE").append(" A");
            sql.append(" INNER JOIN ").append("M_STAGE").append(" B");
        }
        // This ON clause belongs to whichever join between T_STAGE and M_STAGE was appended above.
        sql.append(" ON ").append("A.STAGE_ID = B.STAGE_ID ");
        sql.append(" INNER JOIN ").append("M_CATEGORY").append(" C");
        sql.append(" ON ").append("B.CATEGORY_ID = C.CATEGORY_ID ");
        sql.append(" WHERE");
        // categoryId is an int and is appended as a number; 3 gives "WHERE B.CATEGORY_ID = 3".
        sql.append(" B.CATEGORY_ID").append(" = ").append(Integer.toString(categoryId));

        // basicFlgの場合はカテゴリ区分で絞り込み
        if(basicFlg){
            // Only the basicFlg path restricts results to CATEGORY_KBN 1; the default path returns
            // the category whatever its kind.
            sql.append(" AND C.CATEGORY_KBN").append(" = ").append("1");
        }

        sql.append(" ORDER BY");
        // Stages are listed by descending M_STAGE SORT.
        sql.append(" B.SORT DESC");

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
                // Each row gets its own StageInfoDto with fresh nested DTOs, so list elements
                // share no objects.
                StageInfoDto retDto = new StageInfoDto();

                // 情報をセット
                retDto.tStageDto = new TStageDto();
                // On the LEFT JOIN path these A_ columns can be NULL for stages with no T_STAGE
                // row.
                retDto.tStageDto.stageId = c.getInt(c.getColumnIndex("A_STAGE_ID"));
                retDto.tStageDto.normal = c.getInt(c.getColumnIndex("A_NORMAL"));
                retDto.tStageDto.hard = c.getInt(c.getColumnIndex("A_HARD"));
                retDto.tStageDto.normalTurn = c.getInt(c.getColumnIndex("A_NORMAL_TURN"));
                retDto.tStageDto.hardTurn = c.getInt(c.getColumnIndex("A_HARD_TURN"));

                retDto.mStageDto = new MStageDto();
                retDto.mStageDto.stageId = c.getInt(c.getColumnIndex("B_STAGE_ID"));
                retDto.mStageDto.name = c.getString(c.getColumnIndex("B_NAME"));
                retDto.mStageDto.stm = c.getInt(c.getColumnIndex("B_STM"));
                retDto.mStageDto.clearKbn = c.getInt(c.getColumnIndex("B_CLEAR_KBN"));
                retDto.mStageDto.enemyCnt = c.getInt(c.getColumnIndex("B_ENEMY_CNT"));

                retDto.mCategoryDto = new MCategoryDto();
                retDto.mCategoryDto.categoryId = c.getInt(c.getColumnIndex("C_CATEGORY_ID"));
                retDto.mCategoryDto.name = c.getString(c.getColumnIndex("C_NAME"));
                retDto.mCategoryDto.categoryKbn = c.getInt(c.getColumnIndex("C_CATEGORY_KBN"));
                retDto.mCategoryDto.weekKbn = c.getInt(c.getColumnIndex("C_WEEK_KBN"));
                // Category term dates are stored as text and parsed with the yyyy/MM/dd HH:mm:ss
                // pattern.
                retDto.mCategoryDto.termFrom = DateUtil.string2date(c.getString(c.getColumnIndex("C_TERM_FROM")), "yyyy/MM/dd HH:mm:ss");
                retDto.mCategoryDto.termTo = DateUtil.string2date(c.getString(c.getColumnIndex("C_TERM_TO")), "yyyy/MM/dd HH:mm:ss");

                //値をセット
                retList.add(retDto);

            } while (c.moveToNext());
        }

        c.close();

        return retList;
    }

    /**
     * insert文（初期値で登録）
     * @param tmpTranDb
     * @param stageId
     */
    public void insert(SQLiteDatabase tmpTranDb, int stageId){

        // A new stage starts with NORMAL, HARD, NORMAL_TURN and HARD_TURN all set to 0.
        ContentValues values = new ContentValues();
        values.put("STAGE_ID", stageId);
        values.put("NORMAL", 0);
        values.put("HARD", 0);
        values.put("NORMAL_TURN", 0);
        values.put("HARD_TURN", 0);

        // insertOrThrow throws on failure, which skips setTransactionSuccessful, so endTransaction
        // rolls back the own transaction; with tmpTranDb the caller's transaction decides.
        if(tmpTranDb == null) {
            SQLiteDatabase db = con.getWritableDatabase("YOUR_DB_PASSWORD");
            db.beginTransaction();
            try {
                db.insertOrThrow("T_STAGE", null, values);
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        else{
            tmpTranDb.insertOrThrow("T_STAGE", null, values);
        }
    }

    /**
     * insert文
     * @param tmpTranDb
     * @param dto
     */
    public void insert(SQLiteDatabase tmpTranDb, TStageDto dto){

        // Writes every field from the DTO as given.
        ContentValues values = new ContentValues();
        values.put("STAGE_ID", dto.stageId);
        values.put("NORMAL", dto.normal);
        values.put("HARD", dto.hard);
        values.put("NORMAL_TURN", dto.normalTurn);
        values.put("HARD_TURN", dto.hardTurn);

        // Runs in its own transaction only when no caller database is passed; a throwing insert is
        // rolled back by endTransaction.
        if(tmpTranDb == null) {
            SQLiteDatabase db = con.getWritableDatabase("YOUR_DB_PASSWORD");
            db.beginTransaction();
            try {
                db.insertOrThrow("T_STAGE", null, values);
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        else{
            tmpTranDb.insertOrThrow("T_STAGE", null, values);
        }
    }

    /**
     * update文
     * @param tmpTranDb
     * @param dto
     */
    public void update(SQLiteDatabase tmpTranDb, TStageDto dto) {

        // Only non-null fields are written, so setting just normal and normalTurn leaves HARD and
        // HARD_TURN untouched.
        ContentValues values = new ContentValues();
        if(dto.normal != null) values.put("NORMAL", dto.normal);
        if(dto.normalTurn != null) values.put("NORMAL_TURN", dto.normalTurn);
        if(dto.hard != null) values.put("HARD", dto.hard);
        if(dto.hardTurn != null) values.put("HARD_TURN", dto.hardTurn);

        //WHERE条件
        String where = "STAGE_ID" + " = " + dto.stageId;

        // The where clause comes from dto.stageId: "STAGE_ID = 4" updates just that stage, while a
        // null stageId gives "STAGE_ID = null", which matches no row.
        if(tmpTranDb == null) {
            SQLiteDatabase db = con.getWritableDatabase("YOUR_DB_PASSWORD");
            db.beginTransaction();
            try {
                db.update("T_STAGE", values, where, null);
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }
        else{
            // On the caller's database the update becomes part of its open transaction.
            tmpTranDb.update("T_STAGE", values, where, null);
        }
    }
}
