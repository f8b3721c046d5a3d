/*
 * Lists the time-limited quest categories (category kind 2), filtered by today's day of week and
 * the current date, and opens a stage list for the chosen one. Before building the list it makes
 * sure each category has stage records. A category with none gets one record per master stage. A
 * category with fewer records than its stageCnt gets records only for the master stages it lacks.
 * Each category's inserts run in their own transaction, so a failure undoes only that category's
 * inserts and shows an error toast; the adapter is kept in a field and reused when the view is
 * recreated.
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
import com.nordemex.srpg.dao.MStageDao;
import com.nordemex.srpg.dao.TStageDao;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.entity.MCategoryDto;
import com.nordemex.srpg.dto.entity.MStageDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 一覧(期間限定)
 */
public class QuestLimitFragment extends BaseFragment {

	// Data
	private QuestCategoryListAdapter questCategoryListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 画面設定
		return inflater.inflate(R.layout.frg_quest_limit, container, false);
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
			MCategoryDao mCategoryDao = new MCategoryDao(getActivity().getApplicationContext());
			MStageDao mStageDao = new MStageDao(getActivity().getApplicationContext());
			TStageDao tStageDao = new TStageDao(getActivity().getApplicationContext());

			MCategoryDto mCategoryDto = new MCategoryDto();
			mCategoryDto.categoryKbn = 2;
			Calendar now = Calendar.getInstance();
			// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the value goes
			// into weekKbn unchanged.
			mCategoryDto.weekKbn = now.get(Calendar.DAY_OF_WEEK);
			// Both ends of the term filter are set to the current moment; the comparison with each
			// category's term is done inside MCategoryDao.selectList.
			mCategoryDto.termFrom = new Date();
			mCategoryDto.termTo = new Date();

			List<MCategoryDto> mCategoryDtoList = mCategoryDao.selectList(null, mCategoryDto);
			for (MCategoryDto _mCategoryDto : mCategoryDtoList) {
				List<StageInfoDto> stageInfoDtoList = tStageDao.selectStageList(null, _mCategoryDto.categoryId);
				// No stage records at all for this category, so every master stage of it is
				// inserted.
				if (stageInfoDtoList.size() == 0) {
					MStageDto mStageDto = new MStageDto();
					mStageDto.categoryId = _mCategoryDto.categoryId;
					List<MStageDto> mStageList = mStageDao.selectList(null, mStageDto);

					// All inserts for this category go through this one handle so they share a
					// single transaction.
					SQLiteDatabase db = DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase("w12345678");
					try {
						db.beginTransaction();
						for (MStageDto _mStageDto : mStageList) {
							tStageDao.insert(db, _mStageDto.stageId);
						}
						// Marking success before endTransaction commits the inserts; if any insert
						// throws, this is skipped and endTransaction discards all of them.
						db.setTransactionSuccessful();
					} catch (Exception e) {
						showToast(getActivity().getResources().getString(R.string.error));
						e.printStackTrace();
					} finally {
						db.endTransaction();
					}
				} else if (stageInfoDtoList.size() < _mCategoryDto.stageCnt) {
					// Partial case: there are fewer records than stageCnt. Example: stageCnt 5
					// with records for stages 1 and 2 inserts only the master stages not yet
					// present, here 3, 4 and 5.
					MStageDto mStageDto = new MStageDto();
					mStageDto.categoryId = _mCategoryDto.categoryId;
					List<MStageDto> mStageList = mStageDao.selectList(null, mStageDto);

					SQLiteDatabase db = DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase("w12345678");
					try {
						db.beginTransaction();
						for (MStageDto _mStageDto : mStageList) {
							boolean insertFlg = true;
							for (StageInfoDto _stageInfoDto : stageInfoDtoList) {
								// Ids are compared by intValue because they are boxed; == on the
								// objects would compare references instead.
								if (_mStageDto.stageId.intValue() == _stageInfoDto.mStageDto.stageId.intValue()) {
									insertFlg = false;
									break;
								}
							}
							if (insertFlg) {
								tStageDao.insert(db, _mStageDto.stageId);
							}
						}
						db.setTransactionSuccessful();
					} catch (Exception e) {
						showToast(getActivity().getResources().getString(R.string.error));
						e.printStackTrace();
					} finally {
						db.endTransaction();
					}
				}
			}

			// The adapter gets the category list read before the inserts, which is enough because
			// the inserts add stage records, not categories.
			questCategoryListAdapter = new QuestCategoryListAdapter(getActivity().getApplicationContext(), R.layout.lst_quest_category, mCategoryDtoList, 0);

			// アダプタ設定
			lstCategory.setAdapter(questCategoryListAdapter);
		} else {
			// アダプタ設定
			lstCategory.setAdapter(questCategoryListAdapter);
			questCategoryListAdapter.notifyDataSetChanged();
		}
	}
}
