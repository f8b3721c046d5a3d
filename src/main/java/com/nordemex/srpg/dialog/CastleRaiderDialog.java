/*
 * Shows details of the current raider held in Global.battleInfoDto.raiderUnitDto: the minutes left
 * until it escapes, its name, level and HP, the soldiers needed, and its image with a darkened
 * shadow copy. The player picks one of their units through UnitListDialog, which fills in that
 * unit's image, name and a summed power figure. Attacking needs a chosen unit and enough castle
 * soldiers, then a confirmation. If the raider's attack count is below 5, the confirm step deducts
 * the soldiers and raises the count in one transaction. It then starts BattleActivity with the
 * chosen unit and finishes the current activity.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.BattleActivity;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dao.TRaiderDao;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.dto.entity.TRaiderDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.ToastUtil;

import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 城盗賊情報ダイアログクラス
 *
 */
public class CastleRaiderDialog extends Dialog {

    // アクティビティ
    private Activity activity;

    /** ユニット情報 */
    private UnitDto unitDto;

    /**
     * Filled in by the unit selection callback, together with the name and power views.
     */
    private ImageView imgUnit;
    private TextView txtUnitName;
    private TextView txtPower;
    /**
     * Public field kept so repeated attack taps do not stack confirmation dialogs while one is
     * showing.
     */
    public ActionDialog actionDialog;

    /**
     * コンストラクタ
     *
     * @param activity
     */
    public CastleRaiderDialog(Activity activity) {
        super(activity , R.style.theme_dialog_3);
        this.activity = activity;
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
        setContentView(R.layout.dlg_castle_raider);
        RelativeLayout root = (RelativeLayout)findViewById(R.id.root);
        // 画面幅の90%
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(Global.width * 0.9f) , LinearLayout.LayoutParams.WRAP_CONTENT);
        // The root is 90% of the screen width, for example 1080 px gives 972 px.
        root.setLayoutParams(params);

        // 閉じるボタン
        ImageView imgClose = (ImageView)findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Resources resources = activity.getApplicationContext().getResources();
        // The remaining time is the minute difference between escapeDate and now, computed by
        // DateUtil, shown between the "rest" and "minute" strings.
        CommonUtil.setFontLogoText(root ,R.id.txt_term , resources.getString(R.string.rest) + " " + DateUtil.differenceMinute(Global.battleInfoDto.raiderUnitDto.tRaiderDto.escapeDate, new Date()) + resources.getString(R.string.minute));
        CommonUtil.setFontLogoText(root ,R.id.txt_raider_name , Global.battleInfoDto.raiderUnitDto.tRaiderDto.name);
        CommonUtil.setFontLogoText(root ,R.id.txt_raider_lv , activity.getString(R.string.lv) + " " + String.valueOf(Global.battleInfoDto.raiderUnitDto.lv));
        CommonUtil.setFontLogoText(root ,R.id.txt_raider_hp , activity.getString(R.string.hp) + " " + String.valueOf(Global.battleInfoDto.raiderUnitDto.hp));
        CommonUtil.getFontLogoTextView(root, R.id.txt_raider_info);
        CommonUtil.getFontLogoTextView(root, R.id.txt_label_soldier);
        // needSoldier is a boxed value, so it is turned into text with toString.
        CommonUtil.setFontLogoText(root ,R.id.txt_soldier , Global.battleInfoDto.raiderUnitDto.tRaiderDto.needSoldier.toString());

        // 敵のイメージ
        ImageView imgRaider = (ImageView)findViewById(R.id.img_raider);
        ImageView imgRaiderShadow = (ImageView)findViewById(R.id.img_raider_shadow);
        // The image key is built from the unit id padded to three digits: unitId 7 gives
        // "unit_l_007". The shadow uses the same image.
        imgRaider.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", Global.battleInfoDto.raiderUnitDto.mUnitDto.unitId)));
        imgRaiderShadow.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", Global.battleInfoDto.raiderUnitDto.mUnitDto.unitId)));
        // The lighting filter scales each color channel by 20/255 and adds nothing, turning the
        // copy into a near-black silhouette.
        imgRaiderShadow.setColorFilter(new LightingColorFilter(Color.rgb(20, 20, 20), 0));

        CommonUtil.getFontLogoTextView(root, R.id.txt_label_power);

        // ユニット画像
        imgUnit = (ImageView)findViewById(R.id.img_unit);

        // ユニット名
        txtUnitName = CommonUtil.getFontLogoTextView(root, R.id.txt_unit_name);

        // 戦闘力
        txtPower = CommonUtil.getFontLogoTextView(root, R.id.txt_power);

        // These are final so the selection callback can show the chosen-unit panel and hide the
        // prompt.
        final LinearLayout llUnit = (LinearLayout)findViewById(R.id.ll_unit);
        final LinearLayout llUnitSelect = (LinearLayout)findViewById(R.id.ll_unit_select);
        final TextView txtUnitSelect = CommonUtil.getFontLogoTextView(root, R.id.txt_unit_select);
        // ユニットイメージをクリック
        llUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ユニット選択画面を表示
                UnitListDialog unitListDialog = new UnitListDialog(activity , new CommonListener(){
                    @Override
                    public void callback(Object... obj) {
                        // 効果音
                        SoundUtil.button();

                        // obj[0] is the chosen UnitDto; storing it in the field enables the attack
                        // button.
                        unitDto = (UnitDto)obj[0];
                        llUnitSelect.setVisibility(View.VISIBLE);
                        txtUnitSelect.setVisibility(View.GONE);
                        // The small image uses the "unit_c_" prefix with the same three-digit
                        // padding.
                        imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", unitDto.mUnitDto.unitId)));
                        txtUnitName.setText("LV" + unitDto.lv + " " + unitDto.mUnitDto.name);
                        // Power is the sum of seven stats: hp 100, pAtk 20, mAtk 10, pDef 15, mDef
                        // 12, tec 8 and agi 9 give 174.
                        txtPower.setText(String.valueOf(
                                unitDto.tUnitDto.hp +
                                unitDto.tUnitDto.pAtk +
                                unitDto.tUnitDto.mAtk +
                                unitDto.tUnitDto.pDef +
                                unitDto.tUnitDto.mDef +
                                unitDto.tUnitDto.tec +
                                unitDto.tUnitDto.agi
                                ));

                    }
                });
                unitListDialog.show();
            }
        });

        final Button btnAttack = (Button)findViewById(R.id.btn_attack);
        btnAttack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 効果音
                SoundUtil.button();

                // ユニット未選択
                if(unitDto == null){
                    // With no unit chosen, a tap only plays the sound.
                    return;
                }

                // 兵士が足りない
                if(Global.battleInfoDto.castleDto.tCastleDto.soldier < Global.battleInfoDto.raiderUnitDto.tRaiderDto.needSoldier){
                    // Soldiers must be at least needSoldier: 50 against 60 shows this toast, while
                    // 60 against 60 passes.
                    ToastUtil.showToast(activity.getApplicationContext().getResources().getString(R.string.soldier_shortage));
                }else{
                    if(actionDialog == null || !actionDialog.isShowing()){
                        // 実行確認
                        actionDialog = new ActionDialog(activity , 2);
                        // The confirmation text includes the raider's current attack count.
                        actionDialog.setMsg(activity.getResources().getString(R.string.raider_confirm , Global.battleInfoDto.raiderUnitDto.tRaiderDto.atkCnt.toString()));
                        actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 効果音
                                SoundUtil.button();

                                // 攻撃回数が5回未満の場合のみ実行
                                if(Global.battleInfoDto.raiderUnitDto.tRaiderDto.atkCnt < 5){
                                    // The count is checked again when confirming; at 5 or more,
                                    // the tap only plays the sound and changes nothing.
                                    SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity).getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
                                    try{
                                        db.beginTransaction();
                                        // 兵士更新
                                        TCastleDao tCastleDao = new TCastleDao(activity.getApplicationContext());
                                        TCastleDto tCastleDto = new TCastleDto();
                                        // The new soldier total is the in-memory value minus
                                        // needSoldier; the Global copy is not refreshed here.
                                        tCastleDto.soldier = Global.battleInfoDto.castleDto.tCastleDto.soldier - Global.battleInfoDto.raiderUnitDto.tRaiderDto.needSoldier;
                                        tCastleDao.update(db, tCastleDto);

                                        TRaiderDao tRaiderDao = new TRaiderDao(activity.getApplicationContext());
                                        TRaiderDto tRaiderDto = new TRaiderDto();
                                        // The count goes up by one, for example 4 to 5, after
                                        // which further confirms do nothing.
                                        tRaiderDto.atkCnt = Global.battleInfoDto.raiderUnitDto.tRaiderDto.atkCnt + 1;
                                        tRaiderDao.update(db , tRaiderDto);

                                        // Marked successful before leaving, so endTransaction in
                                        // finally commits both updates.
                                        db.setTransactionSuccessful();

                                        // バトル画面へ
                                        Intent intent = new Intent(activity.getApplicationContext() , BattleActivity.class);
                                        intent.putExtra("BATTLE_PART", 3);
                                        intent.putExtra("BATTLE_KBN", 6);
                                        // The chosen unit travels as an extra, which putExtra
                                        // accepts only because UnitDto is Serializable or
                                        // Parcelable.
                                        intent.putExtra("BATTLE_RAIDER_ATK_UNIT", unitDto);
                                        activity.startActivity(intent);
                                        // The current activity is finished after the battle screen
                                        // starts, and both dialogs are then dismissed.
                                        activity.finish();

                                        actionDialog.dismiss();
                                        dismiss();

                                    }catch(Exception e){
                                        // The failure is only printed; if it happens before the
                                        // transaction is marked successful, both updates roll
                                        // back.
                                        e.printStackTrace();
                                    }finally{
                                        // Runs on every path, so the transaction always ends.
                                        db.endTransaction();
                                    }
                                }

                            }
                        });
                        // Reached only when no confirmation dialog is currently showing.
                        actionDialog.show();
                    }
                }
            }
        });
    }
}
