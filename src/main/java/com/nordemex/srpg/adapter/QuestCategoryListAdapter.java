/*
 * Renders quest category rows with a number, name and comment. The number is counted down from the
 * list size rather than read from the MCategoryDto, so it depends only on the row's position.
 */
package com.nordemex.srpg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.entity.MCategoryDto;
import com.nordemex.srpg.util.CommonUtil;

import java.util.List;

//////////////////////////////////////////////////
// クエストカテゴリ一覧アダプタ
//////////////////////////////////////////////////
public class QuestCategoryListAdapter extends ArrayAdapter<MCategoryDto> {

	/** 項目ビュー */
	private int resourceId;

	/** リスト */
	private List<MCategoryDto> list;

	/** Activity */
	private Context context;

	/** 選択ID */
	private Integer selectId;

	/** 項目ビューインフレータ */
	private LayoutInflater inflater;

	//////////////////////////////////////////////////
	// constructor
	//////////////////////////////////////////////////
	public QuestCategoryListAdapter(Context context, int resource, List<MCategoryDto> list, Integer selectId) {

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

		// A new row is inflated and its three text views are cached in the tag; a reused row reads
		// them back.
		if (view == null) {

			// 初回作成時

			holder = new ViewHolder();

			view = inflater.inflate(resourceId, null);

			holder.txtNo		= CommonUtil.getFontLogoTextView(view, R.id.txt_no);
			holder.txtName		= CommonUtil.getFontLogoTextView(view, R.id.txt_name);
			holder.txtComment	= CommonUtil.getFontLogoTextView(view, R.id.txt_comment);

			view.setTag(holder);

		} else {

			// 迂回時

			holder = (ViewHolder)view.getTag();
		}

		// 対象の項目データを取得
		final MCategoryDto dto = list.get(position);

		// データ設定

		holder.txtNo.setText(String.format("%02d", list.size() - position));
		// The number set just above is list.size() - position: with 5 categories the top row shows
		// "05" and the bottom row shows "01", padded to at least two digits.
		holder.txtName.setText(dto.name);
		holder.txtComment.setText(dto.comment);

		return view;
	}

	//////////////////////////////////////////////////
	// 項目ビュー格納クラス
	//////////////////////////////////////////////////
	static class ViewHolder {

		TextView txtNo;

		TextView txtName;

		TextView txtComment;
	}
}
