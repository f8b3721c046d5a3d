/*
 * Shows four summon buttons, for units or items, each paid with either FP or GEM, and opens a
 * dialog offering one summon or a batch. Each button plays a sound, checks capacity through
 * UserUtil, and calls showDialog with a kind (1 for unit, otherwise item) and a flag selecting the
 * FP option. showDialog checks the balance in Global.tUserDto against the per-summon cost, works
 * out how many summons the balance covers up to ten, and builds the message. The chosen button
 * starts SummonActivity with kind, flag and count as extras. onResume refreshes the FP label.
 */
package com.nordemex.srpg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.SummonActivity;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.TutorialUtil;
import com.nordemex.srpg.util.UserUtil;

import org.apache.commons.lang.StringUtils;

public class ShopSummonFragment extends BaseFragment {

    /**
     * Batch size set by the latest showDialog call and read when its batch button is pressed.
     */
    private int count = 0;

    private TextView txtFp;

    private ActionDialog actionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_shop_summon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        CommonUtil.getFontLogoTextView(view, R.id.txt_unit_label);
        CommonUtil.getFontLogoTextView(view, R.id.txt_item_label);
        // The costs written into these labels match the constants used in showDialog (FP 300, GEM
        // 3, FP 500, GEM 1), so they must change together.
        CommonUtil.setFontLogoText(view, R.id.txt_unit_normal, getActivity().getResources().getString(R.string.once) + "\nFP 300");
        CommonUtil.setFontLogoText(view, R.id.txt_unit_rare, getActivity().getResources().getString(R.string.once) + "\nGEM 3");
        CommonUtil.setFontLogoText(view, R.id.txt_item_normal, getActivity().getResources().getString(R.string.once) + "\nFP 500");
        CommonUtil.setFontLogoText(view, R.id.txt_item_rare, getActivity().getResources().getString(R.string.once) + "\nGEM 1");

        txtFp = CommonUtil.getFontCpTextView(view, R.id.txt_fp);

        // 汎用ユニット召喚 レギュラー
        Button btnUnitNormal = (Button) view.findViewById(R.id.btn_unit_normal);
        btnUnitNormal.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SoundUtil.button();

                // The dialog opens only when isUnitMaxCnt returns true.
                if(UserUtil.isUnitMaxCnt(getActivity())){
                    showDialog(1, true);
                }
            }
        });

        // 汎用ユニット召喚 レア
        Button btnUnitRare = (Button) view.findViewById(R.id.btn_unit_rare);
        btnUnitRare.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SoundUtil.button();
                if(UserUtil.isUnitMaxCnt(getActivity())){
                    showDialog(1, false);
                }
            }
        });

        // 汎用アイテム召喚 ノーマル
        Button btnItemNormal = (Button) view.findViewById(R.id.btn_item_normal);
        btnItemNormal.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SoundUtil.button();
                // Both the equipment check and the item check must return true before the item
                // dialog opens.
                if(UserUtil.isEquipMaxCnt(getActivity()) && UserUtil.isItemMaxCnt(getActivity())){
                    showDialog(2, true);
                }
            }
        });

        // 汎用アイテム召喚 レア
        Button btnItemRare = (Button) view.findViewById(R.id.btn_item_rare);
        btnItemRare.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SoundUtil.button();
                if(UserUtil.isEquipMaxCnt(getActivity()) && UserUtil.isItemMaxCnt(getActivity())){
                    showDialog(2, false);
                }
            }
        });

        // チュートリアル判定
        if(TutorialUtil.checkShowTutorial(getActivity().getApplicationContext(), 8)) {
            TutorialUtil.showTutorialDialog(getActivity(), 8);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read on every resume, so the label reflects the FP left after returning from
        // SummonActivity.
        txtFp.setText("FP " + Global.tUserDto.fp.toString());
    }

    /**
     * summonKbn 1 means unit summons and any other value item summons; normalFlg picks the FP cost
     * over the GEM cost.
     */
    private void showDialog(final int summonKbn, final boolean normalFlg) {

        String errorMsg = null;

        // Sets an error message when the balance is below the cost of a single summon of the
        // chosen kind.
        if(summonKbn == 1) {
            if(normalFlg) {
                if(Global.tUserDto.fp < 300) {
                    errorMsg = getActivity().getResources().getString(R.string.no_fp);
                }
            } else {
                if(Global.tUserDto.jem < 3) {
                    errorMsg = getActivity().getResources().getString(R.string.no_jem);
                }
            }
        } else {
            if(normalFlg) {
                if(Global.tUserDto.fp < 500) {
                    errorMsg = getActivity().getResources().getString(R.string.no_fp);
                }
            } else {
                if(Global.tUserDto.jem < 1) {
                    errorMsg = getActivity().getResources().getString(R.string.no_jem);
                }
            }
        }

        // A balance error shows a toast and opens no dialog.
        if(StringUtils.isNotEmpty(errorMsg)) {
            showToast(errorMsg);
            return;
        } else if(actionDialog != null && actionDialog.isShowing()) {
            return;
        }

        actionDialog = new ActionDialog(getActivity(), 3);

        StringBuilder sb = new StringBuilder();
        sb.append(getActivity().getResources().getString(summonKbn == 1 ? R.string.summon_unit_msg : R.string.summon_item_msg, getActivity().getResources().getString(normalFlg ? R.string.normal : R.string.rare)));
        sb.append("\n");
        sb.append("\n");

        // Upper bound on the batch size offered.
        int maxCount = 10;
        if(summonKbn == 1) {
            if(normalFlg) {
                // Number of summons the FP covers, capped at ten; for example, fp 1000 gives
                // 1000/300 = 3, so the message lists once for FP 300 and 3 times for FP 900, while
                // fp 5000 gives 16, capped to 10.
                count = Global.tUserDto.fp/300 > maxCount ? maxCount : Global.tUserDto.fp/300;
                sb.append(getActivity().getResources().getString(R.string.once));
                sb.append(" : FP ").append(300);
                if(count > 1) {
                    sb.append("\n").append(count).append(getActivity().getResources().getString(R.string.times));
                    sb.append(" : FP ").append(count * 300);
                }
            } else {
                count = Global.tUserDto.jem/3 > maxCount ? maxCount : Global.tUserDto.jem/3;
                sb.append(getActivity().getResources().getString(R.string.once));
                sb.append(" : ").append("GEM ").append(3);
                if(count > 1) {
                    sb.append("\n").append(count).append(getActivity().getResources().getString(R.string.times));
                    sb.append(" : GEM ").append(count * 3);
                }
            }
        } else {
            if(normalFlg) {
                count = Global.tUserDto.fp/500 > maxCount ? maxCount : Global.tUserDto.fp/500;
                sb.append(getActivity().getResources().getString(R.string.once));
                sb.append(" : FP ").append(500);
                if(count > 1) {
                    sb.append("\n").append(count).append(getActivity().getResources().getString(R.string.times));
                    sb.append(" : FP ").append(count * 500);
                }
            } else {
                // Dividing by one makes the count equal to the GEM balance, capped at ten.
                count = Global.tUserDto.jem/1 > maxCount ? maxCount : Global.tUserDto.jem/1;
                sb.append(getActivity().getResources().getString(R.string.once));
                sb.append(" : ").append("GEM ").append(1);
                if(count > 1) {
                    sb.append("\n").append(count).append(getActivity().getResources().getString(R.string.times));
                    sb.append(" : GEM ").append(count * 1);
                }
            }
        }

        actionDialog.setMsg(sb.toString());

        // With one or fewer summons affordable, the batch button shows "--" and has no listener,
        // leaving only the single-summon button.
        if(count <= 1) {
            actionDialog.btnPositive.setText("--");
            actionDialog.btnPositive.setOnClickListener(null);
        } else {
            actionDialog.btnPositive.setText(count + getActivity().getResources().getString(R.string.times));
            actionDialog.btnPositive.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    SoundUtil.button();

                    Intent intent = new Intent(getActivity().getApplicationContext(), SummonActivity.class);
                    // Extras carry the kind, the payment flag and the batch size to
                    // SummonActivity.
                    intent.putExtra("ARG_SUMMON_KBN", summonKbn); // 召喚種類
                    intent.putExtra("ARG_SUMMON_NORMAL_FLG", normalFlg);  // レギュラー有無
                    intent.putExtra("ARG_SUMMON_COUNT", count);  // 回数
                    startActivity(intent);

                    actionDialog.dismiss();

                }
            });
        }
        // The negative button serves as the single-summon choice, not as a cancel.
        actionDialog.btnNegative.setText(getActivity().getResources().getString(R.string.once));

        actionDialog.btnNegative.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SoundUtil.button();

                Intent intent = new Intent(getActivity().getApplicationContext(), SummonActivity.class);
                intent.putExtra("ARG_SUMMON_KBN", summonKbn); // 召喚種類
                intent.putExtra("ARG_SUMMON_NORMAL_FLG", normalFlg);  // レギュラー有無
                // Count is fixed at 1 here regardless of the count field.
                intent.putExtra("ARG_SUMMON_COUNT", 1);  // 回数
                startActivity(intent);

                actionDialog.dismiss();
            }
        });

        actionDialog.show();
    }
}
