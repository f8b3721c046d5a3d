/*
 * Supplies help-image pages to a ViewPager: kbn equal to 1 selects a two-page battle set, and any
 * other value selects a six-page castle set. instantiateItem inflates one page per position, adds
 * it to the container and returns the layout as the page key. isViewFromObject compares views
 * against that key, and destroyItem removes the layout.
 */
package com.nordemex.srpg.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordemex.srpg.R;

/**
 * ヘルプ用ページャ アダプタ
 */
public class HelpPagerAdapter extends PagerAdapter {

	private Activity activity;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Chooses the page set and also fixes getCount, so the count and the switch cases below must
	 * stay in step.
	 */
	private int kbn;

	public HelpPagerAdapter(Activity activity, int kbn) {

		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.kbn = kbn;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// attachToRoot is false because the page is added to the container explicitly on the next
		// line.
		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.vp_help, container, false);
		container.addView(layout);

		ImageView imgHelp = (ImageView)layout.findViewById(R.id.img_help);

		// A position with no matching case leaves the image empty; getCount keeps positions within
		// 0 to 1 for the battle set and 0 to 5 for the castle set.
		if( kbn == 1 ) {

			switch( position ) {
			case 0:
				imgHelp.setImageResource(R.drawable.help_battle_01);
				break;

			case 1:
				imgHelp.setImageResource(R.drawable.help_battle_02);
				break;

			}

		} else {

			switch( position ) {
			case 0:
				imgHelp.setImageResource(R.drawable.help_castle_01);
				break;

			case 1:
				imgHelp.setImageResource(R.drawable.help_castle_02);
				break;

			case 2:
				imgHelp.setImageResource(R.drawable.help_castle_03);
				break;

			case 3:
				imgHelp.setImageResource(R.drawable.help_castle_04);
				break;

			case 4:
				imgHelp.setImageResource(R.drawable.help_castle_05);
				break;

			case 5:
				imgHelp.setImageResource(R.drawable.help_castle_06);
				break;

			}

		}

		return layout;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public int getCount() {

		return kbn == 1 ? 2 : 6;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View)object);

	}

	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all pages
		// instead of keeping the existing ones.
		return PagerAdapter.POSITION_NONE;

	}

}
