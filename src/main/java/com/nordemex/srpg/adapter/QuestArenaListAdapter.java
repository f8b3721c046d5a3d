/*
 * Renders arena rows with rank, name, status text, three stamina icons and, unless stamina is
 * full, an hours:minutes timer. getView reuses recycled rows through ViewHolder and then fills
 * every field from the ArenaDto at that position. stm decides both whether the timer shows and how
 * many icons are filled, and stmTime is split into hours and minutes as milliseconds.
 */
package com.nordemex.srpg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.ArenaDto;
import com.nordemex.srpg.util.CommonUtil;

import java.util.List;

//////////////////////////////////////////////////
// クエストアリーナ一覧アダプタ
//////////////////////////////////////////////////
public class QuestArenaListAdapter extends ArrayAdapter<ArenaDto> {

	/** 項目ビュー */
	private int resourceId;

	/** リスト */
	private List<ArenaDto> list;

	/** Activity */
	private Context context;

	/** 選択ID */
	private Integer selectId;

	/** 項目ビューインフレータ */
	private LayoutInflater inflater;

	//////////////////////////////////////////////////
	// constructor
	//////////////////////////////////////////////////
	public QuestArenaListAdapter(Context context, int resource, List<ArenaDto> list, Integer selectId) {

		super(context, resource, list);

		this.resourceId		= resource;
		this.list			= list;
		this.context		= context;
		this.selectId		= selectId;
		this.inflater		= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	//////////////////////////////////////////////////
	// 画面作成
	//////////////////////////////////////////////////
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		ViewHolder holder;

		// A new row is inflated and its views are cached in the tag; a reused row reads them back.
		if (view == null) {

			// 初回作成時

			holder = new ViewHolder();

			view = inflater.inflate(resourceId, null);

			holder.txtRank			= CommonUtil.getFontLogoTextView(view, R.id.txt_rank);
			holder.txtName			= CommonUtil.getFontLogoTextView(view, R.id.txt_name);
			holder.txtStat			= CommonUtil.getFontLogoTextView(view, R.id.txt_stat);
			holder.txtStmTime		= CommonUtil.getFontCpTextView(view, R.id.txt_stm_time);
			holder.imgArenaStm1		= (ImageView)view.findViewById(R.id.img_arena_stm_1);
			holder.imgArenaStm2		= (ImageView)view.findViewById(R.id.img_arena_stm_2);
			holder.imgArenaStm3		= (ImageView)view.findViewById(R.id.img_arena_stm_3);

			view.setTag(holder);

		} else {

			// 迂回時

			holder = (ViewHolder)view.getTag();
		}

		// 対象の項目データを取得
		final ArenaDto dto = list.get(position);

		// hour and minute are only computed when the timer is shown.
		int hour	= 0;
		int minute	= 0;

		// データ設定

		holder.txtRank.setText(String.format("%02d", dto.rank));
		holder.txtName.setText(dto.name);
		holder.txtStat.setText(dto.stat);

		// StmTime

		if (dto.stm == 3) {
			// At stm 3 the timer is hidden; any other value, including one above 3, shows it.
			holder.txtStmTime.setVisibility(View.GONE);

		} else {

			holder.txtStmTime.setVisibility(View.VISIBLE);

			// stmTime is taken as milliseconds: whole hours first, then whole minutes of the
			// remainder. For example, 5,400,000 gives hour 1 and minute 30, shown as "01:30", and
			// seconds are dropped.
			hour	= (int)(dto.stmTime / 1000 / 60 / 60);
			minute	= (int)(dto.stmTime - (hour * 1000 * 60 * 60)) / 1000 / 60;

			// %02d pads to two digits but does not cut longer numbers, so 100 hours prints "100".
			holder.txtStmTime.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));
		}

		// Stm

		if (dto.stm >= 3) {
			// Icons fill from the first: stm 2 fills icons 1 and 2 and empties 3, and stm 0
			// empties all. Each icon is set either way, so a reused row is fully reset.
			holder.imgArenaStm3.setImageResource(R.drawable.quest_arena_stm);
		} else {
			holder.imgArenaStm3.setImageResource(R.drawable.quest_arena_stm_empty);
		}

		if (dto.stm >= 2) {
			holder.imgArenaStm2.setImageResource(R.drawable.quest_arena_stm);
		} else {
			holder.imgArenaStm2.setImageResource(R.drawable.quest_arena_stm_empty);
		}

		if (dto.stm >= 1) {
			holder.imgArenaStm1.setImageResource(R.drawable.quest_arena_stm);
		} else {
			holder.imgArenaStm1.setImageResource(R.drawable.quest_arena_stm_empty);
		}

		return view;
	}

	//////////////////////////////////////////////////
	// 項目ビュー格納クラス
	//////////////////////////////////////////////////
	static class ViewHolder {

		TextView txtRank;

		TextView txtName;

		TextView txtStat;

		TextView txtStmTime;

		ImageView imgArenaStm1;

		ImageView imgArenaStm2;

		ImageView imgArenaStm3;
	}
}
