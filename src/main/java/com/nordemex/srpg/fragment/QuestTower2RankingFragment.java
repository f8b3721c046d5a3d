/*
 * Shows the ranking list for the second tower from the TowerDto passed in the arguments, one row
 * per User in its userList. Tapping a row copies that user's data into a SupportGetResult so
 * UnitUtil can build a UnitDto, fills in the transfer count and skill flag from the user's unit,
 * and opens a UnitDetailDialog for it. The return button plays the button sound and goes back to
 * the previous fragment.
 */
package com.nordemex.srpg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.Tower2RankingListAdapter;
import com.nordemex.srpg.api.response.SupportGetResponse;
import com.nordemex.srpg.api.response.child.User;
import com.nordemex.srpg.dialog.UnitDetailDialog;
import com.nordemex.srpg.dto.TowerDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import org.apache.commons.lang.StringUtils;

public class QuestTower2RankingFragment extends BaseFragment{

	private ListView lstRanking;
	private Tower2RankingListAdapter towerRankingListAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_quest_tower_2_ranking, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The caller must put a TowerDto under "ARG_TOWER_DTO"; its userList is the data the
		// adapter below shows.
		TowerDto towerDto = (TowerDto)getArguments().getSerializable("ARG_TOWER_DTO");

		lstRanking = (ListView)view.findViewById(R.id.lst_ranking);
		lstRanking.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		TextView txtTitle = CommonUtil.getFontLogoTextView(view, R.id.txt_category);
		txtTitle.setText(getResources().getString(R.string.tower_2));

		Button btnReturn = (Button)view.findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Global.baseActivity.backFragment();
			}
		});
		
		// The adapter wraps towerDto.userList, so getItem(position) in the click handler returns
		// the User shown in that row.
		towerRankingListAdapter = new Tower2RankingListAdapter(getActivity().getApplicationContext(), R.layout.lst_tower_2_ranking, towerDto.userList, 0);
		lstRanking.setAdapter(towerRankingListAdapter);
		

		// イベントの設定
		lstRanking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SoundUtil.button();	
				Tower2RankingListAdapter adapter = (Tower2RankingListAdapter)parent.getAdapter();
				User user = adapter.getItem(position);
				
				// SupportGetResultへ変更
				SupportGetResponse.SupportGetResult supportGetResult = new SupportGetResponse().new SupportGetResult();
				supportGetResult.user_id = user.user_id;
				supportGetResult.user_lv = user.user_lv;
				supportGetResult.name = user.name;
				supportGetResult.unit = user.unit;
				
				// 詳細ダイアログの表示
				UnitDto unitDto = UnitUtil.getSupportUnitDto(getActivity().getApplicationContext(), supportGetResult, 0, 0);
				unitDto.friendFlg = true;
				unitDto = UnitUtil.setUnitInfo(unitDto, 0, 0);
				unitDto.tUnitDto = new TUnitDto();
				// Integer.parseInt throws NumberFormatException if trans_cnt is not a decimal
				// integer, which ends this handler before the dialog opens; skillFlg is set to 1
				// only when skill_id_5 is non-empty.
				unitDto.tUnitDto.transCnt = Integer.parseInt(user.unit.trans_cnt);
				if (StringUtils.isNotEmpty(user.unit.skill_id_5)) {
					unitDto.tUnitDto.skillFlg = 1;
				}
				UnitDetailDialog unitDetailDialog = new UnitDetailDialog(getActivity(), unitDto);
				unitDetailDialog.show();
			}
		});
	}
}
