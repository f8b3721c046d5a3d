/*
 * Shows the detail screen for one quest stage: its name, category, enemy count, stamina cost and
 * clear state, plus a swipeable pager of the player's parties, an optional support unit and a
 * normal/hard toggle. Parties are built once into unitEditDtoList, which the pager adapter, the
 * dot indicators, the arrows and the start button all read, and itemPosition tracks the page on
 * screen. Arrow taps move one page. A long press starts a worker thread that posts page changes to
 * a main-thread handler until the touch ends. Starting the stage checks the unit count and
 * stamina, asks for confirmation, writes stamina, active party and friend points to the user
 * table, reloads Global.tUserDto and launches BattleActivity with the stage, mode, party and
 * support user.
 */
package com.nordemex.srpg.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.BattleActivity;
import com.nordemex.srpg.activity.QuestActivity;
import com.nordemex.srpg.adapter.UnitSelectPagerAdapter;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.UnitEditDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.TutorialUtil;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.util.UserUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * クエスト／ステージ詳細画面
 */
public class QuestStageDetailFragment extends BaseFragment {
	private ActionDialog actionDialog;
	private TextView txtPower;
	private ImageView imgPager1;
	private ImageView imgPager2;
	private ImageView imgPager3;
	private ImageView imgPager4;
	private ImageView imgPager5;
	private ImageView imgPager6;
	private ImageView imgPager7;
	private ImageView imgPager8;
	private ImageView imgPager9;
	private ImageView imgPager10;
	private ImageView imgMode;
	private ImageView imgArrowLeft;
	private ImageView imgArrowRight;
	private ImageView imgUnitDetail;
	private Button btnUnitDetail;
	private TextView txtLeaderSkill;
	private TextView txtSupportName;
	private TextView txtSupportPoint;
	private ViewPager vpUnitSelect;// ユニット選択ViewPager
	private UnitSelectPagerAdapter unitSelectPagerAdapter;

	private StageInfoDto stageInfoDto;// ステージ情報
	private List<UnitEditDto> unitEditDtoList;// ユニット情報
	private UnitDto supportUnitDto;// サポートユニット

	// 選択中ユニット表示位置
	private int itemPosition = 0;
	/**
	 * Direction of the long-press repeat: 1 for the right arrow (next page) and 2 for the left
	 * arrow (previous page). The long-click listeners set it, and the runnable posted by
	 * onLongTimer reads it. It stays 0 until the first long press.
	 */
	private int onLongButtonFlg = 0;
	/**
	 * Worker running onLongTimer. Each long press replaces it, and onLongHandler interrupts it and
	 * clears it on release.
	 */
	private Thread onlongThread;
	/**
	 * Shared between the main thread and the repeat worker. A long press sets it true, ACTION_UP
	 * or ACTION_CANCEL sets it false, and the worker checks it before each sleep.
	 */
	private boolean isRepeat = false;

	// モード：1→ハード
	private int mode = 0;

	/**
	 * 長押しスレッド停止用handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler onLongHandler = new Handler() {
		// Runs on the main thread after ACTION_UP or ACTION_CANCEL. Stopping the repeat depends on
		// isRepeat being set false; the interrupt only wakes a thread sleeping at that moment.
		@Override
		public void handleMessage(Message msg) {
			if (null != onlongThread) {
				onlongThread.interrupt();
				onlongThread = null;
			}
		}
	};

	/**
	 * 長押し中にページを送り続ける処理
	 */
	public Runnable onLongTimer = new Runnable() {

		// Runs on a worker thread and only sleeps there; every page change is posted to
		// onLongHandler so the ViewPager is touched only on the main thread. The loop ends once
		// isRepeat is false, or when an interrupt (sent on release) cuts the 150 ms sleep short.
		@Override
		@SuppressLint("HandlerLeak")
		public void run() {
			while (isRepeat) {
				try {
					// sleepさせる
					Thread.sleep(150L);
				} catch (InterruptedException e) {
					break;
				}
				// The posted runnable reads itemPosition when it runs, so each step moves one page
				// from wherever the pager is now. setCurrentItem triggers onPageSelected, which
				// updates itemPosition for the next step.
				onLongHandler.post(new Runnable() {

					@Override
					public void run() {
						// 画面側の動作
						if (onLongButtonFlg == 1) {
							vpUnitSelect.setCurrentItem(itemPosition + 1);
						} else if (onLongButtonFlg == 2) {
							vpUnitSelect.setCurrentItem(itemPosition - 1);
						}
					}
				});
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment host adds the returned view to the container
		// itself.
		return inflater.inflate(R.layout.frg_quest_stage_detail, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		// パラメータ受け渡し
		stageInfoDto = (StageInfoDto) getArguments().getSerializable("ARG_STAGE_INFO");
		// 画面遷移からの復帰の場合
		if (null != backArgsMap) {
			// When the screen is rebuilt after another screen, the support unit passed back under
			// "ARG_UNIT" is taken. Without back args, supportUnitDto keeps whatever value the
			// field already held.
			supportUnitDto = (UnitDto) backArgsMap.get("ARG_UNIT");
		}

		imgArrowLeft = (ImageView) view.findViewById(R.id.img_arrow_left);
		imgArrowRight = (ImageView) view.findViewById(R.id.img_arrow_right);
		imgPager1 = (ImageView) view.findViewById(R.id.img_pager_1);
		imgPager2 = (ImageView) view.findViewById(R.id.img_pager_2);
		imgPager3 = (ImageView) view.findViewById(R.id.img_pager_3);
		imgPager4 = (ImageView) view.findViewById(R.id.img_pager_4);
		imgPager5 = (ImageView) view.findViewById(R.id.img_pager_5);
		imgPager6 = (ImageView) view.findViewById(R.id.img_pager_6);
		imgPager7 = (ImageView) view.findViewById(R.id.img_pager_7);
		imgPager8 = (ImageView) view.findViewById(R.id.img_pager_8);
		imgPager9 = (ImageView) view.findViewById(R.id.img_pager_9);
		imgPager10 = (ImageView) view.findViewById(R.id.img_pager_10);
		imgMode = (ImageView) view.findViewById(R.id.img_mode);
		// Because mode lives on the instance, a rebuilt view shows the hard icon if hard was
		// chosen before.
		imgMode.setImageResource(mode == 1 ? R.drawable.quest_hard : R.drawable.quest_normal);
		imgUnitDetail = (ImageView) view.findViewById(R.id.img_unit_detail);
		txtPower = CommonUtil.getFontLogoTextView(view, R.id.txt_power);
		txtSupportName = CommonUtil.getFontLogoTextView(view, R.id.txt_support_name);
		txtSupportPoint = CommonUtil.getFontLogoTextView(view, R.id.txt_support_point);

		btnUnitDetail = (Button) view.findViewById(R.id.btn_unit_detail);

		RelativeLayout rlStage = (RelativeLayout) view.findViewById(R.id.rl_stage);
		txtLeaderSkill = CommonUtil.getFontLogoTextView(view, R.id.txt_leader_skill);
		Button btnStageStart = (Button) view.findViewById(R.id.btn_stage_start);
		CommonUtil.getFontLogoTextView(view, R.id.txt_leader_skill_label);
		CommonUtil.getFontLogoTextView(view, R.id.txt_label_power);

		CommonUtil.setFontLogoText(view, R.id.txt_category, stageInfoDto.mCategoryDto.name);
		CommonUtil.setFontLogoText(view, R.id.txt_name, stageInfoDto.mStageDto.name);
		CommonUtil.setFontLogoText(view, R.id.txt_enemy_cnt, getActivity().getResources().getString(R.string.enemy_cnt) + " : " + stageInfoDto.mStageDto.enemyCnt);
		CommonUtil.setFontLogoText(view, R.id.txt_stm, getActivity().getResources().getString(R.string.stm) + " : " + stageInfoDto.mStageDto.stm.toString());

		// イベント時は、残り時間表示
		if (stageInfoDto.mCategoryDto.categoryKbn.intValue() == 2) {
			CommonUtil.setFontLogoText(view, R.id.txt_time, getActivity().getResources().getString(R.string.rest) + " " + DateUtil.getRest(getActivity().getApplicationContext(), stageInfoDto.mCategoryDto));
		}

		TextView txtClear = CommonUtil.getFontLogoTextView(view, R.id.txt_clear);
		// A hard clear outranks a normal clear. A stage with neither shows an empty label.
		if (stageInfoDto.tStageDto.hard > 0) {
			txtClear.setText(getResources().getString(R.string.hard_complete));
		} else if (stageInfoDto.tStageDto.normal > 0) {
			txtClear.setText(getResources().getString(R.string.normal_complete));
		} else {
			txtClear.setText("");
		}

		// 送りボタン
		imgArrowRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// dispArrow hides this arrow on the last page, so a tap here normally has a next
				// page to go to.
				vpUnitSelect.setCurrentItem(itemPosition + 1);
			}
		});

		// 長押し
		imgArrowRight.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Marks the repeat as forward and starts a fresh worker. Ending the repeat depends
				// on the touch listener below seeing ACTION_UP or ACTION_CANCEL.
				onLongButtonFlg = 1;
				isRepeat = true;
				onlongThread = new Thread(onLongTimer);
				onlongThread.start();
				return false;
			}
		});
		// タッチ
		imgArrowRight.setOnTouchListener(new View.OnTouchListener() {

			// Returns false so the view still handles its own click and long click. Only ACTION_UP
			// or ACTION_CANCEL ends the repeat.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// The message queues an interrupt of the worker on the main thread. Clearing
					// isRepeat is what stops the loop when the worker is not sleeping at that
					// moment.
					onLongHandler.sendEmptyMessage(0);
					isRepeat = false;
					break;
				case MotionEvent.ACTION_DOWN:
				default:
					break;
				}
				return false;
			}
		});

		// 戻すボタン
		imgArrowLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundUtil.button();
				vpUnitSelect.setCurrentItem(itemPosition - 1);
			}
		});

		// 長押し
		imgArrowLeft.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Same as the right arrow, except the repeat direction is backward.
				onLongButtonFlg = 2;
				isRepeat = true;
				onlongThread = new Thread(onLongTimer);
				onlongThread.start();
				return false;
			}
		});
		// タッチ
		imgArrowLeft.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Mirrors the right arrow's touch handling: only ACTION_UP or ACTION_CANCEL ends
				// the repeat, and returning false keeps click and long click working.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					onLongHandler.sendEmptyMessage(0);
					isRepeat = false;
					break;
				case MotionEvent.ACTION_DOWN:
				default:
					break;
				}
				return false;
			}
		});

		LinearLayout llSupportUnit = (LinearLayout) view.findViewById(R.id.ll_support_unit);
		llSupportUnit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// Opens the support-unit list as the next fragment.
				Global.baseActivity.nextFragment(new QuestSupportUnitFragment());
			}
		});

		// ユニット選択 Adapter
		vpUnitSelect = (ViewPager) view.findViewById(R.id.vp_unit_select);
		vpUnitSelect.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
		vpUnitSelect.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps itemPosition, the dots, the arrows and the leader-skill text in step with
				// the page. The leader-skill lookup relies on every page having a unitDto1, which
				// the party build below guarantees.
				itemPosition = position;
				setImagePager();
				dispArrow(position);
				txtLeaderSkill.setText(unitEditDtoList.get(position).unitDto1.ldSkillDto.getSkillName());
			}
		});

		// The adapter and unitEditDtoList are built once per fragment instance. When the view is
		// rebuilt, for example after returning from another screen, both are reused and the
		// database is not read again.
		if (null == unitSelectPagerAdapter) {
			// ユニット情報をDBより取得
			UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());
			// The null condition loads ally units for all parties. The start button later passes a
			// condition with a party number to load just one party.
			List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, true, null);

			unitEditDtoList = new ArrayList<UnitEditDto>();
			// Party numbers 1 to 10 are scanned in order. Each unit is placed in the slot given by
			// its sort value (1 to 5). Other sort values are ignored, and a later unit with the
			// same party and sort overwrites an earlier one. A party becomes a page only if slot 1
			// is filled, so pages skip empty parties. For example, if only parties 1 and 3 have a
			// slot-1 unit, page 1 is party 3.
			for (int cnt = 1; cnt <= 10; cnt++) {
				// ユニット編集：作成・セット
				UnitEditDto unitEditDto = new UnitEditDto();
				for (int i = 0; i < unitDtoList.size(); i++) {
					UnitDto unitDto = unitDtoList.get(i);
					if (cnt == unitDto.tPartyDto.no) {
						unitDto = UnitUtil.setUnitInfo(unitDto, 0, 0);
						switch (unitDto.tPartyDto.sort) {
						case 1:
							unitEditDto.unitDto1 = unitDto;
							break;
						case 2:
							unitEditDto.unitDto2 = unitDto;
							break;
						case 3:
							unitEditDto.unitDto3 = unitDto;
							break;
						case 4:
							unitEditDto.unitDto4 = unitDto;
							break;
						case 5:
							unitEditDto.unitDto5 = unitDto;
							break;
						default:
							break;
						}
					}
				}
				if (null != unitEditDto.unitDto1) {
					unitEditDto.partyNo = cnt;
					unitEditDtoList.add(unitEditDto);
				}
			}

			unitSelectPagerAdapter = new UnitSelectPagerAdapter(getActivity(), unitEditDtoList);
			vpUnitSelect.setAdapter(unitSelectPagerAdapter);
		} else {
			vpUnitSelect.setAdapter(unitSelectPagerAdapter);
			unitSelectPagerAdapter.notifyDataSetChanged();
		}

		// ステージ選択
		rlStage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// 前回ノーマルクリアしたとき
				if (stageInfoDto.tStageDto.normal == 1) {
					// ノーマル・ハード切替
					if (mode == 0) {
						mode = 1;
						imgMode.setImageResource(R.drawable.quest_hard);
					} else {
						mode = 0;
						imgMode.setImageResource(R.drawable.quest_normal);
					}
				}
			}
		});

		btnStageStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundUtil.button();

				// ユニット所持数チェック
				if(UserUtil.isMaxCnt(getActivity())){
					// STM判定
					if (Global.tUserDto.stm < stageInfoDto.mStageDto.stm.intValue()) {
						// When stamina is short, the stamina dialog is shown instead. Its callback
						// casts the host to QuestActivity to refresh the header, so this screen
						// must be hosted by QuestActivity.
						UserUtil.showStaminaDialog(Global.baseActivity, new CommonListener() {
							
							@Override
							public void callback(Object... args) {
								((QuestActivity)getActivity()).setHeader();
							}
						});
					} else {
						// Builds a new confirmation dialog only when none is on screen, so
						// repeated taps do not stack dialogs.
						if (actionDialog == null || !actionDialog.isShowing()) {
							actionDialog = new ActionDialog(getActivity(), 2);
							actionDialog.setMsg(getActivity().getResources().getString(R.string.quest_start));
							actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									SoundUtil.button();

									// ユーザー情報更新
									TUserDao tUserDao = new TUserDao(getActivity().getApplicationContext());
									UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());
									UnitDto condUnitDto = new UnitDto();
									condUnitDto.tPartyDto = new TPartyDto();
									condUnitDto.tPartyDto.no = unitEditDtoList.get(itemPosition).partyNo;
									// Re-reads the selected party from the database. actPartyNo
									// goes into the update only if that party still has units.
									List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, true, condUnitDto);
									TUserDto condUserDto = new TUserDto();
									condUserDto.userId = Global.tUserDto.userId;
									if (unitDtoList.size() > 0) {
										condUserDto.actPartyNo = unitEditDtoList.get(itemPosition).partyNo;
									}
									condUserDto.stm = Global.tUserDto.stm.intValue() - stageInfoDto.mStageDto.stm.intValue();
									// STMが減る前がMAXなら、時間設定
									if (condUserDto.stm == Constant.STM_MAX - stageInfoDto.mStageDto.stm.intValue()) {
										condUserDto.stmDate = new Date();
									}
									// サポートユニット使用の場合
									if (null != supportUnitDto) {
										if (supportUnitDto.friendFlg) {
											// The friend and support point values are parsed from
											// strings with Integer.valueOf, so a non-numeric value
											// throws NumberFormatException here, before the update
											// is written.
											condUserDto.fp = Global.tUserDto.fp + Integer.valueOf(Global.versionGetResult.friend_fp);
										} else {
											condUserDto.fp = Global.tUserDto.fp + Integer.valueOf(Global.versionGetResult.support_fp);
										}
									}
									tUserDao.update(null, condUserDto);
									// Reloads the global user from the first row returned after
									// the update, so later screens see the new stamina and points.
									// This requires at least one user row.
									Global.tUserDto = tUserDao.selectList(null, null).get(0);
									Intent intent = new Intent(getActivity().getApplicationContext(), BattleActivity.class);
									intent.putExtra("BATTLE_PART", 1);
									intent.putExtra("BATTLE_KBN", 1);
									intent.putExtra("MODE", mode);
									intent.putExtra("STAGE_ID", stageInfoDto.mStageDto.stageId);
									// The party number is sent, not the page index; with skipped
									// empty parties the two differ.
									intent.putExtra("UNIT_PARTY_NO", unitEditDtoList.get(itemPosition).partyNo);
									if (null != supportUnitDto) {
										intent.putExtra("SUPPORT_USER_ID", supportUnitDto.tFriendDto.userId);
									}
									startActivity(intent);
									// Finishing the hosting activity means leaving the battle does
									// not return to this screen.
									getActivity().finish();
									
									actionDialog.dismiss();
								}
							});
							actionDialog.show();
						}
					}
				}
			}
		});

		LinearLayout llUnitSelect = (LinearLayout) view.findViewById(R.id.ll_unit_select);
		TextView txtUnitSelect = CommonUtil.getFontLogoTextView(view, R.id.txt_unit_select);
		// The support panel is shown only when a support unit is set. Otherwise a prompt text
		// takes its place.
		if (supportUnitDto != null) {
			llUnitSelect.setVisibility(View.VISIBLE);
			txtUnitSelect.setVisibility(View.GONE);

			txtSupportName.setText(supportUnitDto.tFriendDto.name);
			// Power is the plain sum of the support unit's seven stats. For example, hp 500 and 50
			// in each of the other six gives 800.
			txtPower.setText(String.valueOf(supportUnitDto.tFriendDto.hp + supportUnitDto.tFriendDto.pAtk + supportUnitDto.tFriendDto.mAtk + supportUnitDto.tFriendDto.pDef + supportUnitDto.tFriendDto.mDef + supportUnitDto.tFriendDto.tec
					+ supportUnitDto.tFriendDto.agi));
			if (supportUnitDto.friendFlg) {
				txtSupportPoint.setText("FP +" + Global.versionGetResult.friend_fp);
			} else {
				txtSupportPoint.setText("FP +" + Global.versionGetResult.support_fp);
			}
			// The image key is "unit_c_" plus the unit id padded to three digits, so unit id 7
			// gives "unit_c_007".
			imgUnitDetail.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", supportUnitDto.mUnitDto.unitId)));

			btnUnitDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtil.button();
					UnitDetailFragment fragment = new UnitDetailFragment();
					Bundle args = new Bundle();
					args.putSerializable("ARG_UNIT", supportUnitDto);
					fragment.setArguments(args);
					Global.baseActivity.nextFragment(fragment);
				}
			});
		} else {
			llUnitSelect.setVisibility(View.GONE);
			txtUnitSelect.setVisibility(View.VISIBLE);
		}

		Button btnReturn = (Button) view.findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				Global.baseActivity.backFragment();
			}
		});

		// Finds the page index of the user's active party by counting the pages before it. For
		// example, with pages for parties [1, 3, 4] and actPartyNo 3, cnt ends at 1.
		int cnt = 0;
		for (UnitEditDto unit : unitEditDtoList) {
			if (unit.partyNo == Global.tUserDto.actPartyNo) {
				break;
			} else {
				cnt++;
			}
		}
		itemPosition = cnt;
		// The dots, arrows and leader skill are set directly after moving the pager, because
		// onPageSelected may not fire when the pager is already on that page (for example page 0).
		vpUnitSelect.setCurrentItem(itemPosition);
		setImagePager();
		dispArrow(cnt);
		txtLeaderSkill.setText(unitEditDtoList.get(itemPosition).unitDto1.ldSkillDto.getSkillName());

		// Shows tutorial 3 when TutorialUtil reports it should be shown.
		if (TutorialUtil.checkShowTutorial(getActivity().getApplicationContext(), 3)) {
			TutorialUtil.showTutorialDialog(getActivity(), 3);
		}
	}

	/**
	 * ページャー表示用
	 */
	public void setImagePager() {
		// Resets all ten dots to the inactive image and hides them. It then shows the first N dots
		// for N parties and gives the dot at itemPosition the active image. For example, with 3
		// parties at position 1, dots 1 to 3 are visible and dot 2 is active. Positions above 9
		// activate no dot.
		imgPager1.setImageResource(R.drawable.common_pager_02);
		imgPager2.setImageResource(R.drawable.common_pager_02);
		imgPager3.setImageResource(R.drawable.common_pager_02);
		imgPager4.setImageResource(R.drawable.common_pager_02);
		imgPager5.setImageResource(R.drawable.common_pager_02);
		imgPager6.setImageResource(R.drawable.common_pager_02);
		imgPager7.setImageResource(R.drawable.common_pager_02);
		imgPager8.setImageResource(R.drawable.common_pager_02);
		imgPager9.setImageResource(R.drawable.common_pager_02);
		imgPager10.setImageResource(R.drawable.common_pager_02);
		imgPager1.setVisibility(View.GONE);
		imgPager2.setVisibility(View.GONE);
		imgPager3.setVisibility(View.GONE);
		imgPager4.setVisibility(View.GONE);
		imgPager5.setVisibility(View.GONE);
		imgPager6.setVisibility(View.GONE);
		imgPager7.setVisibility(View.GONE);
		imgPager8.setVisibility(View.GONE);
		imgPager9.setVisibility(View.GONE);
		imgPager10.setVisibility(View.GONE);

		if (unitEditDtoList.size() >= 10) {
			imgPager10.setVisibility(View.VISIBLE);
		}
		if (unitEditDtoList.size() >= 9) {
			imgPager9.setVisibility(View.VISIBLE);
		}
		if (unitEditDtoList.size() >= 8) {
			imgPager8.setVisibility(View.VISIBLE);
		}
		if (unitEditDtoList.size() >= 7) {
			imgPager7.setVisibility(View.VISIBLE);
		}
		if (unitEditDtoList.size() >= 6) {
			imgPager6.setVisibility(View.VISIBLE);
		}
		if (unitEditDtoList.size() >= 5) {
			imgPager5.setVisibility(View.VISIBLE);
		}
		if (unitEditDtoList.size() >= 4) {
			imgPager4.setVisibility(View.VISIBLE);
		}
		if (unitEditDtoList.size() >= 3) {
			imgPager3.setVisibility(View.VISIBLE);
		}
		if (unitEditDtoList.size() >= 2) {
			imgPager2.setVisibility(View.VISIBLE);
		}
		if (unitEditDtoList.size() >= 1) {
			imgPager1.setVisibility(View.VISIBLE);
		}

		switch (itemPosition) {
		case 0:
			imgPager1.setImageResource(R.drawable.common_pager_01);
			break;
		case 1:
			imgPager2.setImageResource(R.drawable.common_pager_01);
			break;
		case 2:
			imgPager3.setImageResource(R.drawable.common_pager_01);
			break;
		case 3:
			imgPager4.setImageResource(R.drawable.common_pager_01);
			break;
		case 4:
			imgPager5.setImageResource(R.drawable.common_pager_01);
			break;
		case 5:
			imgPager6.setImageResource(R.drawable.common_pager_01);
			break;
		case 6:
			imgPager7.setImageResource(R.drawable.common_pager_01);
			break;
		case 7:
			imgPager8.setImageResource(R.drawable.common_pager_01);
			break;
		case 8:
			imgPager9.setImageResource(R.drawable.common_pager_01);
			break;
		case 9:
			imgPager10.setImageResource(R.drawable.common_pager_01);
			break;
		default:
			break;
		}
	}

	/**
	 * 表示ユニットより、矢印の表示非表示設定
	 * 
	 * @param position
	 *            表示ユニット
	 */
	private void dispArrow(int position) {
		// The arrows use INVISIBLE rather than GONE, so they keep their layout space. For example,
		// with a count of 3, position 0 hides only the left arrow and position 2 hides only the
		// right one. The right arrow is also hidden while the adapter is null.
		if (position > 0) {
			imgArrowLeft.setVisibility(View.VISIBLE);
		} else {
			imgArrowLeft.setVisibility(View.INVISIBLE);
		}
		if (null != unitSelectPagerAdapter && position < unitSelectPagerAdapter.getCount() - 1) {
			imgArrowRight.setVisibility(View.VISIBLE);
		} else {
			imgArrowRight.setVisibility(View.INVISIBLE);
		}
	}
}
