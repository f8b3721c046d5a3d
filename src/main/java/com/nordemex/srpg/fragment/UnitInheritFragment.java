/*
 * Lets the player pick a base unit and a donor unit, mark equal numbers of base skill slots and
 * donor skills, and then overwrite those base slots with the donor's skills while deleting the
 * donor. Each unit is chosen on a list screen that is opened with a side number; the pick comes
 * back through backArgsMap and is applied when the view is created again. Every tap on a skill
 * toggles one selection flag and then calls setOtherInfo, which recounts the flags, shows the
 * inherit button and redraws the highlights. The inherit button leads, after an optional rare-unit
 * confirmation, to showDialog, whose positive button makes all database changes in one transaction
 * and then reloads the base unit and resets the screen.
 */
package com.nordemex.srpg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.UnitActivity;
import com.nordemex.srpg.dao.TPartyDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.SkillDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.helper.UnitDetailHelper;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.TutorialUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

/**
 * 継承画面
 **/
public class UnitInheritFragment extends BaseFragment {

	/**
	 * Main inherit confirmation; kept in a field so a second tap while it is showing does not open
	 * another.
	 */
	private ActionDialog actionDialog;

	/**
	 * Views for the base unit whose skill slots are overwritten; the five inherit slot texts are
	 * also the tap targets for choosing base slots.
	 */
	private ImageView imgUnitBase;
	private LinearLayout llUnitBase;
	private TextView txtUnitNameBase;
	private TextView txtSkillLeaderBase;
	private TextView txtSkillUniqueBase1;
	private TextView txtSkillUniqueBase2;
	private TextView txtSkillInheritBase1;
	private TextView txtSkillInheritBase2;
	private TextView txtSkillInheritBase3;
	private TextView txtSkillInheritBase4;
	private TextView txtSkillInheritBase5;
	private TextView txtSkillLabelInheritBase5;
	private TextView txtSkillEquipBase;

	/**
	 * Views for the donor unit that is consumed by the inheritance.
	 */
	private ImageView imgUnitInherit;
	private LinearLayout llUnitInherit;
	private TextView txtUnitName;

	/**
	 * Controls for the mode toggle and the inherit action, plus the donor skill texts that are
	 * tapped to choose skills.
	 */
	private Button btnInheritMulti;
	private Button btnInherit;
	private ImageView imgInheritArrow;
	private TextView txtInheritInfo;
	private TextView txtSkillInherit1;
	private TextView txtSkillInherit2;
	private TextView txtSkillInherit3;
	private TextView txtSkillInherit4;
	private TextView txtSkillInherit5;
	private TextView txtSkillLabelInherit5;
	private TextView txtSkillInheritSp;

	/**
	 * False means single mode (one selection per side); true means multi mode, where several pairs
	 * are allowed and a successful inherit costs one gem.
	 */
	private boolean multiFlg = false;

	/**
	 * Tells which side the unit returned from the list screen fills: 0 for base, 1 for donor,
	 * matching the value clickBase or clickInherit sent.
	 */
	private int inheritNumber;

	/**
	 * Both units live in fields rather than in the view, so onViewCreated can redraw them after
	 * the round trip to the list screen.
	 */
	private UnitDto baseUnitDto;
	private UnitDto inheritUnitDto;

	/**
	 * Selection flags for base slots 1 to 5; the order of the true flags decides which donor skill
	 * each slot receives in showDialog.
	 */
	private boolean base1Flg;
	private boolean base2Flg;
	private boolean base3Flg;
	private boolean base4Flg;
	private boolean base5Flg;
	/**
	 * Number of true base flags, recomputed only by setOtherInfo; the tap handlers read the value
	 * left by the previous refresh.
	 */
	private int baseCnt;

	/**
	 * Selection flags for donor slots 1 to 5 and the special inherit skill (slot 6 in
	 * getInheritSkillId).
	 */
	private boolean inherit1Flg;
	private boolean inherit2Flg;
	private boolean inherit3Flg;
	private boolean inherit4Flg;
	private boolean inherit5Flg;
	private boolean inheritSpFlg;
	/**
	 * Number of true donor flags; inheriting is allowed only when it equals baseCnt.
	 */
	private int inheritCnt;

	/**
	 * Extra confirmation shown before a donor of rank 3 or higher is consumed.
	 */
	private ActionDialog rareConfirmDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without attaching, because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.frg_unit_inherit, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// フォーマット
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_leader_base);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_unique_base_1);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_unique_base_2);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_base_1);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_base_2);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_base_3);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_base_4);
		// The slot-5 labels are kept so their visibility can follow the slot-5 skill texts in
		// setBaseUnitInfo and setInheritUnitInfo.
		this.txtSkillLabelInheritBase5 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_base_5);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_equip_base);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_1);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_2);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_3);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_4);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_sp);
		this.txtSkillLabelInherit5 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_5);
		CommonUtil.getFontLogoTextView(view, R.id.txt_skill_label_inherit_sp);

		// idを使って部品を取得
		this.imgUnitBase = (ImageView) view.findViewById(R.id.img_unit_base);
		this.llUnitBase = (LinearLayout) view.findViewById(R.id.ll_unit_base);
		this.txtUnitNameBase = CommonUtil.getFontLogoTextView(view, R.id.txt_unit_name_base);
		this.txtSkillLeaderBase = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_leader_base);
		this.txtSkillUniqueBase1 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_unique_base_1);
		this.txtSkillUniqueBase2 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_unique_base_2);
		this.txtSkillInheritBase1 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_base_1);
		this.txtSkillInheritBase2 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_base_2);
		this.txtSkillInheritBase3 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_base_3);
		this.txtSkillInheritBase4 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_base_4);
		this.txtSkillInheritBase5 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_base_5);
		this.txtSkillEquipBase = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_equip_base);

		this.imgUnitInherit = (ImageView) view.findViewById(R.id.img_unit_inherit);
		this.llUnitInherit = (LinearLayout) view.findViewById(R.id.ll_unit_inherit);
		this.txtUnitName = CommonUtil.getFontLogoTextView(view, R.id.txt_unit_name);

		this.btnInheritMulti = (Button) view.findViewById(R.id.btn_inherit_multi);
		this.btnInherit = (Button) view.findViewById(R.id.btn_inherit);
		this.imgInheritArrow = (ImageView) view.findViewById(R.id.img_inherit_arrow);
		this.txtInheritInfo = CommonUtil.getFontLogoTextView(view, R.id.txt_inherit_info);
		this.txtSkillInherit1 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_1);
		this.txtSkillInherit2 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_2);
		this.txtSkillInherit3 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_3);
		this.txtSkillInherit4 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_4);
		this.txtSkillInherit5 = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_5);
		this.txtSkillInheritSp = CommonUtil.getFontLogoTextView(view, R.id.txt_skill_inherit_sp);

		// 引数
		if (backArgsMap != null) {
			// A unit picked on the list screen comes back here together with the side number that
			// was sent when the list was opened.
			this.inheritNumber = (Integer) backArgsMap.get("ARG_UNIT_INHERIT_NUMBER");

			// A newly chosen unit clears every selection on both sides, because the old flags
			// pointed at slots of the previous unit.
			if (this.inheritNumber == 0 && backArgsMap.get("ARG_UNIT") != null) {
				// key:ARG_UNIT(基礎ユニット)
				this.baseUnitDto = (UnitDto) backArgsMap.get("ARG_UNIT");
				this.clearSelectFlg();

			} else if (this.inheritNumber == 1 && backArgsMap.get("ARG_UNIT") != null) {
				// key:ARG_UNIT(継承ユニット)
				this.inheritUnitDto = (UnitDto) backArgsMap.get("ARG_UNIT");
				this.clearSelectFlg();
			}
			// Cleared so that the same result is not applied again the next time the view is
			// created.
			backArgsMap = null;
		}

		// Called after the returned unit is stored, so the views show the current pair and the
		// button state matches the cleared flags.
		this.setBaseUnitInfo();
		this.setInheritUnitInfo();
		this.setOtherInfo();

		// Tapping either the base container or its image opens the list for the base side.
		this.llUnitBase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				clickBase();
			}
		});

		this.imgUnitBase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				clickBase();
			}
		});

		// A long press opens the detail screen only when a base unit is set; returning true
		// consumes the press, so no click follows it.
		this.imgUnitBase.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				if (baseUnitDto != null) {
					UnitDetailFragment unitDetailFragment = new UnitDetailFragment();
					Bundle args = new Bundle();
					args.putSerializable("ARG_UNIT", baseUnitDto);
					unitDetailFragment.setArguments(args);
					Global.baseActivity.nextFragment(unitDetailFragment);
				}

				return true;
			}
		});

		// The donor side mirrors the base side and opens the list with side number 1.
		this.llUnitInherit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				clickInherit();
			}
		});

		this.imgUnitInherit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				clickInherit();
			}
		});

		this.imgUnitInherit.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				if (inheritUnitDto != null) {
					UnitDetailFragment unitDetailFragment = new UnitDetailFragment();
					Bundle args = new Bundle();
					args.putSerializable("ARG_UNIT", inheritUnitDto);
					unitDetailFragment.setArguments(args);
					Global.baseActivity.nextFragment(unitDetailFragment);
				}

				return true;
			}
		});

		// Changing mode discards all selections, since a set of several pairs chosen in multi mode
		// could not stay valid in single mode, and the other way round.
		this.btnInheritMulti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				multiFlg = !multiFlg;
				btnInheritMulti.setBackgroundResource(multiFlg == true ? R.drawable.unit_inherit_multi_on : R.drawable.unit_inherit_multi);
				txtInheritInfo.setText(getActivity().getResources().getString(multiFlg == true ? R.string.inherit_info_2 : R.string.inherit_info_1));
				clearSelectFlg();
				setOtherInfo();
			}
		});

		this.btnInherit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				// Only multi mode needs a gem, so single mode goes ahead with zero gems. When the
				// counts differ or a unit is missing, the tap does nothing.
				if (Global.tUserDto.jem == 0 && multiFlg == true) {
					// エラーメッセージ(所持ジェムが0だったら)
					showToast(getActivity().getResources().getString(R.string.no_jem));

				} else if (baseUnitDto != null && inheritUnitDto != null && baseCnt == inheritCnt) {
					// 確認ダイアログ(レア★を継承するかどうか)
					boolean rareFlg = false;

					// Rank 3 or higher counts as rare and adds a confirmation step before the main
					// dialog.
					if (inheritUnitDto.mUnitDto.rank >= 3) {
						rareFlg = true;
					}

					if (rareFlg == true) {
						// The isShowing check stops repeated taps from stacking several rare
						// dialogs.
						if (rareConfirmDialog == null || rareConfirmDialog.isShowing() == false) {
							rareConfirmDialog = new ActionDialog(getActivity(), 2);
							rareConfirmDialog.setMsg(getActivity().getResources().getString(R.string.rare_confirm));
							rareConfirmDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

									SoundUtil.button();

									rareConfirmDialog.dismiss();

									// 確認ダイアログ
									UnitInheritFragment.this.showDialog();
								}
							});

							rareConfirmDialog.show();
						}

					} else {
						// 確認ダイアログ
						UnitInheritFragment.this.showDialog();
					}
				}
			}
		});

		// Base slot handlers 1 to 5 share one rule. In single mode, tapping an unselected slot
		// while another one is already selected (baseCnt 1) clears the base side first, which
		// moves the single selection. For example, with slot 2 selected, tapping slot 4 leaves
		// only slot 4 selected. Tapping a selected slot turns it off.
		this.txtSkillInheritBase1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				// Base slots cannot be selected until a donor is chosen, because the selections
				// only make sense as pairs.
				if (baseUnitDto != null && inheritUnitDto != null) {
					if (multiFlg == false) {
						if (baseCnt == 1 && base1Flg == false) {
							clearSelectFlgBase();
						}
					}

					// スキルバックのON/OFF
					base1Flg = base1Flg == true ? false : true;
					setOtherInfo();
				}
			}
		});

		this.txtSkillInheritBase2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				if (baseUnitDto != null && inheritUnitDto != null) {
					if (multiFlg == false) {
						if (baseCnt == 1 && base2Flg == false) {
							clearSelectFlgBase();
						}
					}

					// スキルバックのON/OFF
					base2Flg = base2Flg == true ? false : true;
					setOtherInfo();
				}
			}
		});

		this.txtSkillInheritBase3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				if (baseUnitDto != null && inheritUnitDto != null) {
					if (multiFlg == false) {
						if (baseCnt == 1 && base3Flg == false) {
							clearSelectFlgBase();
						}
					}

					// スキルバックのON/OFF
					base3Flg = base3Flg == true ? false : true;
					setOtherInfo();
				}
			}
		});

		this.txtSkillInheritBase4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				if (baseUnitDto != null && inheritUnitDto != null) {
					if (multiFlg == false) {
						if (baseCnt == 1 && base4Flg == false) {
							clearSelectFlgBase();
						}
					}

					// スキルバックのON/OFF
					base4Flg = base4Flg == true ? false : true;
					setOtherInfo();
				}
			}
		});

		this.txtSkillInheritBase5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				if (baseUnitDto != null && inheritUnitDto != null) {
					if (multiFlg == false) {
						if (baseCnt == 1 && base5Flg == false) {
							clearSelectFlgBase();
						}
					}

					// スキルバックのON/OFF
					base5Flg = base5Flg == true ? false : true;
					setOtherInfo();
				}
			}
		});

		this.txtSkillInherit1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				// Donor slots showing "-" cannot be chosen; otherwise the same single-mode rule as
				// on the base side applies, using inheritCnt.
				if (baseUnitDto != null && inheritUnitDto != null && !txtSkillInherit1.getText().toString().equals("-")) {
					if (multiFlg == false) {
						if (inheritCnt == 1 && inherit1Flg == false) {
							clearSelectFlgInherit();
						}
					}

					// スキルバックのON/OFF
					inherit1Flg = inherit1Flg == true ? false : true;
					setOtherInfo();
				}
			}
		});

		this.txtSkillInherit2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				if (baseUnitDto != null && inheritUnitDto != null && !txtSkillInherit2.getText().toString().equals("-")) {
					if (multiFlg == false) {
						if (inheritCnt == 1 && inherit2Flg == false) {
							clearSelectFlgInherit();
						}
					}

					// スキルバックのON/OFF
					inherit2Flg = inherit2Flg == true ? false : true;
					setOtherInfo();
				}
			}
		});

		this.txtSkillInherit3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				if (baseUnitDto != null && inheritUnitDto != null && !txtSkillInherit3.getText().toString().equals("-")) {
					if (multiFlg == false) {
						if (inheritCnt == 1 && inherit3Flg == false) {
							clearSelectFlgInherit();
						}
					}

					// スキルバックのON/OFF
					inherit3Flg = inherit3Flg == true ? false : true;
					setOtherInfo();
				}
			}
		});

		this.txtSkillInherit4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				if (baseUnitDto != null && inheritUnitDto != null && !txtSkillInherit4.getText().toString().equals("-")) {
					if (multiFlg == false) {
						if (inheritCnt == 1 && inherit4Flg == false) {
							clearSelectFlgInherit();
						}
					}

					// スキルバックのON/OFF
					inherit4Flg = inherit4Flg == true ? false : true;
					setOtherInfo();
				}
			}
		});

		this.txtSkillInherit5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				if (baseUnitDto != null && inheritUnitDto != null && !txtSkillInherit5.getText().toString().equals("-")) {
					if (multiFlg == false) {
						if (inheritCnt == 1 && inherit5Flg == false) {
							clearSelectFlgInherit();
						}
					}

					// スキルバックのON/OFF
					inherit5Flg = inherit5Flg == true ? false : true;
					setOtherInfo();
				}
			}
		});

		this.txtSkillInheritSp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SoundUtil.button();

				// The special inherit skill counts as a sixth donor choice and can fill any base
				// slot.
				if (baseUnitDto != null && inheritUnitDto != null && !txtSkillInheritSp.getText().toString().equals("-")) {
					if (multiFlg == false) {
						if (inheritCnt == 1 && inheritSpFlg == false) {
							clearSelectFlgInherit();
						}
					}

					// スキルバックのON/OFF
					inheritSpFlg = inheritSpFlg == true ? false : true;
					setOtherInfo();
				}
			}
		});

		// チュートリアル
		if (TutorialUtil.checkShowTutorial(getActivity().getApplicationContext(), 7) == true) {
			TutorialUtil.showTutorialDialog(getActivity(), 7);
		}
	}

	/**
	 * Runs the inheritance once the player confirms. Its precondition is that both units are set
	 * and baseCnt equals inheritCnt, which the btnInherit handler checks before calling it.
	 */
	private void showDialog() {
		if (actionDialog == null || actionDialog.isShowing() == false) {
			actionDialog = new ActionDialog(getActivity(), 2);
			actionDialog.setMsg(getActivity().getResources().getString(R.string.unit_inherit));
			actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					SoundUtil.button();

					TUserDao tUserDao = new TUserDao(getActivity().getApplicationContext());
					TUnitDao tUnitDao = new TUnitDao(getActivity().getApplicationContext());
					TPartyDao tPartyDao = new TPartyDao(getActivity().getApplicationContext());

					String errMsg = null;

					// Every write below happens in one transaction, so a failure or an error
					// message leaves the party, unit and user tables unchanged.
					SQLiteDatabase db = DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
					try {
						db.beginTransaction();

						// Removes the donor from every party first, because the donor unit row is
						// deleted further down.
						tPartyDao.delete(db, null, null, inheritUnitDto.tUnitDto.tid);
						List<TPartyDto> tPartyDtoList = tPartyDao.selectList(db, null);

						// If no party rows remain, errMsg is set; the rest is skipped and the
						// transaction is never marked successful, so it rolls back.
						if (tPartyDtoList.size() == 0) {
							errMsg = getActivity().getResources().getString(R.string.no_party);
						}

						if (StringUtils.isEmpty(errMsg)) {
							// パーティーに編成されたユニットが消えてしまうので、詰めなおす
							int tmpNo = 0;
							boolean tmpExistSort1 = false;
							// Walks the rows as groups of the same party no, so rows of one party
							// must be adjacent in the list. In each party, the first row read
							// before any sort-1 row is promoted to sort 1. For example, if a party
							// had sorts 1, 2, 3 and the donor held sort 1, the row with sort 2
							// becomes sort 1.
							for (int i=0; i<tPartyDtoList.size(); i++) {
								if (tmpNo != tPartyDtoList.get(i).no) {
									tmpNo = tPartyDtoList.get(i).no;
									tmpExistSort1 = false;
								}

								if (tPartyDtoList.get(i).sort == 1) {
									tmpExistSort1 = true;
								}

								if (tmpExistSort1 == false) {
									TPartyDto updTPartyDto = new TPartyDto();
									updTPartyDto.tid = tPartyDtoList.get(i).tid;
									updTPartyDto.sort = 1;
									tPartyDao.update(db, updTPartyDto);
									tmpExistSort1 = true;
								}
							}

							TUserDto updTUserDto = new TUserDto();
							updTUserDto.userId = Global.tUserDto.userId;

							// 現在の選択パーティー消しちゃった場合、選択パーティーの直し
							int tmpActPartyNo = 0;
							boolean existActParty = false;

							// Keeps the first row's party no as a fallback and stops once the
							// user's active party is found among the remaining rows.
							for (int i=0; i<tPartyDtoList.size(); i++) {
								if (i == 0) {
									tmpActPartyNo = tPartyDtoList.get(i).no;
								}

								if (Global.tUserDto.actPartyNo == tPartyDtoList.get(i).no) {
									existActParty = true;
									break;
								}
							}

							// actPartyNo is set only when the active party no longer exists;
							// otherwise it stays unset on updTUserDto.
							if (existActParty == false) {
								updTUserDto.actPartyNo = tmpActPartyNo;
							}

							// ユーザーのユニット継承
							tUnitDao.delete(db, inheritUnitDto.tUnitDto.tid);

							// The update targets the base unit by tid; only the skill fields of
							// the selected slots are assigned below.
							TUnitDto updTUnitDto = new TUnitDto();
							updTUnitDto.tid = baseUnitDto.tUnitDto.tid;

							// Donor skills are collected in fixed order (slots 1 to 5, then the
							// special skill at index 6), whatever order the player tapped them in.
							List<SkillDto> skillDtoList = new ArrayList<>();
							if (inherit1Flg == true) {
								skillDtoList.add(getInheritSkillDto(getInheritSkillId(1), getInheritSkillKbn(1)));
							}
							if (inherit2Flg == true) {
								skillDtoList.add(getInheritSkillDto(getInheritSkillId(2), getInheritSkillKbn(2)));
							}
							if (inherit3Flg == true) {
								skillDtoList.add(getInheritSkillDto(getInheritSkillId(3), getInheritSkillKbn(3)));
							}
							if (inherit4Flg == true) {
								skillDtoList.add(getInheritSkillDto(getInheritSkillId(4), getInheritSkillKbn(4)));
							}
							if (inherit5Flg == true) {
								skillDtoList.add(getInheritSkillDto(getInheritSkillId(5), getInheritSkillKbn(5)));
							}
							if (inheritSpFlg == true) {
								skillDtoList.add(getInheritSkillDto(getInheritSkillId(6), getInheritSkillKbn(6)));
							}

							// Selected base slots take list entries in ascending slot order. For
							// example, base slots 2 and 4 with donor skill 1 and the special skill
							// give slot 2 the donor skill 1 and slot 4 the special skill. Equal
							// counts keep skillCnt inside the list.
							int skillCnt = 0;
							if (base1Flg == true) {
								updTUnitDto.skillId1 = skillDtoList.get(skillCnt).getSkillId();
								updTUnitDto.skillKbn1 = skillDtoList.get(skillCnt).skillKbn;
								skillCnt++;
							}
							if (base2Flg == true) {
								updTUnitDto.skillId2 = skillDtoList.get(skillCnt).getSkillId();
								updTUnitDto.skillKbn2 = skillDtoList.get(skillCnt).skillKbn;
								skillCnt++;
							}
							if (base3Flg == true) {
								updTUnitDto.skillId3 = skillDtoList.get(skillCnt).getSkillId();
								updTUnitDto.skillKbn3 = skillDtoList.get(skillCnt).skillKbn;
								skillCnt++;
							}
							if (base4Flg == true) {
								updTUnitDto.skillId4 = skillDtoList.get(skillCnt).getSkillId();
								updTUnitDto.skillKbn4 = skillDtoList.get(skillCnt).skillKbn;
								skillCnt++;
							}
							if (base5Flg == true) {
								updTUnitDto.skillId5 = skillDtoList.get(skillCnt).getSkillId();
								updTUnitDto.skillKbn5 = skillDtoList.get(skillCnt).skillKbn;
								skillCnt++;
							}

							tUnitDao.update(db, updTUnitDto);

							// Only multi mode costs a gem, one per inheritance; the row is also
							// written when the party in use lost its last unit. The user row is
							// then reread so Global.tUserDto holds the stored values, and the
							// first row is taken as the user.
							if (multiFlg == true || existActParty == false) {
								// ジェム消費
								updTUserDto.jem = Global.tUserDto.jem - (multiFlg == true ? 1 : 0);
								tUserDao.update(db, updTUserDto);

								// グローバルにセット
								List<TUserDto> listTUserDto = tUserDao.selectList(db, null);
								// Replaces the global user so the gem count and active party shown
								// elsewhere match the stored row.
								Global.tUserDto = listTUserDto.get(0);
							}
						}

						// Commit only when no error message was set; endTransaction in finally
						// then either commits or rolls back.
						if (StringUtils.isEmpty(errMsg)) {
							db.setTransactionSuccessful();
						}

					} catch (Exception e) {
						// On an exception the transaction rolls back in finally, and the return
						// leaves both dialogs open with the selections kept.
						showToast(getActivity().getResources().getString(R.string.error));
						e.printStackTrace();
						return;

					} finally {
						db.endTransaction();
					}

					if (StringUtils.isEmpty(errMsg)) {
						// 完了メッセージと画面更新
						clearSelectFlg();

						// The base unit is read again from the database because its skills
						// changed; the lookup uses a UnitDto that carries only the base tid as its
						// filter.
						UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());

						UnitDto tmpUnitDto = new UnitDto();
						tmpUnitDto.tUnitDto = new TUnitDto();
						tmpUnitDto.tUnitDto.tid = baseUnitDto.tUnitDto.tid;
						UnitDto u = unitDao.selectAllyUnitList(null, false, tmpUnitDto).get(0);
						baseUnitDto = UnitUtil.setUnitInfo(u, 0, 0);

						// The donor row no longer exists, so the donor side is emptied and the
						// mode goes back to single.
						inheritUnitDto = null;
						multiFlg = false;
						btnInheritMulti.setBackgroundResource(R.drawable.unit_inherit_multi);
						txtInheritInfo.setText(getActivity().getResources().getString(R.string.inherit_info_1));

						// Redrawing in this order shows the new base skills, an empty donor side
						// and a hidden inherit button, since all flags were cleared.
						setBaseUnitInfo();
						setInheritUnitInfo();
						setOtherInfo();

						((UnitActivity) getActivity()).setHeader();

						showToast(getResources().getString(R.string.inherit_complete));
					} else {
						showToast(errMsg);
					}

					// ダイアログを閉じる
					actionDialog.dismiss();

					// 確認ダイアログも閉じる
					if (rareConfirmDialog != null && rareConfirmDialog.isShowing()) {
						rareConfirmDialog.dismiss();
					}
				}
			});

			actionDialog.show();
		}
	}

	/**
	 * 基礎ユニット情報をセット
	 */
	public void setBaseUnitInfo () {
		// Without a base unit, every skill text gets null and slot 5 and its label are hidden.
		if (baseUnitDto == null) {
			imgUnitBase.setVisibility(View.GONE);
			txtUnitNameBase.setText("-");

			UnitDetailHelper.setInheritSkill(txtSkillLeaderBase, null);
			UnitDetailHelper.setInheritSkill(txtSkillUniqueBase1, null);
			UnitDetailHelper.setInheritSkill(txtSkillUniqueBase2, null);
			UnitDetailHelper.setInheritSkill(txtSkillInheritBase1, null);
			UnitDetailHelper.setInheritSkill(txtSkillInheritBase2, null);
			UnitDetailHelper.setInheritSkill(txtSkillInheritBase3, null);
			UnitDetailHelper.setInheritSkill(txtSkillInheritBase4, null);
			txtSkillInheritBase5.setVisibility(View.GONE);
			txtSkillLabelInheritBase5.setVisibility(txtSkillInheritBase5.getVisibility());
			UnitDetailHelper.setInheritSkill(txtSkillInheritBase5, null);
			UnitDetailHelper.setInheritSkill(txtSkillEquipBase, null);

		} else {
			imgUnitBase.setVisibility(View.VISIBLE);
			// The image key is "unit_c_" plus the unit id padded to three digits; for example,
			// unitId 7 gives "unit_c_007".
			imgUnitBase.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", baseUnitDto.mUnitDto.unitId)));
			txtUnitNameBase.setText("Lv" + baseUnitDto.tUnitDto.lv.toString() + " " + baseUnitDto.mUnitDto.name);

			UnitDetailHelper.setInheritSkill(txtSkillLeaderBase, baseUnitDto.ldSkillDto);
			UnitDetailHelper.setInheritSkill(txtSkillUniqueBase1, baseUnitDto.oneSkillDto1);
			UnitDetailHelper.setInheritSkill(txtSkillUniqueBase2, baseUnitDto.oneSkillDto2);
			UnitDetailHelper.setInheritSkill(txtSkillInheritBase1, baseUnitDto.skillDto1);
			UnitDetailHelper.setInheritSkill(txtSkillInheritBase2, baseUnitDto.skillDto2);
			UnitDetailHelper.setInheritSkill(txtSkillInheritBase3, baseUnitDto.skillDto3);
			UnitDetailHelper.setInheritSkill(txtSkillInheritBase4, baseUnitDto.skillDto4);
			// Slot 5 and its label appear only when the unit's skillFlg is 1, so a unit without it
			// shows four inheritable slots.
			txtSkillInheritBase5.setVisibility(baseUnitDto.tUnitDto.skillFlg == 1 ? View.VISIBLE : View.GONE);
			txtSkillLabelInheritBase5.setVisibility(txtSkillInheritBase5.getVisibility());
			UnitDetailHelper.setInheritSkill(txtSkillInheritBase5, baseUnitDto.skillDto5);
			UnitDetailHelper.setInheritSkill(txtSkillEquipBase, baseUnitDto.skillItemDto);
		}
	}

	/**
	 * 継承ユニット情報をセット
	 */
	public void setInheritUnitInfo () {
		// The donor side empties its name to "" rather than "-", and clears the special skill
		// along with the five slots.
		if (inheritUnitDto == null) {
			imgUnitInherit.setVisibility(View.GONE);
			txtUnitName.setText("");

			UnitDetailHelper.setInheritSkill(txtSkillInherit1, null);
			UnitDetailHelper.setInheritSkill(txtSkillInherit2, null);
			UnitDetailHelper.setInheritSkill(txtSkillInherit3, null);
			UnitDetailHelper.setInheritSkill(txtSkillInherit4, null);
			UnitDetailHelper.setInheritSkill(txtSkillInherit5, null);
			txtSkillInherit5.setVisibility(View.GONE);
			txtSkillLabelInherit5.setVisibility(txtSkillInherit5.getVisibility());
			UnitDetailHelper.setInheritSkill(txtSkillInheritSp, null);

		} else {
			imgUnitInherit.setVisibility(View.VISIBLE);
			imgUnitInherit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", inheritUnitDto.mUnitDto.unitId)));
			txtUnitName.setText("Lv" + inheritUnitDto.tUnitDto.lv.toString() + " " + inheritUnitDto.mUnitDto.name);

			UnitDetailHelper.setInheritSkill(txtSkillInherit1, inheritUnitDto.skillDto1);
			UnitDetailHelper.setInheritSkill(txtSkillInherit2, inheritUnitDto.skillDto2);
			UnitDetailHelper.setInheritSkill(txtSkillInherit3, inheritUnitDto.skillDto3);
			UnitDetailHelper.setInheritSkill(txtSkillInherit4, inheritUnitDto.skillDto4);
			UnitDetailHelper.setInheritSkill(txtSkillInherit5, inheritUnitDto.skillDto5);
			// Donor slot 5 follows the donor's own skillFlg, independent of the base unit.
			txtSkillInherit5.setVisibility(inheritUnitDto.tUnitDto.skillFlg == 1 ? View.VISIBLE : View.GONE);
			txtSkillLabelInherit5.setVisibility(txtSkillInherit5.getVisibility());
			UnitDetailHelper.setInheritSkill(txtSkillInheritSp, inheritUnitDto.inheritSkillDto);
		}
	}

	private void setOtherInfo() {
		// Both counts are rebuilt from the flags on each call, so every handler must call this
		// after changing a flag to keep baseCnt and inheritCnt current.
		baseCnt = 0;
		if (base1Flg == true) {
			baseCnt++;
		}
		if (base2Flg == true) {
			baseCnt++;
		}
		if (base3Flg == true) {
			baseCnt++;
		}
		if (base4Flg == true) {
			baseCnt++;
		}
		if (base5Flg == true) {
			baseCnt++;
		}

		inheritCnt = 0;
		if (inherit1Flg == true) {
			inheritCnt++;
		}
		if (inherit2Flg == true) {
			inheritCnt++;
		}
		if (inherit3Flg == true) {
			inheritCnt++;
		}
		if (inherit4Flg == true) {
			inheritCnt++;
		}
		if (inherit5Flg == true) {
			inheritCnt++;
		}
		if (inheritSpFlg == true) {
			inheritCnt++;
		}

		// The button replaces the arrow only when both units are set and the counts are equal and
		// above zero; zero selections on both sides keep the arrow.
		if (baseUnitDto != null && inheritUnitDto != null && baseCnt > 0 && baseCnt == inheritCnt) {
			// 矢印
			imgInheritArrow.setVisibility(View.GONE);
			btnInherit.setVisibility(View.VISIBLE);

		} else {
			// 矢印
			imgInheritArrow.setVisibility(View.VISIBLE);
			btnInherit.setVisibility(View.GONE);
		}

		// バックグラウンドの設定(基礎側)
		if (base1Flg == true) {
			// Selected slots get the highlighted drawable, unselected ones the plain colour; all
			// eleven slots are redrawn on each call.
			txtSkillInheritBase1.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		} else {
			txtSkillInheritBase1.setBackgroundResource(R.color.back_skill_inherit_select);
		}

		if (base2Flg == true) {
			txtSkillInheritBase2.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		} else {
			txtSkillInheritBase2.setBackgroundResource(R.color.back_skill_inherit_select);
		}

		if (base3Flg == true) {
			txtSkillInheritBase3.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		} else {
			txtSkillInheritBase3.setBackgroundResource(R.color.back_skill_inherit_select);
		}

		if (base4Flg == true) {
			txtSkillInheritBase4.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		} else {
			txtSkillInheritBase4.setBackgroundResource(R.color.back_skill_inherit_select);
		}

		if (base5Flg == true) {
			txtSkillInheritBase5.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		} else {
			txtSkillInheritBase5.setBackgroundResource(R.color.back_skill_inherit_select);
		}

		// バックグラウンドの設定(継承側)
		if (inherit1Flg == true) {
			txtSkillInherit1.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		} else {
			txtSkillInherit1.setBackgroundResource(R.color.back_skill_inherit_select);
		}

		if (inherit2Flg == true) {
			txtSkillInherit2.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		} else {
			txtSkillInherit2.setBackgroundResource(R.color.back_skill_inherit_select);
		}

		if (inherit3Flg == true) {
			txtSkillInherit3.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		} else {
			txtSkillInherit3.setBackgroundResource(R.color.back_skill_inherit_select);
		}

		if (inherit4Flg == true) {
			txtSkillInherit4.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		} else {
			txtSkillInherit4.setBackgroundResource(R.color.back_skill_inherit_select);
		}

		if (inherit5Flg == true) {
			txtSkillInherit5.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		} else {
			txtSkillInherit5.setBackgroundResource(R.color.back_skill_inherit_select);
		}

		if (inheritSpFlg == true) {
			txtSkillInheritSp.setBackgroundResource(R.drawable.back_skill_inherit_select_on);
		} else {
			txtSkillInheritSp.setBackgroundResource(R.color.back_skill_inherit_select);
		}
	}

	/**
	 * Opens the owned-unit list (type 3) to pick the base unit. The current donor is excluded so
	 * the same unit cannot fill both sides; when no donor is chosen, the exclusion list holds
	 * null.
	 */
	private void clickBase () {
		UnitListFragment fragmentUnitList = new UnitListFragment();
		Bundle args = new Bundle();

		// 所持ユニット画面、ユニット一覧
		args.putInt("ARG_UNIT_LIST_TYPE", 3);

		// 一覧から除外するユニット
		UnitDto removeUnitDto = new UnitDto();
		removeUnitDto.paramUnitDtoList = new ArrayList<>();

		removeUnitDto.paramUnitDtoList.add(inheritUnitDto);

		// Side number 0 comes back with the chosen unit and makes onViewCreated store it as
		// baseUnitDto.
		args.putInt("ARG_UNIT_INHERIT_NUMBER", 0);
		args.putSerializable("ARG_UNIT_REMOVE_LIST", removeUnitDto);
		fragmentUnitList.setArguments(args);
		Global.baseActivity.nextFragment(fragmentUnitList);
	}

	/**
	 * Same as clickBase for the donor side: it excludes the base unit and sends side number 1.
	 */
	private void clickInherit () {
		UnitListFragment fragmentUnitList = new UnitListFragment();
		Bundle args = new Bundle();

		// 所持ユニット画面、ユニット一覧
		args.putInt("ARG_UNIT_LIST_TYPE", 3);

		// 一覧から除外するユニット
		UnitDto removeUnitDto = new UnitDto();
		removeUnitDto.paramUnitDtoList = new ArrayList<>();

		removeUnitDto.paramUnitDtoList.add(baseUnitDto);

		args.putInt("ARG_UNIT_INHERIT_NUMBER", 1);
		args.putSerializable("ARG_UNIT_REMOVE_LIST", removeUnitDto);
		fragmentUnitList.setArguments(args);
		Global.baseActivity.nextFragment(fragmentUnitList);
	}

	/**
	 * Clears only the base flags; the counts stay stale until the next setOtherInfo.
	 */
	private void clearSelectFlgBase() {
		base1Flg = false;
		base2Flg = false;
		base3Flg = false;
		base4Flg = false;
		base5Flg = false;
	}

	/**
	 * Clears only the donor flags, including the special skill flag.
	 */
	private void clearSelectFlgInherit() {
		inherit1Flg = false;
		inherit2Flg = false;
		inherit3Flg = false;
		inherit4Flg = false;
		inherit5Flg = false;
		inheritSpFlg = false;
	}

	/**
	 * Clears both sides, used whenever a unit or the mode changes and after a successful inherit.
	 */
	private void clearSelectFlg() {
		clearSelectFlgBase();
		clearSelectFlgInherit();
	}

	/**
	 * Maps a donor slot number to its skill id: 1 to 5 read the stored unit slots, 6 reads the
	 * special inherit skill, and any other number gives -1.
	 */
	private int getInheritSkillId(int flgNo) {
		return flgNo == 1 ? inheritUnitDto.tUnitDto.skillId1 :
			flgNo == 2 ? inheritUnitDto.tUnitDto.skillId2 :
			flgNo == 3 ? inheritUnitDto.tUnitDto.skillId3 :
			flgNo == 4 ? inheritUnitDto.tUnitDto.skillId4 :
			flgNo == 5 ? inheritUnitDto.tUnitDto.skillId5 :
			flgNo == 6 ? inheritUnitDto.inheritSkillDto.getSkillId() : -1;
	}

	/**
	 * Mirrors getInheritSkillId for the skill kind, using the same slot numbering.
	 */
	private int getInheritSkillKbn(int flgNo) {
		return flgNo == 1 ? inheritUnitDto.tUnitDto.skillKbn1 :
			flgNo == 2 ? inheritUnitDto.tUnitDto.skillKbn2 :
			flgNo == 3 ? inheritUnitDto.tUnitDto.skillKbn3 :
			flgNo == 4 ? inheritUnitDto.tUnitDto.skillKbn4 :
			flgNo == 5 ? inheritUnitDto.tUnitDto.skillKbn5 :
			flgNo == 6 ? inheritUnitDto.inheritSkillDto.skillKbn : -1;
	}

	/**
	 * Builds a SkillDto from the global master maps: kind 1 uses the battle skill map, 2 the
	 * support map and 3 the passive map.
	 */
	private SkillDto getInheritSkillDto (int skillId, int skillKbn) {
		SkillDto skillDto = new SkillDto();

		// The kind and master entry are set only when the id is found in the map for that kind.
		if (skillKbn == 1 && Global.mBattleSkillDtoMap.get(skillId) != null) {
			skillDto.skillKbn = skillKbn;
			skillDto.mBattleSkillDto = Global.mBattleSkillDtoMap.get(skillId);
		}

		if (skillKbn == 2 && Global.mSupportSkillDtoMap.get(skillId) != null) {
			skillDto.skillKbn = skillKbn;
			skillDto.mSupportSkillDto = Global.mSupportSkillDtoMap.get(skillId);
		}

		if (skillKbn == 3 && Global.mPassiveSkillDtoMap.get(skillId) != null) {
			skillDto.skillKbn = skillKbn;
			skillDto.mPassiveSkillDto = Global.mPassiveSkillDtoMap.get(skillId);
		}

		// For an unknown kind or id, the returned dto has neither skillKbn nor a master entry
		// assigned.
		return skillDto;
	}
}
