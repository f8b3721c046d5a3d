/*
 * Shows the friend screen, whose three menu buttons each play the button sound and swap in a new
 * list, apply or search fragment through startFragment, opening on the list fragment. All setup
 * runs only when isCache() returns true. When it is launched with a positive FRIEND_FP extra, as
 * FriendResultActivity does after a friend battle, it first shows a one-button ActionDialog
 * summing up the battle outcome and the rewards earned.
 */
package com.nordemex.srpg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.fragment.FriendApplyFragment;
import com.nordemex.srpg.fragment.FriendListFragment;
import com.nordemex.srpg.fragment.FriendSearchFragment;
import com.nordemex.srpg.util.SoundUtil;

public class FriendActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isCache()) {
			// フレンド画面表示
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.act_friend);
			root = (RelativeLayout)this.findViewById(R.id.root);

			setHeader();
			setFooter();

			// メニューボタン設定
			final Button btnMenuFriendList = (Button)this.findViewById(R.id.btn_menu_friend_list);
			final Button btnMenuFriendApply = (Button)this.findViewById(R.id.btn_menu_friend_apply);
			final Button btnMenuFriendSearch = (Button)this.findViewById(R.id.btn_menu_friend_search);
			btnMenuFriendList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundUtil.button();
					startFragment(new FriendListFragment());
				}
			});
			btnMenuFriendApply.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SoundUtil.button();
					startFragment(new FriendApplyFragment());
				}
			});
			btnMenuFriendSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					SoundUtil.button();
					startFragment(new FriendSearchFragment());
				}
			});

			Intent intent = this.getIntent();
			// Missing extras default to 0, so a launch with no battle data shows no dialog because
			// friendFp stays 0.
			if (intent != null) {
				int battleResult = intent.getIntExtra("BATTLE_RESULT", 0);	// 戦闘結果(0:勝利 それ以外:敗北)
				int stmPiece = intent.getIntExtra("STM_PIECE", 0);			// 獲得魔動核破片
				int friendFp = intent.getIntExtra("FRIEND_FP", 0); 			// 獲得フレンドポイント
				if(friendFp > 0){
					ActionDialog actionDialog = new ActionDialog(this, 1);
					// For a win with 10 FP and 2 pieces, the message is the win text, then "FP:
					// 10", then the piece label and ": 2" on a third line; when stmPiece is 0 the
					// third line is left out.
					actionDialog.setMsg(getResources().getString(battleResult==0?R.string.friend_result_win:R.string.friend_result_lose) + "\nFP: " + friendFp + (stmPiece==0?"":"\n" + getResources().getString(R.string.stm_piece)  + ": " + stmPiece));
					actionDialog.show();
				}
			}

			// The list fragment loads as the default tab even when the result dialog has just been
			// shown.
			startFragment(new FriendListFragment());
		}
	}

	/**
	 * 別アクティビティからの戻り時に呼ばれる
	 * @param requestCode 識別定数
	 * @param resultCode 結果コード
	 * @param data 各アクティビティから返ってきたインテント
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs the request and result codes; no state is changed here.
		System.out.println("requestCode:" + requestCode + " resultCode:" + resultCode);
		if (resultCode == RESULT_OK) {
			System.out.println("[OK]");
		} else if(resultCode == RESULT_CANCELED) {
			System.out.println("[ERROR]");
		}
	}

}
