/*
 * Runs one battle screen from setup to hand-off. onCreate reads the Intent extras into
 * Global.battleInfoDto and builds the stage, map and enemy list for the chosen battle kind, then
 * the ally party and any support unit. Before that it installs a set of CommonListener callbacks
 * in Global, which battle code running elsewhere calls to switch panels, open dialogs, show skill
 * names and finish the battle; most of them post their work through the activity's Handler so
 * views are touched on the UI thread. start() creates the BattleThread and the GL renderer last,
 * so every Global listener and list already exists when battle processing begins. The battle ends
 * through resultListener or the defeat/retry listener, which stop drawing and open a result
 * screen.
 */
package com.nordemex.srpg.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.api.response.ArenaGetResponse;
import com.nordemex.srpg.api.response.FriendGetResponse;
import com.nordemex.srpg.api.response.SupportGetResponse;
import com.nordemex.srpg.dao.MBattleSkillDao;
import com.nordemex.srpg.dao.MPassiveSkillDao;
import com.nordemex.srpg.dao.MPatternDao;
import com.nordemex.srpg.dao.MStageDao;
import com.nordemex.srpg.dao.MStageMapDao;
import com.nordemex.srpg.dao.MUnitDao;
import com.nordemex.srpg.dao.TRaiderDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dao.common.UnitDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dialog.BattleStartDialog;
import com.nordemex.srpg.dialog.SettingDialog;
import com.nordemex.srpg.dialog.StageStartDialog;
import com.nordemex.srpg.dialog.SupportSkillDialog;
import com.nordemex.srpg.dialog.UnitDetailDialog;
import com.nordemex.srpg.dialog.UnitExpDialog;
import com.nordemex.srpg.dto.BackupDto;
import com.nordemex.srpg.dto.BattleInfoDto;
import com.nordemex.srpg.dto.SkillDto;
import com.nordemex.srpg.dto.StageInfoDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.MBattleSkillDto;
import com.nordemex.srpg.dto.entity.MPassiveSkillDto;
import com.nordemex.srpg.dto.entity.MPatternDto;
import com.nordemex.srpg.dto.entity.MStageDto;
import com.nordemex.srpg.dto.entity.MStageMapDto;
import com.nordemex.srpg.dto.entity.MSupportSkillDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TFriendDto;
import com.nordemex.srpg.dto.entity.TPartyDto;
import com.nordemex.srpg.dto.entity.TRaiderDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.BattleStatusHelper;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.service.BattleThread;
import com.nordemex.srpg.util.ArenaUtil;
import com.nordemex.srpg.util.ButtonUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.FriendUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.MapUtil;
import com.nordemex.srpg.util.PreferenceUtils;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.TutorialUtil;
import com.nordemex.srpg.util.UnitUtil;
import com.nordemex.srpg.view.BattleGLSurfaceView;
import com.nordemex.srpg.view.BattleRenderer;
import com.nordemex.srpg.view.battle.MapPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Most per-battle state lives in Global rather than in this object, so the listeners it installs,
 * the renderer and the battle thread all read and change the same BattleInfoDto and BattleDto
 * instances.
 */
public class BattleActivity extends BaseActivity {
	/**
	 * Created with the activity on the main thread, so it is bound to the main looper; the
	 * listeners below post through it because they may be invoked from the battle thread, and
	 * views may only be changed on the UI thread.
	 */
	private Handler handler = new Handler();

	// 戦闘スレッド
	private BattleThread battleThread;

	private BattleGLSurfaceView battleSurfaceView;
	private BattleRenderer battleRenderer;

	private LinearLayout llUnitTurnList;

	private LinearLayout llUnitDetail;
	private LinearLayout llUnitDetailBack;

	private LinearLayout llSkillNameAlly;
	private LinearLayout llSkillNameEnemy;

	private ImageView imgUnitDetail;
	private ImageView imgUnitAttr;
	private ImageView imgUnitSkillType;
	private ImageView imgUnitSkillSp;

	private TextView txtMapAvd;

	private LayoutInflater inflater;
    /**
     * Picked once per activity instance in the range 0 to 3 and never changed, so each time
     * setMusicPlayer runs during the map part it chooses the same one of the four map tracks.
     */
    private int randomMapMusic = new Random().nextInt(4);

	/**
	 * Builds the whole battle in a fixed order: views and fonts, click handlers, Global listeners,
	 * an optional backup restore, stage and enemy setup by battle kind, allies and support, leader
	 * skill, then start() and any tutorial. Nothing is set up when isCache() is false.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // キャッシュチェック
        if (this.isCache()) {
        	// タイトルバーを非表示
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // The no-title feature is requested just before this call; Android requires window
            // features to be requested before content is set.
            setContentView(R.layout.act_battle);

            // レイアウトを取得
            root = (RelativeLayout)findViewById(R.id.root);

            // Kept in a field because setBattleSkillName inflates skill labels later, inside
            // posted Runnables.
            inflater = LayoutInflater.from(this);

        	// 画面を常時点灯
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // 広告を読み込み
            loadInterstitial();

        	// 現在再生されている楽曲を停止
        	if(Global.mediaPlayer != null) {
            	// Any track still playing from the previous screen is stopped, reset and released,
            	// and the global reference is cleared so the old player is not reused.
            	Global.mediaPlayer.stop();
            	Global.mediaPlayer.reset();
            	Global.mediaPlayer.release();
            	Global.mediaPlayer=null;
        	}

        	// 戦闘情報を設定
        	Intent intent = getIntent();
        	// Defaults apply when an extra is missing: stage 0, party 1, no support user, mode 0
        	// and battle kind 0. Kind 0 is the only kind that can take the backup-restore path
        	// further down.
        	int tmpStageId = intent.getIntExtra("STAGE_ID", 0);
        	int tmpUnitPartyNo = intent.getIntExtra("UNIT_PARTY_NO", 1);
        	int tmpSupportUserId = intent.getIntExtra("SUPPORT_USER_ID", 0);
        	int tmpMode = intent.getIntExtra("MODE", 0);
        	int tmpBattleKbn = intent.getIntExtra("BATTLE_KBN", 0);
        	// 戦闘情報が設定されている場合は初期化しない
        	if (tmpBattleKbn != 6) {
        		// For battle kind 6 the existing Global.battleInfoDto is kept, because its
        		// raiderUnitDto is read later as the only enemy and as the HP source when the
        		// result is saved; every other kind starts from a fresh object.
        		Global.battleInfoDto = new BattleInfoDto();
        	}
        	// Part 1 is the map part, checked by the wait button and by setMusicPlayer; kinds 2, 4
        	// and 6 are later forced to part 3.
        	Global.battleInfoDto.battlePart = intent.getIntExtra("BATTLE_PART", 1);
        	// A fresh StageInfoDto is created for every kind, including kind 6, so only the kind
        	// and mode come from this launch.
        	Global.battleInfoDto.stageInfoDto = new StageInfoDto();
        	Global.battleInfoDto.stageInfoDto.battleKbn = tmpBattleKbn;
        	Global.battleInfoDto.stageInfoDto.mode = tmpMode;

        	HorizontalScrollView hsUnitTurn = (HorizontalScrollView)findViewById(R.id.hs_unit_turn);
        	hsUnitTurn.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);

            // These views are fields rather than locals because the Global listeners and the
            // helper methods reach them after onCreate returns.
            rlUnitTurn = (RelativeLayout)findViewById(R.id.rl_unit_turn);
            llUnitTurnList = (LinearLayout)findViewById(R.id.ll_unit_turn_list);
            llUnitDetail = (LinearLayout)findViewById(R.id.ll_unit_detail);
            llUnitDetailBack = (LinearLayout)findViewById(R.id.ll_unit_detail_back);

            llMapInfo = (LinearLayout)findViewById(R.id.ll_map_info);

            llSkillNameAlly = (LinearLayout)findViewById(R.id.ll_skill_name_ally);
            llSkillNameEnemy = (LinearLayout)findViewById(R.id.ll_skill_name_enemy);

            imgUnitDetail = (ImageView)findViewById(R.id.img_unit_detail);
            imgUnitAttr = (ImageView)findViewById(R.id.img_unit_attr);
            imgUnitSkillType = (ImageView)findViewById(R.id.img_unit_skill_type);
            imgUnitSkillSp = (ImageView)findViewById(R.id.img_unit_skill_sp);

            /////////////////////////////////////////////////////////////////////////////////
            // フォント設定
            /////////////////////////////////////////////////////////////////////////////////
            txtMapInfo = CommonUtil.getFontLogoTextView(root, R.id.txt_map_info);
            txtMapAvd = CommonUtil.getFontLogoTextView(root, R.id.txt_map_avd);
            txtTurnCnt = CommonUtil.getFontLogoTextView(root, R.id.txt_turn_cnt);
            txtUnitLv = CommonUtil.getFontCpTextView(root, R.id.txt_unit_lv);
            txtUnitHp = CommonUtil.getFontCpTextView(root, R.id.txt_unit_hp);
            txtUnitAtk = CommonUtil.getFontCpTextView(root, R.id.txt_unit_atk);
            txtUnitCrt = CommonUtil.getFontCpTextView(root, R.id.txt_unit_crt);
            txtUnitRange = CommonUtil.getFontCpTextView(root, R.id.txt_unit_range);
            txtUnitHit = CommonUtil.getFontCpTextView(root, R.id.txt_unit_hit);
            txtUnitAvd = CommonUtil.getFontCpTextView(root, R.id.txt_unit_avd);
            txtUnitAgi = CommonUtil.getFontCpTextView(root, R.id.txt_unit_agi);
            btnUnitDetail = (Button)findViewById(R.id.btn_unit_detail);

            // These three layouts stay locals; the anonymous listeners capture them, which Java
            // allows because they are never reassigned.
            LinearLayout llMapFooter = (LinearLayout)findViewById(R.id.ll_map_footer);
            LinearLayout llBattleFooter = (LinearLayout)findViewById(R.id.ll_battle_footer);
            LinearLayout llBattleInfo = (LinearLayout)findViewById(R.id.ll_battle_info);
            btnCancel = (Button)findViewById(R.id.btn_cancel);
            btnWait = (Button)findViewById(R.id.btn_wait);
            btnSetting = (Button)findViewById(R.id.btn_setting);
            btnSkill = (Button)findViewById(R.id.btn_skill);
            CommonUtil.getFontLogoTextView(root, R.id.txt_unit_label_lv);
            CommonUtil.getFontLogoTextView(root, R.id.txt_unit_label_hp);
            CommonUtil.getFontLogoTextView(root, R.id.txt_unit_label_atk);
            CommonUtil.getFontLogoTextView(root, R.id.txt_unit_label_crt);
            CommonUtil.getFontLogoTextView(root, R.id.txt_unit_label_range);
            CommonUtil.getFontLogoTextView(root, R.id.txt_unit_label_hit);
            CommonUtil.getFontLogoTextView(root, R.id.txt_unit_label_avd);
            CommonUtil.getFontLogoTextView(root, R.id.txt_unit_label_agi);
            txtUnitTurnLabel = CommonUtil.getFontLogoTextView(root, R.id.txt_unit_turn_label);

        	// Cancel discards the pending move and any skill being edited, then switches the
        	// footer back to the turn-order list.
        	btnCancel.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
                	SoundUtil.button();
        			MapPart.clearMove(false);
        			UnitUtil.keepSkillEdit(false);
        			Global.footerChangeListener.callback("1");
        		}
        	});

        	btnSkill.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// The isShowing check stops repeated taps from stacking several support-skill
        			// dialogs; the dialog is built for whichever unit is active at the moment of
        			// the tap.
        			if (supportSkillDialog == null || !supportSkillDialog.isShowing()) {
	                	SoundUtil.button();
	        			supportSkillDialog = new SupportSkillDialog(BattleActivity.this, Global.battleInfoDto.activeUnitDto);
	        			supportSkillDialog.show();
        			}
        		}
        	});

        	btnWait.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// Works only in the map part and only while ButtonUtil reports the button as
        			// available. The turn ends only for an ally unit, but the button is switched
        			// off in both cases, so a tap during an enemy turn still uses up the press.
        			if (Global.battleInfoDto.battlePart == 1 && ButtonUtil.on()) {
		        		// 味方ユニットの場合のみターン終了
        				if (!Global.battleInfoDto.activeUnitDto.enemyFlg) {
		                	SoundUtil.button();
		        			MapPart.turnEnd();
        				}
        				// ボタン処理OFF
        				ButtonUtil.off();
        			}
        		}
        	});

        	btnSetting.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// Same duplicate-dialog guard as the skill button, keyed on the settingDialog
        			// field.
        			if (settingDialog == null || !settingDialog.isShowing()) {
	                	SoundUtil.button();
	                	settingDialog = new SettingDialog(BattleActivity.this, 2);
	                	settingDialog.show();
        			}
        		}
        	});

        	ImageView imgTwitter = (ImageView)findViewById(R.id.img_twitter);
        	imgTwitter.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
                	SoundUtil.button();
                	// 画面キャプチャをツイートに添付する
               		twitter(getResources().getString(R.string.share_2), CommonUtil.getViewCapture(root));
        		}
        	});

        	// コンポーネント作成完了後に処理を実行
        	ViewTreeObserver vto = root.getViewTreeObserver();
        	// Screen size is recorded only while Global.width or Global.height is still null, so a
        	// size stored by an earlier screen is kept. The listener removes itself on its first
        	// call, so this runs once per activity.
        	vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        		@Override
        		public void onGlobalLayout() {
 					if (Global.width == null || Global.height == null) {
 						Global.width = root.getWidth();
 						Global.height = root.getHeight();
 	        		}
        			// イベントが複数回呼ばれないようにリスナー解除
        			ViewTreeObserver obs = root.getViewTreeObserver();
        			obs.removeGlobalOnLayoutListener(this);
        		}
        	});

        	/*****************************************************************************
        	 * リスナー設定
        	 ****************************************************************************/
        	// 画面変更リスナー設定
        	Global.dispChangeListener = new CommonListener() {
        		@Override
        		public void callback(Object... obj) {
        			// Panel switch keyed by a string code. "1" shows the map with all controls,
        			// "2" shows the map with the action and setting buttons hidden (used before
        			// result screens), "3" shows the battle part with the status panel, and "4"
        			// only hides the skill button. Skill-name labels are cleared for every code,
        			// including unknown ones.
        			final String kbn = (String)obj[0];
        			handler.post(new Runnable() {
        				@Override
        				public void run() {
			        		llSkillNameAlly.removeAllViews();
			        		llSkillNameEnemy.removeAllViews();
	        				if ("1".equals(kbn)) {
	        					btnCancel.setVisibility(View.VISIBLE);
	        					btnSkill.setVisibility(View.VISIBLE);
	        					btnWait.setVisibility(View.VISIBLE);
	        					btnSetting.setVisibility(View.VISIBLE);
	   			        		llMapInfo.setVisibility(View.VISIBLE);
	        					llMapFooter.setVisibility(View.VISIBLE);
	        					txtUnitTurnLabel.setVisibility(View.VISIBLE);
	        					txtTurnCnt.setVisibility(View.VISIBLE);
	        					llBattleFooter.setVisibility(View.GONE);
	        					llBattleInfo.setVisibility(View.GONE);
	        					// Codes "1" and "2" rebuild the turn-order strip, so every return
	        					// to the map refreshes the order and the turn counter.
	        					setUnitTurn();
	        				} else if ("2".equals(kbn)) {
                				btnCancel.setVisibility(View.GONE);
                				btnSkill.setVisibility(View.GONE);
	        					btnWait.setVisibility(View.GONE);
                				btnSetting.setVisibility(View.GONE);
	   			        		llMapInfo.setVisibility(View.VISIBLE);
	        					llMapFooter.setVisibility(View.VISIBLE);
	        					txtUnitTurnLabel.setVisibility(View.VISIBLE);
	        					txtTurnCnt.setVisibility(View.VISIBLE);
	        					llBattleFooter.setVisibility(View.GONE);
	        					llBattleInfo.setVisibility(View.GONE);
	        					setUnitTurn();
	        				} else if ("3".equals(kbn)) {
                				btnCancel.setVisibility(View.GONE);
                				btnSkill.setVisibility(View.GONE);
	        					btnWait.setVisibility(View.GONE);
                				btnSetting.setVisibility(View.GONE);
	   			        		llMapInfo.setVisibility(View.GONE);
	        					llMapFooter.setVisibility(View.GONE);
	        					txtUnitTurnLabel.setVisibility(View.GONE);
	        					txtTurnCnt.setVisibility(View.GONE);
	        					llBattleFooter.setVisibility(View.VISIBLE);
	        					llBattleInfo.setVisibility(View.VISIBLE);
	        					// The ternaries always pass the ally first and the enemy second.
	        					// If the active unit is an enemy, the first argument becomes the
	        					// target; the second is the target when the target is an enemy,
	        					// otherwise the active unit. For example, an enemy attacking an
	        					// ally passes (target, active).
	        					BattleStatusHelper.setView(BattleStatusHelper.getBattleStatusViewHolder(llBattleInfo),
	        							Global.battleDto.activeUnitDto.enemyFlg ? Global.battleDto.targetUnitDto : Global.battleDto.activeUnitDto,
	        							Global.battleDto.targetUnitDto.enemyFlg ? Global.battleDto.targetUnitDto : Global.battleDto.activeUnitDto);
								// ユニット名を表示する
	        					BattleStatusHelper.setUnitNameView(root,
	        							Global.battleDto.activeUnitDto.enemyFlg ? Global.battleDto.targetUnitDto : Global.battleDto.activeUnitDto,
	        							Global.battleDto.targetUnitDto.enemyFlg ? Global.battleDto.targetUnitDto : Global.battleDto.activeUnitDto);
	        				} else if ("4".equals(kbn)) {
                				btnSkill.setVisibility(View.GONE);
	        				}
        				}
        			});
        			
        		}
        	};
        	// マップ情報表示変更リスナー設定
        	Global.dispMapInfoListener = new CommonListener() {
        		@Override
        		public void callback(Object... obj) {
        			handler.post(new Runnable() {
        				@Override
        				public void run() {
        					MStageMapDto mStageMapDto = (MStageMapDto)obj[0];
        					// mapKbn is used directly as an index into the map_info string array,
        					// so each terrain code must be a valid position in that array.
        					txtMapInfo.setText(getResources().getStringArray(R.array.map_info)[mStageMapDto.mapKbn]);
        					int avd = MapUtil.getMapAvd(mStageMapDto);
        					// A positive avoid bonus gets an explicit plus sign: 20 shows as
        					// "+20%", -10 as "-10%" and 0 as "0%".
        					txtMapAvd.setText((avd > 0 ? "+" : "") + avd + "%");
        				}
        			});
        		}
        	};
        	// フッター変更リスナー設定
        	Global.footerChangeListener = new CommonListener() {
        		@Override
        		public void callback(Object... obj) {
        			final String kbn = (String)obj[0];
        			handler.post(new Runnable() {
        				@Override
        				public void run() {
		        			// Code "1" shows the turn order, "2" swaps in the unit-detail panel
		        			// for the unit in obj[1], and any other code refreshes the detail
		        			// content without changing which panel is visible. Every code except
		        			// "1" must pass a UnitDto as its second argument.
		        			if ("1".equals(kbn)) {
		        				rlUnitTurn.setVisibility(View.VISIBLE);
		        				llUnitDetail.setVisibility(View.GONE);
		        			} else if ("2".equals(kbn)) {
		        				rlUnitTurn.setVisibility(View.GONE);
		        				llUnitDetail.setVisibility(View.VISIBLE);
		        				UnitDto unitDto = (UnitDto)obj[1];
		        				setUnitDetail(unitDto);
		        			} else {
		        				UnitDto unitDto = (UnitDto)obj[1];
		        				setUnitDetail(unitDto);
		        			}
        				}
        			});
        		}
        	};
        	// スキルボタン表示変更リスナーを設定
        	Global.dispSkillButtonListener = new CommonListener() {
        		@Override
        		public void callback(Object... obj) {
        			handler.post(new Runnable() {
        				@Override
        				public void run() {
    		        		// INVISIBLE rather than GONE keeps the button's space so the footer
    		        		// layout does not shift. The button is hidden only when there is an
    		        		// active unit with no support skills; with no active unit it stays
    		        		// visible.
    		        		if (Global.battleInfoDto.activeUnitDto != null && (Global.battleInfoDto.activeUnitDto.supportSkillList == null || Global.battleInfoDto.activeUnitDto.supportSkillList.size() == 0)) {
    		        			btnSkill.setVisibility(View.INVISIBLE);
    		        		} else {
    		        			btnSkill.setVisibility(View.VISIBLE);
    		        		}
        				}
        			});
        			
        		}
        	};
        	// 下ボタン表示リスナーを設定
        	Global.underButtonDispListener = new CommonListener() {
        		@Override
        		public void callback(Object... obj) {
        			// The flag is unboxed in the Runnable, so callers must pass a non-null
        			// Boolean.
        			final Boolean dispFlg = (Boolean)obj[0];
        			handler.post(new Runnable() {
        				@Override
        				public void run() {
		        			if (dispFlg) {
		        				btnSkill.setVisibility(View.VISIBLE);
		        				btnWait.setVisibility(View.VISIBLE);
		        				btnCancel.setVisibility(View.VISIBLE);
		        			} else {
		        				btnSkill.setVisibility(View.GONE);
		        				btnWait.setVisibility(View.GONE);
		        				btnCancel.setVisibility(View.GONE);
		        			}
        				}
        			});
        		}
        	};
        	// ユニット詳細ダイアログリスナーを設定
        	Global.unitDetailDialogListener = new CommonListener() {
        		@Override
        		public void callback(Object... obj) {
        			final UnitDto unitDto = (UnitDto)obj[0];
        			handler.post(new Runnable() {
        				@Override
        				public void run() {
		        			if (unitDetailDialog == null || !unitDetailDialog.isShowing()) {
		        				unitDetailDialog = new UnitDetailDialog(BattleActivity.this, unitDto);
		        				unitDetailDialog.show();
		        			}
        				}
        			});
        		}
        	};
        	// 敗北/リトライリスナーを設定
        	Global.endRetryDialogListener = new CommonListener() {
        		@Override
        		public void callback(Object... obj) {
        			handler.post(new Runnable() {
	    				@Override
	    				public void run() {
	    	        		// With no jem left a retry is not offered: drawing stops, the result
	    	        		// is recorded as 1 and BattleResultActivity is opened at once. The
	    	        		// same steps run when the player declines a retry below.
	    	        		if (Global.tUserDto.jem == 0) {
	    	        			// リトライ不可
	    	        			// 戦闘Activity非同期処理を停止
	    		        		battleRenderer.drawEnd();
	    						// 戦闘勝敗を設定
	    						Global.battleInfoDto.stageInfoDto.battleResult = 1;
	    						Intent intent = new Intent(Global.baseActivity, BattleResultActivity.class);
	    						// 戦闘結果を設定
	    						intent.putExtra("STAGE_INFO", Global.battleInfoDto.stageInfoDto);
	    						Global.baseActivity.startActivity(intent);
	    						Global.baseActivity.finish();
	    	        		} else {
	    	        			// リトライ可能
	        					endRetryDialog = new ActionDialog(BattleActivity.this, 2);
	        					endRetryDialog.setMsg(getString(R.string.end_retry_msg));
	        					endRetryDialog.btnPositive.setOnClickListener(new View.OnClickListener() {
	        						@Override
	        						public void onClick(View v) {
	        							SoundUtil.button();
	        			        		// リトライ処理
	        				    		TUserDao tUserDao = new TUserDao(getApplicationContext());
	        				    		TUserDto tUserDto = new TUserDto();
	        				    		tUserDto.userId = Global.tUserDto.userId;
	        				    		tUserDto.jem = Global.tUserDto.jem - 1;
	        				            tUserDao.update(null, tUserDto);
	        	        				Global.tUserDto.jem--;

	        	        				// Every ally is revived at full HP and every support skill
	        	        				// gets its full use count back; the enemy list is left as
	        	        				// it is.
	        	        				for(UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
	        	        					unitDto.deadFlg = false;
	        	        					unitDto.hp = unitDto.hpMax;
	        	        					if (unitDto.supportSkillList != null) {
	        		        					for (MSupportSkillDto supportSkillDto : unitDto.supportSkillList) {
	        		        						supportSkillDto.useCnt = supportSkillDto.maxUseCnt;
	        		        					}
	        	        					}
	        	        				}
	        	
	        	        				// ターン数を初期化
	        	        				Global.battleInfoDto.stageInfoDto.turn = 0;
	        	        				MapPart.turnEnd();
	        	        				
	        	        				endRetryDialog.dismiss();
	        						}
	        					});
	        					// Declining dismisses the dialog before ending, then takes the
	        					// same path as the no-jem case.
	        					endRetryDialog.btnNegative.setOnClickListener(new View.OnClickListener() {
	        						@Override
	        						public void onClick(View v) {
	        							SoundUtil.button();
	        							endRetryDialog.dismiss();
	            						// 戦闘Activity非同期処理を停止
	            		        		battleRenderer.drawEnd();
	            						// 戦闘勝敗を設定
	            						Global.battleInfoDto.stageInfoDto.battleResult = 1;
	            						Intent intent = new Intent(Global.baseActivity, BattleResultActivity.class);
	            						// 戦闘結果を設定
	            						intent.putExtra("STAGE_INFO", Global.battleInfoDto.stageInfoDto);
	            						Global.baseActivity.startActivity(intent);
	            						Global.baseActivity.finish();
	        						}
	        					});
	        					endRetryDialog.setFix();
	        					endRetryDialog.show();
	    	        		}
	    				}
	        		});
        		}
        	};
        	// 戦闘開始ダイアログリスナーを設定
        	Global.battleDialogListener = new CommonListener() {
        		@Override
        		public void callback(Object... obj) {
        			final UnitDto activeUnitDto = (UnitDto)obj[0];
        			final UnitDto targetUnitDto = (UnitDto)obj[1];
        			handler.post(new Runnable() {
        				@Override
        				public void run() {
		        			// Opens only one battle-start dialog at a time; a second request while
		        			// one is showing is dropped.
		        			if (battleStartDialog == null || !battleStartDialog.isShowing()) {
		        				battleStartDialog = new BattleStartDialog(BattleActivity.this, activeUnitDto, targetUnitDto);
		        				battleStartDialog.show();
		        			}
        				}
        			});
        		}
        	};
        	// 経験値ダイアログリスナーを設定
        	Global.unitExpDialogListener = new CommonListener() {
        		@Override
        		public void callback(Object... obj) {
        			final UnitDto activeUnitDto = (UnitDto)obj[0];
        			final UnitDto targetUnitDto = (UnitDto)obj[1];
        			final CommonListener commonListener = (CommonListener)obj[2];
        			handler.post(new Runnable() {
        				@Override
        				public void run() {
        					// 勝敗区分を設定
        					int kbn = 1;
        					if (targetUnitDto == null) {
        						kbn = 3;
        					} else if (targetUnitDto.deadFlg) {
        						kbn = 2;
        					}
        					// 自軍ユニット かつ 支援ユニットでない かつ 最大レベルに達していない
	        				if (!activeUnitDto.enemyFlg && !activeUnitDto.supportUnitFlg && activeUnitDto.tUnitDto.lv < activeUnitDto.mUnitDto.maxLv) {
			        			// ユニット経験値ダイアログを生成
			        			UnitExpDialog dialog = new UnitExpDialog(BattleActivity.this, activeUnitDto, UnitUtil.getExp(activeUnitDto, targetUnitDto, kbn));
			        			dialog.setBattleListener(commonListener);
			        			dialog.setComposeListener(new CommonListener() {
									@Override
									public void callback(Object... obj) {
										// 何もしない
									}
			        			});
			        			dialog.show();
	        				} else {
	        					// 戦闘リスナーを実行
	        					commonListener.callback();
	        				}
        				}
        			});
        		}
        	};
        	// スキルリスナーを設定
        	Global.battleSkillListener = new CommonListener() {
        		@Override
        		public void callback(Object... obj) {
        			// Unlike most listeners this one does not post itself; setBattleSkillName
        			// changes shared lists on the calling thread and posts only the view work.
        			UnitDto activeUnitDto = (UnitDto)obj[0];
        			UnitDto targetUnitDto = (UnitDto)obj[1];

        			// バトルスキル情報を設定
        			setBattleSkillName(activeUnitDto, true);
        			setBattleSkillName(targetUnitDto, false);
        		}
        	};
        	// スキル名削除リスナーを設定
        	Global.battleSkillRemoveListener = new CommonListener() {
        		@Override
        		public void callback(Object... obj) {
        			handler.post(new Runnable() {
        				@Override
        				public void run() {
		        			llSkillNameAlly.removeAllViews();
		        			llSkillNameEnemy.removeAllViews();
        				}
        			});
        		}
        	};
        	// 結果リスナーを設定
        	Global.resultListener = new CommonListener() {
        		@Override
        		public void callback(Object... obj) {
        			// The battle kind chooses the result screen. Kinds 1, 7 and 8 first switch the
        			// map to its display-only state; kind 6 saves the raider's HP and returns to
        			// CastleActivity; the tower kinds also copy the ally list into the stage info
        			// so the result screen receives it.
        			Intent intent = null;

        			switch (Global.battleInfoDto.stageInfoDto.battleKbn) {
	        			case 1 :
	        				Global.dispChangeListener.callback("2");
		        			intent = new Intent(BattleActivity.this, BattleResultActivity.class);
	        				break;
	        			case 2 :
	        			case 3 :
	        				intent = new Intent(BattleActivity.this, ArenaResultActivity.class);
	        				break;
	        			case 4 :
	        			case 5 :
	        				intent = new Intent(BattleActivity.this,  FriendResultActivity.class);
	        				break;
	        			case 6 :
	        				// DBにHPを更新
		            		TRaiderDao tRaiderDao = new TRaiderDao(getApplicationContext());
		            		TRaiderDto tRaiderDto = new TRaiderDto();
		            		tRaiderDto.hp = Global.battleInfoDto.raiderUnitDto.hp;
							// The raider HP is written to the database and to the in-memory raider
							// record, so both hold the HP reached in this battle.
							tRaiderDao.update(null, tRaiderDto);

							Global.battleInfoDto.raiderUnitDto.tRaiderDto.hp = Global.battleInfoDto.raiderUnitDto.hp;

	        				intent = new Intent(BattleActivity.this,  CastleActivity.class);
	        				break;
	        			case 7 :
	        				Global.dispChangeListener.callback("2");
		        			intent = new Intent(BattleActivity.this, Tower1ResultActivity.class);
		        			Global.battleInfoDto.stageInfoDto.allyUnitDtoList = Global.battleInfoDto.allyUnitDtoList;
	        				break;
	        			case 8 :
	        				Global.dispChangeListener.callback("2");
	        				intent = new Intent(BattleActivity.this, Tower2ResultActivity.class);
		        			Global.battleInfoDto.stageInfoDto.allyUnitDtoList = Global.battleInfoDto.allyUnitDtoList;
	        				break;
        			}

            		// 戦闘Activity非同期処理を停止
	        		MapPart.updateTUnitDto();
	        		battleRenderer.drawEnd();
	        		
        			// 戦闘結果を設定
        			intent.putExtra("STAGE_INFO", Global.battleInfoDto.stageInfoDto);
        			startActivity(intent);
        			finish();
        		}
        	};

        	// バックアップが強制リターンの場合
        	if (PreferenceUtils.getBoolean(this.getApplicationContext(), "BACKUP_FLG") && tmpBattleKbn == 0) {
		    	try {
		            // バックアップ情報を取得
		            Global.backupDto = BackupDto.newInstance(Global.baseActivity.getApplicationContext());
		            if (Global.backupDto != null && Global.backupDto.battleInfoDto != null && tmpStageId == 0) {
		            	Global.battleInfoDto = Global.backupDto.battleInfoDto;
		                Global.battleInfoDto.backupReturnFlg = true;
		        		Global.battleDto = Global.backupDto.battleDto;
		            	Global.supportList = Global.backupDto.supportList;

		            	// スレッド処理開始
		        		start();

		        		return;
	        		}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}

        	// タワーのリトライ回数を初期化
        	PreferenceUtils.setInt(getApplicationContext(), "TOWER_RETRY_CNT", 0);
			UnitDao unitDao = new UnitDao(getApplicationContext());
        	// Arena (kinds 2 and 3) uses map pattern 1 and turns the units in the server response
        	// into the enemy list. stageStartFlg is set to true, so no stage-start dialog is
        	// shown.
        	if (tmpBattleKbn == 2 || tmpBattleKbn == 3) {
        		// アリーナ情報取得
        		ArenaGetResponse arenaGetResponse = (ArenaGetResponse)intent.getSerializableExtra("ARENA_GET_RESPONSE");
        		// アリーナ取得結果を設定
        		Global.battleInfoDto.stageInfoDto.arenaGetResult = arenaGetResponse.result;
        		// アリーナステージを設定
        		Global.battleInfoDto.stageInfoDto.mStageDto = ArenaUtil.setArenaStage();
        		// マップを設定
        		MStageMapDao mStageMapDao = new MStageMapDao(getApplicationContext());
        		MStageMapDto condMStageMapDto = new MStageMapDto();
        		condMStageMapDto.patternId = 1;
        		Global.battleInfoDto.stageInfoDto.mStageMapDtoList = mStageMapDao.selectList(null, condMStageMapDto);
        		// 敵ユニットを設定
        		List<UnitDto> arenaUnitDtoList = ArenaUtil.getArenaUnitDtoList(this.getApplicationContext(), Global.battleInfoDto.stageInfoDto.arenaGetResult.unit);
        		Global.battleInfoDto.enemyUnitDtoList = new ArrayList<UnitDto>();
        		for (UnitDto unitDto : arenaUnitDtoList) {
        			Global.battleInfoDto.enemyUnitDtoList.add(unitDto);
        		}
				// ステージスタートフラグをONにして即時開始
				Global.battleInfoDto.stageStartFlg = true;
			} else if (tmpBattleKbn == 4 || tmpBattleKbn == 5) {
        		// フレンド情報取得
        		FriendGetResponse friendGetResponse = (FriendGetResponse)intent.getSerializableExtra("FRIEND_GET_RESPONSE");
        		int tmpBattleUserId = intent.getIntExtra("BATTLE_USER_ID", 0);
        		// フレンドステージを設定
        		Global.battleInfoDto.stageInfoDto.mStageDto = FriendUtil.setFriendStage();
        		// マップを設定
        		MStageMapDao mStageMapDao = new MStageMapDao(getApplicationContext());
        		MStageMapDto condMStageMapDto = new MStageMapDto();
        		condMStageMapDto.patternId = 1;
        		Global.battleInfoDto.stageInfoDto.mStageMapDtoList = mStageMapDao.selectList(null, condMStageMapDto);

        		Global.battleInfoDto.stageInfoDto.battleUserId = tmpBattleUserId;

            	// ユニットリストを設定
        		List<UnitDto> friendUnitDtoList = FriendUtil.getFriendUnitDtoList(getApplicationContext(), friendGetResponse.result.unit);
        		Global.battleInfoDto.enemyUnitDtoList = new ArrayList<UnitDto>();
        		for (UnitDto unitDto : friendUnitDtoList) {
        			Global.battleInfoDto.enemyUnitDtoList.add(unitDto);
        		}
				// ステージスタートフラグをONにして即時開始
				Global.battleInfoDto.stageStartFlg = true;
			} else if (tmpBattleKbn == 7) {
				// マップを設定
        		Global.battleInfoDto.stageInfoDto.mStageDto = new MStageDto();
        		// Tower 1 builds its stage in code: the pattern comes from a string extra, with 0
        		// replaced by pattern 44, the turn limit is 999, and five start cells are placed
        		// around (10, 10). The enemy list starts empty and the stage-start dialog is shown
        		// with stageStartFlg false.
        		Global.battleInfoDto.stageInfoDto.mStageDto.clearKbn = 1;
        		Global.battleInfoDto.stageInfoDto.mStageDto.name = getResources().getString(R.string.tower_1);
        		Global.battleInfoDto.stageInfoDto.mStageDto.patternId = Integer.parseInt(intent.getStringExtra("PATTERN_ID"));
        		if (Global.battleInfoDto.stageInfoDto.mStageDto.patternId == 0) {
        			Global.battleInfoDto.stageInfoDto.mStageDto.patternId = 44;
        		}
        		Global.battleInfoDto.stageInfoDto.mStageDto.retryFlg = 0;
        		Global.battleInfoDto.stageInfoDto.mStageDto.turnCnt = 999;
        		Global.battleInfoDto.stageInfoDto.mStageDto.posX1 = 9;
        		Global.battleInfoDto.stageInfoDto.mStageDto.posY1 = 10;
        		Global.battleInfoDto.stageInfoDto.mStageDto.posX2 = 10;
        		Global.battleInfoDto.stageInfoDto.mStageDto.posY2 = 10;
        		Global.battleInfoDto.stageInfoDto.mStageDto.posX3 = 11;
        		Global.battleInfoDto.stageInfoDto.mStageDto.posY3 = 10;
        		Global.battleInfoDto.stageInfoDto.mStageDto.posX4 = 10;
        		Global.battleInfoDto.stageInfoDto.mStageDto.posY4 = 9;
        		Global.battleInfoDto.stageInfoDto.mStageDto.posX5 = 11;
        		Global.battleInfoDto.stageInfoDto.mStageDto.posY5 = 9;
        		MStageMapDao mStageMapDao = new MStageMapDao(getApplicationContext());
        		MStageMapDto condMStageMapDto = new MStageMapDto();
        		condMStageMapDto.patternId = Global.battleInfoDto.stageInfoDto.mStageDto.patternId;
        		Global.battleInfoDto.stageInfoDto.mStageMapDtoList = mStageMapDao.selectList(null, condMStageMapDto);

        		MPatternDao mPatternDao = new MPatternDao(getApplicationContext());
        		MPatternDto mPatternDto = mPatternDao.select(null, Global.battleInfoDto.stageInfoDto.mStageDto.patternId);
        		Global.battleInfoDto.squareWidth = mPatternDto.xLength;
        		Global.battleInfoDto.squareHeight = mPatternDto.yLength;
        		Global.battleInfoDto.backId = mPatternDto.backId;

        		// 敵ユニットを設定
        		Global.battleInfoDto.enemyUnitDtoList = new ArrayList<UnitDto>();
				// ステージスタートフラグをOFFにして停止
				Global.battleInfoDto.stageStartFlg = false;
				// ステージ開始ダイアログを起動
				StageStartDialog stageStartDialog = new StageStartDialog(this, Global.battleInfoDto.stageInfoDto);
				stageStartDialog.show();
			} else if (tmpBattleKbn == 8) {
				Global.battleInfoDto.stageInfoDto.towerFloor = intent.getIntExtra("TOWER_2_FLOOR", 0);

				// マップを設定
				MStageDao mStageDao = new MStageDao(this.getApplicationContext());
				List<MStageDto> mStageDtoList = mStageDao.selectList(null, null);
        		// Tower 2 picks one stage at random from every stage row and renames it with the
        		// floor number, for example floor 7 gives the tower_2 name followed by " 7F".
        		Global.battleInfoDto.stageInfoDto.mStageDto = mStageDtoList.get(CommonUtil.random.nextInt(mStageDtoList.size()));
				Global.battleInfoDto.stageInfoDto.mStageDto.name = getResources().getString(R.string.tower_2) + " " + Global.battleInfoDto.stageInfoDto.towerFloor + "F";
        		MStageMapDao mStageMapDao = new MStageMapDao(getApplicationContext());
        		MStageMapDto condMStageMapDto = new MStageMapDto();
        		condMStageMapDto.patternId = Global.battleInfoDto.stageInfoDto.mStageDto.patternId;
        		Global.battleInfoDto.stageInfoDto.mStageMapDtoList = mStageMapDao.selectList(null, condMStageMapDto);

        		MPatternDao mPatternDao = new MPatternDao(getApplicationContext());
        		MPatternDto mPatternDto = mPatternDao.select(null, Global.battleInfoDto.stageInfoDto.mStageDto.patternId);
        		Global.battleInfoDto.squareWidth = mPatternDto.xLength;
        		Global.battleInfoDto.squareHeight = mPatternDto.yLength;
        		Global.battleInfoDto.backId = mPatternDto.backId;

        		MBattleSkillDao mBattleSkillDao = new MBattleSkillDao(this.getApplicationContext());
        		List<MBattleSkillDto> mBattleSkillDtoList = mBattleSkillDao.selectList(null, null);
        		MPassiveSkillDao mPassiveSkillDao = new MPassiveSkillDao(this.getApplicationContext());
        		List<MPassiveSkillDto> mPassiveSkillDtoList = mPassiveSkillDao.selectList(null, null);

        		// 敵ユニットを設定
        		List<UnitDto> enemyUnitDtoList = unitDao.selectEnemyUnitList(null, null, Global.battleInfoDto.stageInfoDto.mStageDto.stageId);
        		Global.battleInfoDto.enemyUnitDtoList = new ArrayList<UnitDto>();
				// ステージスタートフラグをOFFにして停止
				Global.battleInfoDto.stageStartFlg = false;

				// 強化ポイント計算
				int lv = CommonUtil.randomRange(Global.battleInfoDto.stageInfoDto.towerFloor * 3, (Global.battleInfoDto.stageInfoDto.towerFloor * 3) + 2);
				// ランク算出(1 - 5)
				int rank = Global.battleInfoDto.stageInfoDto.towerFloor / 5;
				if (rank > 4) {
					rank = 4;
				}
				rank++;
				MUnitDao mUnitDao = new MUnitDao(Global.baseActivity.getApplicationContext());
				List<MUnitDto> mUnitDtoList = mUnitDao.selectList(null, null, null, rank);
				for(UnitDto unitDto : enemyUnitDtoList) {
					// Each enemy keeps its deployed position from the stage but gets a random unit
					// master from the chosen rank.
					unitDto.mUnitDto = mUnitDtoList.get(CommonUtil.random.nextInt(mUnitDtoList.size()));
					int tmpUpHp = 0;
					int tmpUpPAtk = 0;
					int tmpUpMAtk = 0;
					int tmpUpPDef = 0;
					int tmpUpMDef = 0;
					int tmpUpTec = 0;
					int tmpUpAgi = 0;
					// Growth is rolled once per level: a stat gains 1 when its rate is greater
					// than nextInt(100), whose values run 0 to 99, so a rate of 30 gives a 30%
					// chance and a rate of 100 or more always succeeds. For example, with rate 50
					// and lv 21, HP rises by about 10 on average. Attack stats with a rate of 0
					// are not rolled at all.
					for (int i = 0; i < lv; i++) {
						tmpUpHp += unitDto.mUnitDto.upHp > CommonUtil.random.nextInt(100) ? 1 : 0;
						if (unitDto.mUnitDto.upPAtk > 0) {
							tmpUpPAtk += unitDto.mUnitDto.upPAtk > CommonUtil.random.nextInt(100) ? 1 : 0;
						}
						if (unitDto.mUnitDto.upMAtk > 0) {
							tmpUpMAtk += unitDto.mUnitDto.upMAtk > CommonUtil.random.nextInt(100) ? 1 : 0;
						}
						tmpUpPDef += unitDto.mUnitDto.upPDef > CommonUtil.random.nextInt(100) ? 1 : 0;
						tmpUpMDef += unitDto.mUnitDto.upMDef > CommonUtil.random.nextInt(100) ? 1 : 0;
						tmpUpTec += unitDto.mUnitDto.upTec > CommonUtil.random.nextInt(100) ? 1 : 0;
						tmpUpAgi += unitDto.mUnitDto.upAgi > CommonUtil.random.nextInt(100) ? 1 : 0;
					}
					
					// mDeployDtoを再設定
					unitDto.mDeployDto.name = null;
					unitDto.mDeployDto.lv = lv;
					unitDto.mDeployDto.hp = unitDto.mUnitDto.hp + tmpUpHp;
					unitDto.mDeployDto.pAtk = unitDto.mUnitDto.pAtk + tmpUpPAtk;
					unitDto.mDeployDto.mAtk = unitDto.mUnitDto.mAtk + tmpUpMAtk;
					unitDto.mDeployDto.pDef = unitDto.mUnitDto.pDef + tmpUpPDef;
					unitDto.mDeployDto.mDef = unitDto.mUnitDto.mDef + tmpUpMDef;
					unitDto.mDeployDto.tec = unitDto.mUnitDto.tec + tmpUpTec;
					unitDto.mDeployDto.agi = unitDto.mUnitDto.agi + tmpUpAgi;
					
					// One skill slot is filled per rank. Slot 0 first checks the terrain under the
					// unit: on terrain 4, 5 or 10 a unit whose flyFlg is 0 gets skill 98 with kind
					// 3 instead of a random skill.
					for (int i = 0; i < rank; i++) {
						if (i == 0) {
							// ユニットの位置の地形を確認
							for (MStageMapDto mStageMapDto : Global.battleInfoDto.stageInfoDto.mStageMapDtoList) {
								if (mStageMapDto.posX.intValue() == unitDto.mDeployDto.posX.intValue()
										&& mStageMapDto.posY.intValue() == unitDto.mDeployDto.posY.intValue()) {
									// 地形区分4/5/10 かつ 飛行ユニットでない場合は固定スキルを設定
									if ((mStageMapDto.mapKbn == 4
											|| mStageMapDto.mapKbn == 5
											|| mStageMapDto.mapKbn == 10)
											&& unitDto.mUnitDto.flyFlg == 0) {
										{
											unitDto.mDeployDto.skill1 = 98;
											unitDto.mDeployDto.skillKbn1 = 3;
										}
										break;
									}
								}
							}
							// 固定スキルが設定された場合はランダムスキルを設定しない
							if (unitDto.mDeployDto.skill1 != 98 || unitDto.mDeployDto.skillKbn1 != 3) {
								if (CommonUtil.random.nextInt(3) == 0) {
									// バトルスキルを設定
									UnitUtil.setRandomBattleSkill(i, mBattleSkillDtoList, mPassiveSkillDtoList, unitDto);
								} else {
									// パッシブスキルを設定
									UnitUtil.setRandomPassiveSkill(i, mPassiveSkillDtoList, unitDto);
								}
							}
						} else {
							if (CommonUtil.random.nextInt(3) == 0) {
								// バトルスキルを設定
								UnitUtil.setRandomBattleSkill(i, mBattleSkillDtoList, mPassiveSkillDtoList, unitDto);
							} else {
								// パッシブスキルを設定
								UnitUtil.setRandomPassiveSkill(i, mPassiveSkillDtoList, unitDto);
							}
						}
					}
					
					// ユニットに敵情報を設定
					UnitDto enemyUnitDto = UnitUtil.setUnitInfo(unitDto, true, unitDto.mDeployDto.posX, unitDto.mDeployDto.posY);
					// 待ちターンを設定
					if (enemyUnitDto.mDeployDto.waitTurn > 0) {
						enemyUnitDto.deadFlg = true;
					}
					Global.battleInfoDto.enemyUnitDtoList.add(enemyUnitDto);
				}

				// ステージ開始ダイアログを起動
				StageStartDialog stageStartDialog = new StageStartDialog(this, Global.battleInfoDto.stageInfoDto);
				stageStartDialog.show();

			} else if (tmpBattleKbn == 1) {
				// マップ(STAGE & CHAPTER)を設定
				MStageDao mStageDao = new MStageDao(getApplicationContext());
				MStageDto condMStageDto = new MStageDto();
				condMStageDto.stageId = tmpStageId;
				// A normal stage is looked up by its id and the first row is used, so the id must
				// match a stage row.
				Global.battleInfoDto.stageInfoDto.mStageDto = mStageDao.selectList(null, condMStageDto).get(0);
				MStageMapDao mStageMapDao = new MStageMapDao(getApplicationContext());
				MStageMapDto condMStageMapDto = new MStageMapDto();
				condMStageMapDto.patternId = Global.battleInfoDto.stageInfoDto.mStageDto.patternId;
				Global.battleInfoDto.stageInfoDto.mStageMapDtoList = mStageMapDao.selectList(null, condMStageMapDto);
				
				MPatternDao mPatternDao = new MPatternDao(getApplicationContext());
				MPatternDto mPatternDto = mPatternDao.select(null, Global.battleInfoDto.stageInfoDto.mStageDto.patternId);
				Global.battleInfoDto.squareWidth = mPatternDto.xLength;
				Global.battleInfoDto.squareHeight = mPatternDto.yLength;
				Global.battleInfoDto.backId = mPatternDto.backId;

				// 敵ユニットを設定
            	List<UnitDto> enemyUnitDtoList = unitDao.selectEnemyUnitList(null, null, tmpStageId);
				Global.battleInfoDto.enemyUnitDtoList = new ArrayList<UnitDto>();
				for(UnitDto unitDto : enemyUnitDtoList) {
					// Mode 1 raises HP and both attacks by half, with integer division, and adds
					// 10 to the other four stats; for example HP 45 becomes 45 + 22 = 67.
					if (Global.battleInfoDto.stageInfoDto.mode == 1) {
						unitDto.mDeployDto.hp += unitDto.mDeployDto.hp / 2;
						unitDto.mDeployDto.pAtk += unitDto.mDeployDto.pAtk / 2;
						unitDto.mDeployDto.mAtk += unitDto.mDeployDto.mAtk / 2;
						unitDto.mDeployDto.pDef += 10;
						unitDto.mDeployDto.mDef += 10;
						unitDto.mDeployDto.tec += 10;
						unitDto.mDeployDto.agi += 10;
					}

					// The boolean argument is true only for mode 0, so it differs between the two
					// modes.
					UnitDto enemyUnitDto = UnitUtil.setUnitInfo(unitDto, Global.battleInfoDto.stageInfoDto.mode == 0, unitDto.mDeployDto.posX, unitDto.mDeployDto.posY);
					// 待ちターンを設定
					if (enemyUnitDto.mDeployDto.waitTurn > 0) {
						enemyUnitDto.deadFlg = true;
					}
					Global.battleInfoDto.enemyUnitDtoList.add(enemyUnitDto);
				}
				// ステージスタートフラグをOFFにして停止(ステージ用)
				Global.battleInfoDto.stageStartFlg = false;

				// ステージ開始ダイアログを起動
				StageStartDialog stageStartDialog = new StageStartDialog(this, Global.battleInfoDto.stageInfoDto);
				stageStartDialog.show();
			}

        	// 味方ユニットを設定
    		if (tmpBattleKbn == 6) {
        		Global.battleInfoDto.stageInfoDto.mStageDto = new MStageDto();
        		Global.battleInfoDto.stageInfoDto.mStageDto.patternId = 1;
        		Global.battleInfoDto.allyUnitDtoList = new ArrayList<UnitDto>();
    			// ユニット情報を設定
    			UnitDto raiderAtkUnitDto = (UnitDto)intent.getSerializableExtra("BATTLE_RAIDER_ATK_UNIT");
    			raiderAtkUnitDto.tPartyDto = new TPartyDto();
    			raiderAtkUnitDto.tPartyDto.no = 1;
    			raiderAtkUnitDto.tPartyDto.sort = 1;
    			Global.battleInfoDto.allyUnitDtoList.add(raiderAtkUnitDto);

        		// マップを設定
        		Global.battleInfoDto.stageInfoDto.mStageMapDtoList = ArenaUtil.setArenaStageMapList();

        		// 敵ユニットを設定
        		Global.battleInfoDto.enemyUnitDtoList = new ArrayList<UnitDto>();
    			Global.battleInfoDto.enemyUnitDtoList.add(Global.battleInfoDto.raiderUnitDto);
    		} else if (tmpBattleKbn == 7) {
    			// Tower 1 allies are the three units passed in the intent, placed on start cells 1
    			// to 3 with sort 1 to 3.
    			Global.battleInfoDto.allyUnitDtoList = new ArrayList<UnitDto>();

    			// ユニット情報を設定
    			UnitDto unit = (UnitDto)intent.getSerializableExtra("TOWER_UNIT_1");
    			unit = UnitUtil.setUnitInfo(unit, Global.battleInfoDto.stageInfoDto.mStageDto.posX1, Global.battleInfoDto.stageInfoDto.mStageDto.posY1);
    			unit.tPartyDto = new TPartyDto();
    			unit.tPartyDto.sort = 1;
    			Global.battleInfoDto.allyUnitDtoList.add(unit);

    			// ユニット情報を設定
    			unit = (UnitDto)intent.getSerializableExtra("TOWER_UNIT_2");
    			unit = UnitUtil.setUnitInfo(unit, Global.battleInfoDto.stageInfoDto.mStageDto.posX2, Global.battleInfoDto.stageInfoDto.mStageDto.posY2);
    			unit.tPartyDto = new TPartyDto();
    			unit.tPartyDto.sort = 2;
    			Global.battleInfoDto.allyUnitDtoList.add(unit);

    			// ユニット情報を設定
    			unit = (UnitDto)intent.getSerializableExtra("TOWER_UNIT_3");
    			unit = UnitUtil.setUnitInfo(unit, Global.battleInfoDto.stageInfoDto.mStageDto.posX3, Global.battleInfoDto.stageInfoDto.mStageDto.posY3);
    			unit.tPartyDto = new TPartyDto();
    			unit.tPartyDto.sort = 3;
    			Global.battleInfoDto.allyUnitDtoList.add(unit);
    		} else {
        		// For other kinds the party is loaded by party number and each unit is placed on
        		// the start cell matching its sort value 1 to 5.
        		UnitDto allyUnitCondDto = new UnitDto();
        		allyUnitCondDto.tPartyDto = new TPartyDto();
        		allyUnitCondDto.tPartyDto.no = tmpUnitPartyNo;
        		List<UnitDto> unitDtoList = unitDao.selectAllyUnitList(null, true, allyUnitCondDto);
            	Global.battleInfoDto.allyUnitDtoList = new ArrayList<UnitDto>();
            	for(UnitDto unitDto : unitDtoList) {
            		UnitDto _unitDto = null;

            		if (unitDto.tPartyDto.sort == 1) {
            			_unitDto = UnitUtil.setUnitInfo(unitDto, Global.battleInfoDto.stageInfoDto.mStageDto.posX1, Global.battleInfoDto.stageInfoDto.mStageDto.posY1);
            		}
            		if (unitDto.tPartyDto.sort == 2) {
            			_unitDto = UnitUtil.setUnitInfo(unitDto, Global.battleInfoDto.stageInfoDto.mStageDto.posX2, Global.battleInfoDto.stageInfoDto.mStageDto.posY2);
            		}
            		if (unitDto.tPartyDto.sort == 3) {
            			_unitDto = UnitUtil.setUnitInfo(unitDto, Global.battleInfoDto.stageInfoDto.mStageDto.posX3, Global.battleInfoDto.stageInfoDto.mStageDto.posY3);
            		}
            		if (unitDto.tPartyDto.sort == 4) {
            			_unitDto = UnitUtil.setUnitInfo(unitDto, Global.battleInfoDto.stageInfoDto.mStageDto.posX4, Global.battleInfoDto.stageInfoDto.mStageDto.posY4);
            		}
            		if (unitDto.tPartyDto.sort == 5) {
            			_unitDto = UnitUtil.setUnitInfo(unitDto, Global.battleInfoDto.stageInfoDto.mStageDto.posX5, Global.battleInfoDto.stageInfoDto.mStageDto.posY5);
            		}
                	Global.battleInfoDto.allyUnitDtoList.add(_unitDto);

                	// 戦闘区分2/4の場合は一人目のみ
            		if (Global.battleInfoDto.stageInfoDto.battleKbn == 2
            				|| Global.battleInfoDto.stageInfoDto.battleKbn == 4) {
            			break;
            		}
            	}

        		// A support user is added on start cell 6. When exactly one friend unit is found
        		// for that user, it counts as a real friend (flag 1). Otherwise the global support
        		// list is searched for a matching user id and the first match is used with flag 0.
        		// If nothing matches, no support unit is added.
        		if (tmpSupportUserId > 0) {
        			UnitDto friendUnitCondDto = new UnitDto();
        			friendUnitCondDto.tFriendDto = new TFriendDto();
        			friendUnitCondDto.tFriendDto.userId = tmpSupportUserId;

        			List<UnitDto> friendUnitDtoList = unitDao.selectFriendUnitList(null, friendUnitCondDto);

        			if (friendUnitDtoList.size() == 1) {
	            		UnitDto _unitDto = UnitUtil.setUnitInfo(friendUnitDtoList.get(0), Global.battleInfoDto.stageInfoDto.mStageDto.posX6, Global.battleInfoDto.stageInfoDto.mStageDto.posY6);
	            		Global.battleInfoDto.allyUnitDtoList.add(_unitDto);

	            		// リアルフレンド
	        			Global.battleInfoDto.stageInfoDto.supportFriendFlg = 1;
	        			Global.battleInfoDto.stageInfoDto.supportUserId = tmpSupportUserId;

        			} else {
	        			// 支援フレンド
					for(SupportGetResponse.SupportGetResult supportGetResult : Global.supportList) {
						if (Integer.valueOf(supportGetResult.user_id) == tmpSupportUserId) {
		                    UnitDto _unitDto = UnitUtil.getSupportUnitDto(this.getApplicationContext(), supportGetResult, Global.battleInfoDto.stageInfoDto.mStageDto.posX6, Global.battleInfoDto.stageInfoDto.mStageDto.posY6);
		                    Global.battleInfoDto.allyUnitDtoList.add(_unitDto);

		        			Global.battleInfoDto.stageInfoDto.supportFriendFlg = 0;
		        			Global.battleInfoDto.stageInfoDto.supportUserId = tmpSupportUserId;
		        			Global.battleInfoDto.stageInfoDto.supportGetResult = supportGetResult;
		        			break;
            				}
        				}
        			}
        		}
        	}

    		// 戦闘区分2/4/6の場合は戦闘パートを3に設定
    		if (tmpBattleKbn == 2 || tmpBattleKbn == 4 || tmpBattleKbn == 6) {
        		// These kinds start directly in part 3, so the wait button and setMusicPlayer do
        		// not treat them as the map part.
        		Global.battleInfoDto.battlePart = 3;
        	}

        	// LDスキルを設定
        	SkillDto ldSkillDto = null;
        	// The leader skill comes from the first ally with sort 1 that has one. It is then
        	// applied to every ally, and is null when no such ally has one.
        	for(UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
        		// ポジションが最前列の自軍のLDスキルを取得
        		if (unitDto.tPartyDto.sort.equals(1)) {
        			// LDスキルを保存
        			if (unitDto.ldSkillDto != null) {
        				ldSkillDto = unitDto.ldSkillDto;
        				break;
        			}
        		}
        	}
           	for(UnitDto unitDto : Global.battleInfoDto.allyUnitDtoList) {
           		UnitUtil.setLdSkillPartyAll(unitDto, ldSkillDto);
           	}

           	// スレッド処理開始
			start();

			// チュートリアル表示
        	if (tmpStageId == 1) {
	        	if (TutorialUtil.checkShowTutorial(getApplicationContext(), 12)) {
					TutorialUtil.showTutorialDialog(this, 12);
				}
        	} else if (tmpStageId == 2) {
	        	if (TutorialUtil.checkShowTutorial(getApplicationContext(), 14)) {
					TutorialUtil.showTutorialDialog(this, 14);
				}
        	} else if (tmpStageId == 3) {
	        	if (TutorialUtil.checkShowTutorial(getApplicationContext(), 15)) {
					TutorialUtil.showTutorialDialog(this, 15);
				}
        	}
        }
    }

	/**
	 * Creates the battle thread and loads battle info into it, then checks isStartFlg. If the
	 * thread can start, its work data is built, a new renderer is attached to the GL surface view
	 * and the thread is started, in that order. Otherwise the activity opens MainActivity and
	 * finishes, with no renderer created.
	 */
	private void start() {

		battleThread = new BattleThread();
		battleThread.setBattleInfo();

		if (battleThread.isStartFlg()) {
			// ワーク作成
			battleThread.setWork();

			// 戦闘サーフェス用スレッドを開始
    		battleSurfaceView = (BattleGLSurfaceView)findViewById(R.id.sv_battle);
    		battleRenderer = new BattleRenderer();
    		battleSurfaceView.setRenderer(battleRenderer);

			battleThread.start();
		} else {
			Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * ユニット行動順の絵を作成します。
	 */
	private void setUnitTurn() {
		// ユニット行動順を表示
		Global.footerChangeListener.callback("1");

		// ユニット行動順のカウントをセット
		setTurnCnt();

		// ラインレイアウトにユニット用アイコンを作成
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Only living units with HP above zero appear; units flagged dead, including enemies still
		// waiting to enter, are left out.
		List<UnitDto> unitTurnList = new ArrayList<UnitDto>();
		for (UnitDto unitDto : Global.battleInfoDto.unitList) {
            if (unitDto.deadFlg || unitDto.hp <= 0) {
            	continue;
            }
            unitTurnList.add(unitDto);
		}
    	// 行動順に基づきソートする
		Collections.sort(unitTurnList, new Comparator<UnitDto>() {
			public int compare(UnitDto c1, UnitDto c2) {
				// Sorts by descending action force, with units whose turnFlg is set counted as 999
				// so they come first. For example, A with turnFlg, B with 40 and C with 70 are
				// ordered A, C, B.
				return (c2.turnFlg ? 999 : c2.actForce) - (c1.turnFlg ? 999 : c1.actForce);
			}
		});

		// The strip is rebuilt from scratch on every call, so old icons and their click listeners
		// are dropped.
		llUnitTurnList.removeAllViews();

		int turnIndex = 0;
    	// turnSort records each unit's position in the new order, starting at 0.
    	for (final UnitDto unitDto : unitTurnList) {
            // 行動順を設定
            unitDto.turnSort = turnIndex++;

            // バトルユニットViewを作成
    		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.lst_unit_turn, null);
            // 敵の場合、背景画像を替える
            LinearLayout llUnitTurn = (LinearLayout)layout.findViewById(R.id.ll_unit_turn);
            if (unitDto.enemyFlg) {
            	llUnitTurn.setBackgroundResource(R.color.back_battle_unit_back_02);
            } else {
            	llUnitTurn.setBackgroundResource(R.color.back_battle_unit_back_01);
            }
            // Tapping an icon shows that unit's details, makes it the only unit whose move and
            // attack range is shown, computes those cells and centres the camera on it.
            llUnitTurn.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
		        	SoundUtil.button();
    				Global.footerChangeListener.callback("2", unitDto);
        			UnitUtil.clearDispOtherAtkMoveBoxFlg();
    				unitDto.dispOtherAtkMoveBoxFlg = true;
    				UnitUtil.setMovePosition(unitDto);
    				UnitUtil.setAtkPosition(unitDto);
    				MapPart.setCenterCameraPosition(unitDto);
        		}
            });

    		// 画像を作成
            ImageView imgUnit = (ImageView)layout.findViewById(R.id.img_unit_turn);
        	// The drawable key pads the unit id to three digits, so unit 7 maps to "unit_c_007".
        	imgUnit.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", unitDto.mUnitDto.unitId)));
            llUnitTurnList.addView(layout);
    	}
	}

	/**
	 * ターンのカウントを設定します。
	 */
	private void setTurnCnt() {
		// Tower 1 (kind 7) adds a wave counter out of 8 before the turn count; other kinds show
		// only "turn / turn limit", for example 5/999 in tower 1.
		if (Global.battleInfoDto.stageInfoDto.battleKbn == 7) {
			txtTurnCnt.setText("WAVE : " + Global.battleInfoDto.stageInfoDto.towerWave + "/8   "
					+ getResources().getString(R.string.turn_cnt) + " : " + Global.battleInfoDto.stageInfoDto.turn + "/" + Global.battleInfoDto.stageInfoDto.mStageDto.turnCnt);
		} else {
			txtTurnCnt.setText(getResources().getString(R.string.turn_cnt) + " : " + Global.battleInfoDto.stageInfoDto.turn + "/" + Global.battleInfoDto.stageInfoDto.mStageDto.turnCnt);
		}
	}

	/**
	 * ユニット詳細を設定します。
	 * @param unitDto
	 */
	private void setUnitDetail(final UnitDto unitDto) {
		// 敵/味方で背景画像を切り替え
    	if (unitDto.enemyFlg) {
    		// The backing colour tells enemies from allies, matching the colours used in the
    		// turn-order strip.
    		llUnitDetailBack.setBackgroundResource(R.drawable.battle_unit_back_02);
    	} else {
    		llUnitDetailBack.setBackgroundResource(R.drawable.battle_unit_back_01);
    	}

		// ボタン処理を実装
		llUnitDetail.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    	        SoundUtil.button();
				Global.footerChangeListener.callback("1");
    			UnitUtil.clearDispOtherAtkMoveBoxFlg();
    		}
        });

        // ユニット画像を設定
        imgUnitDetail.setImageResource(Global.drawableMap.get("unit_c_" + String.format("%03d", unitDto.mUnitDto.unitId)));
        // Icon keys pad to two digits, so attr 3 maps to "unit_attr_03"; the special-skill icon is
        // hidden when aSkillSp is 0.
        imgUnitAttr.setImageResource(Global.drawableMap.get("unit_attr_" + String.format("%02d", unitDto.attr)));
        imgUnitSkillType.setImageResource(Global.drawableMap.get("unit_skill_type_" + String.format("%02d", unitDto.mUnitDto.aSkillType)));
        imgUnitSkillSp.setVisibility(unitDto.mUnitDto.aSkillSp == 0 ? View.GONE : View.VISIBLE);

        // ユニット基本ステータスを設定
        txtUnitLv.setText(Integer.toString(unitDto.lv));
        txtUnitHp.setText(Integer.toString(unitDto.hp));
        // Attack comes from UnitUtil.getBattleAtk, while the other shown stats are the base value
        // plus the current bonus, for example hit 80 plus hitUp 10 shows 90.
        txtUnitAtk.setText(Integer.toString(UnitUtil.getBattleAtk(unitDto)));
        txtUnitCrt.setText(Integer.toString(unitDto.crt + unitDto.crtUp));
        txtUnitRange.setText(unitDto.mUnitDto.aSkillFrom + " - " + unitDto.mUnitDto.aSkillTo);
        txtUnitHit.setText(Integer.toString(unitDto.hit + unitDto.hitUp));
        txtUnitAvd.setText(Integer.toString(unitDto.avd + unitDto.avdUp));
        txtUnitAgi.setText(Integer.toString(unitDto.agi + unitDto.agiUp));

		// ユニット詳細ボタンを設定
        btnUnitDetail.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			SoundUtil.button();
    			Global.unitDetailDialogListener.callback(unitDto);
    		}
        });
	}

	/**
	 * Shows the skill names that triggered for one side of a clash and does nothing when
	 * invBattleSkillList is null. Flag-driven skills are first appended to that list; the views
	 * are then built in posted Runnables because this may run off the UI thread.
	 */
	private void setBattleSkillName(final UnitDto unitDto, boolean activeFlg) {
		// バトルスキルを設定
        if (unitDto.invBattleSkillList != null) {
		    // Only the attacking side can add skill 22 (first attack) and skill 23 (retaliation
		    // disabled). Each global flag is cleared once it is used, so the skill is added only
		    // for the first clash that sees it.
		    if (activeFlg) {
    			// 初回攻撃フラグが立っている場合はスキル22を追加
    			if (Global.battleDto.battleFirstFlg) {
    		    	for (MBattleSkillDto mBattleSkillDto : unitDto.battleSkillList) {
    		    		if (mBattleSkillDto.battleSkillId == 22) {
    			    		unitDto.invBattleSkillList.add(mBattleSkillDto);
    		    		}
            		}
	    			Global.battleDto.battleFirstFlg = false;
	    		}
    			// 報復無効フラグが立っている場合はスキル23を追加
        		if (Global.battleDto.unRevengeFlg) {
    		    	for (MBattleSkillDto mBattleSkillDto : unitDto.battleSkillList) {
    		    		if (mBattleSkillDto.battleSkillId == 23) {
    			    		unitDto.invBattleSkillList.add(mBattleSkillDto);
    		    		}
            		}
        			Global.battleDto.unRevengeFlg = false;
        		}
		    }
			// 敵の離脱フラグが立っている場合はスキル14を追加
    		if (unitDto.enemyFlg && Global.battleDto.getawayEnemyFlg) {
		    	for (MBattleSkillDto mBattleSkillDto : unitDto.battleSkillList) {
		    		if (mBattleSkillDto.battleSkillId == 14) {
			    		unitDto.invBattleSkillList.add(mBattleSkillDto);
		    		}
        		}
    			Global.battleDto.getawayEnemyFlg = false;
    		}
			// 自軍の離脱フラグが立っている場合はスキル14を追加
    		if (!unitDto.enemyFlg && Global.battleDto.getawayAllyFlg) {
		    	for (MBattleSkillDto mBattleSkillDto : unitDto.battleSkillList) {
		    		if (mBattleSkillDto.battleSkillId == 14) {
			    		unitDto.invBattleSkillList.add(mBattleSkillDto);
		    		}
        		}
    			Global.battleDto.getawayAllyFlg = false;
    		}
		    int layoutId = unitDto.enemyFlg ? R.layout.inc_battle_skill_enemy : R.layout.inc_battle_skill_ally;
		    // Skills are appended to the shared list, so they stay in it after this call; index
		    // and skill are copied into final locals so each posted Runnable keeps its own values.
		    for (int i = 0; i < unitDto.invBattleSkillList.size(); i++) {
		    	final int index = i;
		    	final MBattleSkillDto mBattleSkillDto = unitDto.invBattleSkillList.get(index);
	            handler.post(new Runnable() {
	        		@Override
	        		public void run() {
	    		    	TextView txtSkill = (TextView)inflater.inflate(layoutId, null);
	    		    	txtSkill.setTypeface(Global.fontLogo);
	    		    	txtSkill.setWidth((int)(70 * Global.dp));
	    		    	txtSkill.setText(mBattleSkillDto.name);
	    		    	if (unitDto.enemyFlg) {
		    				// Enemy labels slide in from 100 dp to the left and ally labels from
		    				// 100 dp to the right, each over 600 ms, starting 300 ms apart: the
		    				// third label starts at 600 ms.
		    				TranslateAnimation translateX = new TranslateAnimation(-100 * Global.dp, 0, 0, 0);
		    				translateX.setDuration(600);
		    				translateX.setStartOffset(index * 300);
		    				txtSkill.startAnimation(translateX);
		    				llSkillNameEnemy.addView(txtSkill);
	    		    	} else {
	    		    		TranslateAnimation translateX = new TranslateAnimation(100 * Global.dp, 0, 0, 0);
	    		    		translateX.setDuration(600);
		    				translateX.setStartOffset(index * 300);
	    		    		txtSkill.startAnimation(translateX);
	    		    		llSkillNameAlly.addView(txtSkill);
	    		    	}
	        		}
	            });
		    }
        }
	}

    // 戦闘終了
	@Override
    public void onDestroy() {
		// 処理を停止
    	try {
    		// A failure while stopping the thread is logged and swallowed so super.onDestroy still
    		// runs.
    		if (battleThread != null) {
    			battleThread.stopRun();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Chooses the track from the battle state: no player when battle or stage info is missing, one
	 * of four map tracks in part 1, the arena track for kinds 2 and 4, the boss track for kind 6,
	 * and otherwise the ally, enemy or boss track by battleTurnFlg. When none of these applies and
	 * battleDto is null, Global.mediaPlayer is left unchanged. This method only assigns the
	 * player.
	 */
	@Override
	protected void setMusicPlayer() {
		// 戦闘状況に応じて音楽を設定
    	if (Global.battleInfoDto == null) {
    		Global.mediaPlayer = null;
    	} else if (Global.battleInfoDto.stageInfoDto == null) {
    		Global.mediaPlayer = null;
    	} else if (Global.battleInfoDto.battlePart == 1) {
    		if (randomMapMusic == 0) {
		    	Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.map_01);
    		} else if (randomMapMusic == 1) {
		    	Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.map_02);
    		} else if (randomMapMusic == 2) {
		    	Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.map_03);
    		} else {
		    	Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.map_04);
    		}
    	} else if (Global.battleInfoDto.stageInfoDto.battleKbn == 2 || Global.battleInfoDto.stageInfoDto.battleKbn == 4) {
	    	Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.arena);
    	} else if (Global.battleInfoDto.stageInfoDto.battleKbn == 6) {
	    	Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.boss);
    	} else if (Global.battleDto != null) {
	    	if (Global.battleDto.battleTurnFlg == 1) {
	    		// 味方ターン
		    	Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.battle_ally);
	    	} else if (Global.battleDto.battleTurnFlg == 2) {
	    		// 敵ターン
		    	Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.battle_enemy);
	    	} else {
		    	Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.boss);
	    	}
    	}
	}

	/**
	 * Lets battle code outside this class choose the track again when the turn side or part
	 * changes.
	 */
	public void changeMusicPlayer() {
    	setMusicPlayer();
    }

    // 戦闘Activityのバックキーを無効化する
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed without calling super, so pressing it does not leave the battle.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// 何もしない
	        return false;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}

	// 各パーツ
	private BattleStartDialog battleStartDialog;
	private RelativeLayout rlUnitTurn;
	private LinearLayout llMapInfo;
	
	private Button btnCancel;
	private Button btnSkill;
	private Button btnWait;
	private Button btnSetting;
	private Button btnUnitDetail;
	private TextView txtMapInfo;
	private TextView txtTurnCnt;
	private TextView txtUnitLv;
	private TextView txtUnitHp;
	private TextView txtUnitAtk;
	private TextView txtUnitCrt;
	private TextView txtUnitRange;
	private TextView txtUnitHit;
	private TextView txtUnitAvd;
	private TextView txtUnitAgi;
	private TextView txtUnitTurnLabel;
	private SupportSkillDialog supportSkillDialog;
	private UnitDetailDialog unitDetailDialog;
	private SettingDialog settingDialog;
    private ActionDialog endRetryDialog;
}
