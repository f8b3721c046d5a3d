/*
 * Renders tower rows showing rank, name and status from an ArenaDto, the same item type as the
 * arena list but without stamina icons or timer. getView reuses recycled rows through ViewHolder
 * and sets all three texts on each call.
 */
package com.nordemex.srpg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.ArenaDto;
import com.nordemex.srpg.util.CommonUtil;

import java.util.List;

//////////////////////////////////////////////////
// クエストタワー一覧アダプタ
//////////////////////////////////////////////////
public class QuestTowerListAdapter extends ArrayAdapter<ArenaDto> {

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
	public QuestTowerListAdapter(Context context, int resource, List<ArenaDto> list, Integer selectId) {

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

			view.setTag(holder);

		} else {

			// 迂回時

			holder = (ViewHolder)view.getTag();
		}

		// 対象の項目データを取得
		final ArenaDto dto = list.get(position);

		// データ設定

		holder.txtRank.setText(String.format("%02d", dto.rank));
		// The rank set just above is padded to two digits: 7 shows "07", while 123 shows "123"
		// because %02d sets only a minimum width.
		holder.txtName.setText(dto.name);
		holder.txtStat.setText(dto.stat);

		return view;
	}

	//////////////////////////////////////////////////
	// 項目ビュー格納クラス
	//////////////////////////////////////////////////
	static class ViewHolder {

		TextView txtRank;

		TextView txtName;

		TextView txtStat;
	}
}
