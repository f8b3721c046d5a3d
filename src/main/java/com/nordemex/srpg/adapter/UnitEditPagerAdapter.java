/*
 * Pages through party formations, one page per UnitEditDto, each with five unit slots showing an
 * icon, a rarity badge and a status panel. instantiateItem inflates a page, looks up the five
 * slots' views and passes each slot to setUnitView, which fills it and wires its taps; destroyItem
 * removes the page again. Tapping a slot either reports it to the supplied CommonListener, when
 * removeUnitFlg is set, or opens a unit list for that slot. A long tap on a filled slot opens that
 * unit's detail screen.
 */
package com.nordemex.srpg.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.UnitEditDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.holder.UnitStatusViewHolder;
import com.nordemex.srpg.fragment.UnitDetailFragment;
import com.nordemex.srpg.fragment.UnitListFragment;
import com.nordemex.srpg.helper.UnitDetailHelper;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

import java.util.List;

public class UnitEditPagerAdapter extends PagerAdapter {

	private CommonListener methodListener;
	/**
	 * Read inside each slot's click listener at tap time, not when the page is built, so
	 * setRemoveUnitFlg changes the behavior of pages already on screen.
	 */
	public boolean removeUnitFlg;
	private Activity activity;
	private Context context;
	private LayoutInflater inflater;
	private List<UnitEditDto> unitEditList;

	public void setRemoveUnitFlg(boolean removeUnitFlg) {
		this.removeUnitFlg = removeUnitFlg;
    }

	public UnitEditPagerAdapter(Activity activity, List<UnitEditDto> unitEditList, CommonListener methodListener){
		this.activity = activity;
		// The inflater and the UnitDao in the click handler both use the application context, and
		// the stored activity is used only to reach that context.
		this.context = activity.getApplicationContext();
		this.unitEditList = unitEditList;
		this.methodListener = methodListener;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// データの取得
		final UnitEditDto unitEditDto = this.unitEditList.get(position);

		// レイアウトを生成
		final LinearLayout llDummy = (LinearLayout)this.inflater.inflate(R.layout.vp_unit_edit, container, false);

		// Every slot view is looked up within this page's layout, so each page gets its own set of
		// slot views.
		RelativeLayout rlUnit1 = (RelativeLayout)llDummy.findViewById(R.id.rl_unit_1);
		RelativeLayout rlUnit2 = (RelativeLayout)llDummy.findViewById(R.id.rl_unit_2);
		RelativeLayout rlUnit3 = (RelativeLayout)llDummy.findViewById(R.id.rl_unit_3);
		RelativeLayout rlUnit4 = (RelativeLayout)llDummy.findViewById(R.id.rl_unit_4);
		RelativeLayout rlUnit5 = (RelativeLayout)llDummy.findViewById(R.id.rl_unit_5);
		ImageView imgUnit1 = (ImageView)llDummy.findViewById(R.id.img_unit_1);
		ImageView imgUnit2 = (ImageView)llDummy.findViewById(R.id.img_unit_2);
		ImageView imgUnit3 = (ImageView)llDummy.findViewById(R.id.img_unit_3);
		ImageView imgUnit4 = (ImageView)llDummy.findViewById(R.id.img_unit_4);
		ImageView imgUnit5 = (ImageView)llDummy.findViewById(R.id.img_unit_5);
		LinearLayout llUnit1 = (LinearLayout)llDummy.findViewById(R.id.ll_unit_1);
		LinearLayout llUnit2 = (LinearLayout)llDummy.findViewById(R.id.ll_unit_2);
		LinearLayout llUnit3 = (LinearLayout)llDummy.findViewById(R.id.ll_unit_3);
		LinearLayout llUnit4 = (LinearLayout)llDummy.findViewById(R.id.ll_unit_4);
		LinearLayout llUnit5 = (LinearLayout)llDummy.findViewById(R.id.ll_unit_5);
		LinearLayout llRank1 = (LinearLayout)llDummy.findViewById(R.id.ll_rank_1);
		LinearLayout llRank2 = (LinearLayout)llDummy.findViewById(R.id.ll_rank_2);
		LinearLayout llRank3 = (LinearLayout)llDummy.findViewById(R.id.ll_rank_3);
		LinearLayout llRank4 = (LinearLayout)llDummy.findViewById(R.id.ll_rank_4);
		LinearLayout llRank5 = (LinearLayout)llDummy.findViewById(R.id.ll_rank_5);
		TextView txtRank1 = CommonUtil.getFontCpTextView(llDummy, R.id.txt_rank_1);
		TextView txtRank2 = CommonUtil.getFontCpTextView(llDummy, R.id.txt_rank_2);
		TextView txtRank3 = CommonUtil.getFontCpTextView(llDummy, R.id.txt_rank_3);
		TextView txtRank4 = CommonUtil.getFontCpTextView(llDummy, R.id.txt_rank_4);
		TextView txtRank5 = CommonUtil.getFontCpTextView(llDummy, R.id.txt_rank_5);
		UnitDetailHelper.setUnitEditStatusLabelView(llDummy);

		// ユニット
		this.setUnitView(container, rlUnit1, imgUnit1, llUnit1, llRank1, txtRank1, unitEditDto.unitDto1, 1, unitEditDto.partyNo);
		// Slots are numbered 1 to 5 as sort and share the page's partyNo; these two values reach
		// the listener callback and the unit list arguments.
		this.setUnitView(container, rlUnit2, imgUnit2, llUnit2, llRank2, txtRank2, unitEditDto.unitDto2, 2, unitEditDto.partyNo);
		this.setUnitView(container, rlUnit3, imgUnit3, llUnit3, llRank3, txtRank3, unitEditDto.unitDto3, 3, unitEditDto.partyNo);
		this.setUnitView(container, rlUnit4, imgUnit4, llUnit4, llRank4, txtRank4, unitEditDto.unitDto4, 4, unitEditDto.partyNo);
		this.setUnitView(container, rlUnit5, imgUnit5, llUnit5, llRank5, txtRank5, unitEditDto.unitDto5, 5, unitEditDto.partyNo);

		// PagerAdapter requires the adapter to add the page itself; the returned view is also the
		// key object that isViewFromObject and destroyItem receive.
		container.addView(llDummy);

		return llDummy;
	}

	/**
	 * Fills one slot and attaches its tap handlers; unitDto is null for an empty slot. Each call
	 * inflates a new status panel and appends it to llUnit, so it relies on a freshly inflated
	 * page.
	 */
	private void setUnitView(ViewGroup container, RelativeLayout rlUnit, ImageView imgUnit, LinearLayout llUnit, LinearLayout llRank,
			TextView txtRank, final UnitDto unitDto, final int sort, final int partyNo) {

		// ユニットクリック
		rlUnit.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {

				// サウンド
				SoundUtil.button();

				// In remove mode the slot's unitDto, possibly null, goes to the listener with
				// action "1" together with the slot number and party number.
				if (removeUnitFlg) {
					// 外す
					UnitEditPagerAdapter.this.methodListener.callback("1", unitDto, sort, partyNo);
				}
				else {
					// ユニット選択画面に遷移

					UnitDao unitDao = new UnitDao(UnitEditPagerAdapter.this.activity.getApplicationContext());
					// The condition DTO carries only the party number; the list that
					// selectAllyUnitList returns is used below only for its size.
					UnitDto condUnitDto = new UnitDto();
					TPartyDto tPartyDto = new TPartyDto();
					tPartyDto.no = partyNo;
					condUnitDto.tPartyDto = tPartyDto;
					List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, true, condUnitDto);

					UnitListFragment fragmentUnitList = new UnitListFragment();
					Bundle bundleUnitList = new Bundle();
					bundleUnitList.putInt("ARG_UNIT_LIST_TYPE", 1);
					bundleUnitList.putInt("ARG_UNIT_PARTY_NO", partyNo);
					// Both branches open the same fragment and differ only in ARG_UNIT_SORT: the
					// tapped slot when units exist, otherwise 1, so tapping slot 4 with an empty
					// result opens the list with sort 1.
					if (unitDtoList.size() > 0) {
						// 所有ユニットあり
						bundleUnitList.putInt("ARG_UNIT_SORT", sort);
						fragmentUnitList.setArguments(bundleUnitList);
						Global.baseActivity.nextFragment(fragmentUnitList);
					}
					else {
						// 所有ユニットなし
						bundleUnitList.putInt("ARG_UNIT_SORT", 1);
						fragmentUnitList.setArguments(bundleUnitList);
						Global.baseActivity.nextFragment(fragmentUnitList);
					}

				}
	        }
		});

		// ユニットロングクリック
		rlUnit.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// An empty slot does nothing, yet true is still returned, which consumes the long
				// press so no ordinary click follows.
				if (unitDto != null) {
					// ユニット詳細に遷移
					UnitDetailFragment fragmentUnitDetail = new UnitDetailFragment();
			        Bundle bundleUnitDetail = new Bundle();
			        bundleUnitDetail.putSerializable("ARG_UNIT", unitDto);
			        fragmentUnitDetail.setArguments(bundleUnitDetail);
			        Global.baseActivity.nextFragment(fragmentUnitDetail);
				}
				return true;
			}
		});

		// パラメータ
		final LinearLayout llUnitStatus = (LinearLayout)this.inflater.inflate(R.layout.inc_unit_status, container, false);
		// ユニット配置あり
		if (unitDto != null) {
			// ステータス取得
			UnitStatusViewHolder unitStatusViewHolder = UnitDetailHelper.getUnitStatusViewHolder(llUnitStatus);
			//　ユニット画像表示
			imgUnit.setImageResource(Global.drawableMap.get(String.format("unit_c_%s", String.format("%03d", unitDto.mUnitDto.unitId))).intValue());
			// ステータス設定
			UnitDetailHelper.setStatusView(unitStatusViewHolder, unitDto, true);
			// 必殺技非表示
			unitStatusViewHolder.txtUnitSpecial.setVisibility(View.GONE);

			// レア度表示
			txtRank.setText(unitDto.mUnitDto.rank.toString());
			// A filled slot shows its unit icon and its status filled by UnitDetailHelper, with
			// the special-move line hidden, then shows the rarity badge.
			llRank.setVisibility(View.VISIBLE);
		}
		else {
			// ユニット配置なし
			imgUnit.setImageDrawable(null);
			// An empty slot still gets a status panel; only its special-move line is hidden, the
			// image is cleared and the rarity badge removed.
			llUnitStatus.findViewById(R.id.txt_unit_special).setVisibility(View.GONE);

			// レア度非表示
			llRank.setVisibility(View.GONE);
		}

		// The panel is appended to llUnit rather than replacing its contents, so slots end up with
		// one panel per page instantiation.
		llUnit.addView(llUnitStatus);

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The pager passes back the view that instantiateItem returned, so removing it detaches
		// exactly that page.
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		// One page per UnitEditDto; the list is held by reference, so changes to it need
		// notifyDataSetChanged before the pager sees them.
		return this.unitEditList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so a page matches its key by
		// equality.
		return view.equals(object);
	}

}
