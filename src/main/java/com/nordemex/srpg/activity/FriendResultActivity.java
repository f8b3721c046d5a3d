/*
 * Applies the rewards of a finished friend battle and then hands over to the friend screen. It
 * stops and releases the shared media player and picks piece and FP gains. The gains depend on the
 * battle kind in Global.battleInfoDto and the win flag in the STAGE_INFO extra. It writes the
 * friend's fight date and the user's new totals locally, reloads Global.tUserDto and posts a
 * friend_update request for the opponent. It then starts FriendActivity with the result and gains
 * as extras and finishes itself.
 */
package com.nordemex.srpg.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;

import com.android.volley.Request;
import com.nordemex.srpg.R;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.FriendUpdateResponse;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.dao.TFriendDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.entity.TFriendDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.util.Global;

import java.util.Date;

public class FriendResultActivity extends BaseActivity {

	// 遷移元バトル情報
	private StageInfoDto stageInfoDto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isCache()) {

			// タイトルバー非表示
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

			// 音楽停止
			try {
				if (Global.mediaPlayer != null) {
					// Stop, reset and release run in that order before the reference is cleared,
					// so a new player can be created later; any exception is only printed.
					Global.mediaPlayer.stop();
					Global.mediaPlayer.reset();
					Global.mediaPlayer.release();
					Global.mediaPlayer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// インテント情報からバトル情報を取得
			stageInfoDto = (StageInfoDto) this.getIntent().getSerializableExtra("STAGE_INFO");

			TUserDao tUserDao = new TUserDao(getApplicationContext());
			int stmPiece = 0;
			int fp = 0;
			TFriendDao tFriendDao = new TFriendDao(getApplicationContext());
			TUserDto condUserDto = new TUserDto();
			condUserDto.userId = Global.tUserDto.userId;
			TFriendDto condFriendDto = new TFriendDto();
			// The opponent id comes from the global battle info, while the win flag below comes
			// from the intent's STAGE_INFO extra.
			condFriendDto.userId = Global.battleInfoDto.stageInfoDto.battleUserId; 
			// フレンドバトル形式によって挙動を振り分け
			if(Global.battleInfoDto.stageInfoDto.battleKbn == 4){
				// 勝利時
				if (stageInfoDto.battleResult == 0) {
					// Kind 4 gives fixed rewards: 2 pieces and 10 FP on a win, or 1 piece and 5 FP
					// otherwise; with 20 FP held, a win stores 30.
					stmPiece = 2;
					fp = 10;
				} else {
					stmPiece = 1;
					fp = 5;
				}
				// TUSERテーブル更新
				condUserDto.stmPiece = Global.tUserDto.stmPiece.intValue() + stmPiece;
				condUserDto.fp = Global.tUserDto.fp.intValue() + fp;
				condFriendDto.fightDate = new Date();
				tFriendDao.update(null, condFriendDto);
				tUserDao.update(null, condUserDto);

			} else if(Global.battleInfoDto.stageInfoDto.battleKbn == 5){
				// 勝利時はフレンドポイント2倍
				if (stageInfoDto.battleResult == 0) {
					// Kind 5 gives no pieces, and FP is parsed from the friend_fp setting. A value
					// of 3 yields 6 on a win and 3 otherwise, and a non-numeric value throws
					// NumberFormatException.
					fp = Integer.parseInt(Global.versionGetResult.friend_fp) * 2;
				} else {
					fp = Integer.parseInt(Global.versionGetResult.friend_fp);
				}
				// TUSERテーブル更新
				condUserDto.fp = Global.tUserDto.fp.intValue() + fp;
				condFriendDto.fightDate = new Date();
				tFriendDao.update(null, condFriendDto);
				tUserDao.update(null, condUserDto);
			}

			// TUSERテーブル更新後の値を取得
			Global.tUserDto = tUserDao.selectList(null, null).get(0);
			connectFriendUpdate();
			Intent intent = new Intent(getApplicationContext(), FriendActivity.class);
			intent.putExtra("BATTLE_RESULT", stageInfoDto.battleResult);	// 戦闘結果(0:勝利 それ以外:敗北)
			intent.putExtra("STM_PIECE", stmPiece); 						// 獲得魔動核破片
			intent.putExtra("FRIEND_FP", fp); 								// 獲得フレンドポイント
			startActivity(intent);

			// Finishing removes this screen from the back stack, so leaving the friend screen does
			// not rerun the reward logic.
			this.finish();
		}
	}

	// APIコール制御用
	synchronized public void connectFriendUpdate(){
		// loadFlg blocks a second request while one is pending and is cleared only in
		// responseFriendUpdateListener; synchronized keeps two callers from both passing the
		// check.
		if(!loadFlg){
			loadFlg = true;
			// 結果通知処理
			RequestQuery requestQuery = new RequestQuery();
			requestQuery.put("user_id", String.valueOf(Global.battleInfoDto.stageInfoDto.battleUserId));
			GsonRequest<FriendUpdateResponse> request = new GsonRequest<FriendUpdateResponse>(
					Request.Method.POST, "https://game.example/api/friend_update.php", FriendUpdateResponse.class,
					requestQuery, responseFriendUpdateListener, apiErrorListener);
			Global.requestQueue.add(request);
		}
	}
	//リスナー生成
	private ResponseListener<FriendUpdateResponse> responseFriendUpdateListener = new ResponseListener<FriendUpdateResponse>() {
		@Override
		public void execute(FriendUpdateResponse response) {
			// The response body is ignored; a successful reply only reopens connectFriendUpdate.
			loadFlg = false;
		}
	};

	// エラー発生時の終了処理
	@Override
	protected void responseError (){
		super.responseError();
	}

	/**
	 * 音源選定のメソッド
	 * オーバーライド
	 *  */
	@Override
	protected void setMusicPlayer(){
		// Creates the player with the menu track for this screen.
		Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.menu);
	}
}
