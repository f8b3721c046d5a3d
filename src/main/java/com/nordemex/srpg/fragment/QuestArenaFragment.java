/*
 * Shows the arena top screen: the player's single and team ranks and a two-row list built from
 * Global.tUserDto, one row for singles (kbn 1) and one for teams (kbn 2). Each row carries that
 * mode's stamina, the time left until stamina recovers and a win, loss and points line. Tapping a
 * row opens the matching arena fragment, or the stamina dialog when that mode's stamina is 0. The
 * dialog's callback sets stm to 3 on both rows and redraws the list. The tutorial check runs on
 * every view creation.
 */
package com.nordemex.srpg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.QuestArenaListAdapter;
import com.nordemex.srpg.dto.ArenaDto;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.TutorialUtil;
import com.nordemex.srpg.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * アリーナトップ画面
 */
public class QuestArenaFragment extends BaseFragment {

    /**
     * The adapter holds these same objects, so the stamina callbacks can change them in place and
     * then only call notifyDataSetChanged.
     */
    private List<ArenaDto> arenaDtoList;

    private QuestArenaListAdapter questArenaListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_quest_arena, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 画面項目
        ListView lstArena = (ListView) view.findViewById(R.id.lst_arena);
        lstArena.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lstArena.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SoundUtil.button();

                QuestArenaListAdapter adapter = (QuestArenaListAdapter)parent.getAdapter();
                ArenaDto arenaDto = adapter.getItem(position);
                // The row's kbn picks which stamina field is checked and which fragment opens: 1
                // is singles, and any other value is handled as team.
                if (arenaDto.kbn == 1) {
                    // Only a stamina of exactly 0 blocks entry; any other value goes straight to
                    // the arena fragment.
                    if (Global.tUserDto.stmArIn == 0) {
                        UserUtil.showStaminaDialog(Global.baseActivity, new CommonListener() {
                            @Override
                            public void callback(Object... obj) {
                                // The callback updates the list entries only, on every row and not
                                // just the tapped mode; Global.tUserDto is not changed here.
                                for (ArenaDto arenaDto : arenaDtoList) {
                                    arenaDto.stm = 3;
                                }

                                questArenaListAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    else {
                        Global.baseActivity.nextFragment(new QuestArenaSingleFragment());
                    }
                }
                else {
                    if (Global.tUserDto.stmArTe == 0) {
                        UserUtil.showStaminaDialog(Global.baseActivity, new CommonListener() {
                            @Override
                            public void callback(Object... obj) {
                                for (ArenaDto arenaDto : arenaDtoList) {
                                    arenaDto.stm = 3;
                                }

                                questArenaListAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    else {
                        Global.baseActivity.nextFragment(new QuestArenaTeamFragment());
                    }
                }
            }
        });
        CommonUtil.getFontLogoTextView(view, R.id.txt_single_label);
        TextView txtSingleRank = CommonUtil.getFontLogoTextView(view, R.id.txt_single_rank);

        CommonUtil.getFontLogoTextView(view, R.id.txt_team_label);
        TextView txtTeamRank = CommonUtil.getFontLogoTextView(view, R.id.txt_team_rank);

        // StringUtils.isEmpty treats null and "" alike, so a missing rank shows "-".
        txtSingleRank.setText(getActivity().getResources().getString(R.string.ranking, StringUtils.isEmpty(Global.arInRank) ? "-" : Global.arInRank));
        txtTeamRank.setText(getActivity().getResources().getString(R.string.ranking, StringUtils.isEmpty(Global.arTeRank) ? "-" : Global.arTeRank));

        // The adapter field is cleared when the view is destroyed, so a recreated view rebuilds
        // the list and stamina, timers and stats show the current values.
        if (questArenaListAdapter == null) {
            // アリーナ一覧作成
            arenaDtoList = new ArrayList<ArenaDto>();
            ArenaDto arenaDto = new ArenaDto();
            arenaDto.kbn = 1;
            arenaDto.rank = Global.tUserDto.arInRank;
            arenaDto.name = getActivity().getResources().getString(R.string.single_game);
            arenaDto.stm = Global.tUserDto.stmArIn;
            // スタミナ回復まで3時間
            arenaDto.stmTime = (10800000L - (System.currentTimeMillis() - Global.tUserDto.stmArInDate.getTime()));
            // Joins wins, losses and points with two spaces between parts; for example 5 wins, 2
            // losses and 120 points give "5" + win + "  " + "2" + lose + "  " + "120pt".
            arenaDto.stat = Global.tUserDto.arInWin + getActivity().getResources().getString(R.string.win) + "  "
                    + Global.tUserDto.arInLose + getActivity().getResources().getString(R.string.lose) + "  "
                    + Global.tUserDto.arInPoint + "pt";
            arenaDtoList.add(arenaDto);

            arenaDto = new ArenaDto();
            arenaDto.kbn = 2;
            arenaDto.rank = Global.tUserDto.arTeRank;
            arenaDto.name = getActivity().getResources().getString(R.string.team_game);
            arenaDto.stm = Global.tUserDto.stmArTe;
            arenaDto.stmTime = (10800000L - (System.currentTimeMillis() - Global.tUserDto.stmArTeDate.getTime()));
            arenaDto.stat = Global.tUserDto.arTeWin + getActivity().getResources().getString(R.string.win) + "  "
                    + Global.tUserDto.arTeLose + getActivity().getResources().getString(R.string.lose) + "  "
                    + Global.tUserDto.arTePoint + "pt";
            arenaDtoList.add(arenaDto);

            // Created only inside this branch, so the list gets an adapter only when the field was
            // null on entry.
            questArenaListAdapter = new QuestArenaListAdapter(getActivity().getApplicationContext(), R.layout.lst_quest_arena, arenaDtoList, 0);
            lstArena.setAdapter(questArenaListAdapter);
        }

        // Tutorial step 4 is checked each time the view is created, after the list is set up.
        if (TutorialUtil.checkShowTutorial(getActivity().getApplicationContext(), 4)) {
            TutorialUtil.showTutorialDialog(getActivity(), 4);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super.onDestroyView so the next onViewCreated enters the build branch.
        questArenaListAdapter = null;
    }
}
