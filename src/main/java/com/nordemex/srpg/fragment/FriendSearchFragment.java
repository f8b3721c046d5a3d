/*
 * Lets the player look up another player by code and send that player a friend request, and copies
 * or shares the player's own code. A search starts from the keyboard's search action or the search
 * button, posts the entered code, and the response listener fills the list. Tapping a row opens a
 * confirmation dialog whose positive button posts the apply request. Both requests share the
 * loadFlg busy flag: each connect method sets it before queuing and its response listener clears
 * it, so a new request is ignored while one is pending. After a successful apply the list is
 * emptied.
 */
package com.nordemex.srpg.fragment;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.FriendSearchListAdapter;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.FriendApplyResponse;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.api.response.SupportGetResponse;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * フレンド検索
 */
public class FriendSearchFragment extends BaseFragment {

    /**
     * Read on every search by connectSupportGet, so onViewCreated must have assigned it before any
     * search can run.
     */
    private EditText edtCode;

    private ListView lstFriend;

    /**
     * Replaced by a new adapter on every response rather than updated in place.
     */
    private FriendSearchListAdapter friendSearchListAdapter;

    /**
     * Kept in a field so that a tap while the dialog is still showing does not open a second one,
     * and so the positive button can dismiss it.
     */
    private ActionDialog actionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_friend_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 画面項目
        TextView txtCode = CommonUtil.getFontLogoTextView(view, R.id.txt_code);
        lstFriend = (ListView) view.findViewById(R.id.lst_friend);
        lstFriend.setOverScrollMode(View.OVER_SCROLL_NEVER);
        edtCode = (EditText)view.findViewById(R.id.edt_code);
        edtCode.setTypeface(Global.fontLogo);
        edtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action sends a request, but returning true consumes every editor
                // action the field reports.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    connectSupportGet();
                }
                return true;
            }
        });

        // 自分のコード
        txtCode.setText(getActivity().getString(R.string.your_code, Global.tUserDto.code));
        txtCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtil.button();

                // Puts the player's own code on the clipboard as plain text, then confirms it with
                // a toast.
                ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                cm.setText(Global.tUserDto.code);

                ToastUtil.showToast(getActivity().getString(R.string.code_copy));
            }
        });

        // 検索ボタン
        Button btnSearch = (Button) view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtil.button();

                connectSupportGet();
            }
        });

        // ツイッターボタン
        ImageView imgTwitter = (ImageView) view.findViewById(R.id.img_twitter);
        imgTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtil.button();

                // The first attempt targets one app package; if no activity handles that intent,
                // startActivityForResult throws ActivityNotFoundException.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage("com.twitter.android");
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.share_1, Global.tUserDto.code));
                    startActivityForResult(intent, 10);
                }
                catch (Exception e) {
                    // Fallback: the same share text without a package, so any app that handles
                    // ACTION_SEND plain text can take it; a failure here is only printed.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_1, Global.tUserDto.code));
                        startActivity(intent);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });

        // その他ボタン
        ImageView imgOther = (ImageView) view.findViewById(R.id.img_other);
        imgOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundUtil.button();

                // Unlike the other share button, this one goes straight to the generic share with
                // no package and no fallback.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(R.string.share_1, Global.tUserDto.code));
                startActivity(intent);
            }
        });
    }

    /**
     * Handles the search response; loadFlg is cleared at the end of both branches.
     */
    private ResponseListener<SupportGetResponse> responseListener = new ResponseListener<SupportGetResponse>() {
        @Override
        public void execute(SupportGetResponse response) {
            if (response.result != null) {
                // The adapter wraps the result list directly, one row per returned entry.
                friendSearchListAdapter = new FriendSearchListAdapter(getActivity().getApplicationContext(), R.layout.lst_apply, response.result, 0);
                lstFriend.setAdapter(friendSearchListAdapter);
                // Set again on each response; it reads the tapped entry from the list's current
                // adapter, so it always matches the rows on screen.
                lstFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SoundUtil.button();

                        FriendSearchListAdapter adapter = (FriendSearchListAdapter)parent.getAdapter();
                        final SupportGetResponse.SupportGetResult supportGetResult = adapter.getItem(position);

                        // A new dialog is built only when none exists or the last one is no longer
                        // showing, so repeated taps cannot stack dialogs.
                        if (actionDialog == null || !actionDialog.isShowing()) {
                            actionDialog = new ActionDialog(getActivity(), 2);
                            actionDialog.setMsg(getActivity().getResources().getString(R.string.friend_apply_request_question));
                            actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SoundUtil.button();

                                    // Sends the apply request for the tapped user, then closes the
                                    // dialog; if a request is already pending, connectFriendApply
                                    // does nothing but the dialog still closes.
                                    connectFriendApply(Integer.valueOf(supportGetResult.user_id));
                                    actionDialog.dismiss();
                                }
                            });
                            actionDialog.show();
                        }
                    }
                });
            }
            else {
                // A null result swaps in an empty adapter, so rows from an earlier search
                // disappear before the not-found toast.
                List<SupportGetResponse.SupportGetResult> list = new ArrayList<>();
                friendSearchListAdapter = new FriendSearchListAdapter(getActivity().getApplicationContext(), R.layout.lst_apply, list, 0);
                lstFriend.setAdapter(friendSearchListAdapter);

                showToast(getActivity().getResources().getString(R.string.user_not_found));
            }

            loadFlg = false;
        }
    };

    /**
     * Does nothing when the code field is empty or a request is pending; for example, with "" in
     * the field or loadFlg true, nothing is queued and the flag is left unchanged.
     */
    public synchronized void connectSupportGet() {
        if (!StringUtils.isEmpty(edtCode.getText().toString()) && !loadFlg) {
            // Set before queuing so a second search or apply is refused until a response listener
            // resets it.
            loadFlg = true;

            RequestQuery requestQuery = new RequestQuery();
            requestQuery.put("code", edtCode.getText().toString());
            requestQuery.put("count", "1");
            GsonRequest<SupportGetResponse> request = new GsonRequest<SupportGetResponse>(Request.Method.POST, "https://game-server.example/api/support_get.php", SupportGetResponse.class
                    , requestQuery, responseListener, apiErrorListener);
            Global.requestQueue.add(request);
        }
    }

    /**
     * Handles a successful apply: clears the busy flag, confirms with a toast and empties the
     * list.
     */
    private ResponseListener<FriendApplyResponse> responseFriendApplyListener = new ResponseListener<FriendApplyResponse>() {
        @Override
        public void execute(FriendApplyResponse response) {
            loadFlg = false;

            showToast(getActivity().getResources().getString(R.string.friend_apply_request));

            // An empty adapter removes the applied-to user from the list, so it cannot be tapped
            // again right away.
            List<SupportGetResponse.SupportGetResult> list = new ArrayList<>();
            friendSearchListAdapter = new FriendSearchListAdapter(getActivity().getApplicationContext(), R.layout.lst_apply, list, 0);
            lstFriend.setAdapter(friendSearchListAdapter);
        }
    };

    /**
     * Guarded by the same flag as the search, so an apply cannot start while a search is pending
     * and the reverse.
     */
    public synchronized void connectFriendApply(int apply_user_id) {
        if (!loadFlg) {
            loadFlg = true;

            RequestQuery requestQuery = new RequestQuery();
            requestQuery.put("user_id", String.valueOf(apply_user_id));
            GsonRequest<FriendApplyResponse> request = new GsonRequest<FriendApplyResponse>(Request.Method.POST, "https://game-server.example/api/friend_apply.php", FriendApplyResponse.class
                    , requestQuery, responseFriendApplyListener, apiErrorListener);
            Global.requestQueue.add(request);
        }
    }
}
