/*
 * Shows a centered dialog listing level-1 buildings and lets the player start building one on the
 * map cell picked on the castle screen. Tapping a row checks the player's coin, the castle's
 * resource and the free workers against that row's costs. If all pass, a development dialog asks
 * how many people to assign. Confirming adds a placement row and deducts resource and coin in one
 * database transaction. It then reloads the shared castle, user and placement state in Global,
 * reapplies effects and bonuses, notifies the castle screen's listener and hides that screen's
 * build and move buttons.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.CastleActivity;
import com.nordemex.srpg.adapter.CastleObjListAdapter;
import com.nordemex.srpg.dao.MCastleObjDao;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dao.TCastlePosDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.CastleDao;
import com.nordemex.srpg.dto.entity.MCastleObjDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.dto.entity.TCastlePosDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.CastleUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 城建築設営ダイアログクラス
 *
 */
public class CastleObjDialog extends Dialog {

    /**
     * Host activity; the handlers cast it to CastleActivity to show toasts and hide its buttons,
     * so this dialog must be opened from a CastleActivity.
     */
    private Activity activity;

    /**
     * Kept in a field so that a second tap while it is showing does not open another one; the
     * confirm handler also reads its personCnt and dismisses it.
     */
    private CastleDevelopmentDialog castleDevelopmentDialog;

    /**
     * コンストラクタ
     *
     * @param activity
     */
    public CastleObjDialog(Activity activity) {
        super(activity , R.style.theme_dialog_3);
        this.activity = activity;
        // Runs in the constructor so the window feature is requested before setContentView adds
        // content, which Android requires.
        setDialog();
    }

    /**
     * ダイアログ設定
     */
    private void setDialog() {
        // 中央に表示
        getWindow().setGravity(Gravity.CENTER);

        // ダイアログの背景を透明に設定
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // タイトルなし
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // レイアウトをセット
        setContentView(R.layout.dlg_castle_obj);
        RelativeLayout root = (RelativeLayout)findViewById(R.id.root);
        // 画面幅の90%
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(Global.width * 0.9f) , LinearLayout.LayoutParams.WRAP_CONTENT);
        // The root is fixed at 90% of Global.width, for example 1080 * 0.9f = 972 px, and its
        // height wraps its content.
        root.setLayoutParams(params);

        // 閉じるボタン
        ImageView imgClose = (ImageView)findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Coin and resource are read once, comma-formatted, when the dialog is built; they do not
        // change while it stays open.
        CommonUtil.setFontLogoText(root , R.id.txt_coin , CommonUtil.getNumberFormatComma(Global.tUserDto.coin));
        CommonUtil.setFontLogoText(root , R.id.txt_resource , CommonUtil.getNumberFormatComma(Global.battleInfoDto.castleDto.tCastleDto.resource));

        // 建築物一覧を取得
        MCastleObjDao mCastleObjDao = new MCastleObjDao(activity.getApplicationContext());
        MCastleObjDto mCastleObjDto = new MCastleObjDto();
        // The filter object has only lv set to 1, so the list holds just the first level of each
        // building.
        mCastleObjDto.lv = 1;
        List<MCastleObjDto> mCastleObjDtoList = mCastleObjDao.selectList(null, mCastleObjDto);

        // 建築物リストにセット
        ListView lstCastleObj = (ListView)findViewById(R.id.lst_castle_obj);
        // Turns off the overscroll effect at the list ends.
        lstCastleObj.setOverScrollMode(View.OVER_SCROLL_NEVER);
        CastleObjListAdapter castleObjListAdapter = new CastleObjListAdapter(activity.getApplicationContext() , R.layout.lst_castle_obj , mCastleObjDtoList , 0);
        lstCastleObj.setAdapter(castleObjListAdapter);
        lstCastleObj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 効果音
                SoundUtil.button();

                CastleObjListAdapter adapter = (CastleObjListAdapter)parent.getAdapter();
                // The item is final so the nested confirm listener can read its costs, id and
                // term. Checks run in order (coin, then resource, then free people) and only the
                // first failure is shown. Free people are the level's person count minus those
                // already allocated to developments; 10 people with 10 allocated leaves 0 and is
                // rejected, while 1 free passes.
                final MCastleObjDto mCastleObjDto = adapter.getItem(position);

                // コインが足りない
                if(mCastleObjDto.costCoin > Global.tUserDto.coin){
                    ((CastleActivity)activity).showToast(String.format(Global.baseActivity.getString(R.string.castle_dev_coin_shortage) , CommonUtil.getNumberFormatComma(mCastleObjDto.costCoin)));
                // 資源が足りない
                }else if(mCastleObjDto.costResource > Global.battleInfoDto.castleDto.tCastleDto.resource){
                    ((CastleActivity)activity).showToast(String.format(Global.baseActivity.getString(R.string.castle_dev_resource_shortage) , CommonUtil.getNumberFormatComma(mCastleObjDto.costResource)));
                // 人が足りない
                }else if(Global.battleInfoDto.castleDto.mPersonLvDto.person - CastleUtil.getDevAllocationPerson(activity.getApplicationContext()) <= 0){
                    ((CastleActivity)activity).showToast(Global.baseActivity.getString(R.string.person_shortage));
                }else{
                    // 発展画面表示
                    if(castleDevelopmentDialog == null || !castleDevelopmentDialog.isShowing()){
                        // 発展画面
                        castleDevelopmentDialog = new CastleDevelopmentDialog(activity);
                        // The message names the building with its level, for example name + "
                        // LV1".
                        castleDevelopmentDialog.setMsg(activity.getString(R.string.castle_obj_dev , mCastleObjDto.name + " LV" + mCastleObjDto.lv));
                        castleDevelopmentDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 効果音
                                SoundUtil.button();

                                // All writes below share this one transaction, so the placement,
                                // resource and coin change together or not at all.
                                SQLiteDatabase db = DBConnection.getInstance(activity.getApplicationContext()).getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
                                try{
                                    db.beginTransaction();
                                    // 施設配置に登録
                                    TCastlePosDao tCastlePosDao = new TCastlePosDao(activity.getApplicationContext());
                                    // 現在の最大IDを取得
                                    List<TCastlePosDto> castleList = tCastlePosDao.selectList(db , null);
                                    // The new placement id is one above the largest existing
                                    // castlePosId: ids 1, 2 and 5 give 6, and an empty table gives
                                    // 1.
                                    int cnt = 0;
                                    for(TCastlePosDto dto : castleList){
                                        if(dto.castlePosId > cnt){
                                            cnt = dto.castlePosId;
                                        }
                                    }
                                    TCastlePosDto tCastlePosDto = new TCastlePosDto();
                                    tCastlePosDto.castlePosId = ++cnt;
                                    tCastlePosDto.castleObjId = mCastleObjDto.castleObjId;
                                    // The position comes from the cell selected on the castle
                                    // screen; that selection is cleared after success.
                                    tCastlePosDto.posX = Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.posX;
                                    tCastlePosDto.posY = Global.battleInfoDto.activeCastlePosDto.mCastleMapDto.posY;
                                    tCastlePosDto.devFlg = 0;
                                    // Build minutes are term divided by the assigned people, using
                                    // integer division. For example, term 30 with 4 people gives
                                    // 7, so endDate is now + 7 * 60 * 1000 = 420000 ms later.
                                    int devMinute = mCastleObjDto.term / castleDevelopmentDialog.personCnt;
                                    Date tmpDate = new Date(System.currentTimeMillis() + 1000 * 60 * devMinute);
                                    tCastlePosDto.endDate = tmpDate;
                                    tCastlePosDto.person = castleDevelopmentDialog.personCnt;
                                    tCastlePosDao.insert(db, tCastlePosDto);

                                    // 資源更新
                                    TCastleDao tCastleDao = new TCastleDao(activity.getApplicationContext());
                                    TCastleDto tCastleDto = new TCastleDto();
                                    // The new resource is the in-memory value minus the building's
                                    // resource cost; only resource is set on this update object.
                                    tCastleDto.resource = Global.battleInfoDto.castleDto.tCastleDto.resource - mCastleObjDto.costResource;
                                    tCastleDao.update(db, tCastleDto);

                                    // コイン更新
                                    TUserDao tUserDao = new TUserDao(activity.getApplicationContext());
                                    TUserDto tUserDto = new TUserDto();
                                    tUserDto.userId = Global.tUserDto.userId;
                                    // The coin is computed the same way, from the in-memory coin
                                    // minus costCoin, for the current userId.
                                    tUserDto.coin = Global.tUserDto.coin - mCastleObjDto.costCoin;
                                    tUserDao.update(db, tUserDto);

                                    // The transaction is marked successful only after all three
                                    // writes succeed. An exception after this point still shows
                                    // the error toast, but endTransaction then commits the writes.
                                    db.setTransactionSuccessful();

                                    // 変更後の情報を取得
                                    CastleDao castleDao = new CastleDao(activity.getApplicationContext());
                                    // Only the first row of the castle and user lists is used as
                                    // the current state.
                                    Global.battleInfoDto.castleDto = castleDao.selectCastleList(null, null).get(0);
                                    Global.tUserDto = tUserDao.selectList(null, null).get(0);
                                    // The placement list is rebuilt before effectPlus and
                                    // setObjBonus so both recompute from the new building.
                                    Global.battleInfoDto.castlePosDtoList = CastleUtil.getCastlePosDtoList(getContext());
                                    // その他効果をセット
                                    CastleUtil.effectPlus();

                                    // 施設ボーナスをセット
                                    CastleUtil.setObjBonus();

                                    // リスナー
                                    Global.dispCastleDataListener.callback();

                                    // 処理終了
                                    Global.battleInfoDto.activeCastlePosDto = null;
                                    ((CastleActivity)activity).btnCreate.setVisibility(View.GONE);
                                    ((CastleActivity)activity).btnMove.setVisibility(View.GONE);
                                    ((CastleActivity)activity).btnMoveCancel.setVisibility(View.GONE);
                                    ((CastleActivity)activity).btnMoveOk.setVisibility(View.GONE);
                                    // Closes the development dialog and then this list, leaving
                                    // the castle screen with no cell selected.
                                    castleDevelopmentDialog.dismiss();
                                    dismiss();
                                }catch (Exception e) {
                                    ((CastleActivity)activity).showToast(activity.getResources().getString(R.string.error));
                                    // If an exception occurs before the transaction is marked
                                    // successful, endTransaction rolls back the placement,
                                    // resource and coin writes.
                                    e.printStackTrace();
                                }finally{
                                    // Runs on every path, committing or rolling back the
                                    // transaction.
                                    db.endTransaction();
                                }
                            }
                        });
                        // Reached only when no development dialog is currently showing.
                        castleDevelopmentDialog.show();
                    }
                }

            }
        });
    }
}
