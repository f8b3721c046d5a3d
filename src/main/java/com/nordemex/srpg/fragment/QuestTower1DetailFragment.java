/*
 * Shows the current month's tower challenge: a three-unit party, the attempts left today, and this
 * month's stats, backed by one local TTower1 row per yyyyMM term. On open it creates the current
 * row if missing, resets the daily battle count when the stored battle date is before today, and
 * restores the saved party. It then asks the server for tower data; the reply supplies the pattern
 * id that starting a battle needs, the user list for the ranking screen, and stats written back to
 * the local row. Starting a battle saves the party and raises the day's count. The reward buttons
 * list this month's rewards or claim last month's, granting the claim in one database transaction
 * that also flags last month's row as claimed.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.BattleActivity;
import com.nordemex.srpg.activity.QuestActivity;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.api.response.TowerGetResponse;
import com.nordemex.srpg.api.response.TowerRewardGetResponse;
import com.nordemex.srpg.api.response.TowerRewardResponse;
import com.nordemex.srpg.dao.MItemDao;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TTower1Dao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dialog.RewardDialog;
import com.nordemex.srpg.dialog.TowerRewardDialog;
import com.nordemex.srpg.dialog.UnitListDialog;
import com.nordemex.srpg.dto.RewardDto;
import com.nordemex.srpg.dto.TowerDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TTower1Dto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.ProgressUtil;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.ToastUtil;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.util.UserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

/**
 * Slot fields come in threes (1 to 3), and index 1 is the leader whose leader skill is shown.
 * towerUnitDto1 to 3 hold the current picks, and a battle can start only when all three are set.
 * term is today's yyyyMM string, computed once in onViewCreated. nowTTower1Dto and prevTTower1Dto
 * are in-memory copies of this month's and last month's rows. Handlers update them alongside the
 * database so later checks read fresh values. towerGetResponse stays null until the tower_get
 * reply arrives.
 */
public class QuestTower1DetailFragment extends BaseFragment {

    /** TXTリーダースキル*/
    private TextView txtLeaderSkill;

    /** TXTレベル1*/
    private TextView txtLv1;
    /** TXTレベル2*/
    private TextView txtLv2;
    /** TXTレベル3*/
    private TextView txtLv3;

    /** TXT残り挑戦回数*/
    private TextView txtRestCnt;
    /** TXT順位*/
    private TextView txtInfoRank;
    /** TXT倒した数*/
    private TextView txtInfoKo;
    /** TXTターン数*/
    private TextView txtInfoTurn;
    /** TXT最大ダメージ*/
    private TextView txtInfoMaxDmg;
    /** TXT累計ダメージ*/
    private TextView txtInfoTotalDmg;

    /** LLユニット1*/
    private LinearLayout llUnit1;
    /** LLユニット2*/
    private LinearLayout llUnit2;
    /** LLユニット3*/
    private LinearLayout llUnit3;

    /** IMGユニット1*/
    private ImageView imgUnit1;
    /** IMGユニット2*/
    private ImageView imgUnit2;
    /** IMGユニット3*/
    private ImageView imgUnit3;

    /** BTN報酬受け取り*/
    private Button btnReward;


    /** LL属性1*/
    private LinearLayout llAttr1;
    /** LL属性2*/
    private LinearLayout llAttr2;
    /** LL属性3*/
    private LinearLayout llAttr3;

    /** アクションダイアログ*/
    private ActionDialog actionDialog;

    /** タワーユニットDTO1*/
    private UnitDto towerUnitDto1;
    /** タワーユニットDTO2*/
    private UnitDto towerUnitDto2;
    /** タワーユニットDTO3*/
    private UnitDto towerUnitDto3;

    /** 当月(yyyyMM)*/
    private String term;

    /** Tower取得レスポンス*/
    private TowerGetResponse towerGetResponse;

    /** Tタワーテーブル当月*/
    private TTower1Dto nowTTower1Dto;
    /** 先月*/
    private Date prevMonthTerm;
    /** Tタワーテーブル*/
    private TTower1Dao tTower1Dao;
    /** Tタワーテーブル先月*/
    private TTower1Dto prevTTower1Dto;

    /**
     * 初期表示時
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.frg_quest_tower_1_detail, container, false);
    }

    /**
     * 画面描画完了時
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {

        // フォント設定
        this.txtLeaderSkill = CommonUtil.getFontLogoTextView(view, R.id.txt_leader_skill);
        Button btnStageStart = (Button) view.findViewById(R.id.btn_stage_start);
        Button btnRewardList = (Button) view.findViewById(R.id.btn_reward_list);
        Button btnRankingList = (Button) view.findViewById(R.id.btn_ranking_list);
        this.btnReward = (Button) view.findViewById(R.id.btn_reward);
        btnRewardList.setTypeface(Global.fontLogo);
        btnRankingList.setTypeface(Global.fontLogo);
        this.btnReward.setTypeface(Global.fontLogo);

        // These label views are fetched only so the helper applies the logo font; the returned
        // views are not kept.
        CommonUtil.getFontLogoTextView(view, R.id.txt_leader_skill_label);
        CommonUtil.getFontLogoTextView(view, R.id.txt_info_rank_title);
        CommonUtil.getFontLogoTextView(view, R.id.txt_info_ko_title);
        CommonUtil.getFontLogoTextView(view, R.id.txt_info_turn_title);
        CommonUtil.getFontLogoTextView(view, R.id.txt_info_max_dmg_title);
        CommonUtil.getFontLogoTextView(view, R.id.txt_info_total_dmg_title);
        this.txtLeaderSkill = CommonUtil.getFontLogoTextView(view, R.id.txt_leader_skill);
        this.txtRestCnt = CommonUtil.getFontLogoTextView(view, R.id.txt_rest_cnt);

        this.txtInfoRank = CommonUtil.getFontLogoTextView(view, R.id.txt_info_rank);
        this.txtInfoKo = CommonUtil.getFontLogoTextView(view, R.id.txt_info_ko);
        this.txtInfoTurn = CommonUtil.getFontLogoTextView(view, R.id.txt_info_turn);
        this.txtInfoMaxDmg = CommonUtil.getFontLogoTextView(view, R.id.txt_info_max_dmg);
        this.txtInfoTotalDmg = CommonUtil.getFontLogoTextView(view, R.id.txt_info_total_dmg);

        // The category header shows the tower_1 string resource as its title.
        CommonUtil.setFontLogoText(view, R.id.txt_category, getResources().getString(R.string.tower_1));

        this.llUnit1 = (LinearLayout) view.findViewById(R.id.ll_unit_1);
        this.llUnit2 = (LinearLayout) view.findViewById(R.id.ll_unit_2);
        this.llUnit3 = (LinearLayout) view.findViewById(R.id.ll_unit_3);

        this.imgUnit1 = (ImageView) view.findViewById(R.id.img_unit_1);
        this.imgUnit2 = (ImageView) view.findViewById(R.id.img_unit_2);
        this.imgUnit3 = (ImageView) view.findViewById(R.id.img_unit_3);

        // ユニット属性とレベルを設定
        this.llAttr1 = (LinearLayout) view.findViewById(R.id.ll_attr_1);
        this.llAttr2 = (LinearLayout) view.findViewById(R.id.ll_attr_2);
        this.llAttr3 = (LinearLayout) view.findViewById(R.id.ll_attr_3);
        // Level numbers use the Cp font helper rather than the logo font used for the labels.
        this.txtLv1 = CommonUtil.getFontCpTextView(view, R.id.txt_lv_1);
        this.txtLv2 = CommonUtil.getFontCpTextView(view, R.id.txt_lv_2);
        this.txtLv3 = CommonUtil.getFontCpTextView(view, R.id.txt_lv_3);

        // ユニット情報設定
        this.setUnitView(this.llUnit1, this.imgUnit1, this.llAttr1, this.txtLv1, null, 1);
        // Every slot is first drawn empty (unitDto null), which also installs its tap and
        // long-press listeners before any saved party is restored below.
        this.setUnitView(this.llUnit2, this.imgUnit2, this.llAttr2, this.txtLv2, null, 2);
        this.setUnitView(this.llUnit3, this.imgUnit3, this.llAttr3, this.txtLv3, null, 3);

        // The claim button starts hidden and is shown only when the condition below holds for last
        // month's row.
        btnReward.setVisibility(View.GONE);

        // DB設定
        this.term = DateUtil.date2string(new Date(), "yyyyMM");
        // The current month's row is looked up by its yyyyMM term; when absent, a row is inserted
        // with that term and read back, so nowTTower1Dto is non-null for the rest of this method.
        this.tTower1Dao = new TTower1Dao(getActivity().getApplicationContext());
        this.nowTTower1Dto = this.tTower1Dao.select(null, this.term);
        if (this.nowTTower1Dto == null) {
            this.tTower1Dao.insert(null, Integer.parseInt(this.term));
            this.nowTTower1Dto = this.tTower1Dao.select(null, this.term);
        }

        // Calendar.add with MONTH -1 rolls the year back when needed, so a January date yields a
        // December date of the previous year.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(new Date());
        cal1.add(Calendar.MONTH, -1);
        this.prevMonthTerm = cal1.getTime();
        this.prevTTower1Dto = this.tTower1Dao.select(null, DateUtil.date2string(this.prevMonthTerm, "yyyyMM"));

        // The claim button appears only when last month's row exists, its getFlg is not 1, and the
        // day-of-month of prevMonthTerm is above 2. prevMonthTerm keeps today's day number, so on
        // days 1 and 2 the button stays hidden, and from day 3 on it shows.
        if (prevTTower1Dto != null && this.prevTTower1Dto.getFlg != 1 && Integer.parseInt(DateUtil.date2string(this.prevMonthTerm, "d")) > 2) {
            btnReward.setVisibility(View.VISIBLE);
        }

        // 日付が変わっていたらバトル回数をクリア
        String yyyyMMdd1 = DateUtil.date2string(this.nowTTower1Dto.battleDate, "yyyyMMdd");
        String yyyyMMdd2 = DateUtil.date2string(new Date(), "yyyyMMdd");
        // Fixed-width yyyyMMdd strings compared as integers order by date, so any earlier day
        // gives a smaller number. The reset goes to both the database row and the in-memory copy,
        // so the remaining-count text and the start check below see a count of 0.
        if (Integer.parseInt(yyyyMMdd1) < Integer.parseInt(yyyyMMdd2)) {
            TTower1Dto _dto = new TTower1Dto();
            _dto.term = Integer.parseInt(this.term);
            _dto.battleCnt = 0;
            _dto.battleDate = new Date();
            this.tTower1Dao.update(null, _dto);

            this.nowTTower1Dto.battleCnt = 0;
            this.nowTTower1Dto.battleDate = new Date();
        }

        // 前回選択ユニットを設定
        if (this.nowTTower1Dto.unitId1 > 0 && this.nowTTower1Dto.unitId2 > 0 && this.nowTTower1Dto.unitId3 > 0) {
            // A saved party is restored only when all three saved ids are positive; otherwise the
            // slots stay empty and the user must pick units.
            UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());
            UnitDto condDto = new UnitDto();
            condDto.unitTidList = new ArrayList<>();
            condDto.unitTidList.add(0, this.nowTTower1Dto.unitId1);
            condDto.unitTidList.add(1, this.nowTTower1Dto.unitId2);
            condDto.unitTidList.add(2, this.nowTTower1Dto.unitId3);
            // The query is limited to the three saved tids; the loop below then matches each
            // result to its slot by tid.
            List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, false, condDto);

            // ユニット設定
            this.towerUnitDto1 = null;
            this.towerUnitDto2 = null;
            this.towerUnitDto3 = null;
            // A slot whose saved unit no longer comes back from the query stays null, so the start
            // button will ask for a unit selection.
            for (UnitDto unitDto:unitDtoList) {

                if (unitDto.tUnitDto.tid.intValue() == this.nowTTower1Dto.unitId1.intValue()) {
                    // The converted DTO is stored for slot 1, its leader skill name is shown, and
                    // the slot is redrawn so its listeners capture this DTO.
                    this.towerUnitDto1 = UnitUtil.setUnitInfo(unitDto, 0, 0);
                    this.txtLeaderSkill.setText(this.towerUnitDto1.ldSkillDto.getSkillName());
                    this.setUnitView(this.llUnit1, this.imgUnit1, this.llAttr1, this.txtLv1, this.towerUnitDto1, 1);

                } else if (unitDto.tUnitDto.tid.intValue() == this.nowTTower1Dto.unitId2.intValue()) {
                    this.towerUnitDto2 = UnitUtil.setUnitInfo(unitDto, 0, 0);
                    this.setUnitView(this.llUnit2, this.imgUnit2, this.llAttr2, this.txtLv2, this.towerUnitDto2, 2);

                } else if (unitDto.tUnitDto.tid.intValue() == this.nowTTower1Dto.unitId3.intValue()) {
                    this.towerUnitDto3 = UnitUtil.setUnitInfo(unitDto, 0, 0);
                    this.setUnitView(this.llUnit3, this.imgUnit3, this.llAttr3, this.txtLv3, this.towerUnitDto3, 3);
                }
            }
        }

        // Two attempts are allowed per day, so a battleCnt of 0 shows 2 and a battleCnt of 1 shows
        // 1.
        this.txtRestCnt.setText(getResources().getString(R.string.tower_rest, Integer.toString(2 - this.nowTTower1Dto.battleCnt)));

        // 情報を設定
        this.txtInfoKo.setText(Integer.toString(this.nowTTower1Dto.ko));
        this.txtInfoTurn.setText(Integer.toString(this.nowTTower1Dto.turn));
        this.txtInfoMaxDmg.setText(Integer.toString(this.nowTTower1Dto.maxDmg));
        this.txtInfoTotalDmg.setText(Integer.toString(this.nowTTower1Dto.totalDmg));

        // 報酬受け取りイベントを設定
        btnReward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoundUtil.button();

                // connectTowerReward ignores the tap while a guarded request is still running.
                connectTowerReward();
            }
        });

        // 報酬一覧イベントを設定
        btnRewardList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoundUtil.button();

                // The reward list is fetched for the current month, while the claim button works
                // on the previous month.
                connectTowerRewardGet();
            }
        });

        // ランキングイベントを設定
        btnRankingList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoundUtil.button();

                // The ranking screen opens only after tower_get has returned a non-empty user
                // list, which is handed over inside a serialized TowerDto; until then a toast asks
                // the user to wait.
                if (towerGetResponse != null && towerGetResponse.result != null && towerGetResponse.result.user != null && towerGetResponse.result.user.size() != 0) {
                    QuestTower1RankingFragment fragment = new QuestTower1RankingFragment();
                    Bundle args = new Bundle();
                    TowerDto towerDto = new TowerDto();
                    towerDto.userList = towerGetResponse.result.user;
                    args.putSerializable("ARG_TOWER_DTO", towerDto);
                    fragment.setArguments(args);
                    Global.baseActivity.nextFragment(fragment);
                } else {
                    ToastUtil.showToast(getResources().getString(R.string.tower_ranking_prepare));
                }
            }
        });


        // ステージ開始イベントを設定
        btnStageStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoundUtil.button();

                // Nothing happens until tower_get has supplied a pattern id, because the battle
                // screen needs it.
                if (towerGetResponse == null || towerGetResponse.result == null || StringUtils.isEmpty(towerGetResponse.result.pattern_id)) {
                    return;
                }

                // 挑戦回数をチェック
                String yyyyMMdd1 = DateUtil.date2string(nowTTower1Dto.battleDate, "yyyyMMdd");
                String yyyyMMdd2 = DateUtil.date2string(new Date(), "yyyyMMdd");
                // The daily limit applies only when the stored battle date is today; a count left
                // over from an earlier day does not block the start.
                if (yyyyMMdd1.equals(yyyyMMdd2) && nowTTower1Dto.battleCnt >= 2) {
                    return;
                }

                // A false result from UserUtil.isMaxCnt stops the start silently.
                if (!UserUtil.isMaxCnt(getActivity())) {
                    return;
                }

                // All three slots must be filled; otherwise a toast asks the user to select units.
                if (towerUnitDto1 != null && towerUnitDto2 != null && towerUnitDto3 != null) {

                    // アクションダイアログ開く
                    if (actionDialog == null || !actionDialog.isShowing()) {
                        // A new confirmation dialog is built only when none is showing, so
                        // repeated taps do not stack dialogs.
                        actionDialog = new ActionDialog(getActivity(), 2);
                        actionDialog.setMsg(getActivity().getResources().getString(R.string.quest_start));
                        actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                SoundUtil.button();

                                // Towerデータを更新
                                TTower1Dto _dto = new TTower1Dto();
                                _dto.term = Integer.parseInt(term);
                                // A count held from an earlier day (midnight passed with the screen open) starts again.
                                _dto.battleCnt = (DateUtil.date2string(nowTTower1Dto.battleDate, "yyyyMMdd").equals(DateUtil.date2string(new Date(), "yyyyMMdd"))
                                        ? nowTTower1Dto.battleCnt : 0) + 1;
                                // The party ids are saved with the count, so reopening this screen
                                // restores the same three units through the block in
                                // onViewCreated.
                                _dto.battleDate = new Date();
                                _dto.unitId1 = towerUnitDto1.tUnitDto.tid;
                                _dto.unitId2 = towerUnitDto2.tUnitDto.tid;
                                _dto.unitId3 = towerUnitDto3.tUnitDto.tid;
                                // The row is written before the battle starts, so an attempt
                                // counts even if the battle is abandoned.
                                tTower1Dao.update(null, _dto);

                                // バトル画面へ遷移
                                Intent intent = new Intent(getActivity().getApplicationContext(), BattleActivity.class);

                                // バトル種別設定
                                intent.putExtra("BATTLE_KBN", 7);
                                // The three unit DTOs and the server's pattern id travel to
                                // BattleActivity as intent extras.
                                intent.putExtra("TOWER_UNIT_1", towerUnitDto1);
                                intent.putExtra("TOWER_UNIT_2", towerUnitDto2);
                                intent.putExtra("TOWER_UNIT_3", towerUnitDto3);

                                // パターンを設定
                                intent.putExtra("PATTERN_ID", towerGetResponse.result.pattern_id);

                                // This activity finishes after the battle activity starts, and the
                                // dialog is dismissed last.
                                startActivity(intent);
                                getActivity().finish();
                                actionDialog.dismiss();
                            }
                        });

                        actionDialog.show();
                    }
                } else {
                    ToastUtil.showToast(getResources().getString(R.string.unit_select));
                }
            }
        });

        // 戻るイベントを設定
        Button btnReturn = (Button) view.findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoundUtil.button();
                // Returns to the previous fragment through the shared base activity.
                Global.baseActivity.backFragment();
            }
        });

        // Tower情報を取得
        this.connectTowerGet();
    }

    /**
     * ユニット情報を設定
     * @param llUnit 親LLUnit
     * @param img UNITイメージ
     * @param llAttr 親LL属性
     * @param txtLv 親TXTレベル
     * @param unitDto ユニットDTO
     * @param no 番号
     */
    private void setUnitView(LinearLayout llUnit, ImageView img, LinearLayout llAttr, TextView txtLv, final UnitDto unitDto, final int no) {

        // Listeners are installed again on each call, and each captures the unitDto passed in. A
        // slot must therefore be redrawn whenever its unit changes, or a long press would open the
        // old unit.
        llUnit.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // An empty slot consumes the long press with no action; returning true also stops
                // the ordinary tap from firing afterwards.
                if (unitDto == null) {
                    return true;
                }

                // ユニット詳細表示
                UnitDetailFragment fragment = new UnitDetailFragment();
                Bundle args = new Bundle();
                args.putSerializable("ARG_UNIT", unitDto);
                fragment.setArguments(args);
                Global.baseActivity.nextFragment(fragment);
                return true;
            }
        });

        llUnit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SoundUtil.button();

                // ユニット選択ダイアログ
                UnitListDialog unitListDialog = new UnitListDialog(getActivity(), new CommonListener() {

                    @Override
                    public void callback(Object ... obj) {
                        // The selection dialog passes the picked unit as the first callback
                        // argument.
                        UnitDto _unitDto = (UnitDto)obj[0];

                        // 選択済みユニットは入れ替える
                        if (no == 1) {
                            // If the picked unit already sits in another slot, the two swap. Say
                            // slot 1 holds A and slot 2 holds B. Picking B for slot 1 moves A to
                            // slot 2 and puts B in slot 1. If slot 1 was empty, slot 2 becomes
                            // empty instead.
                            if (towerUnitDto2 != null && _unitDto.tUnitDto.tid.intValue() == towerUnitDto2.tUnitDto.tid.intValue()) {
                                towerUnitDto2 = towerUnitDto1;
                                setUnitView(llUnit2, imgUnit2, llAttr2, txtLv2, towerUnitDto2, 2);

                            } else if (towerUnitDto3 != null && _unitDto.tUnitDto.tid.intValue() == towerUnitDto3.tUnitDto.tid.intValue()) {
                                towerUnitDto3 = towerUnitDto1;
                                setUnitView(llUnit3, imgUnit3, llAttr3, txtLv3, towerUnitDto3, 3);
                            }

                            towerUnitDto1 = _unitDto;
                            // Slot 1 is the leader, so its leader skill name is refreshed from the
                            // newly picked unit.
                            txtLeaderSkill.setText(towerUnitDto1.ldSkillDto.getSkillName());

                        } else if (no == 2) {
                            if (towerUnitDto1 != null && _unitDto.tUnitDto.tid.intValue() == towerUnitDto1.tUnitDto.tid.intValue()) {
                                towerUnitDto1 = towerUnitDto2;
                                // When a swap moves the old slot-2 unit into slot 1, the leader
                                // skill text follows it, or it becomes empty when slot 2 was
                                // empty.
                                txtLeaderSkill.setText(towerUnitDto1 != null ? towerUnitDto1.ldSkillDto.getSkillName() : "");
                                setUnitView(llUnit1, imgUnit1, llAttr1, txtLv1, towerUnitDto1, 1);

                            } else if (towerUnitDto3 != null && _unitDto.tUnitDto.tid.intValue() == towerUnitDto3.tUnitDto.tid.intValue()) {
                                towerUnitDto3 = towerUnitDto2;
                                setUnitView(llUnit3, imgUnit3, llAttr3, txtLv3, towerUnitDto3, 3);
                            }

                            towerUnitDto2 = _unitDto;

                        } else if (no == 3) {
                            if (towerUnitDto1 != null && _unitDto.tUnitDto.tid.intValue() == towerUnitDto1.tUnitDto.tid.intValue()) {
                                towerUnitDto1 = towerUnitDto3;
                                // Same leader refresh as in the slot-2 case, for a swap out of
                                // slot 3.
                                txtLeaderSkill.setText(towerUnitDto1 != null ? towerUnitDto1.ldSkillDto.getSkillName() : "");
                                setUnitView(llUnit1, imgUnit1, llAttr1, txtLv1, towerUnitDto1, 1);

                            } else if (towerUnitDto2 != null && _unitDto.tUnitDto.tid.intValue() == towerUnitDto2.tUnitDto.tid.intValue()) {
                                towerUnitDto2 = towerUnitDto3;
                                setUnitView(llUnit2, imgUnit2, llAttr2, txtLv2, towerUnitDto2, 2);
                            }

                            towerUnitDto3 = _unitDto;
                        }

                        // The chosen slot is redrawn last, rebinding its listeners to the new
                        // unit.
                        setUnitView(llUnit, img, llAttr, txtLv, _unitDto, no);
                    }
                });
                unitListDialog.show();
            }
        });

        if (unitDto != null) {

            llAttr.setVisibility(View.VISIBLE);
            // Drawables are looked up by name in Global.drawableMap, which must contain the key.
            // unitId 7 gives "unit_c_007", and attr 2 gives "unit_attr_back_02".
            img.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", unitDto.mUnitDto.unitId)));
            llAttr.setBackgroundResource(Global.drawableMap.get("unit_attr_back_" + String.format("%02d", unitDto.attr)));
            txtLv.setText(String.valueOf(unitDto.lv));
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's attribute area taking up space, so
            // the layout does not shift.
            llAttr.setVisibility(View.INVISIBLE);
            img.setImageDrawable(null);
            txtLv.setText("");
        }
    }

    /**
     * APIレスポンス(Tower取得)
     */
    private ResponseListener<TowerGetResponse> responseTowerGetListener = new ResponseListener<TowerGetResponse>() {

        @Override
        public void execute(TowerGetResponse response) {
            // The reply is stored even when null or without a result, so the ranking and start
            // buttons always judge by the latest reply.
            towerGetResponse = response;
            if (towerGetResponse != null && towerGetResponse.result != null) {

                try {

                    // Stats are applied only when ko is non-empty; otherwise the local values
                    // shown earlier remain.
                    if (StringUtils.isNotEmpty(towerGetResponse.result.ko)) {
                        TTower1Dto _dto = new TTower1Dto();
                        _dto.term = Integer.parseInt(term);
                        // All four numbers are parsed before the update, so a non-numeric field
                        // throws first and the empty catch below leaves both the row and the
                        // screen unchanged.
                        _dto.ko = Integer.parseInt(towerGetResponse.result.ko);
                        _dto.turn = Integer.parseInt(towerGetResponse.result.turn);
                        _dto.maxDmg = Integer.parseInt(towerGetResponse.result.max_dmg);
                        _dto.totalDmg = Integer.parseInt(towerGetResponse.result.total_dmg);
                        tTower1Dao.update(null, _dto);

                        // The screen shows the server's strings as received, rank included.
                        txtInfoRank.setText(towerGetResponse.result.rank);
                        txtInfoKo.setText(towerGetResponse.result.ko);
                        txtInfoTurn.setText(towerGetResponse.result.turn);
                        txtInfoMaxDmg.setText(towerGetResponse.result.max_dmg);
                        txtInfoTotalDmg.setText(towerGetResponse.result.total_dmg);
                    }

                } catch (Exception e) {}
            }
        }
    };

    /**
     * APIレスポンス(Tower報酬取得)
     */
    private ResponseListener<TowerRewardGetResponse> responseTowerRewardGetListener = new ResponseListener<TowerRewardGetResponse>() {

        @Override
        public void execute(TowerRewardGetResponse response) {
            // The guard and progress indicator are cleared first, so later steps cannot leave
            // further reward requests blocked.
            loadFlg = false;
            ProgressUtil.off();

            // A missing or empty reward list shows a not-ready toast instead of the dialog.
            if (response != null && response.result != null && response.result.size() != 0) {
                TowerRewardDialog towerRewardDialog = new TowerRewardDialog(getActivity(), response.result);
                towerRewardDialog.show();
            } else {
                ToastUtil.showToast(getResources().getString(R.string.tower_reward_prepare));
            }
        }
    };


    /**
     * APIレスポンス(Tower報酬)
     */
    private ResponseListener<TowerRewardResponse> responseTowerRewardListener = new ResponseListener<TowerRewardResponse>() {

        @Override
        public void execute(TowerRewardResponse response) {
            loadFlg = false;
            ProgressUtil.off();

            // Returning when getFlg is already 1 keeps a repeated reply from granting last month's
            // reward twice.
            if (response == null || response.result == null || prevTTower1Dto == null || prevTTower1Dto.getFlg == 1) {
                return;
            }

            TUserDao tUserDao = new TUserDao(getActivity().getApplicationContext());
            TUnitDao tUnitDao = new TUnitDao(getActivity().getApplicationContext());
            TItemDao tItemDao = new TItemDao(getActivity().getApplicationContext());
            MUnitDao mUnitDao = new MUnitDao(getActivity().getApplicationContext());
            MItemDao mItemDao = new MItemDao(getActivity().getApplicationContext());
            List<RewardDto> rewardDtoList = new ArrayList<RewardDto>();

            // One writable connection is shared by every DAO call below, so all grants and the
            // claimed flag belong to the same transaction.
            SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity.getApplicationContext()).getWritableDatabase("w12345678");

            try  {
                db.beginTransaction();

                // 宝石を付与
                if (response.result.jem != null && Integer.parseInt(response.result.jem) > 0) {
                    TUserDto tUserDto = new TUserDto();
                    tUserDto.userId = Global.tUserDto.userId;
                    tUserDto.jem = Global.tUserDto.jem + Integer.parseInt(response.result.jem);
                    tUserDao.update(db, tUserDto);

                    RewardDto rewardDto = new RewardDto();
                    rewardDto.kbn = 8;
                    rewardDto.value = Integer.parseInt(response.result.jem);
                    rewardDtoList.add(rewardDto);
                }

                // ユニットを付与
                if (response.result.unit_id != null && Integer.parseInt(response.result.unit_id) > 0) {
                    // The master row supplies the new unit's base stats; if it is missing, the
                    // field access throws and the catch below leaves the transaction to roll back.
                    MUnitDto mUnitDto = mUnitDao.select(db, Integer.parseInt(response.result.unit_id));
                    TUnitDto tUnitDto = new TUnitDto();
                    tUnitDto.unitId = mUnitDto.unitId;

                    if (response.result.attr != null && Integer.parseInt(response.result.attr) > 0) {
                        tUnitDto.attr = Integer.parseInt(response.result.attr);
                    } else {
                        // When the server gives no attribute, nextInt(4) + 1 picks one from 1 to
                        // 4.
                        tUnitDto.attr = CommonUtil.random.nextInt(4) + 1;
                    }
                    tUnitDto.skillFlg = 0;
                    tUnitDto.transCnt = 0;
                    tUnitDto.exp = 0;
                    // The granted unit starts at level 1 with no experience or transfers, using
                    // the master stats unchanged.
                    tUnitDto.lv = 1;
                    tUnitDto.hp = mUnitDto.hp;
                    tUnitDto.pAtk = mUnitDto.pAtk;
                    tUnitDto.mAtk = mUnitDto.mAtk;
                    tUnitDto.pDef = mUnitDto.pDef;
                    tUnitDto.mDef = mUnitDto.mDef;
                    tUnitDto.tec = mUnitDto.tec;
                    tUnitDto.agi = mUnitDto.agi;

                    // A first skill is set only when both its id and its kbn are positive.
                    if (response.result.skill_id != null && Integer.parseInt(response.result.skill_id) > 0 && response.result.skill_kbn != null && Integer.parseInt(response.result.skill_kbn) > 0) {
                        tUnitDto.skillId1 = Integer.parseInt(response.result.skill_id);
                        tUnitDto.skillKbn1 = Integer.parseInt(response.result.skill_kbn);
                    }

                    tUnitDao.insert(db, tUnitDto);

                    RewardDto rewardDto = new RewardDto();
                    rewardDto.kbn = 0;
                    rewardDto.targetId = Integer.parseInt(response.result.unit_id);
                    rewardDto.mUnitDto = mUnitDto;
                    rewardDtoList.add(rewardDto);
                }

                // アイテムを付与
                if (response.result.item_id != null && Integer.parseInt(response.result.item_id) > 0) {

                    TItemDto tItemDto = new TItemDto();
                    tItemDto.itemId = Integer.parseInt(response.result.item_id);
                    // Only the item id is filled in for the new item row.
                    tItemDao.insert(db, tItemDto);

                    RewardDto rewardDto = new RewardDto();
                    rewardDto.kbn = 1;
                    rewardDto.targetId = Integer.parseInt(response.result.item_id);
                    // The master item is read just to describe the item in the reward dialog.
                    rewardDto.mItemDto = mItemDao.select(db, Integer.parseInt(response.result.item_id));
                    rewardDtoList.add(rewardDto);
                }

                // Last month's row is flagged as claimed inside the same transaction, so the
                // grants and the flag commit or roll back together.
                TTower1Dto _dto = new TTower1Dto();
                _dto.term = prevTTower1Dto.term;
                _dto.getFlg = 1;
                tTower1Dao.update(db, _dto);

                // Everything after this line still commits, even if it throws, because the
                // transaction is already marked successful.
                db.setTransactionSuccessful();

                // The in-memory flag makes later replies stop at the guard above. The global user
                // is then reloaded from the first user row so the header shows the new gem total,
                // and this relies on the host being QuestActivity.
                prevTTower1Dto.getFlg = 1;

                // ログインユーザを取得
                Global.tUserDto = tUserDao.selectList(db, null).get(0);
                ((QuestActivity)getActivity()).setHeader();

                // RewardDialogを表示
                if (rewardDtoList.size() > 0) {
                    // The dialog opens only when at least one of the gem, unit or item grants was
                    // made.
                    RewardDialog rewardDialog = new RewardDialog(Global.baseActivity, rewardDtoList, Global.baseActivity.getResources().getString(R.string.tower) + " ");
                    rewardDialog.show();
                }

                // The claim button is hidden once the claim is stored.
                btnReward.setVisibility(View.GONE);

            } catch (Exception e) {
                // Errors are only printed; the finally block below ends the transaction either
                // way.
                e.printStackTrace();
            } finally {
                // endTransaction commits when setTransactionSuccessful was reached and rolls back
                // otherwise.
                db.endTransaction();
            }
        }
    };

    /**
     * APIエラー時処理
     */
    protected Response.ErrorListener apiTowerErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // This listener is shared by all three requests and clears the same guard and progress
            // indicator that the reward requests set.
            loadFlg = false;
            ProgressUtil.off();
            if (error != null) {
                error.printStackTrace();
            }
        }
    };

    /**
     * Tower情報取得のAPI通信
     */
    public synchronized void connectTowerGet() {

        // tower_get runs without the loadFlg guard or a progress indicator. Its term is computed
        // at call time, not taken from the term field.
        RequestQuery requestQuery = new RequestQuery();
        requestQuery.put("term", DateUtil.date2string(new Date(), "yyyyMM"));
        GsonRequest<TowerGetResponse> request = new GsonRequest<TowerGetResponse>(Request.Method.POST, "https://game.example/api/tower_get.php", TowerGetResponse.class, requestQuery, responseTowerGetListener, apiTowerErrorListener);
        Global.requestQueue.add(request);
    }

    /**
     * 報酬一覧取得のAPI通信
     */
    public synchronized void connectTowerRewardGet() {
        // loadFlg is set before the request is queued and cleared by the response or error
        // listener, so taps during a running request are ignored.
        if (!loadFlg) {
            ProgressUtil.on();
            loadFlg = true;

            RequestQuery requestQuery = new RequestQuery();
            requestQuery.put("term", DateUtil.date2string(new Date(), "yyyyMM"));
            GsonRequest<TowerRewardGetResponse> request = new GsonRequest<TowerRewardGetResponse>(Request.Method.POST, "https://game.example/api/tower_reward_get.php", TowerRewardGetResponse.class, requestQuery, responseTowerRewardGetListener, apiTowerErrorListener);
            Global.requestQueue.add(request);
        }
    }

    /**
     * 報酬受け取りのAPI通信(先月分)
     */
    public synchronized void connectTowerReward() {
        if (!loadFlg) {
            ProgressUtil.on();
            loadFlg = true;

            // Last month's term is recomputed at tap time the same way prevMonthTerm is derived in
            // onViewCreated.
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(new Date());
            cal1.add(Calendar.MONTH, -1);

            RequestQuery requestQuery = new RequestQuery();
            requestQuery.put("term", DateUtil.date2string(cal1.getTime(), "yyyyMM"));
            GsonRequest<TowerRewardResponse> request = new GsonRequest<TowerRewardResponse>(Request.Method.POST, "https://game.example/api/tower_reward.php", TowerRewardResponse.class, requestQuery, responseTowerRewardListener, apiTowerErrorListener);
            // Volley calls back on the main thread, so the listeners can update views and the
            // database directly.
            Global.requestQueue.add(request);
        }
    }
}
