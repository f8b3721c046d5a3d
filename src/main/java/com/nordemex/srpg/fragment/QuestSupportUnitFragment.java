/*
 * Builds the list of units a player can pick as support. It starts with friend units from the
 * local database that have not given support today, then adds any entries held in
 * Global.supportList. A tap hands the chosen unit back to the stage detail screen in a map under
 * ARG_UNIT, and a long press opens the unit detail screen instead. The adapter is rebuilt on every
 * onViewCreated, so the list follows the current date and support list each time the view appears.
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
import com.nordemex.srpg.adapter.SupportUnitListAdapter;
import com.nordemex.srpg.api.response.SupportGetResponse;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * サポートユニット選択
 */
public class QuestSupportUnitFragment extends BaseFragment {

	// Data
	private SupportUnitListAdapter supportUnitListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 画面設定
		return inflater.inflate(R.layout.frg_quest_support, container, false);
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {

		// オブジェクト取得
		ListView lstSupport = (ListView)view.findViewById(R.id.lst_support);

		// スクロール時の拡張を無効化
		lstSupport.setOverScrollMode(View.OVER_SCROLL_NEVER);

		TextView txtTitle = CommonUtil.getFontLogoTextView(view, R.id.txt_category);
		txtTitle.setText(getResources().getString(R.string.support_unit_select_title));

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

		UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());

		List<UnitDto> friendUnitDtoList = unitDao.selectFriendUnitList(null, null);

		List<UnitDto> unitDtoList = new ArrayList<>();

		// An explicit Iterator is used so that used entries can be removed from friendUnitDtoList
		// during the loop.
		for (Iterator<UnitDto> i = friendUnitDtoList.iterator(); i.hasNext();) {
			UnitDto unitDto = i.next();

			// 当日サポート利用済みの場合はスキップ
			if (unitDto.tFriendDto.supportDate != null && DateUtil.getYyyymmddStr(unitDto.tFriendDto.supportDate).equals(DateUtil.getYyyymmddStr(new Date()))) {
				// Dates are compared as yyyymmdd strings, so support given at any time on the same
				// calendar day counts as used. A null supportDate never skips the unit.
				i.remove();
				continue;
			}

			// ユニット情報を設定
			UnitDto _unitDto = UnitUtil.setUnitInfo(unitDto, 0, 0);

			// Only entries that pass the date check reach unitDtoList, and they keep the friend
			// list's order.
			unitDtoList.add(_unitDto);
		}

		// When Global.supportList is null only friend units are shown; otherwise its entries
		// follow the friends, built with the same 0, 0 arguments.
		if (Global.supportList != null) {
			for (SupportGetResponse.SupportGetResult supportGetResult : Global.supportList) {
				unitDtoList.add(UnitUtil.getSupportUnitDto(getActivity().getApplicationContext(), supportGetResult, 0, 0));
			}
		}

		supportUnitListAdapter = new SupportUnitListAdapter(getActivity().getApplicationContext(), R.layout.lst_support_unit, unitDtoList, 0);

		// アダプタ設定
		lstSupport.setAdapter(supportUnitListAdapter);

		lstSupport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// SE再生
				SoundUtil.button();

				// データ取得
				SupportUnitListAdapter adapter = (SupportUnitListAdapter)parent.getAdapter();
				UnitDto unitDto = adapter.getItem(position);

				// 画面遷移
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ARG_UNIT", unitDto);

				// The map is stored on this fragment and also passed to backFragment with the
				// stage detail screen's simple class name, which is how the chosen unit is
				// returned there.
				setBackArgsMap(map);
				Global.baseActivity.backFragment(QuestStageDetailFragment.class.getSimpleName(), map);
			}
		});

		lstSupport.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// データ取得
				SupportUnitListAdapter adapter = (SupportUnitListAdapter)parent.getAdapter();
				UnitDto unitDto = adapter.getItem(position);

				// 画面遷移
				UnitDetailFragment fragment = new UnitDetailFragment();
				Bundle args = new Bundle();
				args.putSerializable("ARG_UNIT", unitDto);
				fragment.setArguments(args);
				Global.baseActivity.nextFragment(fragment);

				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
	}
}
