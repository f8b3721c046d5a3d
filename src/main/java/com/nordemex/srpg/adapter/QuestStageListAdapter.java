/*
 * Renders quest stage rows from a StageInfoDto that joins master stage data (mStageDto), player
 * progress (tStageDto) and the stage's category (mCategoryDto). getView reuses recycled rows, then
 * sets the name, a clear label, the enemy count and stamina as "label : value" texts, and a
 * remaining-time text for one kind of category. Every text is written on each call, so a reused
 * row keeps nothing from its previous stage.
 */
package com.nordemex.srpg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;

import java.util.List;

//////////////////////////////////////////////////
// クエストステージ一覧アダプタ
//////////////////////////////////////////////////
public class QuestStageListAdapter extends ArrayAdapter<StageInfoDto> {

	/** 項目ビュー */
	private int resourceId;

	/** リスト */
	private List<StageInfoDto> list;

	/** Activity */
	private Context context;

	/** 選択ID */
	private Integer selectId;

	/** 項目ビューインフレータ */
	private LayoutInflater inflater;

	//////////////////////////////////////////////////
	// constructor
	//////////////////////////////////////////////////
	public QuestStageListAdapter(Context context, int resource, List<StageInfoDto> list, Integer selectId) {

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

			holder.txtName		= CommonUtil.getFontLogoTextView(view, R.id.txt_name);
			holder.txtClear		= CommonUtil.getFontLogoTextView(view, R.id.txt_clear);
			holder.txtEnemyCnt	= CommonUtil.getFontLogoTextView(view, R.id.txt_enemy_cnt);
			holder.txtStm		= CommonUtil.getFontLogoTextView(view, R.id.txt_stm);
			holder.txtTime		= CommonUtil.getFontLogoTextView(view, R.id.txt_time);

			view.setTag(holder);

		} else {

			// 迂回時

			holder = (ViewHolder)view.getTag();
		}

		// 対象の項目データを取得
		final StageInfoDto dto = list.get(position);

		// データ設定

		// Name

		holder.txtName.setText(dto.mStageDto.name);

		// Clear

		if (dto.tStageDto.hard > 0) {

			// A hard clear wins over a normal one: hard 1 with normal 1 shows hard_complete. With
			// both at 0 the label is emptied.
			holder.txtClear.setText(context.getResources().getString(R.string.hard_complete));
		} else if (dto.tStageDto.normal > 0) {

			holder.txtClear.setText(context.getResources().getString(R.string.normal_complete));
		} else {

			holder.txtClear.setText("");
		}

		// Enemy

		holder.txtEnemyCnt.setText(context.getResources().getString(R.string.enemy_cnt) + " : " + dto.mStageDto.enemyCnt);

		// Stm

		holder.txtStm.setText(context.getResources().getString(R.string.stm) + " : " + dto.mStageDto.stm.toString());

		// 残り時間

		if (dto.mCategoryDto.categoryKbn == 2) {

			// Only categoryKbn 2 shows the rest label followed by DateUtil.getRest for this
			// category; any other value empties the text.
			holder.txtTime.setText(context.getResources().getString(R.string.rest) + " " + DateUtil.getRest(context, dto.mCategoryDto));

		} else {

			holder.txtTime.setText("");
		}

		return view;
	}

	//////////////////////////////////////////////////
	// 項目ビュー格納クラス
	//////////////////////////////////////////////////
	static class ViewHolder {

		TextView txtName;

		TextView txtClear;

		TextView txtEnemyCnt;

		TextView txtStm;

		TextView txtTime;
	}
}
