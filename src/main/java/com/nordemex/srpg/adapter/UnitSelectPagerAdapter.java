/*
 * Builds ViewPager pages in which each page shows the five unit slots of one UnitEditDto.
 * instantiateItem inflates a fresh page for a position, binds each slot through setUnitView and
 * adds the page to the container, returning the page itself as the key. isViewFromObject compares
 * a view against that key and destroyItem removes it, so the three methods must agree on the page
 * being the key. A long press on a filled slot opens UnitDetailFragment for that unit through the
 * global base activity; pages are not recycled but rebuilt whenever the pager asks for one.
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
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.UnitEditDto;
import com.nordemex.srpg.fragment.UnitDetailFragment;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

public class UnitSelectPagerAdapter extends PagerAdapter {

	public int selectSort = 0;

	private LayoutInflater inflater;
	private List<UnitEditDto> unitEditList;
	private Context context;
	private Activity activity;

	public UnitSelectPagerAdapter(Activity activity, List<UnitEditDto> unitEditList) {
		this.activity = activity;
		// Inflation uses the application context, so the inflated views take the application's
		// theme rather than the activity's.
		this.context = activity.getApplicationContext();
		this.unitEditList = unitEditList;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final UnitEditDto unitEditDto = unitEditList.get(position);
		// attachToRoot is false so that inflate returns the page itself rather than the container;
		// the page is added explicitly further down.
		LinearLayout llTabUnit = (LinearLayout)inflater.inflate(R.layout.vp_unit_select, container, false);
		LinearLayout llUnit1 = (LinearLayout)llTabUnit.findViewById(R.id.ll_unit_1);
		LinearLayout llUnit2 = (LinearLayout)llTabUnit.findViewById(R.id.ll_unit_2);
		LinearLayout llUnit3 = (LinearLayout)llTabUnit.findViewById(R.id.ll_unit_3);
		LinearLayout llUnit4 = (LinearLayout)llTabUnit.findViewById(R.id.ll_unit_4);
		LinearLayout llUnit5 = (LinearLayout)llTabUnit.findViewById(R.id.ll_unit_5);
		ImageView imgUnit1 = (ImageView)llTabUnit.findViewById(R.id.img_unit_1);
		ImageView imgUnit2 = (ImageView)llTabUnit.findViewById(R.id.img_unit_2);
		ImageView imgUnit3 = (ImageView)llTabUnit.findViewById(R.id.img_unit_3);
		ImageView imgUnit4 = (ImageView)llTabUnit.findViewById(R.id.img_unit_4);
		ImageView imgUnit5 = (ImageView)llTabUnit.findViewById(R.id.img_unit_5);
		LinearLayout llAttr1 = (LinearLayout)llTabUnit.findViewById(R.id.ll_attr_1);
		LinearLayout llAttr2 = (LinearLayout)llTabUnit.findViewById(R.id.ll_attr_2);
		LinearLayout llAttr3 = (LinearLayout)llTabUnit.findViewById(R.id.ll_attr_3);
		LinearLayout llAttr4 = (LinearLayout)llTabUnit.findViewById(R.id.ll_attr_4);
		LinearLayout llAttr5 = (LinearLayout)llTabUnit.findViewById(R.id.ll_attr_5);
		TextView txtLv1 = CommonUtil.getFontCpTextView(llTabUnit, R.id.txt_lv_1);
		TextView txtLv2 = CommonUtil.getFontCpTextView(llTabUnit, R.id.txt_lv_2);
		TextView txtLv3 = CommonUtil.getFontCpTextView(llTabUnit, R.id.txt_lv_3);
		TextView txtLv4 = CommonUtil.getFontCpTextView(llTabUnit, R.id.txt_lv_4);
		TextView txtLv5 = CommonUtil.getFontCpTextView(llTabUnit, R.id.txt_lv_5);
		// Slots 1 to 5 take unitDto1 to unitDto5 in order; a null entry leaves its slot empty.
		setUnitView(llUnit1, imgUnit1, llAttr1, txtLv1, unitEditDto.unitDto1);
		setUnitView(llUnit2, imgUnit2, llAttr2, txtLv2, unitEditDto.unitDto2);
		setUnitView(llUnit3, imgUnit3, llAttr3, txtLv3, unitEditDto.unitDto3);
		setUnitView(llUnit4, imgUnit4, llAttr4, txtLv4, unitEditDto.unitDto4);
		setUnitView(llUnit5, imgUnit5, llAttr5, txtLv5, unitEditDto.unitDto5);
		// PagerAdapter requires instantiateItem to add the page; destroyItem later removes this
		// same view.
		container.addView(llTabUnit);
		return llTabUnit;
	}

	/**
	 * Fills one slot from a unit, or clears it when the unit is null; the long-press listener is
	 * installed in both cases, so a long press on an empty slot is consumed and does nothing.
	 */
	private void setUnitView(LinearLayout llUnit, ImageView imgUnit, LinearLayout llAttr, TextView txtLv, final UnitDto unitDto){
		llUnit.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if(unitDto != null){
					UnitDetailFragment unitDetailFragment = new UnitDetailFragment();
					Bundle args = new Bundle();
					// The whole UnitDto goes into the fragment's arguments as a Serializable under
					// the key "ARG_UNIT".
					args.putSerializable("ARG_UNIT", unitDto);
					unitDetailFragment.setArguments(args);
					Global.baseActivity.nextFragment(unitDetailFragment);
				}
				// Returning true marks the long press as consumed, so no ordinary click is
				// delivered after it.
				return true;
			}
		});
		if(unitDto != null){
			llAttr.setVisibility(View.VISIBLE);
			// Same key scheme as the grid: unitId 12 gives "unit_c_012", and attr 3 gives
			// "unit_attr_back_03".
			imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", unitDto.mUnitDto.unitId)));
			llAttr.setBackgroundResource(Global.drawableMap.get("unit_attr_back_" + String.format("%02d", unitDto.attr)));
			txtLv.setText(String.valueOf(unitDto.lv));
		}
		else{
			// INVISIBLE rather than GONE keeps the frame's space, so the remaining slots stay in
			// place.
			llAttr.setVisibility(View.INVISIBLE);
			imgUnit.setImageDrawable(null);
			txtLv.setText("");
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		// One page per UnitEditDto; the list is held by reference, so changes to it need
		// notifyDataSetChanged before the pager sees them.
		return unitEditList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the page view, so matching a view to its key is
		// an equals check.
		return view.equals(object);
	}

}
