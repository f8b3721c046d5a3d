/*
 * Shows the list of basic quest categories (category kind 1) and opens a stage list for the chosen
 * one. On first display it reads the stage record from selectMaxStage. When that record's normal
 * value is 1, it inserts a record for an earlier stage: the last stage before the first one in the
 * same category whose normal value is 1, or else the last stage of the preceding category. It then
 * builds the category list from the resulting category id. The adapter is kept in a field, so a
 * recreated view reuses it instead of querying again.
 */
package com.nordemex.srpg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.QuestCategoryListAdapter;
import com.nordemex.srpg.dao.MCategoryDao;
import com.nordemex.srpg.dao.TStageDao;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.entity.MCategoryDto;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.TutorialUtil;

import java.util.List;

/**
 * 一覧(基本)
 */
public class QuestBasicFragment extends BaseFragment {

	// Data
	private QuestCategoryListAdapter questCategoryListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 画面設定
		return inflater.inflate(R.layout.frg_quest_basic, container, false);
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {

		// オブジェクト取得
		ListView lstCategory = (ListView)view.findViewById(R.id.lst_category);

		// スクロール時の拡張を無効化
		lstCategory.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// イベント設定
		lstCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// SE再生
				SoundUtil.button();

				// データ取得
				QuestCategoryListAdapter adapter = (QuestCategoryListAdapter)parent.getAdapter();
				// The tapped category goes to the stage list as a serializable argument under
				// ARG_CATEGORY, which QuestStageListFragment reads back in its onViewCreated.
				MCategoryDto mCategoryDto = adapter.getItem(position);

				// 画面遷移
				QuestStageListFragment fragment = new QuestStageListFragment();
				Bundle args = new Bundle();
				args.putSerializable("ARG_CATEGORY", mCategoryDto);
				fragment.setArguments(args);
				Global.baseActivity.nextFragment(fragment);
			}
		});

		// アダプター作成
		if (questCategoryListAdapter == null) {
			TStageDao tStageDao = new TStageDao(getActivity().getApplicationContext());
			MCategoryDao mCategoryDao = new MCategoryDao(getActivity().getApplicationContext());

			// クエストクリア判定
			StageInfoDto stageInfoDto = tStageDao.selectMaxStage(null);
			if (stageInfoDto.tStageDto.normal == 1) {
				// 基本クエスト
				List<StageInfoDto> stageInfoDtoList = tStageDao.selectStageList(null, stageInfoDto.mCategoryDto.categoryId, true, false);

				// Walks the category's stages in order and remembers the entry just before the
				// first one whose normal value is 1. It stays null when the first entry already
				// has normal 1 or the list is empty.
				StageInfoDto stageInfoDtoBk = null;
				for (StageInfoDto _stageInfoDto : stageInfoDtoList) {
					if (_stageInfoDto.tStageDto.normal == 1) {
						break;
					}
					stageInfoDtoBk = _stageInfoDto;
				}
				if (stageInfoDtoBk == null) {
					// カテゴリ一覧から直前のカテゴリを取得
					MCategoryDto mCategoryDto = new MCategoryDto();
					mCategoryDto.categoryKbn = 1;
					List<MCategoryDto> mCategoryDtoList = mCategoryDao.selectList(null, mCategoryDto);
					MCategoryDto bkCategoryDto = null;
					for (int i = 0; i < mCategoryDtoList.size(); i++) {
						MCategoryDto _mCategoryDto = mCategoryDtoList.get(i);
						// Stops at the entry matching the current category, leaving bkCategoryDto
						// as the entry just before it. Example: ids 10, 20, 30 with current id 20
						// leaves bkCategoryDto at 10. A match at index 0 leaves it null, so
						// nothing is inserted. If the id is absent, it ends as the last entry.
						if ((i == 0 && _mCategoryDto.categoryId.intValue() == stageInfoDto.mCategoryDto.categoryId.intValue())
							|| (bkCategoryDto != null && _mCategoryDto.categoryId.intValue() == stageInfoDto.mCategoryDto.categoryId.intValue())) {
							break;
						}
						bkCategoryDto = _mCategoryDto;
					}
					if (bkCategoryDto != null) {
						stageInfoDtoList = tStageDao.selectStageList(null, bkCategoryDto.categoryId, true, false);
						if (stageInfoDtoList.size() > 0) {
							tStageDao.insert(null, stageInfoDtoList.get(stageInfoDtoList.size() - 1).mStageDto.stageId);
							// Re-reads the record after the insert so the category query below
							// uses the preceding category's id; the other branch inserts without
							// re-reading.
							stageInfoDto = tStageDao.selectMaxStage(null);
						}
					}
				} else {
					tStageDao.insert(null, stageInfoDtoBk.mStageDto.stageId);
				}
			}

			MCategoryDto mCategoryDto = new MCategoryDto();
			mCategoryDto.categoryId = stageInfoDto.mCategoryDto.categoryId;
			mCategoryDto.categoryKbn = 1;

			List<MCategoryDto> mCategoryDtoList = mCategoryDao.selectList(null, mCategoryDto);
			questCategoryListAdapter = new QuestCategoryListAdapter(getActivity().getApplicationContext(), R.layout.lst_quest_category, mCategoryDtoList, 0);

			// アダプタ設定
			lstCategory.setAdapter(questCategoryListAdapter);
		} else {
			// アダプタ設定
			lstCategory.setAdapter(questCategoryListAdapter);
			// Reuse path: the adapter survives view recreation, so neither the stage check nor the
			// category query runs again.
			questCategoryListAdapter.notifyDataSetChanged();
		}

		// Runs on every onViewCreated, after the adapter is set, whichever branch was taken.
		if (TutorialUtil.checkShowTutorial(getActivity().getApplicationContext(), 2)) {
			TutorialUtil.showTutorialDialog(getActivity(), 2);
		}
	}
}
