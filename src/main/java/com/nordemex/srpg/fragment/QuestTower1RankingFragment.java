/*
 * Shows a ranking of users for the first tower event, taken from the TowerDto passed under
 * ARG_TOWER_DTO; a return button goes back. Tapping a row copies the user's id, level, name and
 * unit into a support result and builds a UnitDto from it the same way support units are built.
 * That unit is shown in a unit detail dialog rather than on a new screen. The adapter is recreated
 * from towerDto.userList each time the view is created.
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
import com.nordemex.srpg.adapter.Tower1RankingListAdapter;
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

/**
 * イベントクエスト塔１ランキング
 */
public class QuestTower1RankingFragment extends BaseFragment {

	// Parts
	private Tower1RankingListAdapter towerRankingListAdapter;
	private ListView lstRanking;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 画面設定
		return inflater.inflate(R.layout.frg_quest_tower_1_ranking, container, false);
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {

		// 引数取得
	    TowerDto towerDto = (TowerDto)getArguments().getSerializable("ARG_TOWER_DTO");

		// オブジェクト取得
		lstRanking = (ListView)view.findViewById(R.id.lst_ranking);

		// スクロール時の拡張を無効化
		lstRanking.setOverScrollMode(View.OVER_SCROLL_NEVER);

		TextView txtTitle = CommonUtil.getFontLogoTextView(view, R.id.txt_category);
		txtTitle.setText(getResources().getString(R.string.tower_1));

		Button btnReturn = (Button)view.findViewById(R.id.btn_return);

		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// SE再生
				SoundUtil.button();

				// 画面遷移
				Global.baseActivity.backFragment();
			}
		});

		// The rows come straight from towerDto.userList, so towerDto must be present in the
		// arguments.
		towerRankingListAdapter = new Tower1RankingListAdapter(getActivity().getApplicationContext(), R.layout.lst_tower_1_ranking, towerDto.userList, 0);

		// アダプタ設定
		lstRanking.setAdapter(towerRankingListAdapter);

		lstRanking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// SE再生
				SoundUtil.button();

				// データ取得
				Tower1RankingListAdapter adapter = (Tower1RankingListAdapter)parent.getAdapter();
				User user = adapter.getItem(position);

				// SupportGetResult is an inner, non-static class, so creating one needs an outer
				// SupportGetResponse instance.
				SupportGetResponse.SupportGetResult supportGetResult = (new SupportGetResponse()).new SupportGetResult();

				supportGetResult.user_id = user.user_id;
				supportGetResult.user_lv = user.user_lv;
				supportGetResult.name = user.name;
				supportGetResult.unit = user.unit;

				UnitDto unitDto = UnitUtil.getSupportUnitDto(getActivity().getApplicationContext(), supportGetResult, 0, 0);
				// friendFlg is set before setUnitInfo runs, and the unit returned by setUnitInfo
				// replaces the one built from the support result.
				unitDto.friendFlg = true;

				unitDto = UnitUtil.setUnitInfo(unitDto, 0, 0);
				// A fresh TUnitDto replaces whatever tUnitDto the unit had, carrying only transCnt
				// and skillFlg from the ranking data.
				unitDto.tUnitDto = new TUnitDto();
				// trans_cnt arrives as a string, and Integer.parseInt throws NumberFormatException
				// if it is null, empty or not a number.
				unitDto.tUnitDto.transCnt = Integer.parseInt(user.unit.trans_cnt);
				// skillFlg becomes 1 only when skill_id_5 is non-empty; otherwise it keeps the new
				// TUnitDto's default.
				if (StringUtils.isNotEmpty(user.unit.skill_id_5)) {
					unitDto.tUnitDto.skillFlg = 1;
				}

				// ダイアログ表示
				UnitDetailDialog unitDetailDialog = new UnitDetailDialog(getActivity(), unitDto);
				unitDetailDialog.show();
			}
		});
	}
}
