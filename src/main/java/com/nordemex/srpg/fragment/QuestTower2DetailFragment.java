/*
 * Shows the monthly tower screen: the player picks one of up to ten saved parties, sees this
 * month's floor, turn, rank and stamina cost, and either starts the next floor's battle or claims
 * last month's reward. onViewCreated builds the party list from the local unit table, loads or
 * creates this month's tower row, then asks the server for fresh standings; the response listeners
 * write server values back into the local database and the labels. itemPosition is the single
 * pager index that the pager listener, arrow buttons, long-press thread, dot indicators and battle
 * start all read. loadFlg keeps only one reward request in flight at a time.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.BattleActivity;
import com.nordemex.srpg.activity.QuestActivity;
import com.nordemex.srpg.adapter.UnitSelectPagerAdapter;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.api.response.Tower2GetResponse;
import com.nordemex.srpg.api.response.Tower2RewardResponse;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dao.TTower2Dao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dialog.RewardDialog;
import com.nordemex.srpg.dto.RewardDto;
import com.nordemex.srpg.dto.TowerDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.UnitEditDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TTower2Dto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.ProgressUtil;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.ToastUtil;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.util.UserUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

public class QuestTower2DetailFragment extends BaseFragment {

	/** ユニット選択のビューページャ */
	private ViewPager vpUnitSelect;

	/** 報酬ボタン */
	private Button btnReward;

	/** 現在月探索情報 */
	private TTower2Dto nowTTower2Dto;
	/** 先月探索情報 */
	private TTower2Dto prevTTower2Dto;

	/** リーダースキル */
	private TextView txtLeaderSkill;

	/** ランク */
	private TextView txtInfoRank;
	/** スタミナ */
	private TextView txtInfoStm;
	/** 階層 */
	private TextView txtInfoFloor;
	/** ターン */
	private TextView txtInfoTurn;

	/** 左矢印 */
	private ImageView imgArrowLeft;
	/** 右矢印 */
	private ImageView imgArrowRight;

	/** 現在のピンポン番号 */
	private int itemPosition = 0;

	/** スレッド用 */
	private Thread onlongThread;
	/** 長押し中のボタン(1:右, 2:左) */
	private int onLongButtonFlg = 0;
	/**
	 * True while an arrow is held down; the onLongTimer loop keeps stepping pages only while this
	 * stays true, and a touch up or cancel clears it.
	 */
	private boolean isRepeat = false;

	/** ピンポン */
	private ImageView imgPager1, imgPager2, imgPager3, imgPager4, imgPager5, imgPager6, imgPager7, imgPager8, imgPager9, imgPager10;

	/**
	 * Built once from unitEditDtoList and kept on the fragment, so a second onViewCreated
	 * reattaches it instead of querying units again.
	 */
	private UnitSelectPagerAdapter unitSelectPagerAdapter;
	/**
	 * One entry per party that has a unit in slot 1, ordered by party number; a list index is not
	 * a party number, so partyNo must be read from the entry.
	 */
	private List<UnitEditDto> unitEditDtoList;

	/** DAO */
	private TTower2Dao tTower2Dao;

	/** 先月 */
	private Date prevMonthTerm;
	/** 期間 */
	private String term;

	/** レスポンス */
	private Tower2GetResponse tower2GetResponse;

	/** ダイアログ */
	private ActionDialog actionDialog;

	/** スタミナ */
	private int stamina = 2;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The inflated view is not attached here; the container only supplies layout parameters.
		return inflater.inflate(R.layout.frg_quest_tower_2_detail, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {

		// フォント
		this.txtLeaderSkill = CommonUtil.getFontLogoTextView(view, R.id.txt_leader_skill);

		// The start and ranking buttons stay local because only their click listeners, set further
		// down, use them.
		Button btnStageStart = (Button) view.findViewById(R.id.btn_stage_start);
		Button btnRankingList = (Button) view.findViewById(R.id.btn_ranking_list);
		this.btnReward = (Button) view.findViewById(R.id.btn_reward);

		btnRankingList.setTypeface(Global.fontLogo);
		this.btnReward.setTypeface(Global.fontLogo);

		CommonUtil.getFontLogoTextView(view, R.id.txt_leader_skill_label);
		CommonUtil.getFontLogoTextView(view, R.id.txt_info_rank_title);
		CommonUtil.getFontLogoTextView(view, R.id.txt_info_stm_title);
		CommonUtil.getFontLogoTextView(view, R.id.txt_info_floor_title);
		CommonUtil.getFontLogoTextView(view, R.id.txt_info_turn_title);

		// 情報
		this.txtLeaderSkill = CommonUtil.getFontLogoTextView(view, R.id.txt_leader_skill);
		this.txtInfoRank = CommonUtil.getFontLogoTextView(view, R.id.txt_info_rank);
		this.txtInfoStm = CommonUtil.getFontLogoTextView(view, R.id.txt_info_stm);
		this.txtInfoFloor = CommonUtil.getFontLogoTextView(view, R.id.txt_info_floor);
		this.txtInfoTurn = CommonUtil.getFontLogoTextView(view, R.id.txt_info_turn);

		// 報酬ボタン消しておく
		this.btnReward.setVisibility(View.GONE);

		CommonUtil.setFontLogoText(view, R.id.txt_category, this.getResources().getString(R.string.tower_2));

		// ピンポン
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

		// A single tap moves one page; at either end ViewPager clamps the index, so tapping past
		// the last or first party changes nothing.
		imgArrowRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// サウンド
				SoundUtil.button();

				vpUnitSelect.setCurrentItem(itemPosition + 1);
			}
		});
		//リーダー変更長押し
		imgArrowRight.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The flag records which arrow started the repeat: 1 moves right and 2 moves left
				// in the timer's posted step.
				onLongButtonFlg = 1;
				isRepeat = true;
				// Each long press starts a new worker thread that sleeps 150 ms between page
				// steps, so holding an arrow moves about six or seven pages a second.
				onlongThread = new Thread(onLongTimer);
				onlongThread.start();
				// Returning false leaves the long press unconsumed, so the view still performs its
				// normal click when the finger lifts and the page moves one more step.
				return false;
			}
		});
		imgArrowRight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only release and cancel matter here; a finger sliding off the arrow sends a
				// cancel, which also stops the repeat.
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// The handler interrupts and drops the thread on the main thread. Clearing
						// isRepeat ends the loop, though one step already posted can still run.
						onLongHandler.sendEmptyMessage(0);
						isRepeat = false;
						break;
				}
				// Returning false lets the view go on to detect the tap and long press that the
				// other listeners handle.
				return false;
			}
		});

		imgArrowLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// サウンド
				SoundUtil.button();

				vpUnitSelect.setCurrentItem(itemPosition - 1);
			}
		});
		//リーダー変更長押し
		imgArrowLeft.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				onLongButtonFlg = 2;
				isRepeat = true;
				onlongThread = new Thread(onLongTimer);
				onlongThread.start();
				return false;
			}
		});
		imgArrowLeft.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Same stop sequence as the right arrow: the handler interrupts the
						// sleeping thread and the flag ends its loop.
						onLongHandler.sendEmptyMessage(0);
						isRepeat = false;
						break;
				}
				return false;
			}
		});

		// ユニット選択
		this.vpUnitSelect = (ViewPager) view.findViewById(R.id.vp_unit_select);
		// With over-scroll turned off, dragging past the first or last party shows no edge glow.
		this.vpUnitSelect.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Every page change, whether by swipe, arrow or long-press step, updates the shared index
		// before the dots, arrows and leader skill text are redrawn from it.
		this.vpUnitSelect.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {

				//位置更新
				itemPosition = position;
				setImagePager();
				dispArrow(position);

				// The leader skill shown is always the one on the slot 1 unit of the selected
				// party, which the list-building loop guarantees is not null.
				QuestTower2DetailFragment.this.txtLeaderSkill.setText(QuestTower2DetailFragment.this.unitEditDtoList.get(position).unitDto1.ldSkillDto.getSkillName());
			}
		});

		// The adapter is null only on the first view creation; afterwards the same list and
		// adapter are reused, so changes to parties made elsewhere are not reloaded here.
		if (this.unitSelectPagerAdapter == null) {

			// A null condition loads every ally unit in every party at once; the loop below sorts
			// them into parties in memory.
			List<UnitDto> unitDtoList = new UnitDao(getActivity().getApplicationContext()).selectAllyUnitList(null, true, null);

			UnitEditDto unitEditDto = null;
			UnitDto unitDto = null;

			this.unitEditDtoList = new ArrayList<UnitEditDto>();

			// Party numbers 1 to 10 are scanned in order, and each pass walks the whole unit list,
			// picking the units whose party number matches the current count.
			for (int cnt = 1; cnt <= 10; cnt++) {

				unitEditDto = new UnitEditDto();

				for (int i = 0; i < unitDtoList.size(); i++) {

					unitDto = unitDtoList.get(i);
					if (cnt == unitDto.tPartyDto.no) {

						// スキルセット
						unitDto = UnitUtil.setUnitInfo(unitDto, 0, 0);

						// The sort value picks the slot from 1 to 5; any other value leaves the
						// unit out of the entry.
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
						}
					}
				}
				// 存在している場合のみ追加
				if (unitEditDto.unitDto1 != null) {
					// A party with no slot 1 unit is skipped, so with parties 1 and 3 filled the
					// list holds two entries and index 1 carries partyNo 3.
					unitEditDto.partyNo = cnt;
					this.unitEditDtoList.add(unitEditDto);
				}
			}

			// ビューページャ
			this.unitSelectPagerAdapter = new UnitSelectPagerAdapter(getActivity(), this.unitEditDtoList);
			this.vpUnitSelect.setAdapter(this.unitSelectPagerAdapter);

		} else {
			this.vpUnitSelect.setAdapter(this.unitSelectPagerAdapter);
			this.unitSelectPagerAdapter.notifyDataSetChanged();
		}

		// DAO
		this.term = DateUtil.date2string(new Date(), "yyyyMM");
		// The tower row is keyed by the current month written as six digits in yyyyMM form.
		this.tTower2Dao = new TTower2Dao(getActivity().getApplicationContext());
		this.nowTTower2Dto = this.tTower2Dao.select(null, this.term);
		// レコードが無い場合は、インサートしておく
		if (this.nowTTower2Dto == null) {
			// A new month has no local row yet; one is inserted with the month as an int and read
			// back so that floor and turn always have a row behind them.
			this.tTower2Dao.insert(null, Integer.parseInt(this.term));
			//再取得
			this.nowTTower2Dto = this.tTower2Dao.select(null, this.term);
		}

		// 先月
		Calendar cal = Calendar.getInstance();
		// Going back one month keeps today's day of month unless that day does not exist in the
		// previous month, in which case Calendar moves to that month's last day.
		cal.setTime(new Date());
		cal.add(Calendar.MONTH, -1);
		this.prevMonthTerm = cal.getTime();
		// The previous month's row exists only if the tower was opened during that month.
		this.prevTTower2Dto = this.tTower2Dao.select(null, DateUtil.date2string(this.prevMonthTerm, "yyyyMM"));

		// The reward button needs a previous-month row that is not yet claimed and a day of month
		// above 2, so on the 1st and 2nd it stays hidden; on the 15th the back-dated day is also
		// 15 and the button appears.
		if ((this.prevTTower2Dto != null) && (this.prevTTower2Dto.getFlg != 1) && Integer.parseInt(DateUtil.date2string(this.prevMonthTerm, "d")) > 2) {
			this.btnReward.setVisibility(View.VISIBLE);
		}

		// 51階以降は消費スタミナ3
		if (this.nowTTower2Dto.floor + 1 > 50) {
			// The cost depends on the floor to be played next: floor 49 leads to 50 and costs 2,
			// while floor 50 leads to 51 and costs 3.
			this.stamina = 3;
		}

		// These labels first show local values; the server response replaces floor and turn and
		// adds rank once it arrives.
		this.txtInfoStm.setText(Integer.toString(this.stamina));
		this.txtInfoFloor.setText(Integer.toString(this.nowTTower2Dto.floor));
		this.txtInfoTurn.setText(Integer.toString(this.nowTTower2Dto.turn));

		// 報酬
		this.btnReward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// サウンド
				SoundUtil.button();

				// Claiming goes to the server first, and the local grant happens only in the
				// response listener.
				connectTowerReward();
			}
		});

		// ランキング
		btnRankingList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// サウンド
				SoundUtil.button();

				// The ranking screen opens only after connectTowerGet has returned a non-empty
				// user list; before that, or on error, a toast is shown instead.
				if ((QuestTower2DetailFragment.this.tower2GetResponse != null) && (QuestTower2DetailFragment.this.tower2GetResponse.result != null) && (QuestTower2DetailFragment.this.tower2GetResponse.result.user != null) && (QuestTower2DetailFragment.this.tower2GetResponse.result.user.size() != 0)) {

					QuestTower2RankingFragment fragment = new QuestTower2RankingFragment();

					Bundle args = new Bundle();

					TowerDto towerDto = new TowerDto();
					// The user list is passed by serialization inside a TowerDto under the key the
					// ranking fragment reads.
					towerDto.userList = QuestTower2DetailFragment.this.tower2GetResponse.result.user;

					args.putSerializable("ARG_TOWER_DTO", towerDto);

					fragment.setArguments(args);

					Global.baseActivity.nextFragment(fragment);

				} else {
					ToastUtil.showToast(QuestTower2DetailFragment.this.getResources().getString(R.string.tower_ranking_prepare));
				}
			}
		});

		// ステージ開始
		btnStageStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// サウンド
				SoundUtil.button();

				// No branch handles a false result here, so the tap does nothing more in that
				// case.
				if (UserUtil.isMaxCnt(getActivity())) {
					// Stamina is checked against the cost for the next floor, which is 2 or 3,
					// rather than a fixed amount.
					if (Global.tUserDto.stm < QuestTower2DetailFragment.this.stamina) {
						// The callback refreshes the activity header, which is where the stamina
						// figure changed by the dialog is shown.
						UserUtil.showStaminaDialog(Global.baseActivity, new CommonListener() {
							@Override
							public void callback(final Object... obj) {
								((QuestActivity) getActivity()).setHeader();
							}
						});
					} else {

						// A dialog that is already showing is not replaced, so rapid taps cannot
						// stack several confirmations.
						if ((QuestTower2DetailFragment.this.actionDialog == null) || !QuestTower2DetailFragment.this.actionDialog.isShowing()) {

							// A new dialog is built each time so that its positive button captures
							// the current party and stamina cost.
							QuestTower2DetailFragment.this.actionDialog = new ActionDialog(getActivity(), 2);
							QuestTower2DetailFragment.this.actionDialog.setMsg(getActivity().getResources().getString(R.string.quest_start));
							QuestTower2DetailFragment.this.actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(final View v) {

									// サウンド
									SoundUtil.button();

									TUserDao tUserDao = new TUserDao(getActivity().getApplicationContext());
									UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());
									UnitDto condUnitDto = new UnitDto();
									condUnitDto.tPartyDto = new TPartyDto();
									// The condition carries only the selected entry's party
									// number, so the query returns just that party's units.
									condUnitDto.tPartyDto.no = QuestTower2DetailFragment.this.unitEditDtoList.get(QuestTower2DetailFragment.this.itemPosition).partyNo;
									List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, true, condUnitDto);

									TUserDto condUserDto = new TUserDto();
									condUserDto.userId = Global.tUserDto.userId;

									// The active party is changed only if the selected party still
									// has units in the database.
									if (unitDtoList.size() > 0) {
										condUserDto.actPartyNo = QuestTower2DetailFragment.this.unitEditDtoList.get(QuestTower2DetailFragment.this.itemPosition).partyNo;
									}

									// Stamina is taken off locally before the battle starts, so
									// finishing the activity below does not refund it.
									condUserDto.stm = Global.tUserDto.stm - QuestTower2DetailFragment.this.stamina;

									// This matches only when stamina stood exactly at STM_MAX
									// before spending; with a cost of 2, full stamina drops to
									// STM_MAX - 2 and the current time is stored as stmDate.
									if (condUserDto.stm == Constant.STM_MAX - QuestTower2DetailFragment.this.stamina) {
										condUserDto.stmDate = new Date();
									}

									// ユーザ情報更新
									tUserDao.update(null, condUserDto);

									// ユーザ情報再取得
									Global.tUserDto = tUserDao.selectList(null, null).get(0);

									// 対戦画面へ
									Intent intent = new Intent(getActivity().getApplicationContext(), BattleActivity.class);
									intent.putExtra("BATTLE_KBN", 8);
									// The battle is told the next floor, one above the last
									// cleared floor held in nowTTower2Dto.
									intent.putExtra("TOWER_2_FLOOR", (QuestTower2DetailFragment.this.nowTTower2Dto.floor + 1));
									intent.putExtra("UNIT_PARTY_NO", QuestTower2DetailFragment.this.unitEditDtoList.get(QuestTower2DetailFragment.this.itemPosition).partyNo);
									// The battle activity is started before this activity finishes
									// so the new screen replaces the quest screen.
									QuestTower2DetailFragment.this.startActivity(intent);

									// 画面とダイアログを閉じる
									getActivity().finish();
									QuestTower2DetailFragment.this.actionDialog.dismiss();
								}
							});
							QuestTower2DetailFragment.this.actionDialog.show();
						}
					}
				}
			}
		});

		// 保存している値からセット
		int cnt = 0;
		// The loop counts entries until it reaches the party whose number matches the saved active
		// party, so the count becomes that party's list index.
		for (UnitEditDto _unitEditDto : this.unitEditDtoList) {
			if (_unitEditDto.partyNo == Global.tUserDto.actPartyNo.intValue()) {
				break;
			}
			cnt++;
		}
		this.itemPosition = cnt;

		// The page is set before the dots and arrows are drawn, and both draws read the index that
		// was just restored.
		this.vpUnitSelect.setCurrentItem(this.itemPosition);
		// 表示更新
		setImagePager();
		// 矢印表示
		dispArrow(cnt);

		// リーダースキル
		this.txtLeaderSkill.setText(this.unitEditDtoList.get(this.itemPosition).unitDto1.ldSkillDto.getSkillName());

		// 戻るボタン
		Button btnReturn = (Button) view.findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// サウンド
				SoundUtil.button();

				// Navigation goes through the shared base activity rather than this fragment's own
				// manager.
				Global.baseActivity.backFragment();
			}
		});

		// 塔情報取得
		connectTowerGet();
	}

	/**
	 * 塔探索取得問い合わせ。
	 */
	public synchronized void connectTowerGet() {

		// Sends this month's term to the server; no progress spinner is shown and loadFlg is left
		// alone, so it can overlap a reward request.
		RequestQuery requestQuery = new RequestQuery();
		requestQuery.put("term", DateUtil.date2string(new Date(), "yyyyMM"));

		GsonRequest<Tower2GetResponse> request = new GsonRequest<Tower2GetResponse>(Request.Method.POST, "https://game-api.example/api/tower2_get.php", Tower2GetResponse.class, requestQuery, this.responseTowerGetListener, this.apiTowerErrorListener);
		// The request runs through the app-wide Volley queue, and its listeners are called back on
		// the main thread.
		Global.requestQueue.add(request);
	}

	/** 塔探索取得レスポンスリスナー */
	private ResponseListener<Tower2GetResponse> responseTowerGetListener = new ResponseListener<Tower2GetResponse>() {
		@Override
		public void execute(final Tower2GetResponse response) {

			// The response is kept even when empty, because the ranking button reads its user list
			// later.
			QuestTower2DetailFragment.this.tower2GetResponse = response;

			if ((QuestTower2DetailFragment.this.tower2GetResponse != null) && (QuestTower2DetailFragment.this.tower2GetResponse.result != null)) {
				// 更新
				try {
					// An empty floor means the server has no record yet, and the local values stay
					// on screen.
					if (StringUtils.isNotEmpty(QuestTower2DetailFragment.this.tower2GetResponse.result.floor)) {

						TTower2Dto _dto = new TTower2Dto();
						// The row is keyed by the same month string that onViewCreated used, so a
						// month rollover during the session still updates the row first loaded.
						_dto.term = Integer.parseInt(QuestTower2DetailFragment.this.term);
						_dto.floor = Integer.parseInt(QuestTower2DetailFragment.this.tower2GetResponse.result.floor);
						// Both values are parsed before the database update, so a bad turn string
						// leaves both the row and the labels unchanged.
						_dto.turn = Integer.parseInt(QuestTower2DetailFragment.this.tower2GetResponse.result.turn);

						// DB更新
						QuestTower2DetailFragment.this.tTower2Dao.update(null, _dto);

						// 画面にも即反映させる
						QuestTower2DetailFragment.this.nowTTower2Dto.floor = Integer.parseInt(QuestTower2DetailFragment.this.tower2GetResponse.result.floor);
						// Stamina can rise to 3 here but is never lowered, matching the one-way
						// rule in onViewCreated.
						if (QuestTower2DetailFragment.this.nowTTower2Dto.floor + 1 > 50) {
							QuestTower2DetailFragment.this.stamina = 3;
							QuestTower2DetailFragment.this.txtInfoStm.setText(Integer.toString(QuestTower2DetailFragment.this.stamina));
						}

						// Rank exists only in the server response, so it stays blank until this
						// point.
						QuestTower2DetailFragment.this.txtInfoRank.setText(QuestTower2DetailFragment.this.tower2GetResponse.result.rank);

						// Floor and turn are shown as the server's text; only floor is copied into
						// nowTTower2Dto, which is what the battle start reads.
						QuestTower2DetailFragment.this.txtInfoFloor.setText(QuestTower2DetailFragment.this.tower2GetResponse.result.floor);
						QuestTower2DetailFragment.this.txtInfoTurn.setText(QuestTower2DetailFragment.this.tower2GetResponse.result.turn);
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * 塔探索報酬問い合わせ。
	 */
	public synchronized void connectTowerReward() {

		// loadFlg blocks repeat taps until the response or error listener clears it.
		if (!loadFlg) {
			ProgressUtil.on();
			loadFlg = true;

			// 先月
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			// The reward is always requested for the month before the current one, the same month
			// checked against prevTTower2Dto.
			cal.add(Calendar.MONTH, -1);

			RequestQuery requestQuery = new RequestQuery();
			requestQuery.put("term", DateUtil.date2string(cal.getTime(), "yyyyMM"));

			GsonRequest<Tower2RewardResponse> request = new GsonRequest<Tower2RewardResponse>(Request.Method.POST, "https://game-api.example/api/tower2_reward.php", Tower2RewardResponse.class, requestQuery, this.responseTowerRewardListener, this.apiTowerErrorListener);
			Global.requestQueue.add(request);
		}
	}

	/** 塔探索報酬レスポンスリスナー */
	private ResponseListener<Tower2RewardResponse> responseTowerRewardListener = new ResponseListener<Tower2RewardResponse>() {
		@Override
		public void execute(final Tower2RewardResponse response) {

			// The flag and spinner are cleared first, so they reset even when the response is
			// empty or already claimed.
			QuestTower2DetailFragment.this.loadFlg = false;
			ProgressUtil.off();

			// The local claim flag is checked again because the server answer alone does not stop
			// a second grant on this device.
			if ((response != null) && (response.result != null) && (QuestTower2DetailFragment.this.prevTTower2Dto != null) && (QuestTower2DetailFragment.this.prevTTower2Dto.getFlg != 1)) {

				TUserDao tUserDao = new TUserDao(getActivity().getApplicationContext());

				List<RewardDto> rewardDtoList = new ArrayList<>();
				// One writable connection shared by both DAO updates lets the jewel grant and the
				// claim flag commit or roll back together.
				SQLiteDatabase db = DBConnection.getInstance(Global.baseActivity.getApplicationContext()).getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");
				try {
					// 開始
					db.beginTransaction();

					// 宝石
					if ((response.result.jem != null) && (Integer.parseInt(response.result.jem) > 0)) {

						TUserDto tUserDto = new TUserDto();
						tUserDto.userId = Global.tUserDto.userId;
						// New jewels are added to the cached user total, so the cached total must
						// be current for the sum to be right.
						tUserDto.jem = Global.tUserDto.jem + Integer.parseInt(response.result.jem);

						tUserDao.update(db, tUserDto);

						RewardDto rewardDto = new RewardDto();
						rewardDto.kbn = 8;
						// The same parsed jewel count is given to the reward dialog, and the
						// record is made only when the count is positive.
						rewardDto.value = Integer.parseInt(response.result.jem);
						rewardDtoList.add(rewardDto);
					}

					// Only term and getFlg are set on this DTO, marking the previous month's row
					// as claimed.
					TTower2Dto _dto = new TTower2Dto();
					_dto.term = QuestTower2DetailFragment.this.prevTTower2Dto.term;
					_dto.getFlg = 1;

					QuestTower2DetailFragment.this.tTower2Dao.update(db, _dto);

					// コミット
					db.setTransactionSuccessful();

					// 後処理
					QuestTower2DetailFragment.this.prevTTower2Dto.getFlg = 1;
					// The user is reloaded through the same connection so the header shows the new
					// jewel total.
					Global.tUserDto = tUserDao.selectList(db, null).get(0);
					((QuestActivity) getActivity()).setHeader();

					// 報酬ダイアログ起動
					if (rewardDtoList.size() > 0) {
						RewardDialog rewardDialog = new RewardDialog(Global.baseActivity, rewardDtoList, Global.baseActivity.getResources().getString(R.string.tower) + " ");
						// The dialog appears only when jewels were granted; a zero or missing
						// reward still marks the month as claimed without a dialog.
						rewardDialog.show();
					}

					// ボタン非表示
					QuestTower2DetailFragment.this.btnReward.setVisibility(View.GONE);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// endTransaction commits only if setTransactionSuccessful was reached; a
					// failure before that rolls back both the jewel change and the claim flag.
					db.endTransaction();
				}
			}
		}
	};

	/** API(Tower)エラーリスナ。 */
	protected Response.ErrorListener apiTowerErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(final VolleyError error) {

			// Only a reward request turns the spinner on, so it is turned off only when loadFlg
			// shows one was pending.
			if (QuestTower2DetailFragment.this.loadFlg) {
				ProgressUtil.off();
			}
			// Clearing the flag here re-enables the reward button after a failed request.
			QuestTower2DetailFragment.this.loadFlg = false;
			if (error != null) {
				error.printStackTrace();
				return;
			}
		}
	};

	/**
	 * 選択しているピンポン画像を更新します。
	 */
	public void setImagePager() {

		// Every dot is first reset to the unselected image and hidden, so nothing is left over
		// from an earlier list size or selection.
		this.imgPager1.setImageResource(R.drawable.common_pager_02);
		this.imgPager2.setImageResource(R.drawable.common_pager_02);
		this.imgPager3.setImageResource(R.drawable.common_pager_02);
		this.imgPager4.setImageResource(R.drawable.common_pager_02);
		this.imgPager5.setImageResource(R.drawable.common_pager_02);
		this.imgPager6.setImageResource(R.drawable.common_pager_02);
		this.imgPager7.setImageResource(R.drawable.common_pager_02);
		this.imgPager8.setImageResource(R.drawable.common_pager_02);
		this.imgPager9.setImageResource(R.drawable.common_pager_02);
		this.imgPager10.setImageResource(R.drawable.common_pager_02);

		this.imgPager1.setVisibility(View.GONE);
		this.imgPager2.setVisibility(View.GONE);
		this.imgPager3.setVisibility(View.GONE);
		this.imgPager4.setVisibility(View.GONE);
		this.imgPager5.setVisibility(View.GONE);
		this.imgPager6.setVisibility(View.GONE);
		this.imgPager7.setVisibility(View.GONE);
		this.imgPager8.setVisibility(View.GONE);
		this.imgPager9.setVisibility(View.GONE);
		this.imgPager10.setVisibility(View.GONE);

		// The first N dots are shown for N parties, up to ten: with 3 parties, dots 1 to 3 appear
		// and 4 to 10 stay hidden.
		if (this.unitEditDtoList.size() >= 10) {
			this.imgPager10.setVisibility(View.VISIBLE);
		}
		if (this.unitEditDtoList.size() >= 9) {
			this.imgPager9.setVisibility(View.VISIBLE);
		}
		if (this.unitEditDtoList.size() >= 8) {
			this.imgPager8.setVisibility(View.VISIBLE);
		}
		if (this.unitEditDtoList.size() >= 7) {
			this.imgPager7.setVisibility(View.VISIBLE);
		}
		if (this.unitEditDtoList.size() >= 6) {
			this.imgPager6.setVisibility(View.VISIBLE);
		}
		if (this.unitEditDtoList.size() >= 5) {
			this.imgPager5.setVisibility(View.VISIBLE);
		}
		if (this.unitEditDtoList.size() >= 4) {
			this.imgPager4.setVisibility(View.VISIBLE);
		}
		if (this.unitEditDtoList.size() >= 3) {
			this.imgPager3.setVisibility(View.VISIBLE);
		}
		if (this.unitEditDtoList.size() >= 2) {
			this.imgPager2.setVisibility(View.VISIBLE);
		}
		if (this.unitEditDtoList.size() >= 1) {
			this.imgPager1.setVisibility(View.VISIBLE);
		}

		// 選択しているページのものを変更
		switch (this.itemPosition) {
			// The selected index maps to dot index plus one; an index of 10 or more matches no
			// case and leaves every dot unselected.
			case 0:
				this.imgPager1.setImageResource(R.drawable.common_pager_01);
				break;
			case 1:
				this.imgPager2.setImageResource(R.drawable.common_pager_01);
				break;
			case 2:
				this.imgPager3.setImageResource(R.drawable.common_pager_01);
				break;
			case 3:
				this.imgPager4.setImageResource(R.drawable.common_pager_01);
				break;
			case 4:
				this.imgPager5.setImageResource(R.drawable.common_pager_01);
				break;
			case 5:
				this.imgPager6.setImageResource(R.drawable.common_pager_01);
				break;
			case 6:
				this.imgPager7.setImageResource(R.drawable.common_pager_01);
				break;
			case 7:
				this.imgPager8.setImageResource(R.drawable.common_pager_01);
				break;
			case 8:
				this.imgPager9.setImageResource(R.drawable.common_pager_01);
				break;
			case 9:
				this.imgPager10.setImageResource(R.drawable.common_pager_01);
				break;
			default:
		}
	}

	/**
	 * 矢印の表示を変更します。
	 * @param position 今選択されているパーティのインデックス
	 */
	private void dispArrow(final int position) {

		//左矢印表示部分
		if (position > 0) {
			// INVISIBLE rather than GONE keeps the arrow's space, so the pager does not shift when
			// the first party is reached.
			this.imgArrowLeft.setVisibility(View.VISIBLE);
		} else {
			this.imgArrowLeft.setVisibility(View.INVISIBLE);
		}

		//右矢印表示部分
		if ((this.unitSelectPagerAdapter != null) && (position < this.unitSelectPagerAdapter.getCount() - 1)) {
			// With 3 parties the right arrow shows at positions 0 and 1 and hides at 2; without an
			// adapter it stays hidden.
			this.imgArrowRight.setVisibility(View.VISIBLE);
		} else {
			this.imgArrowRight.setVisibility(View.INVISIBLE);
		}
	}

	/** 長押しハンドラ */
	@SuppressLint("HandlerLeak")
	private Handler onLongHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Runs on the main thread because the handler was created there; the null check makes
			// repeat stop messages harmless.
			if (QuestTower2DetailFragment.this.onlongThread != null) {
				// Interrupting wakes the timer thread from its sleep so the loop exits without
				// waiting out the 150 ms.
				QuestTower2DetailFragment.this.onlongThread.interrupt();
				QuestTower2DetailFragment.this.onlongThread = null;
			}
		}
	};

	/** 長押しタイマー */
	public Runnable onLongTimer = new Runnable() {
		@Override
		@SuppressLint("HandlerLeak")
		public void run() {
			// The loop reads isRepeat each pass, and either clearing it or an interrupt during
			// sleep ends the thread.
			while (QuestTower2DetailFragment.this.isRepeat) {
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					break;
				}
				// ViewPager must be changed on the main thread, so each step is posted to the
				// handler instead of running on this worker thread.
				QuestTower2DetailFragment.this.onLongHandler.post(new Runnable() {
					@Override
					public void run() {

						if (QuestTower2DetailFragment.this.onLongButtonFlg == 1) {
							// Each step reads the current itemPosition, which the page listener
							// has already advanced, so repeated posts keep moving one page at a
							// time until the pager clamps at an end.
							vpUnitSelect.setCurrentItem(itemPosition + 1);
						} else if (QuestTower2DetailFragment.this.onLongButtonFlg == 2) {
							vpUnitSelect.setCurrentItem(itemPosition - 1);
						}
					}
				});
			}
		}
	};
}
