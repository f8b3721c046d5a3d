/*
 * Shows the single-player arena screen: the lead unit of the player's active party, the player's
 * arena record, and an opponent fetched from the server. onViewCreated binds the views, fills the
 * unit panel from the local database, and requests an opponent only when no response is held yet;
 * otherwise it redraws the held one. The search button fetches a new opponent. The start button
 * needs UserUtil.isMaxCnt, a confirm dialog and at least one arena stamina before it sends the
 * result request. Both requests share loadFlg, so only one runs at a time, and the result listener
 * updates the user row, reloads Global.tUserDto and launches BattleActivity with the held opponent
 * response.
 */
package com.nordemex.srpg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.BattleActivity;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.ArenaGetResponse;
import com.nordemex.srpg.api.response.ArenaResultResponse;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.util.UserUtil;

import java.util.Date;
import java.util.List;

/**
 * クエスト画面：一人用アリーナ
 *
 */
public class QuestArenaSingleFragment extends BaseFragment {
    // アリーナAPIレスポンス
    private ArenaGetResponse arenaGetResponse;
    // ユーザー確認ダイアログ
    private ActionDialog actionDialog;
    // リクエストパラメータ
    private RequestQuery requestQuery;

    /**
     * Unit panel views, bound in onViewCreated and filled by setUnitDetail.
     */
    private LinearLayout llUnitDetailBack;
    private ImageView imgUnitDetail;
    private ImageView imgUnitAttr;
    private ImageView imgUnitSkillType;
    private ImageView imgUnitSkillSp;
    private TextView txtUnitLv;
    private TextView txtUnitHp;
    private TextView txtUnitAtk;
    private TextView txtUnitCrt;
    private TextView txtUnitRange;
    private TextView txtUnitHit;
    private TextView txtUnitAvd;
    private TextView txtUnitAgi;
    private Button btnUnitDetail;
    /**
     * Opponent views, filled by setEnemyView from arenaGetResponse.
     */
    private TextView txtEnemyName;
    private TextView txtEnemyRank;
    private TextView txtEnemyStat;
    private ImageView imgEnemyUnit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frg_quest_arena_single, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // リソース取得
        llUnitDetailBack = (LinearLayout)view.findViewById(R.id.ll_unit_detail_back);
        imgUnitDetail = (ImageView)view.findViewById(R.id.img_unit_detail);
        imgUnitAttr = (ImageView)view.findViewById(R.id.img_unit_attr);
        imgUnitSkillType = (ImageView)view.findViewById(R.id.img_unit_skill_type);
        imgUnitSkillSp = (ImageView)view.findViewById(R.id.img_unit_skill_sp);
        CommonUtil.getFontLogoTextView(view, R.id.txt_unit_label_lv);
        CommonUtil.getFontLogoTextView(view, R.id.txt_unit_label_hp);
        CommonUtil.getFontLogoTextView(view, R.id.txt_unit_label_atk);
        CommonUtil.getFontLogoTextView(view, R.id.txt_unit_label_crt);
        CommonUtil.getFontLogoTextView(view, R.id.txt_unit_label_range);
        CommonUtil.getFontLogoTextView(view, R.id.txt_unit_label_hit);
        CommonUtil.getFontLogoTextView(view, R.id.txt_unit_label_avd);
        CommonUtil.getFontLogoTextView(view, R.id.txt_unit_label_agi);
        txtUnitLv = CommonUtil.getFontCpTextView(view, R.id.txt_unit_lv);
        txtUnitHp = CommonUtil.getFontCpTextView(view, R.id.txt_unit_hp);
        txtUnitAtk = CommonUtil.getFontCpTextView(view, R.id.txt_unit_atk);
        txtUnitCrt = CommonUtil.getFontCpTextView(view, R.id.txt_unit_crt);
        txtUnitRange = CommonUtil.getFontCpTextView(view, R.id.txt_unit_range);
        txtUnitHit = CommonUtil.getFontCpTextView(view, R.id.txt_unit_hit);
        txtUnitAvd = CommonUtil.getFontCpTextView(view, R.id.txt_unit_avd);
        txtUnitAgi = CommonUtil.getFontCpTextView(view, R.id.txt_unit_agi);
        btnUnitDetail = (Button)view.findViewById(R.id.btn_unit_detail);
        txtEnemyName = CommonUtil.getFontLogoTextView(view, R.id.txt_enemy_name);
        txtEnemyRank = CommonUtil.getFontLogoTextView(view, R.id.txt_enemy_rank);
        txtEnemyStat = CommonUtil.getFontLogoTextView(view, R.id.txt_enemy_stat);
        imgEnemyUnit = (ImageView)view.findViewById(R.id.img_enemy_unit);
        CommonUtil.getFontLogoTextView(view, R.id.txt_category);
        TextView txtStat = CommonUtil.getFontLogoTextView(view, R.id.txt_stat);
        Button btnStageStart = (Button)view.findViewById(R.id.btn_stage_start);
        ImageView imgSearch = (ImageView)view.findViewById(R.id.img_search);

        // 初期設定
        UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());
        // The condition DTO carries only the active party number from Global.tUserDto, so the ally
        // list is limited to that party.
        final UnitDto allyUnitCondDto = new UnitDto();
        allyUnitCondDto.tPartyDto = new TPartyDto();
        allyUnitCondDto.tPartyDto.no = Global.tUserDto.actPartyNo;

        List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, true, allyUnitCondDto);

        // Only the first unit of the list is displayed; if the active party yields an empty list,
        // get(0) throws IndexOutOfBoundsException before any unit view is filled.
        setUnitDetail(UnitUtil.setUnitInfo(unitDtoList.get(0), 0, 0));
        // Builds the record line from Global.tUserDto, e.g. rank 3, 5 wins, 2 losses and 120
        // points give the rank label, "3", three spaces, "5", the win label, "2", the lose label
        // and "120pt".
        txtStat.setText(
                getActivity().getResources().getString(R.string.rank) + Global.tUserDto.arInRank +
                "   " + Global.tUserDto.arInWin + getActivity().getResources().getString(R.string.win) +
                "  " + Global.tUserDto.arInLose + getActivity().getResources().getString(R.string.lose) +
                "  " + Global.tUserDto.arInPoint + "pt");

        // 敵を選ぶボタン
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ボタン効果音
                SoundUtil.button();
                // Taps made while a request is still loading are ignored inside connectArenaGet
                // because loadFlg is still set.
                connectArenaGet();
            }
        });

        // アリーナ開始ボタン
        btnStageStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ボタン効果音
                SoundUtil.button();
               // The start flow continues only when UserUtil.isMaxCnt returns true; otherwise the
               // click ends here with no dialog.
               if(!UserUtil.isMaxCnt(getActivity())) {
                   return;
               }

                // 初期化
                if (actionDialog == null || !actionDialog.isShowing()) {
                    actionDialog = new ActionDialog(getActivity(), 2);
                    actionDialog.setMsg(getActivity().getResources().getString(R.string.arena_start));

                    // 戦闘
                    actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ボタン効果音
                            SoundUtil.button();

                            // スタミナチェック
                            if (Global.tUserDto.stmArIn < 1) {
                                // stamina不足
                                showToast(getActivity().getResources().getString(R.string.stm_shortage));

                            } else {
                                // Stamina is not reduced here; the decrement happens in
                                // responseArenaResultListener after the server answers.
                                connectArenaResult();
                            }
                            actionDialog.dismiss();
                        }
                    });

                    // ダイアログ表示
                    actionDialog.show();
                }
            }
        });

        // 復帰
        Button btnReturn = (Button)view.findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ボタン効果音
                SoundUtil.button();
                // 直前のフラグメントに復帰
                Global.baseActivity.backFragment();
            }
        });

        // アリーナ情報取得
        // 初回は読み込む
        if (arenaGetResponse == null) {
            // arenaGetResponse is an instance field, so when onViewCreated runs again on the same
            // fragment instance the held opponent is redrawn instead of requested again.
            connectArenaGet();

        // 一度取得したら読み込まない
        } else {
            setEnemyView();
        }
    }

    /**
     * Delegates entirely to BaseFragment; this screen adds no handling of its own.
     */
    @Override
    protected void responseError() {
        super.responseError();
    }

    // ユニット情報詳細をセットする
    private void setUnitDetail(final UnitDto unitDto) {
        llUnitDetailBack.setBackgroundResource(R.drawable.battle_unit_back_01);
        // Image keys are built by zero-padding ids, e.g. unitId 7 gives "unit_c_007" and attr 3
        // gives "unit_attr_03".
        imgUnitDetail.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", unitDto.mUnitDto.unitId)));
        imgUnitAttr.setImageResource(Global.drawableMap.get("unit_attr_" + String.format("%02d", unitDto.attr)));
        imgUnitSkillType.setImageResource(Global.drawableMap.get("unit_skill_type_" + String.format("%02d", unitDto.mUnitDto.aSkillType)));
        // The special-skill icon is hidden only when aSkillSp is 0; any other value shows it.
        imgUnitSkillSp.setVisibility(unitDto.mUnitDto.aSkillSp == 0 ? View.GONE : View.VISIBLE);
        txtUnitLv.setText(Integer.toString(unitDto.lv));
        txtUnitHp.setText(Integer.toString(unitDto.hp));
        // Shown stats are base plus bonus, e.g. hit 80 with hitUp 5 displays 85; attack comes from
        // UnitUtil.getBattleAtk, and range shows as "from - to", e.g. "1 - 2".
        txtUnitAtk.setText(Integer.toString(UnitUtil.getBattleAtk(unitDto)));
        txtUnitCrt.setText(Integer.toString(unitDto.crt + unitDto.crtUp));
        txtUnitRange.setText(unitDto.mUnitDto.aSkillFrom + " - " + unitDto.mUnitDto.aSkillTo);
        txtUnitHit.setText(Integer.toString(unitDto.hit + unitDto.hitUp));
        txtUnitAvd.setText(Integer.toString(unitDto.avd + unitDto.avdUp));
        txtUnitAgi.setText(Integer.toString(unitDto.agi + unitDto.agiUp));

        // 詳細
        btnUnitDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ボタン効果音
                SoundUtil.button();
                // ユニット詳細画面へ遷移
                UnitDetailFragment fragment = new UnitDetailFragment();
                Bundle args = new Bundle();
                args.putSerializable("ARG_UNIT", unitDto);
                fragment.setArguments(args);
                Global.baseActivity.nextFragment(fragment);
            }
        });
    }

    // アリーナの対戦相手を取得する
    public synchronized void connectArenaGet() {
        // 多重実行防止（読み込み中は実行しない）
        if (!loadFlg) {
            // 初期化
            loadFlg = true;
            // Both connect methods are synchronized on this fragment, so the loadFlg check-and-set
            // cannot interleave between them; a fresh RequestQuery keeps parameters of an earlier
            // request from leaking into this one.
            requestQuery = new RequestQuery();

            // リクエストパラメータをセット
            requestQuery.put("kbn", "1");

            // リクエスト生成
            GsonRequest<ArenaGetResponse> request = new GsonRequest<>(Request.Method.POST,
                    "https://api.example/api/arena_get.php",
                    ArenaGetResponse.class,
                    requestQuery,
                    responseListener,
                    apiErrorListener);
            // リクエスト実行
            Global.requestQueue.add(request);
        }
    }


    // 敵情報取得レスポンス
    private ResponseListener<ArenaGetResponse> responseListener = new ResponseListener<ArenaGetResponse>() {
        @Override
        public void execute(ArenaGetResponse response) {
            // 初期化
            arenaGetResponse = response;
            // 名前、ランク、戦歴、ユニットの表示
            setEnemyView();

            // 終了
            loadFlg = false;
        }
    };

    /**
     * Any exception while drawing, such as a null result, an empty unit list or a non-numeric
     * unit_id, is caught and printed; setters after the failing one are skipped, while earlier
     * ones keep their new text.
     */
    private void setEnemyView() {
        try {
            txtEnemyName.setText("LV" + arenaGetResponse.result.user_lv + "  " + arenaGetResponse.result.name);
            txtEnemyRank.setText(getActivity().getResources().getString(R.string.rank) + arenaGetResponse.result.rank);
            txtEnemyStat.setText(arenaGetResponse.result.win + getActivity().getResources().getString(R.string.win) +
                    "  " + arenaGetResponse.result.lose + getActivity().getResources().getString(R.string.lose));
            // unit_id arrives as a string and is parsed before padding, e.g. "12" gives
            // "unit_c_012"; only the first enemy unit's image is shown.
            imgEnemyUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", Integer.parseInt(arenaGetResponse.result.unit.get(0).unit_id))));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // アリーナ結果を送信する
    public synchronized void connectArenaResult() {
        // 多重実行防止（読み込み中は実行しない）
        if (!loadFlg) {
            // 初期化
            loadFlg = true;
            // requestQuery is shared with connectArenaGet and is simply overwritten here; loadFlg
            // prevents the two requests from running together.
            requestQuery = new RequestQuery();

            // リクエストパラメータをセット
            requestQuery.put("kbn", "1");
            requestQuery.put("status", "0");

            // リクエスト生成
            GsonRequest<ArenaResultResponse> request = new GsonRequest<>(Request.Method.POST,
                    "https://api.example/api/arena_result.php",
                    ArenaResultResponse.class,
                    requestQuery,
                    responseArenaResultListener,
                    apiErrorListener);
            // リクエスト実行
            Global.requestQueue.add(request);
        }
    }


    // アリーナ結果レスポンス
    private ResponseListener<ArenaResultResponse> responseArenaResultListener = new ResponseListener<ArenaResultResponse>() {
        @Override
        public void execute(ArenaResultResponse response) {
            // ユーザー情報更新
            TUserDao tUserDao = new TUserDao(getActivity().getApplicationContext());
            TUserDto condTUserDto = new TUserDto();
            condTUserDto.userId = Global.tUserDto.userId;
            condTUserDto.arInLose = (Global.tUserDto.arInLose + 1);
            condTUserDto.stmArIn = Global.tUserDto.stmArIn -1;

            // スタミナが2になった時点の時刻を記録
            if (condTUserDto.stmArIn == 2) {
                condTUserDto.stmArInDate = new Date();
            }

            // テーブル更新
            tUserDao.update(null, condTUserDto);
            //  TUserDto再設定
            Global.tUserDto = tUserDao.selectList(null, null).get(0);

            // バトルへ進む
            Intent intent = new Intent(getActivity().getApplicationContext(), BattleActivity.class);
            intent.putExtra("BATTLE_PART", 1);
            intent.putExtra("UNIT_PARTY_NO", Global.tUserDto.actPartyNo);
            // The held opponent response travels to BattleActivity as an extra, so the battle uses
            // the same opponent shown on this screen.
            intent.putExtra("ARENA_GET_RESPONSE", arenaGetResponse);
            intent.putExtra("BATTLE_KBN", 2);
            startActivity(intent);
            // The hosting activity is finished after the battle starts, so going back from the
            // battle does not return to this screen.
            getActivity().finish();

            // 終了
            loadFlg=false;
        }
    };
}
