/*
 * Lets the player pick one of their parties and start a team arena battle. On view creation it
 * builds one pager page for each party numbered 1 to 10 that has a unit in slot 1. Arrow taps step
 * one page, and a long press starts a thread that keeps paging every 150 ms until release. An
 * opponent is fetched over the network and cached in arenaGetResponse, so a recreated view reuses
 * it instead of fetching again. Starting the battle asks for confirmation and checks stamina,
 * posts a result request, updates the local user record, launches BattleActivity and finishes the
 * host activity.
 */
package com.nordemex.srpg.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.BattleActivity;
import com.nordemex.srpg.adapter.UnitSelectPagerAdapter;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.ArenaGetResponse;
import com.nordemex.srpg.api.response.ArenaResultResponse;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.UnitEditDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.util.UserUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestArenaTeamFragment extends BaseFragment {

    private ViewPager vpUnitSelect;

    private ImageView imgEnemyUnit;

    private TextView txtLeaderSkill;
    private TextView txtEnemyName;
    private TextView txtEnemyRank;
    private TextView txtEnemyStat;

    private ImageView imgArrowRight;
    private ImageView imgArrowLeft;

    private ActionDialog actionDialog;

    private ImageView imgPager1;
    private ImageView imgPager2;
    private ImageView imgPager3;
    private ImageView imgPager4;
    private ImageView imgPager5;
    private ImageView imgPager6;
    private ImageView imgPager7;
    private ImageView imgPager8;
    private ImageView imgPager9;
    private ImageView imgPager10;

    /**
     * One entry per party that has a slot-1 unit, in ascending party number, so a pager index is
     * not a party number: parties 1, 3 and 4 give index 1 for party 3.
     */
    private List<UnitEditDto> unitEditDtoList;
    private UnitSelectPagerAdapter unitSelectPagerAdapter;

    /**
     * Current pager index into unitEditDtoList. The page listener keeps it in step; the arrows,
     * the indicator dots and the result listener read it.
     */
    private int itemPosition = 0;

    /**
     * 1 means the right arrow and 2 the left; the repeat runnable reads it to pick the paging
     * direction.
     */
    private int onLongButtonFlg = 0;        //ロングタップ用

    /**
     * Null until the first arena_get response arrives. It is kept across view recreation, which
     * makes onViewCreated call setEnemy instead of a new request.
     */
    private ArenaGetResponse arenaGetResponse;

    /**
     * Replaced with a fresh query on each request.
     */
    private RequestQuery requestQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_quest_arena_team, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        CommonUtil.getFontLogoTextView(view, R.id.txt_category); //文字修飾
        CommonUtil.getFontLogoTextView(view, R.id.txt_leader_skill_label); //リーダースキル文字修飾
        txtEnemyName = CommonUtil.getFontLogoTextView(view, R.id.txt_enemy_name); //文字修飾
        txtEnemyRank = CommonUtil.getFontLogoTextView(view, R.id.txt_enemy_rank); //文字修飾
        txtEnemyStat = CommonUtil.getFontLogoTextView(view, R.id.txt_enemy_stat); //文字修飾
        txtLeaderSkill = CommonUtil.getFontLogoTextView(view, R.id.txt_leader_skill); //文字修飾

        imgEnemyUnit = (ImageView) view.findViewById(R.id.img_enemy_unit);

        TextView txtStat = CommonUtil.getFontLogoTextView(view, R.id.txt_stat);

        ImageView imgSearch = (ImageView) view.findViewById(R.id.img_search);            //検索ボタン
        Button btnStageStart = (Button) view.findViewById(R.id.btn_stage_start);      //出撃ボタン

        imgArrowLeft = (ImageView) view.findViewById(R.id.img_arrow_left);
        imgArrowRight = (ImageView) view.findViewById(R.id.img_arrow_right);

        imgPager1 = (ImageView) view.findViewById(R.id.img_pager_1);
        imgPager2 = (ImageView) view.findViewById(R.id.img_pager_2);
        imgPager3 = (ImageView) view.findViewById(R.id.img_pager_3);
        imgPager4 = (ImageView) view.findViewById(R.id.img_pager_4);
        imgPager5 = (ImageView) view.findViewById(R.id.img_pager_5);
        imgPager6 = (ImageView) view.findViewById(R.id.img_pager_6);
        imgPager7 = (ImageView) view.findViewById(R.id.img_pager_7);
        imgPager8 = (ImageView) view.findViewById(R.id.img_pager_8);
        imgPager9 = (ImageView) view.findViewById(R.id.img_pager_9);
        imgPager10 = (ImageView) view.findViewById(R.id.img_pager_10);

        imgArrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundUtil.button();
                // ViewPager clamps the index to the adapter's range, so a step past either end
                // leaves the page unchanged.
                vpUnitSelect.setCurrentItem(itemPosition + 1);
            }
        });

        imgArrowRight.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The direction is set before the thread starts, because the thread reads it on
                // each step.
                onLongButtonFlg = 1;
                isRepeat = true;
                onlongThread = new Thread(onLongTimer);
                onlongThread.start();
                // Returning false leaves the long press unconsumed, so the release also delivers
                // the ordinary click and moves one more page.
                return false;
            }
        });

        imgArrowRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // On release or cancel, the message interrupts the repeat thread's sleep and
                        // clearing isRepeat ends its loop. Both are needed to stop auto-paging.
                        onLongHandler.sendEmptyMessage(0);
                        isRepeat = false;
                    }
                }

                // Returning false lets the view's own click and long-click detection still see
                // every event.
                return false;
            }
        });

        imgArrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundUtil.button();
                vpUnitSelect.setCurrentItem(itemPosition - 1);
            }
        });

        imgArrowLeft.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onLongButtonFlg = 2;
                isRepeat = true;
                onlongThread = new Thread(onLongTimer);
                onlongThread.start();
                return false;
            }
        });

        imgArrowLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // Same stop sequence as the right arrow.
                        onLongHandler.sendEmptyMessage(0);
                        isRepeat = false;
                    }
                }

                return false;
            }
        });

        //スクロールの設定
        vpUnitSelect = (ViewPager) view.findViewById(R.id.vp_unit_select);

        vpUnitSelect.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The listener runs before any adapter is attached, so each later page change updates the
        // index, dots, arrows and leader skill together.
        vpUnitSelect.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                itemPosition = position;
                setImagePager();
                dispArrow(position);
                // unitDto1 is non-null for every entry, because the build loop adds only parties
                // whose slot 1 is filled.
                txtLeaderSkill.setText(unitEditDtoList.get(position).unitDto1.ldSkillDto.getSkillName());
            }
        });

        // The list and adapter are built once per fragment instance. A recreated view reattaches
        // the existing adapter and does not reread the units.
        if (unitSelectPagerAdapter == null) {
            UnitDao unitDao = new UnitDao(this.getActivity().getApplicationContext());
            List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, true, null);

            //パーティ1～10をユニットリストから取得し、なければスキップ
            unitEditDtoList = new ArrayList<UnitEditDto>();

            // The whole ally unit list is scanned once for each party number 1 to 10.
            for (int cnt = 1; cnt <= 10; cnt++) {

                UnitEditDto unitEditDto = new UnitEditDto();

                for (int i = 0; i < unitDtoList.size(); i++) {

                    UnitDto unitDto = unitDtoList.get(i);

                    if (cnt == unitDto.tPartyDto.no) {

                        unitDto = UnitUtil.setUnitInfo(unitDto, 0, 0);

                        // The sort value picks slots 1 to 5. Other sort values are ignored, and a
                        // later unit with the same sort overwrites an earlier one.
                        switch (unitDto.tPartyDto.sort) {
                            case 1:
                                unitEditDto.unitDto1 = unitDto;
                                break;
                            case 2:
                                unitEditDto.unitDto2 = unitDto;
                                break;
                            case 3:
                                unitEditDto.unitDto3 = unitDto;
                                break;
                            case 4:
                                unitEditDto.unitDto4 = unitDto;
                                break;
                            case 5:
                                unitEditDto.unitDto5 = unitDto;
                                break;
                        }
                    }
                }
                //隊長が設定されている場合のみ
                if (unitEditDto.unitDto1 != null) {
                    // The party number is stored so a pager index can be mapped back to its party.
                    unitEditDto.partyNo = cnt;
                    unitEditDtoList.add(unitEditDto);
                }
            }

            unitSelectPagerAdapter = new UnitSelectPagerAdapter(this.getActivity(), unitEditDtoList);
            vpUnitSelect.setAdapter(unitSelectPagerAdapter);
        } else {
            vpUnitSelect.setAdapter(unitSelectPagerAdapter);
            unitSelectPagerAdapter.notifyDataSetChanged();
        }

        // Builds the player's record. For example, rank 5 with 3 wins, 2 losses and 40 points
        // gives the rank label, "5", three spaces, "3", the win label, "2", the lose label and
        // "40pt".
        txtStat.setText(getActivity().getResources().getString(R.string.rank) + Global.tUserDto.arTeRank + "   " + Global.tUserDto.arTeWin + getActivity().getResources().getString(R.string.win) + "  " + Global.tUserDto.arTeLose + getActivity().getResources().getString(R.string.lose) + "  " + Global.tUserDto.arTePoint + "pt");

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtil.button();
                connectArenaGet();
            }
        });

        btnStageStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtil.button();

                // The dialog appears only when UserUtil.isMaxCnt returns true.
                if (UserUtil.isMaxCnt(getActivity())) {
                    // This check stops a second dialog from stacking on one that is still showing.
                    if (actionDialog == null || !actionDialog.isShowing()) {
                        actionDialog = new ActionDialog(getActivity(), 2);
                        actionDialog.setMsg(getActivity().getResources().getString(R.string.arena_start));

                        actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SoundUtil.button();

                                // Stamina is checked only after confirmation. Below 1, a toast is
                                // shown and no request is sent; the dialog closes either way.
                                if (Global.tUserDto.stmArTe < 1) {
                                    showToast(getActivity().getResources().getString(R.string.stm_shortage));
                                } else {
                                    connectArenaResult();
                                }

                                actionDialog.dismiss();
                            }
                        });
                        actionDialog.show();
                    }
                }
            }
        });

        Button btnReturn = (Button) view.findViewById(R.id.btn_return);                   //戻るボタン
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtil.button();
                Global.baseActivity.backFragment();
            }
        });

        // cnt stops at the first entry whose partyNo equals the active party. With entries for
        // parties 1, 3 and 4 and active party 3, cnt is 1.
        int cnt = 0;

        for (UnitEditDto _unitEditDto : unitEditDtoList) {
            if (_unitEditDto.partyNo == Global.tUserDto.actPartyNo) {
                break;
            }
            cnt++;
        }

        // Only on first creation does the pager jump to the active party and fetch an opponent. On
        // recreation itemPosition keeps the last viewed page.
        if (arenaGetResponse == null) {
            itemPosition = cnt;
            connectArenaGet();
        } else {
            setEnemy();
        }

        // ViewPager reports no selection when the index is unchanged, such as 0 on a fresh pager,
        // so the dots, arrows and skill text are refreshed directly below.
        vpUnitSelect.setCurrentItem(itemPosition);

        setImagePager();
        dispArrow(itemPosition);
        txtLeaderSkill.setText(unitEditDtoList.get(itemPosition).unitDto1.ldSkillDto.getSkillName());
    }

    /**
     * Being synchronized and checking loadFlg makes a repeated tap while a request is pending do
     * nothing. The success listener clears the flag.
     */
    public synchronized void connectArenaGet() {

        if (!loadFlg) {
            loadFlg = true;

            requestQuery = new RequestQuery();
            requestQuery.put("kbn", "2");

            // 1 = POST
            GsonRequest<ArenaGetResponse> request = new GsonRequest<ArenaGetResponse>(
                    Request.Method.POST, "https://game.example/api/arena_get.php", ArenaGetResponse.class, requestQuery, responseListener, apiErrorListener);
            // The request goes onto the shared Volley queue, and Volley delivers its response to
            // responseListener on the main thread.
            Global.requestQueue.add(request);
        }
    }

    /**
     * Stores the response before calling setEnemy, because setEnemy reads it from the field.
     */
    private ResponseListener<ArenaGetResponse> responseListener = new ResponseListener<ArenaGetResponse>() {

        @Override
        public void execute(ArenaGetResponse response) {

            arenaGetResponse = response;

            setEnemy();

            loadFlg = false;
        }

    };

    /**
     * Fills the opponent panel from the cached response, so arenaGetResponse must already be set.
     */
    private void setEnemy() {
        // For example, level 12 and the name "Kai" give "LV12  Kai".
        txtEnemyName.setText("LV" + arenaGetResponse.result.user_lv + "  " + arenaGetResponse.result.name);
        txtEnemyRank.setText(getActivity().getResources().getString(R.string.rank) + arenaGetResponse.result.rank);
        txtEnemyStat.setText(arenaGetResponse.result.win + getActivity().getResources().getString(R.string.win) + "  " + arenaGetResponse.result.lose + getActivity().getResources().getString(R.string.lose));

        // The first unit's id is parsed as an int and padded to three digits: "7" becomes the key
        // "unit_c_007" in Global.drawableMap.
        imgEnemyUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", Integer.parseInt(arenaGetResponse.result.unit.get(0).unit_id))));
    }

    /**
     * Uses the same loadFlg guard as connectArenaGet, so only one of the two requests is pending
     * at a time.
     */
    public synchronized void connectArenaResult() {

        if (!loadFlg) {
            loadFlg = true;

            requestQuery = new RequestQuery();
            requestQuery.put("kbn", "2");
            requestQuery.put("status", "0");

            // 1 = POST
            GsonRequest<ArenaResultResponse> request = new GsonRequest<ArenaResultResponse>(
                    Request.Method.POST, "https://game.example/api/arena_result.php", ArenaResultResponse.class, requestQuery, responseArenaResultListener, apiErrorListener);
            Global.requestQueue.add(request);
        }
    }

    /**
     * Updates the stored user and then launches the battle. The user is reloaded before
     * startActivity so that later screens read the written values.
     */
    private ResponseListener<ArenaResultResponse> responseArenaResultListener = new ResponseListener<ArenaResultResponse>() {

        @Override
        public void execute(ArenaResultResponse response) {

            TUserDao tUserDao = new TUserDao(getActivity().getApplicationContext());
            UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());

            UnitDto condUnitDto = new UnitDto();
            condUnitDto.tPartyDto = new TPartyDto();
            condUnitDto.tPartyDto.no = unitEditDtoList.get(itemPosition).partyNo;
            // Reloads the units of the party on the current page. They are only used to decide
            // whether that party becomes the active one.
            List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, true, condUnitDto);

            TUserDto condUserDto = new TUserDto();
            condUserDto.userId = Global.tUserDto.userId;
            // The new values come from the in-memory user: 4 losses and 3 stamina become 5 and 2.
            condUserDto.arTeLose = Global.tUserDto.arTeLose + 1;
            condUserDto.stmArTe = Global.tUserDto.stmArTe - 1;

            // The date is stamped only when stamina lands exactly on 2. A drop from 3 to 2 stamps
            // it; a drop from 2 to 1 does not.
            if (condUserDto.stmArTe == 2) {
                condUserDto.stmArTeDate = new Date();
            }

            if (unitDtoList.size() > 0) {
                // The active party changes only if the selected party still has units.
                condUserDto.actPartyNo = unitEditDtoList.get(itemPosition).partyNo;
            }

            tUserDao.update(null, condUserDto);

            // Replaces the global user with the first row of the table, so the in-memory copy
            // matches what was stored.
            Global.tUserDto = tUserDao.selectList(null, null).get(0);

            Intent intent = new Intent(getActivity().getApplicationContext(), BattleActivity.class);
            intent.putExtra("BATTLE_PART", 1);
            // BattleActivity gets the cached opponent and the selected party number, so the battle
            // uses the opponent shown on screen.
            intent.putExtra("ARENA_GET_RESPONSE", arenaGetResponse);
            intent.putExtra("UNIT_PARTY_NO", unitEditDtoList.get(itemPosition).partyNo);
            intent.putExtra("BATTLE_KBN", 3);
            startActivity(intent);

            getActivity().finish(); //バトルアクティビティが立ち上がったのでActivityはFinish
            // loadFlg is cleared only after the activity is finished.
            loadFlg = false;
        }
    };

    @Override
    protected void responseError() {
        super.responseError();
    }

    /**
     * ロングタップ用ハンドラ
     */
    private Thread onlongThread;

    @SuppressLint("HandlerLeak")
    private Handler onLongHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (onlongThread != null) {
                onlongThread.interrupt();
                onlongThread = null;
            }
        }
    };

    /**
     * volatile so the repeat thread sees writes made on the UI thread by the touch listeners.
     */
    private volatile boolean isRepeat = false;

    public Runnable onLongTimer = new Runnable() {

        @SuppressLint("HandlerLeak")
        public void run() {
            // The loop checks isRepeat only after each 150 ms sleep. An interrupt (sent on
            // release) cuts the sleep short and ends the loop without a further step.
            while (isRepeat) {
                try {
                    Thread.sleep(150L);
                } catch (InterruptedException interruptedException) {
                    break;
                }
                // The ViewPager is touched only through the handler. Each step reads itemPosition
                // when it runs, so it moves on from the page the previous step reached.
                onLongHandler.post(new Runnable() {
                    public void run() {

                        if (onLongButtonFlg == 1) {
                            vpUnitSelect.setCurrentItem(itemPosition + 1);
                        } else if (onLongButtonFlg == 2) {
                            vpUnitSelect.setCurrentItem(itemPosition - 1);
                        }
                    }
                });
            }
        }
    };

    /**
     * Resets all ten dots to the inactive image and hides them, shows one dot per party, then
     * marks the current page with the active image.
     */
    public void setImagePager() {

        imgPager1.setImageResource(R.drawable.common_pager_02);
        imgPager2.setImageResource(R.drawable.common_pager_02);
        imgPager3.setImageResource(R.drawable.common_pager_02);
        imgPager4.setImageResource(R.drawable.common_pager_02);
        imgPager5.setImageResource(R.drawable.common_pager_02);
        imgPager6.setImageResource(R.drawable.common_pager_02);
        imgPager7.setImageResource(R.drawable.common_pager_02);
        imgPager8.setImageResource(R.drawable.common_pager_02);
        imgPager9.setImageResource(R.drawable.common_pager_02);
        imgPager10.setImageResource(R.drawable.common_pager_02);

        imgPager1.setVisibility(View.GONE);
        imgPager2.setVisibility(View.GONE);
        imgPager3.setVisibility(View.GONE);
        imgPager4.setVisibility(View.GONE);
        imgPager5.setVisibility(View.GONE);
        imgPager6.setVisibility(View.GONE);
        imgPager7.setVisibility(View.GONE);
        imgPager8.setVisibility(View.GONE);
        imgPager9.setVisibility(View.GONE);
        imgPager10.setVisibility(View.GONE);

        // The dots shown follow the list size: 3 parties show dots 1 to 3 and hide dots 4 to 10.
        if (unitEditDtoList.size() >= 10) {
            imgPager10.setVisibility(View.VISIBLE);
        }
        if (unitEditDtoList.size() >= 9) {
            imgPager9.setVisibility(View.VISIBLE);
        }
        if (unitEditDtoList.size() >= 8) {
            imgPager8.setVisibility(View.VISIBLE);
        }
        if (unitEditDtoList.size() >= 7) {
            imgPager7.setVisibility(View.VISIBLE);
        }
        if (unitEditDtoList.size() >= 6) {
            imgPager6.setVisibility(View.VISIBLE);
        }
        if (unitEditDtoList.size() >= 5) {
            imgPager5.setVisibility(View.VISIBLE);
        }
        if (unitEditDtoList.size() >= 4) {
            imgPager4.setVisibility(View.VISIBLE);
        }
        if (unitEditDtoList.size() >= 3) {
            imgPager3.setVisibility(View.VISIBLE);
        }
        if (unitEditDtoList.size() >= 2) {
            imgPager2.setVisibility(View.VISIBLE);
        }
        if (unitEditDtoList.size() >= 1) {
            imgPager1.setVisibility(View.VISIBLE);
        }

        // Index 0 marks dot 1 and index 9 marks dot 10. The list never has more than 10 entries,
        // because it is built only from parties 1 to 10.
        switch (itemPosition) {

            case 0:
                imgPager1.setImageResource(R.drawable.common_pager_01);
                break;
            case 1:
                imgPager2.setImageResource(R.drawable.common_pager_01);
                break;
            case 2:
                imgPager3.setImageResource(R.drawable.common_pager_01);
                break;
            case 3:
                imgPager4.setImageResource(R.drawable.common_pager_01);
                break;
            case 4:
                imgPager5.setImageResource(R.drawable.common_pager_01);
                break;
            case 5:
                imgPager6.setImageResource(R.drawable.common_pager_01);
                break;
            case 6:
                imgPager7.setImageResource(R.drawable.common_pager_01);
                break;
            case 7:
                imgPager8.setImageResource(R.drawable.common_pager_01);
                break;
            case 8:
                imgPager9.setImageResource(R.drawable.common_pager_01);
                break;
            case 9:
                imgPager10.setImageResource(R.drawable.common_pager_01);
                break;
        }
    }

    /**
     * 左、右の矢印表示有無
     *
     * @param position
     */
    private void dispArrow(int position) {

        // INVISIBLE rather than GONE keeps the arrow's layout space, so the pager does not shift
        // when an arrow hides.
        if (position > 0) {
            imgArrowLeft.setVisibility(View.VISIBLE);
        } else {
            imgArrowLeft.setVisibility(View.INVISIBLE);
        }

        // With a null adapter the right arrow stays hidden. With 3 pages, position 2 hides it and
        // position 1 shows it.
        if (unitSelectPagerAdapter != null && position < unitSelectPagerAdapter.getCount() - 1) {
            imgArrowRight.setVisibility(View.VISIBLE);
        } else {
            imgArrowRight.setVisibility(View.INVISIBLE);
        }
    }
}
