/*
 * Gives the game's fragments shared lifecycle and network handling. Creating a fragment resets the
 * button and loading state. Resuming starts the shared Volley request queue and sends the user
 * back to MainActivity when DateUtil reports a different date, and pausing stops the queue.
 * Subclasses pass apiErrorListener for failed requests; it logs the failure and calls
 * responseError, which resets the buttons, clears loadFlg and posts a toast through the shared
 * handler.
 */
package com.nordemex.srpg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordemex.srpg.activity.MainActivity;
import com.nordemex.srpg.util.ButtonUtil;
import com.nordemex.srpg.util.DateUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.ProgressUtil;
import com.nordemex.srpg.util.ToastUtil;

import java.util.Map;

/**
 * フラグメントの基底クラス
 */
public abstract class BaseFragment extends Fragment {

  /**
   * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
   * toasts posted through it run on that thread even when showToast is called from elsewhere.
   */
  protected Handler handler = new Handler();

  protected Map<String, Object> backArgsMap;

  /**
   * Marks a request as in flight; subclasses check it before sending, and responseError clears it.
   */
  protected boolean loadFlg = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // ボタン・ローディングリセット
    ButtonUtil.off();
    ProgressUtil.off();
  }

  @Override
  public void onResume() {
    super.onResume();

    // リクエストキュー開始
    if (Global.requestQueue != null) {
      Global.requestQueue.start();
    }

    // 日付違いでMainActivityへ
    if (!DateUtil.isSystemDate()) {
      Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
      Global.mediaNoPauseFlg = true;
      getActivity().startActivity(intent);
      getActivity().finish();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // リクエストキュー停止
    if (Global.requestQueue != null) {
      Global.requestQueue.stop();
    }
  }

  public void setBackArgsMap(Map<String, Object> backArgsMap) {
    this.backArgsMap = backArgsMap;
  }

  protected Response.ErrorListener apiErrorListener = new Response.ErrorListener() {
    public void onErrorResponse(VolleyError error) {
      // A null error is ignored entirely, so no reset, flag clear or toast happens.
      if (error != null) {
        error.printStackTrace();
        if (error.networkResponse != null) {
          System.out.println(error.networkResponse.statusCode); //ステータスコード
          // Decodes the error body with the platform default charset before printing it.
          String data = new String(error.networkResponse.data);
          System.out.println(data); //レスポンスのbody
        }
        responseError();
      }
    }
  };

  protected void showToast(final String msg) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // toast表示
        ToastUtil.showToast(msg);
      }
    });
  }

  protected void responseError() {
    // ボタン・ローディングリセット
    ButtonUtil.off();
    loadFlg = false;
    // エラーtoast
    showToast("connect error");
  }

}
