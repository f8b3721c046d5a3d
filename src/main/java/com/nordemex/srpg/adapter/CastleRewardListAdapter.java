/*
 * Builds one row per population-reward entry for an Android list, inflating the row layout only
 * when the list offers no recycled view and caching the row's child views in a ViewHolder stored
 * as the view's tag. Each getView call reads the entry at the given position and shades even rows.
 * It marks the reward as achieved by comparing against the castle state held in Global, and shows
 * or hides each reward block (unit, item, coin, fp, jem) depending on whether its id or amount is
 * positive. The term text and the resource, food, soldier and weapon blocks are hidden on every
 * call.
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
import com.nordemex.srpg.dto.CastleRewardDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import java.util.List;

/**
 * 城 報酬リストアダプタ
 */
public class CastleRewardListAdapter extends ArrayAdapter<CastleRewardDto>{

	/**
	 * Holds the row's child views, looked up once when the row is inflated and then recovered from
	 * the view tag, so a recycled row skips every findViewById.
	 */
	class ViewHolder {
		private LinearLayout llMission;
		private TextView txtMsg;
		private TextView txtAttain;
		private TextView txtTerm;
		private LinearLayout llUnit;
		private ImageView imgUnit;
		private TextView txtUnit;
		private LinearLayout llItem;
		private ImageView imgItem;
		private TextView txtItem;
		private LinearLayout llCoin;
		private TextView txtCoin;
		private LinearLayout llResource;
		private TextView txtResource;
		private LinearLayout llFood;
		private TextView txtFood;
		private LinearLayout llSoldier;
		private TextView txtSoldier;
		private LinearLayout llWeapon;
		private TextView txtWeapon;
		private LinearLayout llFp;
		private TextView txtFp;
		private LinearLayout llJem;
		private TextView txtJem;
	}

	/**
	 * Layout resource inflated for each new row.
	 */
	private int resourceId;
	/**
	 * The same list handed to the superclass; getView indexes it directly, so the row count and
	 * the row contents come from one list.
	 */
	private List<CastleRewardDto> list;
	private Context context;
	private LayoutInflater inflater;
	private Integer selectId;

	/**
	 * コンストラクタ
	 *
	 * @param context
	 * @param resourceId
	 * @param list
	 * @param selectId
	 */
	public CastleRewardListAdapter(Context context, int resourceId, List<CastleRewardDto> list, Integer selectId){

		// Passing the list up is what makes getCount and the other ArrayAdapter methods see the
		// same entries that getView reads.
		super(context, resourceId, list);

		this.resourceId = resourceId;
		this.list = list;
		this.context = context;
		this.selectId = selectId;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		ViewHolder holder;

		if( convertView == null ) {

			holder = new ViewHolder();

			// Inflated with a null root, so the root's layout params from the XML are not applied
			// through a parent; the list attaches the row itself.
			convertView = inflater.inflate(resourceId, null);
			holder.llMission = (LinearLayout)convertView.findViewById(R.id.ll_mission);
			holder.txtMsg = CommonUtil.getFontLogoTextView(convertView, R.id.txt_msg);
			holder.txtAttain = CommonUtil.getFontLogoTextView(convertView, R.id.txt_attain);
			holder.txtTerm = CommonUtil.getFontLogoTextView(convertView, R.id.txt_term);
			holder.llUnit = (LinearLayout)convertView.findViewById(R.id.ll_unit);
			holder.imgUnit = (ImageView)convertView.findViewById(R.id.img_unit);
			holder.txtUnit = CommonUtil.getFontLogoTextView(convertView, R.id.txt_unit);
			holder.llItem = (LinearLayout)convertView.findViewById(R.id.ll_item);
			holder.imgItem = (ImageView)convertView.findViewById(R.id.img_item);
			holder.txtItem = CommonUtil.getFontLogoTextView(convertView, R.id.txt_item);
			holder.llCoin = (LinearLayout)convertView.findViewById(R.id.ll_coin);
			holder.txtCoin = CommonUtil.getFontLogoTextView(convertView, R.id.txt_coin);
			holder.llResource = (LinearLayout)convertView.findViewById(R.id.ll_resource);
			holder.txtResource = CommonUtil.getFontLogoTextView(convertView, R.id.txt_resource);
			holder.llFood = (LinearLayout)convertView.findViewById(R.id.ll_food);
			holder.txtFood = CommonUtil.getFontLogoTextView(convertView, R.id.txt_food);
			holder.llSoldier = (LinearLayout)convertView.findViewById(R.id.ll_soldier);
			holder.txtSoldier = CommonUtil.getFontLogoTextView(convertView, R.id.txt_soldier);
			holder.llWeapon = (LinearLayout)convertView.findViewById(R.id.ll_weapon);
			holder.txtWeapon = CommonUtil.getFontLogoTextView(convertView, R.id.txt_weapon);
			holder.llFp = (LinearLayout)convertView.findViewById(R.id.ll_fp);
			holder.txtFp = CommonUtil.getFontLogoTextView(convertView, R.id.txt_fp);
			holder.llJem = (LinearLayout)convertView.findViewById(R.id.ll_jem);
			holder.txtJem = CommonUtil.getFontLogoTextView(convertView, R.id.txt_jem);
			// The tag is how the else branch below gets this holder back when the list recycles
			// the view.
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder)convertView.getTag();

		}

		CastleRewardDto dto = list.get(position);

		// Even positions (0, 2, 4...) get castle_dialog_back_2 and odd ones are transparent; both
		// branches set a colour because a recycled row still carries the background of the row it
		// showed before.
		if( position % 2 == 0 ) {

			holder.llMission.setBackgroundColor(context.getResources().getColor(R.color.castle_dialog_back_2));

		} else {

			holder.llMission.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

		}

		// The population threshold goes through CommonUtil.getNumberFormatComma and is passed as
		// the format argument of the population_reward string.
		holder.txtMsg.setText(context.getResources().getString(R.string.population_reward, CommonUtil.getNumberFormatComma(dto.mPopulationDto.population)));

		// Compares population ids, not counts: an entry with id 3 is achieved once the castle's
		// current populationId is 3 or more. Global.battleInfoDto.castleDto.tCastleDto must be
		// loaded before the list is shown.
		if( dto.mPopulationDto.populationId <= Global.battleInfoDto.castleDto.tCastleDto.populationId ) {

			holder.txtAttain.setText(context.getResources().getString(R.string.achieved));
			holder.txtAttain.setTextColor(context.getResources().getColor(R.color.castle_text_1));

		} else {

			holder.txtAttain.setText(context.getResources().getString(R.string.not_achieved));
			holder.txtAttain.setTextColor(context.getResources().getColor(android.R.color.white));

		}

		// No branch in this method ever makes these four blocks or the term text visible; they are
		// reset to GONE on each bind.
		holder.txtTerm.setVisibility(View.GONE);

		holder.llResource.setVisibility(View.GONE);

		holder.llFood.setVisibility(View.GONE);

		holder.llSoldier.setVisibility(View.GONE);

		holder.llWeapon.setVisibility(View.GONE);

		// Visibility is decided from mPopulationDto, but the picture and name come from rewardDto,
		// so rewardDto.mUnitDto must be set whenever rewardUnitId is positive. The drawable name
		// pads the id to three digits, e.g. unit 7 looks up "unit_c_007", and Global.drawableMap
		// must hold that name.
		if( dto.mPopulationDto.rewardUnitId > 0 ) {

			holder.llUnit.setVisibility(View.VISIBLE);
			holder.imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", dto.rewardDto.mUnitDto.unitId)));
			holder.txtUnit.setText(dto.rewardDto.mUnitDto.name);

		} else {

			// Hiding is needed as well as showing: a recycled row may still display the unit block
			// of its previous entry.
			holder.llUnit.setVisibility(View.GONE);

		}

		// Same rule as the unit block: the item key pads the id, e.g. 12 gives "item_012", and
		// rewardDto.mItemDto must be present.
		if( dto.mPopulationDto.rewardItemId > 0 ) {

			holder.llItem.setVisibility(View.VISIBLE);
			holder.imgItem.setImageResource(Global.drawableMap.get("item_" + String.format("%03d", dto.rewardDto.mItemDto.itemId)));
			holder.txtItem.setText(dto.rewardDto.mItemDto.name);

		} else {

			holder.llItem.setVisibility(View.GONE);

		}

		// rewardCoin must be non-null to unbox for the comparison; it is printed with toString, so
		// unlike the heading it has no comma grouping.
		if( dto.mPopulationDto.rewardCoin > 0 ) {

			holder.llCoin.setVisibility(View.VISIBLE);
			holder.txtCoin.setText(dto.mPopulationDto.rewardCoin.toString());

		} else {

			holder.llCoin.setVisibility(View.GONE);

		}

		// fp and jem follow the coin pattern: shown as plain digits when positive, hidden
		// otherwise.
		if( dto.mPopulationDto.rewardFp > 0 ) {

			holder.llFp.setVisibility(View.VISIBLE);
			holder.txtFp.setText(dto.mPopulationDto.rewardFp.toString());

		} else {

			holder.llFp.setVisibility(View.GONE);

		}

		if( dto.mPopulationDto.rewardJem > 0 ) {

			holder.llJem.setVisibility(View.VISIBLE);
			holder.txtJem.setText(dto.mPopulationDto.rewardJem.toString());

		} else {

			holder.llJem.setVisibility(View.GONE);

		}

		return convertView;

	}

}
