/*
 * Shows a two-row list of towers and opens the detail screen for the tapped one. The rows are
 * ArenaDto objects built once from string resources and kept in fields, so when the view is
 * created again the same adapter and list are attached to the new ListView instead of being
 * rebuilt. The click handler picks the next fragment from the row's kbn value.
 */
package com.nordemex.srpg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.QuestTowerListAdapter;
import com.nordemex.srpg.dto.ArenaDto;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestTowerFragment extends BaseFragment{

	private QuestTowerListAdapter questTowerListAdapter;
	private List<ArenaDto> arenaDtoList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_quest_tower, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 塔一覧画面の設定
		ListView lstArena = (ListView)view.findViewById(R.id.lst_tower);
		lstArena.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// イベントの設定
		lstArena.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SoundUtil.button();
				QuestTowerListAdapter adapter = (QuestTowerListAdapter)parent.getAdapter();
				ArenaDto arenaDto = adapter.getItem(position);
				
				// 試練の詳細画面へ
				if (arenaDto.kbn == 1) {
					Global.baseActivity.nextFragment(new QuestTower1DetailFragment());
				}
				else {
					Global.baseActivity.nextFragment(new QuestTower2DetailFragment());
				}
			}
		});
		
		// The adapter field is null only on the first view of this fragment instance; when the
		// view is recreated, for example on returning to this screen, the kept adapter is attached
		// to the new ListView and told to redraw.
		if (questTowerListAdapter == null) {
			arenaDtoList = new ArrayList<ArenaDto>();
			// Two fixed entries, kbn and rank 1 and 2, whose name and description come from the
			// tower_1/tower_desc_1 and tower_2/tower_desc_2 resources.
			ArenaDto arenaDto1 = new ArenaDto();
			arenaDto1.kbn = 1;
			arenaDto1.rank = 1;
			arenaDto1.name = getActivity().getResources().getString(R.string.tower_1);
			arenaDto1.stat = getActivity().getResources().getString(R.string.tower_desc_1);
			arenaDtoList.add(arenaDto1);
			ArenaDto arenaDto2 = new ArenaDto();
			arenaDto2.kbn = 2;
			arenaDto2.rank = 2;
			arenaDto2.name = getActivity().getResources().getString(R.string.tower_2);
			arenaDto2.stat = getActivity().getResources().getString(R.string.tower_desc_2);
			arenaDtoList.add(arenaDto2);
			questTowerListAdapter = new QuestTowerListAdapter(getActivity().getApplicationContext(), R.layout.lst_quest_tower, arenaDtoList, 0);
			lstArena.setAdapter(questTowerListAdapter);
		}
		else {
			lstArena.setAdapter(questTowerListAdapter);
			questTowerListAdapter.notifyDataSetChanged();
		}
	}
}
