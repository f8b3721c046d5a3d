/*
 * Builds one row per secret-treasure entry, reusing inflated rows through a ViewHolder kept in
 * each view's tag. For each position it shades even rows and shows a purchased label when the
 * entry carries a tSecretDto. It then picks one reward icon and amount and one cost icon and
 * amount from the entry's string fields. Both picks walk a fixed priority order and stop at the
 * first field whose parsed value is positive.
 */
package com.nordemex.srpg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dto.SecretDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

/**
 * 秘宝 リストアダプタ
 */
public class CastleSecretListAdapter extends ArrayAdapter<SecretDto>{

	/**
	 * Child views cached per row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private LinearLayout llCastleSecret;
		private ImageView imgSecret;
		private TextView txtSecret;
		private TextView txtPayment;
		private ImageView imgCost;
		private TextView txtCost;
		private TextView txtComplete;
	}

	private int resourceId;
	/**
	 * Read directly by position in getView; it is the same list the superclass counts.
	 */
	private List<SecretDto> list;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 * @param resourceId
	 * @param list
	 * @param selectId
	 */
	public CastleSecretListAdapter(Context context, int resourceId, List<SecretDto> list, Integer selectId){

		super(context, resourceId, list);

		this.resourceId = resourceId;
		this.list = list;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		ViewHolder holder;

		if( convertView == null ) {

			holder = new ViewHolder();

			convertView = inflater.inflate(resourceId, null);
			holder.llCastleSecret = (LinearLayout)convertView.findViewById(R.id.ll_castle_secret);
			holder.imgSecret = (ImageView)convertView.findViewById(R.id.img_secret);
			holder.txtSecret = CommonUtil.getFontLogoTextView(convertView, R.id.txt_secret);
			holder.txtPayment = CommonUtil.getFontLogoTextView(convertView, R.id.txt_payment);
			holder.imgCost = (ImageView)convertView.findViewById(R.id.img_cost);
			holder.txtCost = CommonUtil.getFontLogoTextView(convertView, R.id.txt_cost);
			holder.txtComplete = CommonUtil.getFontLogoTextView(convertView, R.id.txt_complete);
			// Lets the else branch recover this holder when the row is recycled.
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder)convertView.getTag();

		}

		SecretDto dto = list.get(position);

		// Alternating shading as in the reward list; both colours are set so a recycled row does
		// not keep the old one.
		if( position % 2 == 0 ) {

			holder.llCastleSecret.setBackgroundColor(context.getResources().getColor(R.color.castle_dialog_back_2));

		} else {

			holder.llCastleSecret.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

		}

		// An empty string is set rather than leaving the text alone, so a recycled row never shows
		// a purchased label left over from another entry.
		holder.txtComplete.setText(dto.tSecretDto == null ? "" : context.getResources().getString(R.string.purchased));

		// Each field tested is a String parsed with Integer.parseInt, so it must hold a valid
		// integer or NumberFormatException is thrown. The order is coin, jem, fp, resource, food,
		// soldier, weapon, unit, item: an entry with coin "0" and jem "50" shows the jem icon and
		// the text "50". If none is positive, the image and text keep whatever the recycled view
		// held.
		if( Integer.parseInt(dto.secret.coin) > 0 ) {

			holder.imgSecret.setImageResource(R.drawable.castle_coin);
			holder.txtSecret.setText(CommonUtil.getNumberFormatComma(Integer.parseInt(dto.secret.coin)));

		} else if( Integer.parseInt(dto.secret.jem) > 0 ) {

			holder.imgSecret.setImageResource(R.drawable.castle_jem);
			// The jem amount is shown as the raw string, while the other amounts are
			// comma-formatted.
			holder.txtSecret.setText(dto.secret.jem);

		} else if( Integer.parseInt(dto.secret.fp) > 0 ) {

			holder.imgSecret.setImageResource(R.drawable.castle_fp);
			holder.txtSecret.setText(CommonUtil.getNumberFormatComma(Integer.parseInt(dto.secret.fp)));

		} else if( Integer.parseInt(dto.secret.resource) > 0 ) {

			holder.imgSecret.setImageResource(R.drawable.castle_resource);
			holder.txtSecret.setText(CommonUtil.getNumberFormatComma(Integer.parseInt(dto.secret.resource)));

		} else if( Integer.parseInt(dto.secret.food) > 0 ) {

			holder.imgSecret.setImageResource(R.drawable.castle_food);
			holder.txtSecret.setText(CommonUtil.getNumberFormatComma(Integer.parseInt(dto.secret.food)));

		} else if( Integer.parseInt(dto.secret.soldier) > 0 ) {

			holder.imgSecret.setImageResource(R.drawable.castle_soldier);
			holder.txtSecret.setText(CommonUtil.getNumberFormatComma(Integer.parseInt(dto.secret.soldier)));

		} else if( Integer.parseInt(dto.secret.weapon) > 0 ) {

			holder.imgSecret.setImageResource(R.drawable.castle_weapon);
			holder.txtSecret.setText(CommonUtil.getNumberFormatComma(Integer.parseInt(dto.secret.weapon)));

		} else if( Integer.parseInt(dto.secret.unit_id) > 0 ) {

			// Unit and item rewards take the picture and name from mUnitDto or mItemDto, not from
			// the parsed id; the key pads the id to three digits, e.g. 12 gives "unit_c_012".
			holder.imgSecret.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", dto.mUnitDto.unitId)));
			holder.txtSecret.setText(dto.mUnitDto.name);

		} else if( Integer.parseInt(dto.secret.item_id) > 0 ) {

			holder.imgSecret.setImageResource(Global.drawableMap.get("item_" + String.format("%03d", dto.mItemDto.itemId)));
			holder.txtSecret.setText(dto.mItemDto.name);

		}

		// The cost uses the same first-positive order over the cost_ fields, with no unit or item
		// options; a jem cost is likewise shown unformatted, and if no cost is positive the old
		// icon and text stay.
		if( Integer.parseInt(dto.secret.cost_coin) > 0 ) {

			holder.imgCost.setImageResource(R.drawable.castle_coin);
			holder.txtCost.setText(CommonUtil.getNumberFormatComma(Integer.parseInt(dto.secret.cost_coin)));

		} else if( Integer.parseInt(dto.secret.cost_jem) > 0 ) {

			holder.imgCost.setImageResource(R.drawable.castle_jem);
			holder.txtCost.setText(dto.secret.cost_jem);

		} else if( Integer.parseInt(dto.secret.cost_fp) > 0 ) {

			holder.imgCost.setImageResource(R.drawable.castle_fp);
			holder.txtCost.setText(CommonUtil.getNumberFormatComma(Integer.parseInt(dto.secret.cost_fp)));

		} else if( Integer.parseInt(dto.secret.cost_resource) > 0 ) {

			holder.imgCost.setImageResource(R.drawable.castle_resource);
			holder.txtCost.setText(CommonUtil.getNumberFormatComma(Integer.parseInt(dto.secret.cost_resource)));

		} else if( Integer.parseInt(dto.secret.cost_food) > 0 ) {

			holder.imgCost.setImageResource(R.drawable.castle_food);
			holder.txtCost.setText(CommonUtil.getNumberFormatComma(Integer.parseInt(dto.secret.cost_food)));

		} else if( Integer.parseInt(dto.secret.cost_soldier) > 0 ) {

			holder.imgCost.setImageResource(R.drawable.castle_soldier);
			holder.txtCost.setText(CommonUtil.getNumberFormatComma(Integer.parseInt(dto.secret.cost_soldier)));

		} else if( Integer.parseInt(dto.secret.cost_weapon) > 0 ) {

			holder.imgCost.setImageResource(R.drawable.castle_weapon);
			holder.txtCost.setText(CommonUtil.getNumberFormatComma(Integer.parseInt(dto.secret.cost_weapon)));

		}

		return convertView;

	}

}
