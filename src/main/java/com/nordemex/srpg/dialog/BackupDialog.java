/*
 * Uploads the player's whole save to the server under the player's code and a new password, then
 * wipes the local save. The backup button checks the password and confirmation and opens a
 * confirmation dialog; its positive button calls connectBackup. That method reads every player
 * table, converts each to JSON with Gson and posts them in one request. On a server answer,
 * responseListener marks DELETE_FLG, deletes all twelve tables in one transaction, clears the
 * cache and restarts MainActivity. loadFlg is shared by these steps and blocks a second request
 * while one is pending.
 */
package com.nordemex.srpg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nordemex.srpg.R;
import com.nordemex.srpg.activity.MainActivity;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.CommonResponse;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.dao.TCastleDao;
import com.nordemex.srpg.dao.TCastlePosDao;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TMailDao;
import com.nordemex.srpg.dao.TPartyDao;
import com.nordemex.srpg.dao.TSecretDao;
import com.nordemex.srpg.dao.TStageDao;
import com.nordemex.srpg.dao.TTower1Dao;
import com.nordemex.srpg.dao.TTower2Dao;
import com.nordemex.srpg.dao.TTutorialDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dto.entity.TCastleDto;
import com.nordemex.srpg.dto.entity.TCastlePosDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TMailDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TSecretDto;
import com.nordemex.srpg.dto.entity.TStageDto;
import com.nordemex.srpg.dto.entity.TTower1Dto;
import com.nordemex.srpg.dto.entity.TTower2Dto;
import com.nordemex.srpg.dto.entity.TTutorialDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.util.CacheUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.PreferenceUtils;
import com.nordemex.srpg.util.ProgressUtil;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.ToastUtil;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class BackupDialog extends Dialog {

	// ----- フラグ
	private boolean loadFlg = false;

	// ----- 画面定義
	private RelativeLayout root;
	/**
	 * Backup password; the text is read again in connectBackup when the request is built.
	 */
	private EditText edtPassword; // パスワード
	private EditText edtPasswordConfirm; // パスワード確認
	private Activity activity;
	private Context context;

	// リスナー
	private ResponseListener<CommonResponse> responseListener = new ResponseListener<CommonResponse>() {
		// Runs when the server accepts the backup. The DELETE_FLG preference is set before the
		// tables are emptied.
		@Override
		public void execute(CommonResponse response) {
			loadFlg = false;
			PreferenceUtils.setBoolean(activity.getApplicationContext(), "DELETE_FLG", true);

			// DB削除
			final SQLiteDatabase db = DBConnection.getInstance(activity.getApplicationContext()).getWritableDatabase("w12345678");
			// All twelve deletes commit together or not at all. If one throws, the exception is
			// only printed, and the cache clear and restart below still run.
			try {
				db.beginTransaction();
				db.execSQL("DELETE FROM T_CASTLE");
				db.execSQL("DELETE FROM T_CASTLE_POS");
				db.execSQL("DELETE FROM T_ITEM");
				db.execSQL("DELETE FROM T_MAIL");
				db.execSQL("DELETE FROM T_PARTY");
				db.execSQL("DELETE FROM T_SECRET");
				db.execSQL("DELETE FROM T_STAGE");
				db.execSQL("DELETE FROM T_TOWER_1");
				db.execSQL("DELETE FROM T_TOWER_2");
				db.execSQL("DELETE FROM T_TUTORIAL");
				db.execSQL("DELETE FROM T_UNIT");
				db.execSQL("DELETE FROM T_USER");
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}

			// Runs after the tables are emptied and before MainActivity starts again.
			CacheUtil.setCacheClear();
			ProgressUtil.off();
			dismiss();
			// メイン再起動
			activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
			activity.finish();
		}

		@Override
		public void error(CommonResponse response) {
			// A refused backup leaves the tables as they are and lets the player try again.
			loadFlg = false;
		}
	};

	// ----- ダイアログ
	private ActionDialog actionDialog;

	/**
	 * The activity is kept to build dialogs and to restart MainActivity after a backup.
	 */
	public BackupDialog(final Activity activity) {
		super(activity, R.style.theme_dialog_3);
		this.activity = activity;
		context = activity.getApplicationContext();
		this.setDialog();
	}

	private void setDialog() {
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Android requires the window feature to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dlg_backup);

		root = (RelativeLayout)this.findViewById(R.id.root);
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Global.width, FrameLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(params);

		// 選択以外は閉じる
		root.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        dismiss();
		    }
		});

  	  	// メッセージ
		CommonUtil.getFontLogoTextView(root, R.id.txt_desc);
		// コード
  	  	CommonUtil.setFontLogoText(root, R.id.txt_code, Global.tUserDto.code);

		// ----- ボタン設定
		final Button btnBackup = (Button)this.findViewById(R.id.btn_backup);
		btnBackup.setTypeface(Global.fontLogo);

		// ----- 入力フォーム
		// パスワード
		edtPassword = (EditText)this.findViewById(R.id.edt_password);
		edtPassword.setTypeface(Global.fontLogo);
		edtPassword.addTextChangedListener(new TextWatcher() {
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		    public void afterTextChanged(Editable s) {
		    }
		});

		// パスワード確認
		edtPasswordConfirm = (EditText)this.findViewById(R.id.edt_confirm);
		edtPasswordConfirm.setTypeface(Global.fontLogo);

		// ----- ボタンイベント定義
		// バックアップ
		btnBackup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SoundUtil.button();

				// パスワードチェック（英数字4〜20文字、確認と一致）
				if (!(edtPassword.getText().toString().length() >= 4) ||
						!(edtPassword.getText().toString().length() <= 20) ||
						!edtPassword.getText().toString().matches(("^[0-9a-zA-Z]+$")) ||
	  					!edtPassword.getText().toString().equals(edtPasswordConfirm.getText().toString())) {
	  				ToastUtil.showToast("Password error");
					return;
	  			}

				// ----- 確認ダイアログ表示
				if (actionDialog == null || !actionDialog.isShowing()) {
					actionDialog = new ActionDialog(activity, 2);
					actionDialog.setMsg(activity.getResources().getString(R.string.backup_confirm));
					actionDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SoundUtil.button();
							// connectBackup checks the password again and sends the request.
							connectBackup();
						}
					});
					actionDialog.show();
				}
			}
		});
	}

	/**
	 * バックアップ実行
	 *
	 */
	private void connectBackup() {

		// Blocks a second submission while a request is pending. In this class the flag is cleared
		// in responseListener (on any answer) or in the request's error listener.
		if (loadFlg) {
		    return;
		}

		// The flag is set before any table is read.
		loadFlg = true;

		try {
			ProgressUtil.on();

			// Date fields are written as month abbreviation, day, year and 24-hour time.
			final Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy HH:mm:ss").create();

			final TCastleDao tCastleDao = new TCastleDao(activity.getApplicationContext());
			final TCastlePosDao tCastlePosDao = new TCastlePosDao(activity.getApplicationContext());
			final TItemDao tItemDao = new TItemDao(activity.getApplicationContext());
			final TMailDao tMailDao = new TMailDao(activity.getApplicationContext());
			final TPartyDao tPartyDao = new TPartyDao(activity.getApplicationContext());
			final TSecretDao tSecretDao = new TSecretDao(activity.getApplicationContext());
			final TStageDao tStageDao = new TStageDao(activity.getApplicationContext());
			final TTower1Dao tTower1Dao = new TTower1Dao(activity.getApplicationContext());
			final TTower2Dao tTower2Dao = new TTower2Dao(activity.getApplicationContext());
			final TTutorialDao tTutorialDao = new TTutorialDao(activity.getApplicationContext());
			final TUnitDao tUnitDao = new TUnitDao(activity.getApplicationContext());
			final TUserDao tUserDao = new TUserDao(activity.getApplicationContext());

			final List<TCastlePosDto> tCastlePosDtoList = tCastlePosDao.selectList(null, null);
			final List<TItemDto> tItemDtoList = tItemDao.selectList(null);
			final List<TMailDto> tMailDtoList = tMailDao.selectList(null, null);
			final List<TPartyDto> tPartyDtoList = tPartyDao.selectList(null, null);
			final List<TSecretDto> tSecretDtoList = tSecretDao.selectList(null);
			final List<TStageDto> tStageDtoList = tStageDao.selectList(null, null);
			final List<TTower1Dto> tTower1DtoList = tTower1Dao.selectList(null);
			final List<TTower2Dto> tTower2DtoList = tTower2Dao.selectList(null);
			final List<TUnitDto> tUnitDtoList = tUnitDao.selectList(null);
			final List<TCastleDto> tCastleDtoList = tCastleDao.selectList(null);
			TCastleDto tCastleDto = null; // 存在しない場合もある
			// The castle row is optional; when present, the first row is sent.
			if (tCastleDtoList != null && tCastleDtoList.size() > 0) {
				tCastleDto = tCastleDao.selectList(null).get(0);
			}
			// The tutorial and user tables must each hold a row. An empty table makes get(0)
			// throw, and the outer catch then only prints the error.
			final TTutorialDto tTutorialDto = tTutorialDao.selectAll(null).get(0);
			final TUserDto tUserDto = tUserDao.selectList(null, null).get(0);

			// Each table list is sent as a JSON array string under its table name. The t_castle
			// key is left out when there is no castle row.
			final RequestQuery requestQuery = new RequestQuery();
			requestQuery.put("code", Global.tUserDto.code);
			requestQuery.put("password", edtPassword.getText().toString());
			requestQuery.put("t_castle_pos", gson.toJson(tCastlePosDtoList));
			requestQuery.put("t_item", gson.toJson(tItemDtoList));
			requestQuery.put("t_mail", gson.toJson(tMailDtoList));
			requestQuery.put("t_party", gson.toJson(tPartyDtoList));
			requestQuery.put("t_secret", gson.toJson(tSecretDtoList));
			requestQuery.put("t_stage", gson.toJson(tStageDtoList));
			requestQuery.put("t_tower_1", gson.toJson(tTower1DtoList));
			requestQuery.put("t_tower_2", gson.toJson(tTower2DtoList));
			requestQuery.put("t_unit", gson.toJson(tUnitDtoList));
			if (tCastleDto != null) {
				requestQuery.put("t_castle", gson.toJson(tCastleDto));
			}
			requestQuery.put("t_tutorial", gson.toJson(tTutorialDto));
			requestQuery.put("t_user", gson.toJson(tUserDto));

			// 通信処理
			final GsonRequest<CommonResponse> request = new GsonRequest<CommonResponse>(Request.Method.POST,
					"https://api.example/api/backup_update.php", CommonResponse.class, requestQuery, responseListener,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							loadFlg = false;
							ProgressUtil.off();
						}
					});
			// The request runs asynchronously; this method returns at once, and the listeners
			// above finish the work.
			Global.requestQueue.add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
