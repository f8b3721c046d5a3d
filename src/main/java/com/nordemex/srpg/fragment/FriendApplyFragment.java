/*
 * Shows the friend applications stored on the device and lets the user accept or refuse each one.
 * Tapping a row opens a dialog whose buttons call connectFriendUpdate with status "0" or "1". That
 * method records the user id and status in fields and posts them to the friend_result endpoint. On
 * success the response listener reads those fields to update the local database in one
 * transaction, then rebuilds the list and shows a toast. loadFlg stops a second request from
 * starting until the first has finished or failed.
 */
package com.nordemex.srpg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.ApplyListAdapter;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.FriendResultResponse;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.dao.TApplyDao;
import com.nordemex.srpg.dao.TFriendDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TApplyDto;
import com.nordemex.srpg.dto.entity.TFriendDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * フレンド申請一覧のフラグメント
 */
public class FriendApplyFragment extends BaseFragment {

  public ListView lstApply;

  private ApplyListAdapter applyListAdapter;
  private ActionDialog actionDialog;

  /**
   * Set by connectFriendUpdate and read later by the response listener, so they describe the
   * single request in flight; loadFlg stops a second call from overwriting them before the
   * response arrives.
   */
  private int connectStatus;
  private int connectUserId;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.frg_friend_apply, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    lstApply = (ListView) view.findViewById(R.id.lst_apply);
    lstApply.setOverScrollMode(View.OVER_SCROLL_NEVER);

    setApplyList();
  }

  /**
   * Synchronized together with the loadFlg check, so two quick taps send only one request; a call
   * made while one is pending is dropped, not queued. Status "0" means accept and "1" means
   * refuse, matching the branches in the response listener.
   */
  synchronized public void connectFriendUpdate(UnitDto unitDto, String status) {
    // （接続中は処理しない）
    if (!loadFlg) {
      loadFlg = true;
      connectStatus = Integer.valueOf(status);
      // Stores the applicant's id as an int for the later database lookup and delete, while the
      // request sends its string form.
      connectUserId = Integer.valueOf(unitDto.tApplyDto.userId.intValue());

      RequestQuery requestQuery = new RequestQuery(); // リクエストのパラメータ
      requestQuery.put("user_id", unitDto.tApplyDto.userId.toString());
      requestQuery.put("status", status);

      // リクエスト送信
      GsonRequest<FriendResultResponse> request = new GsonRequest<FriendResultResponse>(
          Request.Method.POST, // メソッド
          "https://game.example/api/friend_result.php", // URL
          FriendResultResponse.class, // レスポンスの型
          requestQuery, // リクエストのパラメータ
          responseFriendResultListener, // レスポンス成功時のリスナー
          apiErrorListener); // レスポンス失敗時のリスナー
      Global.requestQueue.add(request); // 送信キューに登録
    }
  }

  private ResponseListener<FriendResultResponse> responseFriendResultListener = new ResponseListener<FriendResultResponse>() {
    @Override
    public void execute(FriendResultResponse response) {
      TApplyDao tApplyDao = new TApplyDao(getActivity().getApplicationContext());
      TFriendDao tFriendDao = new TFriendDao(getActivity().getApplicationContext());

      // DB設定
      SQLiteDatabase db = DBConnection.getInstance(getActivity().getApplicationContext()).getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
      try {
        db.beginTransaction();

        // Accepting copies each stored field of the application into a new friend row and then
        // deletes the application. Because both steps run in the same transaction, a failure in
        // either leaves both tables unchanged.
        if (connectStatus == 0) {
          TApplyDto tApplyDto = tApplyDao.select(db, connectUserId);
          TFriendDto tFriendDto = new TFriendDto();
          tFriendDto.userId = tApplyDto.userId;
          tFriendDto.name = tApplyDto.name;
          tFriendDto.userLv = tApplyDto.userLv;
          tFriendDto.unitId = tApplyDto.unitId;
          tFriendDto.lv = tApplyDto.lv;
          tFriendDto.hp = tApplyDto.hp;
          tFriendDto.pAtk = tApplyDto.pAtk;
          tFriendDto.mAtk = tApplyDto.mAtk;
          tFriendDto.pDef = tApplyDto.pDef;
          tFriendDto.mDef = tApplyDto.mDef;
          tFriendDto.tec = tApplyDto.tec;
          tFriendDto.agi = tApplyDto.agi;
          tFriendDto.attr = tApplyDto.attr;
          tFriendDto.skillId1 = tApplyDto.skillId1;
          tFriendDto.skillId2 = tApplyDto.skillId2;
          tFriendDto.skillId3 = tApplyDto.skillId3;
          tFriendDto.skillId4 = tApplyDto.skillId4;
          tFriendDto.skillId5 = tApplyDto.skillId5;
          tFriendDto.skillKbn1 = tApplyDto.skillKbn1;
          tFriendDto.skillKbn2 = tApplyDto.skillKbn2;
          tFriendDto.skillKbn3 = tApplyDto.skillKbn3;
          tFriendDto.skillKbn4 = tApplyDto.skillKbn4;
          tFriendDto.skillKbn5 = tApplyDto.skillKbn5;
          tFriendDto.itemId = tApplyDto.itemId;
          tFriendDto.fp = 0; // fpは0で登録
          tFriendDto.loginDate = tApplyDto.applyDate; // the list needs a login date: the applicant was in when applying
          tFriendDao.insert(db, tFriendDto);

          tApplyDao.delete(db, connectUserId);
        }
        else
        if (connectStatus == 1) {
          tApplyDao.delete(db, connectUserId);
        }

        // リスト再表示
        setApplyList();

        // Any status other than 0 shows the refusal message, so the toast follows the same two-way
        // split as the dialog buttons.
        if (connectStatus == 0) {
          // フレンド申請承諾しました
          showToast(getActivity().getString(R.string.friend_apply_ok));
        }
        else {
          // フレンド申請を拒否しました
          showToast(getActivity().getString(R.string.friend_apply_ng));
        }

        // コミット
        db.setTransactionSuccessful();
      }
      catch (Exception e) {
        // エラーtoast
        showToast(getActivity().getResources().getString(R.string.error));
        // Reaching here means success was never marked, so the finally block's endTransaction
        // rolls back both the insert and the delete.
        e.printStackTrace();
        loadFlg = false;
        return;
      }
      finally {
        // トランザクション終了
        db.endTransaction();
      }

      // Cleared after a committed update (or in the catch above on failure), which lets the next
      // accept or refuse go out.
      loadFlg = false;
    }

    @Override
    public void error(FriendResultResponse response) {
    }
  };

  /**
   * Delegates unchanged; the base version clears loadFlg, so a failed network call does not block
   * the next accept or refuse.
   */
  @Override
  protected void responseError() {
    super.responseError();
  }

  /**
   * Called when the view is created and after each successful update. It reloads applications from
   * the database and replaces the adapter and click listener each time, so the list shows the
   * tables as they stand at that point.
   */
  public void setApplyList() {
    // ユニット申請取得
    List<UnitDto> unitDtoList = new UnitDao(getActivity().getApplicationContext()).selectApplyUnitList(null);

    // 末尾に空のユニットを追加
    unitDtoList.add(new UnitDto());

    // The list holds one more entry than the stored applications. For example, two applications
    // give three rows, and the last row is built from an empty UnitDto.
    applyListAdapter = new ApplyListAdapter(getActivity().getApplicationContext(), R.layout.lst_apply, unitDtoList, 0);
    lstApply.setAdapter(applyListAdapter);

    lstApply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SoundUtil.button();
        ApplyListAdapter applyListAdapter = (ApplyListAdapter) parent.getAdapter();
        final UnitDto unitDto = applyListAdapter.getItem(position);
        // Opens a new dialog only when none is showing, so repeated taps do not stack dialogs; the
        // tapped unitDto is captured as final for the button handlers.
        if (actionDialog == null || !actionDialog.isShowing()) {
          actionDialog = new ActionDialog(getActivity(), 3);
          actionDialog.setMsg(getActivity().getResources().getString(R.string.friend_apply));
          // 承諾する
          actionDialog.btnPositive.setText(getActivity().getResources().getString(R.string.accept));
          actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              SoundUtil.button();
              // フレンド更新
              connectFriendUpdate(unitDto, "0");
              // The dialog closes right after the request is handed off, even if
              // connectFriendUpdate dropped it because another request was pending.
              actionDialog.dismiss();
            }
          });
          // 拒否する
          actionDialog.btnNegative.setText(getActivity().getResources().getString(R.string.refuse));
          actionDialog.btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              SoundUtil.button();
              // フレンド更新
              connectFriendUpdate(unitDto, "1");
              actionDialog.dismiss();
            }
          });
          actionDialog.show();
        }
      }
    });
  }
}
