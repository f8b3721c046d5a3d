/*
 * Shows the player's friend list and drives its actions: trading stamina pieces for stamina,
 * collecting friend points, starting a single or team fight against a friend, and removing a
 * friend. onViewCreated builds the list through setFriendList, whose item clicks open a chain of
 * ActionDialogs. The dialog buttons store the chosen friend id and fight kind in fields, then call
 * one of three connect methods. Each connect method posts only while loadFlg is false and sets it;
 * the matching response listener reads those fields, updates the local database, Global.tUserDto
 * or the screen, and clears loadFlg.
 */
package com.nordemex.srpg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.BattleActivity;
import com.nordemex.srpg.activity.FriendActivity;
import com.nordemex.srpg.activity.FriendResultActivity;
import com.nordemex.srpg.adapter.FriendListAdapter;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.FriendDeleteResponse;
import com.nordemex.srpg.api.response.FriendGetResponse;
import com.nordemex.srpg.api.response.FriendUpdateResponse;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dao.TFriendDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.BattleInfoDto;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TFriendDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.FriendUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.TutorialUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class FriendListFragment extends BaseFragment {

	public ListView lstFriend;
	public TextView txtFriendCnt;
	public TextView txtPieceCnt;
	private FriendListAdapter friendListAdapter;
	private ActionDialog friendActionDialog;
	private ActionDialog battleActionDialog;
	private ActionDialog confirmActionDialog;
	private ActionDialog removeActionDialog;

	/**
	 * Fight kind set by the confirm dialogs: 4 for a single fight, where only leaders are
	 * compared, 5 for a team fight. It is passed on to the result or battle screen.
	 */
	private int friendConnectKbn = 0;
	/**
	 * Friend chosen in the latest dialog; read when the get or delete request is built and again
	 * by the get listener.
	 */
	private int friendUserId = 0;
	/**
	 * Copy of friendUserId taken when the delete request is sent, so the delete listener removes
	 * the id that was actually sent.
	 */
	private int deleteUserId = 0;
	/**
	 * Read by the get listener: true decides the fight at once from summed stats, false opens
	 * BattleActivity.
	 */
	private boolean resultFlg = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_friend_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		//フォント設定
		CommonUtil.getFontLogoTextView(view, R.id.txt_friend_cnt_label);
		CommonUtil.getFontLogoTextView(view, R.id.txt_piece_cnt_label);
		txtFriendCnt = CommonUtil.getFontCpTextView(view, R.id.txt_friend_cnt);
		txtPieceCnt = CommonUtil.getFontCpTextView(view, R.id.txt_piece_cnt);

		final Button btnChange = (Button) view.findViewById(R.id.btn_change);
		Button btnReceive = (Button) view.findViewById(R.id.btn_receive);
		lstFriend = (ListView) view.findViewById(R.id.lst_friend);
		lstFriend.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Must run after lstFriend, txtFriendCnt and txtPieceCnt are assigned above, since
		// setFriendList writes to all three.
		setFriendList();

		btnChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// Ten pieces buy one stamina, refused at STM_MAX or below ten pieces. Example: stm
				// 5 and stmPiece 23 become stm 6 and stmPiece 13.
				if(Global.tUserDto.stm >= Constant.STM_MAX) {
					showToast(getActivity().getResources().getString(R.string.stm_max));
				} else if(Global.tUserDto.stmPiece < 10) {
					showToast(getActivity().getResources().getString(R.string.stm_piece_shortage));
				} else {
					TUserDao tUserDao = new TUserDao(getActivity().getApplicationContext());
					TUserDto updUserDto = new TUserDto();
					updUserDto.userId = Global.tUserDto.userId;
					updUserDto.stm = Global.tUserDto.stm + 1;
					updUserDto.stmPiece = Global.tUserDto.stmPiece - 10;
					// The update runs without a shared database; the first user row is then read
					// back so Global.tUserDto matches what was stored.
					tUserDao.update(null, updUserDto);
					Global.tUserDto = tUserDao.selectList(null, null).get(0);
					((FriendActivity)getActivity()).setHeader();
					txtPieceCnt.setText(Integer.toString(Global.tUserDto.stmPiece));
					showToast(String.format(getActivity().getResources().getString(R.string.stm_recovery), 1));
				}
			}
		});

		btnReceive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				connectFriendUpdate();
			}
		});

		//チュートリアル処理
		if(TutorialUtil.checkShowTutorial(getActivity().getApplicationContext(), 10)) {
			TutorialUtil.showTutorialDialog(getActivity(), 10);
		}
	}

	/**
	 * 対戦選択ダイアログを表示します。
	 * @param unitDto フレンドユニット
	 */
	private void showBattleActionDialog(final UnitDto unitDto) {

		//1日1回の対戦チェック
		if(unitDto.tFriendDto.fightDate != null && DateUtil.getYyyymmddStr(unitDto.tFriendDto.fightDate).equals(DateUtil.getYyyymmddStr(new Date()))) {
			showToast(getActivity().getResources().getString(R.string.friend_one_fight_ng));
		} else {
			// Builds a new dialog only when none is open, so repeated taps do not stack copies.
			if(battleActionDialog == null || !battleActionDialog.isShowing()) {
				battleActionDialog = new ActionDialog(getActivity(), 3);
				battleActionDialog.setMsg(getActivity().getResources().getString(R.string.friend_fight));
				battleActionDialog.btnPositive.setText(getActivity().getResources().getString(R.string.single_game));
				battleActionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundUtil.button();
						// The same-day check is repeated when the button is pressed, closing the
						// dialog instead of going on if a fight date for today is now set.
						if(unitDto.tFriendDto.fightDate != null && DateUtil.getYyyymmddStr(unitDto.tFriendDto.fightDate).equals(DateUtil.getYyyymmddStr(new Date()))) {
							battleActionDialog.dismiss();
						} else {
							confirmActionDialog = new ActionDialog(getActivity(), 3);
							confirmActionDialog.setMsg(getActivity().getResources().getString(R.string.friend_single_confirm));
							confirmActionDialog.btnPositive.setText(getActivity().getResources().getString(R.string.friend_battle));
							confirmActionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SoundUtil.button();
									// All three fields are set before connectFriendGet: it reads
									// friendUserId for the request, and its listener reads all
									// three when the response arrives.
									resultFlg = false;
									friendUserId = unitDto.tFriendDto.userId;
									friendConnectKbn = 4;
									connectFriendGet();
								}
							});
							confirmActionDialog.btnNegative.setText(getActivity().getResources().getString(R.string.friend_result));
							confirmActionDialog.btnNegative.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SoundUtil.button();
									resultFlg = true;
									friendUserId = unitDto.tFriendDto.userId;
									friendConnectKbn = 4;
									connectFriendGet();
								}
							});
							confirmActionDialog.show();
						}
					}
				});
				// Team branch mirrors the single branch above, differing only in the confirm
				// message and fight kind 5.
				battleActionDialog.btnNegative.setText(getActivity().getResources().getString(R.string.team_game));
				battleActionDialog.btnNegative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundUtil.button();
						if(unitDto.tFriendDto.fightDate != null && DateUtil.getYyyymmddStr(unitDto.tFriendDto.fightDate).equals(DateUtil.getYyyymmddStr(new Date()))) {
							battleActionDialog.dismiss();
						} else {
							confirmActionDialog = new ActionDialog(getActivity(), 3);
							confirmActionDialog.setMsg(getActivity().getResources().getString(R.string.friend_team_confirm));
							confirmActionDialog.btnPositive.setText(getActivity().getResources().getString(R.string.friend_battle));
							confirmActionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SoundUtil.button();
									resultFlg = false;
									friendUserId = unitDto.tFriendDto.userId;
									friendConnectKbn = 5;
									connectFriendGet();
								}
							});
							confirmActionDialog.btnNegative.setText(getActivity().getResources().getString(R.string.friend_result));
							confirmActionDialog.btnNegative.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SoundUtil.button();
									resultFlg = true;
									friendUserId = unitDto.tFriendDto.userId;
									friendConnectKbn = 5;
									connectFriendGet();
								}
							});
							confirmActionDialog.show();
						}
					}
				});
				battleActionDialog.show();
			}
		}
	}

	/**
	 * 削除選択ダイアログを表示します。
	 * @param unitDto フレンドユニット
	 */
	private void showRemoveActionDialog(final UnitDto unitDto) {

		// Same open-dialog guard as the other dialogs, so a second tap while it is showing does
		// nothing.
		if(removeActionDialog == null || !removeActionDialog.isShowing()) {
			removeActionDialog = new ActionDialog(getActivity(), 2);
			removeActionDialog.setMsg(getActivity().getResources().getString(R.string.friend_remove));
			removeActionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtil.button();
					// Must be set before connectFriendDelete, which sends this id and keeps it in
					// deleteUserId for the delete listener.
					friendUserId = unitDto.tFriendDto.userId;
					connectFriendDelete();
					removeActionDialog.dismiss();
					friendActionDialog.dismiss();
				}
			});
			removeActionDialog.show();
		}
	}

	/**
	 * フレンド受取通信
	 */
	public synchronized void connectFriendUpdate() {
		// While a request is pending, loadFlg stays true and further taps on any of the three
		// connect methods are ignored.
		if(!loadFlg) {
			loadFlg = true;
			String url = "https://api.game.example/api/friend_update.php";
			Class<FriendUpdateResponse> resCls = FriendUpdateResponse.class;
			RequestQuery requestQuery = new RequestQuery();
			// The query has no parameters; the response's result.fp gives the points collected.
			GsonRequest<FriendUpdateResponse> request = new GsonRequest<FriendUpdateResponse>(Request.Method.POST, url, resCls, requestQuery, responseFriendUpdateListener, apiErrorListener);
			Global.requestQueue.add(request);
		}
	}

	/** フレンド受取通信リスナー */
	private ResponseListener<FriendUpdateResponse> responseFriendUpdateListener = new ResponseListener<FriendUpdateResponse>() {
		@Override
		public void execute(FriendUpdateResponse response) {
			// result.fp arrives as a string and is parsed; zero or a negative count only shows the
			// no-points message and writes nothing.
			if(Integer.valueOf(response.result.fp) > 0) {
				SQLiteDatabase db = DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase("DB_KEY_PLACEHOLDER");
				// The user update and the per-friend resets share one transaction, so on a failure
				// before setTransactionSuccessful neither is committed.
				try {
					db.beginTransaction();

					//ユーザー情報更新
					TUserDao tUserDao = new TUserDao(getActivity().getApplicationContext());
					TUserDto tUserDto = new TUserDto();
					tUserDto.userId = Global.tUserDto.userId;
					// Points are added to the cached total: fp 100 with a response of "30" stores
					// 130, then the row is read back into Global.tUserDto.
					tUserDto.fp = Global.tUserDto.fp + Integer.valueOf(response.result.fp);
					tUserDao.update(db, tUserDto);
					Global.tUserDto = tUserDao.selectList(db, null).get(0);

					//フレンド情報初期化
					TFriendDao tFriendDao = new TFriendDao(getActivity().getApplicationContext());
					List<TFriendDto> tFriendListDto = tFriendDao.selectList(db, null);
					// Every friend row gets fp set to 0, so stored per-friend points read zero
					// after collection.
					for(TFriendDto _tFriendDto : tFriendListDto) {
						TFriendDto condFriendDto = new TFriendDto();
						condFriendDto.userId = _tFriendDto.userId;
						condFriendDto.fp = 0;
						tFriendDao.update(db, condFriendDto);
					}

					db.setTransactionSuccessful();
					((FriendActivity)getActivity()).setHeader();
					setFriendList();
					showToast(String.format(getActivity().getString(R.string.fp_get), response.result.fp));

				}  catch(Exception e) {
					showToast(getResources().getString(R.string.error));
					e.printStackTrace();
					loadFlg = false;
					return;
				} finally {
					db.endTransaction();
				}
			} else {
				showToast(getActivity().getString(R.string.fp_no));
			}
			// Reached on both the success path and the no-points path, reopening the connect
			// methods.
			loadFlg = false;
		}
	};

	/**
	 * フレンド取得通信
	 */
	public synchronized void connectFriendGet() {
		if(!loadFlg) {
			loadFlg = true;
			String url = "https://api.game.example/api/friend_get.php";
			Class<FriendGetResponse> resCls = FriendGetResponse.class;
			RequestQuery requestQuery = new RequestQuery();
			// friendUserId must already hold the chosen friend; it is set by the confirm dialog
			// buttons.
			requestQuery.put("user_id", String.valueOf(friendUserId));
			GsonRequest<FriendGetResponse> request = new GsonRequest<FriendGetResponse>(Request.Method.POST, url, resCls, requestQuery, responseFriendGetListener, apiErrorListener);
			Global.requestQueue.add(request);
		}
	}

	/** フレンド取得通信リスナー */
	private ResponseListener<FriendGetResponse> responseFriendGetListener = new ResponseListener<FriendGetResponse>() {
		@Override
		public void execute(FriendGetResponse response) {

			// Result mode: compares stat sums locally instead of playing the battle.
			if(resultFlg) {

				int allyPower = 0;
				int enemyPower = 0;

				//自軍の戦闘力取得
				UnitDto allyUnitCondDto = new UnitDto();
				allyUnitCondDto.tPartyDto = new TPartyDto();
				allyUnitCondDto.tPartyDto.no = Global.tUserDto.actPartyNo;
				List<UnitDto> unitDtoList = new UnitDao(getActivity().getApplicationContext()).selectAllyUnitList(null, true, allyUnitCondDto);
				for(UnitDto dto : unitDtoList) {
					UnitDto _unitDto = UnitUtil.setUnitInfo(dto, 1, 1);
					if(_unitDto == null) {
						continue;
					}
					// A unit's power is the sum of hp, pAtk, mAtk, pDef, mDef and agi; units for
					// which setUnitInfo returns null are skipped.
					allyPower += (_unitDto.hp + _unitDto.pAtk + _unitDto.mAtk + _unitDto.pDef + _unitDto.mDef + _unitDto.agi);
					//フレンド単騎の場合はリーダーのみ取得する
					if(friendConnectKbn == 4) {
						break;
					}
				}

				List<UnitDto> friendUnitDtoList = FriendUtil.getFriendUnitDtoList(getActivity().getApplicationContext(), response.result.unit);

				//敵軍の戦闘力取得
				if(friendConnectKbn == 4) {
					UnitDto dto = friendUnitDtoList.get(0);
					enemyPower += (dto.hp + dto.pAtk + dto.mAtk + dto.pDef + dto.mDef + dto.agi);
				} else {
					for(UnitDto dto : friendUnitDtoList) {
						enemyPower += (dto.hp + dto.pAtk + dto.mAtk + dto.pDef + dto.mDef + dto.agi);
					}
				}

				//戦闘結果編集
				StageInfoDto stageInfoDto = new StageInfoDto();
				// Ties go to 1: ally 500 against enemy 500 gives battleResult 1, and only a
				// strictly higher ally sum gives 0.
				if(allyPower > enemyPower) {
					stageInfoDto.battleResult = 0;
				} else {
					stageInfoDto.battleResult = 1;
				}

				//戦闘情報設定
				Global.battleInfoDto = new BattleInfoDto();
				Global.battleInfoDto.stageInfoDto = stageInfoDto;
				Global.battleInfoDto.stageInfoDto.battleKbn = friendConnectKbn;
				Global.battleInfoDto.stageInfoDto.battleUserId = friendUserId;

				//フレンド対戦結果画面へ遷移
				Intent intent = new Intent(getActivity(), FriendResultActivity.class);
				intent.putExtra("STAGE_INFO", stageInfoDto);
				startActivity(intent);
				// This screen is finished after starting the result screen, so back does not
				// return to it.
				getActivity().finish();

			} else {
				// Battle mode: the full response, fight kind, active party number and friend id go
				// to BattleActivity, which starts at part 1.
				Intent intent = new Intent(getActivity().getApplicationContext(), BattleActivity.class);
				intent.putExtra("BATTLE_PART", 1);
				intent.putExtra("FRIEND_GET_RESPONSE", response);
				intent.putExtra("BATTLE_KBN", friendConnectKbn);
				intent.putExtra("UNIT_PARTY_NO", Global.tUserDto.actPartyNo);
				intent.putExtra("BATTLE_USER_ID", friendUserId);
				startActivity(intent);
				getActivity().finish();
			}

			// All three dialogs are closed after either branch starts its activity, then loadFlg
			// is cleared.
			battleActionDialog.dismiss();
			confirmActionDialog.dismiss();
			friendActionDialog.dismiss();
			loadFlg = false;
		}
	};

	/**
	 * フレンド削除通信
	 */
	public synchronized void connectFriendDelete() {
		if(!loadFlg) {
			loadFlg = true;
			String url = "https://api.game.example/api/friend_delete.php";
			// Captured here so the listener uses the id that was sent even if a later dialog
			// changes friendUserId.
			deleteUserId = friendUserId;
			Class<FriendDeleteResponse> resCls = FriendDeleteResponse.class;
			RequestQuery requestQuery = new RequestQuery();
			requestQuery.put("user_id", String.valueOf(friendUserId));
			GsonRequest<FriendDeleteResponse> request = new GsonRequest<FriendDeleteResponse>(Request.Method.POST, url, resCls, requestQuery, responseFriendDeleteListener, apiErrorListener);
			Global.requestQueue.add(request);
		}
	}

	/** フレンド削除通信リスナー */
	private ResponseListener<FriendDeleteResponse> responseFriendDeleteListener = new ResponseListener<FriendDeleteResponse>() {
		@Override
		public void execute(FriendDeleteResponse response) {

			TFriendDao tFriendDao = new TFriendDao(getActivity().getApplicationContext());
			// The local friend row is deleted whenever this listener runs; the response body is
			// not read.
			tFriendDao.delete(null, deleteUserId);

			showToast(getActivity().getString(R.string.friend_delete));
			setFriendList();
			loadFlg = false;
		}
	};

	/**
	 * 共通エラー処理
	 */
	@Override
	protected void responseError() {
		// Adds nothing to the base error handling; loadFlg handling on failure is left to
		// BaseFragment.
		super.responseError();
	}

	/**
	 * フレンド一覧設定
	 */
	public void setFriendList() {
		UnitDao unitDao = new UnitDao(getActivity().getApplicationContext());
		List<UnitDto> unitDtoList = unitDao.selectFriendUnitList(null, null);
		//リストの最後にナルユニット挿入
		unitDtoList.add(new UnitDto());
		friendListAdapter = new FriendListAdapter(getActivity().getApplicationContext(), R.layout.lst_friend, unitDtoList, 0);
		lstFriend.setAdapter(friendListAdapter);
		// Subtracts the appended empty row: three friends give an adapter count of 4 and show 3.
		txtFriendCnt.setText(Integer.toString(friendListAdapter.getCount() - 1));
		txtPieceCnt.setText(Integer.toString(Global.tUserDto.stmPiece));

		//フレンド一覧選択
		lstFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				SoundUtil.button();
				FriendListAdapter adapter = (FriendListAdapter)parent.getAdapter();
				// Each click rebinds the dialogs to the unit in the clicked row, so later buttons
				// act on that friend.
				final UnitDto unitDto = adapter.getItem(position);

				//フレンド選択ダイアログ
				if(friendActionDialog == null || !friendActionDialog.isShowing()) {
					friendActionDialog = new ActionDialog(getActivity(), 3);
					// The dialog title shows the friend's level and name from that unit's
					// tFriendDto.
					friendActionDialog.setMsg("LV" + unitDto.tFriendDto.lv + "  "  + unitDto.tFriendDto.name);
					friendActionDialog.btnPositive.setText(getActivity().getResources().getString(R.string.fight));
					friendActionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SoundUtil.button();
							showBattleActionDialog(unitDto);
						}
					});
					friendActionDialog.btnNegative.setText(getActivity().getResources().getString(R.string.remove));
					friendActionDialog.btnNegative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SoundUtil.button();
							showRemoveActionDialog(unitDto);
						}
					});
					friendActionDialog.show();
				}
			}
		});
	}
}
