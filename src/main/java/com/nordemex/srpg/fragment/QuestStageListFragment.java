/*
 * Shows the stages of one category and opens a stage detail screen for the tapped stage; a return
 * button goes back. The category arrives under ARG_CATEGORY, and its name is drawn in the logo
 * font as the title. The stage list is read once and kept in a field, so a recreated view reuses
 * the adapter.
 */
package com.nordemex.srpg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.QuestStageListAdapter;
import com.nordemex.srpg.dao.TStageDao;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.entity.MCategoryDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

import java.util.List;

/**
 * ステージ一覧
 */
public class QuestStageListFragment extends BaseFragment {

	// Data
	private QuestStageListAdapter questStageListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 画面設定
		return inflater.inflate(R.layout.frg_quest_stage_list, container, false);
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {

		// データの取得
		Bundle args = getArguments();
		// The arguments are required. A null Bundle throws here, and a missing key yields null,
		// which then throws at the name lookup below.
		MCategoryDto mCategoryDto = (MCategoryDto)args.getSerializable("ARG_CATEGORY");

		CommonUtil.setFontLogoText(view, R.id.txt_category, mCategoryDto.name);

		// オブジェクト取得
		ListView lstStage = (ListView)view.findViewById(R.id.lst_stage);

		// スクロール時の拡張を無効化
		lstStage.setOverScrollMode(View.OVER_SCROLL_NEVER);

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

		// イベント設定
		lstStage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// SE再生
				SoundUtil.button();

				// データ取得
				QuestStageListAdapter adapter = (QuestStageListAdapter)parent.getAdapter();
				StageInfoDto stageInfoDto = adapter.getItem(position);

				// 画面遷移
				QuestStageDetailFragment fragment = new QuestStageDetailFragment();
				Bundle args = new Bundle();
				// The tapped stage goes to QuestStageDetailFragment under ARG_STAGE_INFO.
				args.putSerializable("ARG_STAGE_INFO", stageInfoDto);
				fragment.setArguments(args);
				Global.baseActivity.nextFragment(fragment);
			}
		});

		// アダプター作成
		if (questStageListAdapter == null) {
			TStageDao tStageDao = new TStageDao(getActivity().getApplicationContext());


			// The third argument is true only for basic categories (kind 1); the fourth is true
			// here, while QuestBasicFragment passes false for it.
			List<StageInfoDto> stageInfoDtoList = tStageDao.selectStageList(null, mCategoryDto.categoryId, mCategoryDto.categoryKbn == 1, true);
			questStageListAdapter = new QuestStageListAdapter(getActivity().getApplicationContext(), R.layout.lst_quest_stage, stageInfoDtoList, 0);

			// アダプタ設定
			lstStage.setAdapter(questStageListAdapter);
		} else {
			// アダプタ設定
			lstStage.setAdapter(questStageListAdapter);
			// Reuse path: the stage list is not read from the database again.
			questStageListAdapter.notifyDataSetChanged();
		}
	}
}
