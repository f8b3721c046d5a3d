/*
 * Shows ten parties as pages of a pager and lets the player step between them, remove a member or
 * open a placement dialog, saving each change to the party table. onViewCreated builds one
 * UnitEditDto per party number 1 to 10 from the ally unit query the first time, and on later calls
 * reuses that list and applies any unit handed back in backArgsMap. Every change to a party
 * rewrites that party's rows in one transaction: delete all rows for the party number, then
 * insertParty once per slot 1 to 5. The shared itemPosition is the party number minus one and
 * drives the cost text, pager dots, arrows and the user's active party. Long-pressing an arrow
 * starts a thread that posts one page step every 150 ms until the finger lifts.
 */
package com.nordemex.srpg.fragment;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.UnitEditPagerAdapter;
import com.nordemex.srpg.dao.TPartyDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.UnitPositionDialog;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.UnitEditDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.TutorialUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class UnitEditFragment extends BaseFragment {

	private ImageView imgArrowLeft;				// 左矢印
	private ImageView imgArrowRight;			// 右矢印
	private ImageView imgPager1;				// ページャー1
	private ImageView imgPager2;				// ページャー2
	private ImageView imgPager3;				// ページャー3
	private ImageView imgPager4;				// ページャー4
	private ImageView imgPager5;				// ページャー5
	private ImageView imgPager6;				// ページャー6
	private ImageView imgPager7;				// ページャー7
	private ImageView imgPager8;				// ページャー8
	private ImageView imgPager9;				// ページャー9
	private ImageView imgPager10;				// ページャー10
	private Button btnUnitRemove;				// 除隊ボタン
	private Button btnUnitPosition;				// 配置ボタン
	private LinearLayout llRemove;				// 除隊情報
	private Button btnRemoveCancel;				// 除隊キャンセルボタン
	private TextView txtCost;					// コスト
	private TextView txtMaxCost;				// 最大コスト
	private ViewPager vpUnitEdit;				// 味方ビューページャー
	/**
	 * Set false on each view creation and after every removal callback, and passed to the adapter
	 * there so removal mode ends.
	 */
	private boolean removeUnitFlg;				// 除隊ユニット判断用
	
	private UnitEditPagerAdapter unitEditPagerAdapter;
	/**
	 * One entry per party, where index = party number - 1. It is built only while the adapter is
	 * null, so it survives view recreation along with the adapter.
	 */
	private List<UnitEditDto> unitEditDtoList;
	
	/**
	 * Zero-based page index of the party being shown; onPageSelected keeps it in step with the
	 * pager.
	 */
	private int itemPosition = 0;			//現在表示ページ
	private TUserDao tUserDao;
	private TPartyDao tPartyDao;
	private UnitDao unitDao;

	private UnitPositionDialog unitPositionDialog;
	
	/**
	 * The running repeat thread, kept so onLongHandler can interrupt it and drop the reference.
	 */
	private Thread onlongThread;
	/**
	 * Direction for repeated steps: 1 moves right, 2 moves left; read by each step posted from
	 * onLongTimer.
	 */
	private int onLongButtonFlg = 0;
	/**
	 * Loop condition for onLongTimer; cleared when the touch ends so the loop stops even if the
	 * interrupt lands outside the sleep.
	 */
	private boolean isRepeat = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_unit_edit, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		removeUnitFlg = false;
		tUserDao = new TUserDao(getActivity().getApplicationContext());
		tPartyDao = new TPartyDao(getActivity().getApplicationContext());
		unitDao = new UnitDao(getActivity().getApplicationContext());
		
		imgArrowLeft = (ImageView)view.findViewById(R.id.img_arrow_left);
		imgArrowRight = (ImageView)view.findViewById(R.id.img_arrow_right);
		imgPager1 = (ImageView)view.findViewById(R.id.img_pager_1);
		imgPager2 = (ImageView)view.findViewById(R.id.img_pager_2);
		imgPager3 = (ImageView)view.findViewById(R.id.img_pager_3);
		imgPager4 = (ImageView)view.findViewById(R.id.img_pager_4);
		imgPager5 = (ImageView)view.findViewById(R.id.img_pager_5);
		imgPager6 = (ImageView)view.findViewById(R.id.img_pager_6);
		imgPager7 = (ImageView)view.findViewById(R.id.img_pager_7);
		imgPager8 = (ImageView)view.findViewById(R.id.img_pager_8);
		imgPager9 = (ImageView)view.findViewById(R.id.img_pager_9);
		imgPager10= (ImageView)view.findViewById(R.id.img_pager_10);
		txtCost = CommonUtil.getFontCpTextView(view, R.id.txt_cost);
		txtMaxCost = CommonUtil.getFontCpTextView(view, R.id.txt_max_cost);
		btnUnitRemove = (Button)view.findViewById(R.id.btn_unit_remove);
		btnUnitPosition = (Button)view.findViewById(R.id.btn_unit_position);
		CommonUtil.getFontLogoTextView(view, R.id.txt_remove_info);
		llRemove = (LinearLayout)view.findViewById(R.id.ll_remove);
		btnRemoveCancel = (Button)view.findViewById(R.id.btn_remove_cancel);
		btnRemoveCancel.setTypeface(Global.fontLogo);
		
		imgArrowRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// ViewPager clamps the index, so a step past the last page stays on the last page.
				vpUnitEdit.setCurrentItem(itemPosition + 1);
			}
		});
		
		imgArrowRight.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				onLongButtonFlg = 1;
				isRepeat = true;
				onlongThread = new Thread(onLongTimer);
				onlongThread.start();
				// Returning false leaves the long press unconsumed, so the framework may still
				// deliver the single-step onClick on release.
				return false;
			}
		});

		imgArrowRight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch(action) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Stopping goes through the handler so the interrupt runs on the main
						// thread. Returning false lets the same events still reach the click and
						// long-click listeners.
						onLongHandler.sendEmptyMessage(0);
						isRepeat = false;
						break;
					default:
						break;
				}
				return false;
			}
		});

		imgArrowLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				vpUnitEdit.setCurrentItem(itemPosition - 1);
			}
		});

		imgArrowLeft.setOnLongClickListener(new View.OnLongClickListener(){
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
				int action = event.getAction();
				switch(action) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						onLongHandler.sendEmptyMessage(0);
						isRepeat = false;
						break;
					default:
						break;
				}
				return false;
			}
		});

		btnUnitRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				//除隊ボタンを有効にする
				if (unitEditPagerAdapter != null) {
					unitEditPagerAdapter.setRemoveUnitFlg(true);
					llRemove.setVisibility(View.VISIBLE);
				}
			}
		});

		btnUnitPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// Placement is blocked while the removal bar is shown, so the two modes never
				// overlap.
				if (llRemove.getVisibility() != View.VISIBLE) {
					// ユニット配置ダイアログ生成
					if (unitPositionDialog != null && unitPositionDialog.isShowing()) {
						return;
					} else {
						// The dialog gets the current page's entry and hands back the edited entry
						// in obj[0].
						unitPositionDialog = new UnitPositionDialog(getActivity(), unitEditDtoList.get(itemPosition), new CommonListener() {
							@Override
							public void callback(Object... obj) {
								UnitEditDto unitEditDto = (UnitEditDto)obj[0];
								//配置時にリスト上のパーティデータを更新する
								unitEditDtoList.set(itemPosition, unitEditDto);
								
								SQLiteDatabase db = DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase("w12345678");
								try {
									db.beginTransaction();
									// Page index 0 is party 1, so page 4 writes party 5.
									int partyNo = itemPosition + 1;
									
									// Delete then reinsert so slots left empty in the edited entry
									// lose their rows.
									tPartyDao.delete(db, null, partyNo, null);
									insertParty(db, unitEditDto.unitDto1, partyNo, 1);
									insertParty(db, unitEditDto.unitDto2, partyNo, 2);
									insertParty(db, unitEditDto.unitDto3, partyNo, 3);
									insertParty(db, unitEditDto.unitDto4, partyNo, 4);
									insertParty(db, unitEditDto.unitDto5, partyNo, 5);
									db.setTransactionSuccessful();
								} catch (Exception e) {
									showToast(getActivity().getResources().getString(R.string.error));
									e.printStackTrace();
									// On failure the transaction ends without being marked
									// successful and rolls back, and the pager is not refreshed.
									return;
								} finally {
									db.endTransaction();
								}
								
								// Setting the adapter again rebuilds the visible pages, which
								// resets the position, so the current page is restored right
								// after.
								vpUnitEdit.setAdapter(unitEditPagerAdapter);
								vpUnitEdit.setCurrentItem(itemPosition);
								unitEditPagerAdapter.notifyDataSetChanged();
							}
						});
						unitPositionDialog.show();
					}
				}
			}
		});

		btnRemoveCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				//除隊させずにキャンセルする。
				if (unitEditPagerAdapter != null) {
					unitEditPagerAdapter.setRemoveUnitFlg(false);
					llRemove.setVisibility(View.GONE);
				}
			}
		});

		vpUnitEdit = (ViewPager)view.findViewById(R.id.vp_unit_edit);
		vpUnitEdit.setOverScrollMode(View.OVER_SCROLL_NEVER);
		vpUnitEdit.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// 表示されているページを選択します。
			@Override
			public void onPageSelected(int position) {
				// Fires on swipe, arrow tap and repeat steps alike, so every path updates the
				// shared index here.
				itemPosition = position;
				
				//ユニットが全部いなくなると出せないようにする。
				UnitDto condUnitDto = new UnitDto();
				condUnitDto.tPartyDto = new TPartyDto();
				condUnitDto.tPartyDto.no = itemPosition + 1;
				List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, true, condUnitDto);
				// A party becomes the user's active party only if it has at least one unit, so an
				// empty party is never made active. The global user is then reloaded from the
				// first user row so it carries the new actPartyNo.
				if (unitDtoList.size() > 0) {
					TUserDto condUserDto = new TUserDto();
					condUserDto.userId = Global.tUserDto.userId;
					condUserDto.actPartyNo = itemPosition + 1;
					tUserDao.update(null, condUserDto);
					Global.tUserDto = tUserDao.selectList(null, null).get(0);
				}
				
				setCost(unitEditDtoList.get(itemPosition));
				setImagePager();
				dispArrow(position);
			}
		});
		
		// The adapter is null only on the first build; after that the existing list is reused.
		if (unitEditPagerAdapter == null) {
			UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());
			List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, true, null);
			unitEditDtoList = new ArrayList<UnitEditDto>();
			UnitEditDto unitEditDto = null;
			// Parties 1 to 10 are always added, including those with no units, so the list always
			// has ten entries.
			for(int cnt = 1; cnt <= 10; cnt++) {
				//最初の初期化のみ
				if (unitEditDto == null) {
					unitEditDto = new UnitEditDto();
					//lvの情報が必要なので
					unitEditDto.cost = Global.mLvDtoMap.get(Global.tUserDto.lv).cost;
				}
				
				//パーティごとにユニット情報格納
				for (int i = 0; i < unitDtoList.size(); i++) {
					UnitDto unitDto = unitDtoList.get(i);
					if (cnt == unitDto.tPartyDto.no) {
						//ユニットの情報をセット
						unitDto = UnitUtil.setUnitInfo(unitDto, 0, 0);
						
						// The row's sort value picks the slot; values outside 1 to 5 leave the
						// unit out.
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
						}
					}
				}
				unitEditDto.partyNo = cnt;
				unitEditDtoList.add(unitEditDto);
				unitEditDto = new UnitEditDto();
			}
			//コスト算出
			for (int i = 0; i < unitEditDtoList.size(); i++) {
				UnitEditDto unitEditDtoItem = unitEditDtoList.get(i);
				// Each entry's cost is the sum of its members' costs, worked out by
				// unitCostTotalPoint.
				unitEditDtoItem.cost = unitCostTotalPoint(i);
			}
			unitEditPagerAdapter = new UnitEditPagerAdapter(getActivity(), unitEditDtoList, removeListener);
			vpUnitEdit.setCurrentItem(Global.tUserDto.actPartyNo);
			vpUnitEdit.setAdapter(unitEditPagerAdapter);
		} else {
			// The handed-back map carries the chosen unit, its slot number and its party number.
			if (backArgsMap != null) {
				UnitDto unitDto = (UnitDto)backArgsMap.get("ARG_UNIT");
				// ARG_UNIT_SORT is unboxed before the null check on the unit, so the map must hold
				// it even when no unit was chosen.
				int sort = (Integer)backArgsMap.get("ARG_UNIT_SORT");
				
				if (unitDto != null) {
					UnitEditDto unitEditDto = unitEditDtoList.get(itemPosition);
					switch (sort) {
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
					}
					//コスト算出
					unitEditDto.cost = unitCostTotalPoint(itemPosition);
					
					//DBに保存
					SQLiteDatabase db = DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase("w12345678");
					try {
						db.beginTransaction();
						int partyNo = (Integer)backArgsMap.get("ARG_UNIT_PARTY_NO");
						
						tPartyDao.delete(db, null, partyNo, null);
						insertParty(db, unitEditDto.unitDto1, partyNo, 1);
						insertParty(db, unitEditDto.unitDto2, partyNo, 2);
						insertParty(db, unitEditDto.unitDto3, partyNo, 3);
						insertParty(db, unitEditDto.unitDto4, partyNo, 4);
						insertParty(db, unitEditDto.unitDto5, partyNo, 5);
						db.setTransactionSuccessful();
						// Cleared only after a successful write, so a failed write leaves the
						// arguments in place.
						backArgsMap = null;
					} catch (Exception e) {
						showToast(getActivity().getResources().getString(R.string.error));
						e.printStackTrace();
						return;
					} finally {
						db.endTransaction();
					}
				}
			}
			vpUnitEdit.setAdapter(unitEditPagerAdapter);
			vpUnitEdit.setCurrentItem(itemPosition);
			unitEditPagerAdapter.notifyDataSetChanged();
		}
		
		// The page always opens on the active party, whatever path ran above. For example
		// actPartyNo 3 gives page 2, lights the third dot and shows both arrows.
		itemPosition = Global.tUserDto.actPartyNo - 1;
		vpUnitEdit.setCurrentItem(itemPosition);
		setImagePager();
		dispArrow(Global.tUserDto.actPartyNo - 1);
		setCost(unitEditDtoList.get(itemPosition));
		
		//チュートリアル表示
		if (TutorialUtil.checkShowTutorial(getActivity().getApplicationContext(), 5)) {
			TutorialUtil.showTutorialDialog(getActivity(), 5);
		}
	}
	
	/**
	 * Shows the party's cost next to "/" and the cap for the user's level, so 12 against a cap of
	 * 20 reads "12" and "/20".
	 */
	private void setCost(UnitEditDto unitEditDto) {
		txtCost.setText(Integer.toString(unitEditDto.cost));
		txtMaxCost.setText("/" + Global.mLvDtoMap.get(Global.tUserDto.lv).cost);
	}
	
	/**
	 * Called by the adapter with the unit in obj[1], its slot in obj[2] and its party number in
	 * obj[3]; removal mode ends before anything else, even when no unit was picked.
	 */
	private CommonListener removeListener = new CommonListener() {
		@Override
		public void callback(Object... obj) {
			UnitDto unitDto = (UnitDto)obj[1];
			int sort = (Integer)obj[2];
			int partyNo = (Integer)obj[3];
			
			removeUnitFlg = false;
			unitEditPagerAdapter.setRemoveUnitFlg(removeUnitFlg);
			llRemove.setVisibility(View.GONE);
			
			if (unitDto != null) {
				//除隊させる。
				UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());
				UnitDto condUnitDto = new UnitDto();
				condUnitDto.tPartyDto = new TPartyDto();
				condUnitDto.tPartyDto.no = partyNo;
				// The party's rows are read fresh from the database, so the leader check counts
				// stored members rather than the in-memory slots.
				List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, true, condUnitDto);
				UnitEditDto unitEditDto = unitEditDtoList.get(itemPosition);
				
				// Removing the leader (slot 1) promotes the first other member found and empties
				// that member's old slot. For example, with members in slots 1, 3 and 5, the slot
				// 3 unit moves to slot 1, slot 3 becomes empty and slot 5 stays.
				switch (sort) {
				case 1:
					if (unitDtoList.size() > 1) {
						for (UnitDto tmpUnitDto : unitDtoList) {
							// 隊長の時以外で代入
							if (tmpUnitDto.tPartyDto.sort != 1) {
								// The promoted unit still carries its old party row, so its sort
								// tells which slot to clear.
								unitEditDto.unitDto1 = UnitUtil.setUnitInfo(tmpUnitDto, 0, 0);
								switch (unitEditDto.unitDto1.tPartyDto.sort) {
									case 2:
										unitEditDto.unitDto2 = null;
										break;
									case 3:
										unitEditDto.unitDto3 = null;
										break;
									case 4:
										unitEditDto.unitDto4 = null;
										break;
									case 5:
										unitEditDto.unitDto5 = null;
										break;
								}
								break;
							}
						}
					} else {
						//隊長だけの場合は除隊させないメッセージをだす。
						showToast(getActivity().getResources().getString(R.string.no_leader));
						return;
					}
					break;
				case 2:
					unitEditDto.unitDto2 = null;
					break;
				case 3:
					unitEditDto.unitDto3 = null;
					break;
				case 4:
					unitEditDto.unitDto4 = null;
					break;
				case 5:
					unitEditDto.unitDto5 = null;
					break;
				}

				// insertParty gives each saved unit a fresh party row, so the in-memory slots
				// match the database after commit.
				SQLiteDatabase db = DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase("w12345678");
				try {
					db.beginTransaction();
					
					tPartyDao.delete(db, null, partyNo, null);
					insertParty(db, unitEditDto.unitDto1, partyNo, 1);
					insertParty(db, unitEditDto.unitDto2, partyNo, 2);
					insertParty(db, unitEditDto.unitDto3, partyNo, 3);
					insertParty(db, unitEditDto.unitDto4, partyNo, 4);
					insertParty(db, unitEditDto.unitDto5, partyNo, 5);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					showToast(getActivity().getResources().getString(R.string.error));
					e.printStackTrace();
					return;
				} finally {
					db.endTransaction();
				}
				
				//コスト再算出
				unitEditDto.cost = unitCostTotalPoint(itemPosition);
				setCost(unitEditDto);

				vpUnitEdit.setAdapter(unitEditPagerAdapter);
				vpUnitEdit.setCurrentItem(itemPosition);
				unitEditPagerAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Writes one party row for a filled slot and skips empty ones. The new id is the current
	 * maximum plus one (max 41 gives 42), read inside the same transaction, so back-to-back
	 * inserts see each other and get 42, 43 and so on. The row is read back so the unit's
	 * tPartyDto matches what was stored.
	 */
	private void insertParty(SQLiteDatabase tmpTranDb, UnitDto unitDto, int partyNo, int sortNo) {
		if (unitDto != null) {
			int maxId = tPartyDao.selectMaxId(tmpTranDb);
			TPartyDto condPartyDto = new TPartyDto();
			condPartyDto.tid = maxId + 1;
			condPartyDto.unitId = unitDto.tUnitDto.tid;
			condPartyDto.no = partyNo;
			condPartyDto.sort = sortNo;
			tPartyDao.insert(tmpTranDb, condPartyDto);
			unitDto.tPartyDto = tPartyDao.select(tmpTranDb, condPartyDto.tid);
		}
	}
	
	/**
	 * Left arrow hides on page 0, and right arrow hides on the last page or while there is no
	 * adapter. With ten pages, position 9 shows only the left arrow.
	 */
	private void dispArrow(int position) {
		if (position > 0) {
			imgArrowLeft.setVisibility(View.VISIBLE);
		} else {
			imgArrowLeft.setVisibility(View.GONE);
		}
		if (unitEditPagerAdapter != null && position < unitEditPagerAdapter.getCount() - 1) {
			imgArrowRight.setVisibility(View.VISIBLE);
		} else {
			imgArrowRight.setVisibility(View.GONE);
		}
	}

	/**
	 * Every dot is reset to the unlit image first, so exactly one dot is lit for positions 0 to 9
	 * and none for any other value.
	 */
	public void setImagePager() {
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
		}
	}

	/**
	 * Adds the master cost of each filled slot of the given page's entry and returns 0 when the
	 * list is not built yet. The parameter hides the field of the same name.
	 */
	public int unitCostTotalPoint(int itemPosition) {
		int retCost = 0;

		if (unitEditDtoList != null) {
			UnitEditDto unitEditDto = unitEditDtoList.get(itemPosition);
			if (unitEditDto.unitDto1 != null)
				retCost += unitEditDto.unitDto1.mUnitDto.cost;
			if (unitEditDto.unitDto2 != null)
				retCost += unitEditDto.unitDto2.mUnitDto.cost;
			if (unitEditDto.unitDto3 != null)
				retCost += unitEditDto.unitDto3.mUnitDto.cost;
			if (unitEditDto.unitDto4 != null)
				retCost += unitEditDto.unitDto4.mUnitDto.cost;
			if (unitEditDto.unitDto5 != null)
				retCost += unitEditDto.unitDto5.mUnitDto.cost;
		}

		return retCost;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler onLongHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (onlongThread != null) {
				onlongThread.interrupt();
				onlongThread = null;
			}
		}
	};
	
	/**
	 * Sleeps 150 ms, then posts one page step to the main thread, because the pager must be
	 * changed there. Each step reads itemPosition when it runs, so it moves one page from wherever
	 * the pager now is. Holding right from page 0 reaches page 9 after nine steps, about 1.35 s.
	 */
	public Runnable onLongTimer = new Runnable() {
		@Override
		@SuppressLint("HandlerLeak")
		public void run() {
			while(isRepeat) {
				try{
					Thread.sleep(150);
				} catch(InterruptedException e) {
					// An interrupt during the sleep ends the loop without posting one more step.
					break;
					
				}
				
				onLongHandler.post(new Runnable() {
					@Override
					public void run() {
						if (onLongButtonFlg == 1) {
							vpUnitEdit.setCurrentItem(itemPosition + 1);
						} else if (onLongButtonFlg == 2) {
							vpUnitEdit.setCurrentItem(itemPosition - 1);
						}
					}
				});
			}
		}
	};

}
