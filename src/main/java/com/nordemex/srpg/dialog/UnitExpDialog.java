/*
 * Animates one unit's experience gain, then applies any level-ups to its stats and either saves
 * them or hands them to a listener. The constructor builds the views and starts a worker thread
 * running runnable, which adds one exp point every 10 ms, rolls 100 over into a pending level
 * count and posts bar and text changes to the main thread through handler. The worker then calls
 * update(), which rolls and caps the stat gains, copies the changed fields into updateUnitDto,
 * recomputes the derived battle values and picks the compose callback, a DAO write or neither.
 * showStatusUp reveals each gain in turn and sets endFlg, and only then does close() dismiss,
 * passing updateUnitDto to the battle listener.
 */
package com.nordemex.srpg.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.srpg.R;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dto.SkillDto;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.helper.UnitDetailHelper;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitExpDialog extends Dialog {

	/**
	 * Application context, used for resources, the inflater and the DAO; the Activity itself is
	 * only passed to the superclass.
	 */
	private Context context;
	/**
	 * Created without a Looper argument, so it posts to the thread that constructs the dialog; the
	 * worker routes every view change through it.
	 */
	private Handler handler = new Handler();

	private UnitDto unitDto;
	private CommonListener composeListener;
	private CommonListener battleListener;

	/**
	 * Number of exp points to add; each point is one 10 ms step of the bar animation.
	 */
	private int expUp;
	/**
	 * Pixel size of a full bar; the drawn width is this times exp / 100.
	 */
	private int barWidth;
	private int barHeight;
	/**
	 * Levels gained so far during the animation; update() clamps it against maxLv before applying
	 * it.
	 */
	private int lvUp = 0;
	/**
	 * Holds the tid plus the fields written by update(); null until update() has run.
	 */
	private TUnitDto updateUnitDto;
	/**
	 * Lets close() dismiss only after every gain is shown, or after a run with no level gained;
	 * close() clears it again, so a second close() does nothing.
	 */
	private boolean endFlg = false;

	private LinearLayout llExp;
	private TextView txtExp;
	private LinearLayout.LayoutParams expParams;

	private LinearLayout llStatus;
	private LinearLayout llUnitStatusUp;
	private LinearLayout llUnitStatusUpInc;

	private Thread thread;



	public UnitExpDialog(Activity _activity, UnitDto _unitDto, int _expUp) {

		// テーマ設定でダイアログ表示
		super(_activity, R.style.theme_dialog_2);

		context = _activity.getApplicationContext();
		this.unitDto = _unitDto;
		this.expUp = _expUp;

		// ダイアログ設定
		setDialog();

	}

	private void setDialog() {

		// 背景の設定(透過させるのに必要)
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// タイトル非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_unit_exp);
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		// Sizes the root to the full screen size held in Global, so a tap anywhere reaches the
		// click listener below.
		FrameLayout.LayoutParams flParam = new FrameLayout.LayoutParams(Global.width, Global.height);
		root.setLayoutParams(flParam);

		//画面タップ時に閉じる
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before endFlg is set are ignored by close(), so the dialog cannot be closed
				// mid-animation.
				close();
			}
		});

		//フォント設定
		CommonUtil.getFontCpTextView(root, R.id.txt_percent);
		txtExp = CommonUtil.getFontCpTextView(root, R.id.txt_exp);
		llExp = (LinearLayout) findViewById(R.id.ll_exp);
		llStatus = (LinearLayout) findViewById(R.id.ll_status);
		llUnitStatusUp = (LinearLayout) findViewById(R.id.ll_unit_status_up);

		//ユニット画像
		ImageView imgUnit = (ImageView) findViewById(R.id.img_unit);
		// Looks up the drawable by zero-padded id, e.g. unitId 7 gives the key "unit_l_007".
		imgUnit.setImageResource(Global.drawableMap.get("unit_l_" + String.format("%03d", unitDto.mUnitDto.unitId)));

		//ユニットステータス項目(ラベル表示)
		final LinearLayout llUnitStatus = (LinearLayout) findViewById(R.id.ll_unit_status);
		UnitDetailHelper.setUnitStatusLabelView(root);

		//ユニットステータス値
		UnitDetailHelper.setStatusView(UnitDetailHelper.getUnitStatusViewHolder(llUnitStatus), unitDto, false);

		//ユニット成長内訳の項目
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching (false) so it is added exactly once to llUnitStatusUp; its
		// text views later receive the "+N" values.
		llUnitStatusUpInc = (LinearLayout) inflater.inflate(R.layout.inc_unit_status, root, false);
		llUnitStatusUp.addView(llUnitStatusUpInc);


		//レベルアップレイヤー
		LinearLayout llExpBack = (LinearLayout) findViewById(R.id.ll_exp_back);
		llExpBack.startAnimation(AnimationUtils.loadAnimation(context, R.anim.left_in));

		LinearLayout llExpArrow = (LinearLayout) findViewById(R.id.ll_exp_arrow);
		llExpArrow.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_in));

		barWidth = context.getResources().getDimensionPixelSize(R.dimen.unit_exp_bar_width);
		barHeight = context.getResources().getDimensionPixelSize(R.dimen.unit_exp_bar_height);
		txtExp.setText(unitDto.tUnitDto.exp.toString());
		// Multiplies before dividing so small values are not truncated to 0: barWidth 300 and exp
		// 40 give 120 px.
		expParams = new LinearLayout.LayoutParams(barWidth * unitDto.tUnitDto.exp / 100, barHeight);
		llExp.setLayoutParams(expParams);

		// Runs the animation off the main thread; the worker touches views only through handler
		// posts.
		thread = new Thread(runnable);
		thread.start();

	}

	public Runnable runnable = new Runnable() {

		@SuppressLint("HandlerLeak")
		@Override
		public void run() {

			try {
				// Pause before counting starts, giving the slide-in animations time to play.
				Thread.sleep(500);
			} catch (Exception e) {}

			for (int i = 0; i < expUp; i++) {
				try {
					Thread.sleep(10);
					// Stops adding exp once the current level plus levels gained reaches maxLv.
					if ((unitDto.tUnitDto.lv + lvUp) >= unitDto.mUnitDto.maxLv) break;
				} catch (Exception e) {}
				unitDto.tUnitDto.exp++;

				// Rollover example: exp 95 and expUp 10 reach 100 after 5 steps, reset to 0 with
				// lvUp 1, then end at 5.
				if (unitDto.tUnitDto.exp == 100) {
					unitDto.tUnitDto.exp = 0;
					lvUp++;
					SoundUtil.battleSe(6);
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						// Reads exp when the posted runnable runs, so the bar shows the latest
						// value rather than the one at posting time.
						expParams = new LinearLayout.LayoutParams(barWidth * unitDto.tUnitDto.exp / 100, barHeight);
						llExp.setLayoutParams(expParams);
						txtExp.setText(unitDto.tUnitDto.exp.toString());
					}
				});
			}

			// Runs on the worker thread, so the sleeps in update() and showStatusUp do not block
			// the UI.
			update();
		}
	};

	private void update() {

		if (lvUp > 0) {

			// Clamps the gain to the cap: lv 48, maxLv 50 and lvUp 3 give lvUp 2.
			if (unitDto.mUnitDto.maxLv < (unitDto.tUnitDto.lv + lvUp)) lvUp = unitDto.mUnitDto.maxLv - unitDto.tUnitDto.lv;
			// At the level cap leftover exp is dropped.
			if (unitDto.mUnitDto.maxLv.equals(unitDto.tUnitDto.lv + lvUp)) unitDto.tUnitDto.exp = 0;
			unitDto.tUnitDto.lv = unitDto.tUnitDto.lv + lvUp;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    llStatus.setVisibility(View.VISIBLE);

                    CommonUtil.setFontCpText(llUnitStatusUpInc, R.id.txt_unit_lv, "+" + Integer.toString(lvUp), context.getResources().getColor(R.color.lvup));
                    CommonUtil.setFontCpText(llUnitStatusUpInc, R.id.txt_unit_exp, unitDto.tUnitDto.exp + "%");
                }
            });

			int growthPlus = 0;
			if (UnitUtil.isPassiveSkill(unitDto, 116)) growthPlus = 10;
			if (UnitUtil.existKeepPassiveSkill(unitDto, 116)) growthPlus = 10;
			// Growth bonus in hundredths: 10 if passive skill 116 is held or kept, plus 10 per
			// transCnt; skill held and transCnt 2 give 30.
			int growth = growthPlus + unitDto.tUnitDto.transCnt * 10;

			int upHp = 0;
			int upPAtk = 0;
			int upMAtk = 0;
			int upPDef = 0;
			int upMDef = 0;
			int upTec = 0;
			int upAgi = 0;
			int maxHp = 0;
			int maxPAtk = 0;
			int maxMAtk = 0;
			int maxPDef = 0;
			int maxMDef = 0;
			int maxTec = 0;
			int maxAgi = 0;

			// The bonus applies only to stats whose base growth rate is above 0.
			int plusUpHp = (unitDto.mUnitDto.upHp > 0) ? growth : 0;
			int plusUpPAtk = (unitDto.mUnitDto.upPAtk > 0) ? growth : 0;
			int plusUpMAtk = (unitDto.mUnitDto.upMAtk > 0) ? growth : 0;
			int plusUpPDef = (unitDto.mUnitDto.upPDef > 0) ? growth : 0;
			int plusUpMDef = (unitDto.mUnitDto.upMDef > 0) ? growth : 0;
			int plusUpTec = (unitDto.mUnitDto.upTec > 0) ? growth : 0;
			int plusUpAgi = (unitDto.mUnitDto.upAgi > 0) ? growth : 0;

			upHp = unitDto.mUnitDto.upHp + plusUpHp;
			upPAtk = unitDto.mUnitDto.upPAtk + plusUpPAtk;
			upMAtk = unitDto.mUnitDto.upMAtk + plusUpMAtk;
			upPDef = unitDto.mUnitDto.upPDef + plusUpPDef;
			upMDef = unitDto.mUnitDto.upMDef + plusUpMDef;
			upTec = unitDto.mUnitDto.upTec + plusUpTec;
			upAgi = unitDto.mUnitDto.upAgi + plusUpAgi;

			// Each level adds the whole part of the rate and a roll on the remainder: upHp 250
			// gives +2 plus a 50% chance of +1, so 4 to 6 over two levels.
			for (int i = 0; i < lvUp; i++) {

				maxHp += upHp / 100;
				maxPAtk += upPAtk / 100;
				maxMAtk += upMAtk / 100;
				maxPDef += upPDef / 100;
				maxMDef += upMDef / 100;
				maxTec += upTec / 100;
				maxAgi += upAgi / 100;

				if (CommonUtil.random.nextInt(100) < upHp % 100) maxHp++;
				if (CommonUtil.random.nextInt(100) < upPAtk % 100) maxPAtk++;
				if (CommonUtil.random.nextInt(100) < upMAtk % 100) maxMAtk++;
				if (CommonUtil.random.nextInt(100) < upPDef % 100) maxPDef++;
				if (CommonUtil.random.nextInt(100) < upMDef % 100) maxMDef++;
				if (CommonUtil.random.nextInt(100) < upTec % 100) maxTec++;
				if (CommonUtil.random.nextInt(100) < upAgi % 100) maxAgi++;

			}

			// Each entry is a view id and a gain, in the fixed order HP, PAtk, MAtk, PDef, MDef,
			// Tec, Agi, which is also the reveal order.
			final List<Map<String, Integer>> mapValueList = new ArrayList<Map<String, Integer>>();
			if (maxHp > 0) {
				// Caps the gain at the unit maximum: hp 95, max 100 and gain 8 give 5; a gain of
				// zero or less is left out of the list.
				if (unitDto.mUnitDto.maxHp <= unitDto.tUnitDto.hp + maxHp) {
					maxHp = unitDto.mUnitDto.maxHp - unitDto.tUnitDto.hp;
				}
				if (maxHp > 0) mapValueList.add(getMap(R.id.txt_unit_hp, maxHp));
			}
			if (maxPAtk > 0) {
				if (unitDto.mUnitDto.maxPAtk <= unitDto.tUnitDto.pAtk + maxPAtk) {
					maxPAtk = unitDto.mUnitDto.maxPAtk - unitDto.tUnitDto.pAtk;
				}
				if (maxPAtk > 0) mapValueList.add(getMap(R.id.txt_unit_p_atk, maxPAtk));
			}
			if (maxMAtk > 0) {
				if (unitDto.mUnitDto.maxMAtk <= unitDto.tUnitDto.mAtk + maxMAtk) {
					maxMAtk = unitDto.mUnitDto.maxMAtk - unitDto.tUnitDto.mAtk;
				}
				if (maxMAtk > 0) mapValueList.add(getMap(R.id.txt_unit_m_atk, maxMAtk));
			}
			if (maxPDef > 0) {
				if (unitDto.mUnitDto.maxPDef <= unitDto.tUnitDto.pDef + maxPDef) {
					maxPDef = unitDto.mUnitDto.maxPDef - unitDto.tUnitDto.pDef;
				}
				if (maxPDef > 0) mapValueList.add(getMap(R.id.txt_unit_p_def, maxPDef));
			}
			if (maxMDef > 0) {
				if (unitDto.mUnitDto.maxMDef <= unitDto.tUnitDto.mDef + maxMDef) {
					maxMDef = unitDto.mUnitDto.maxMDef - unitDto.tUnitDto.mDef;
				}
				if (maxMDef > 0) mapValueList.add(getMap(R.id.txt_unit_m_def, maxMDef));
			}
			if (maxTec > 0) {
				if (unitDto.mUnitDto.maxTec <= unitDto.tUnitDto.tec + maxTec) {
					maxTec = unitDto.mUnitDto.maxTec - unitDto.tUnitDto.tec;
				}
				if (maxTec > 0) mapValueList.add(getMap(R.id.txt_unit_tec, maxTec));
			}
			if (maxAgi > 0) {
				if (unitDto.mUnitDto.maxAgi <= unitDto.tUnitDto.agi + maxAgi) {
					maxAgi = unitDto.mUnitDto.maxAgi - unitDto.tUnitDto.agi;
				}
				if (maxAgi > 0) mapValueList.add(getMap(R.id.txt_unit_agi, maxAgi));
			}

			//更新項目を退避
			updateUnitDto = new TUnitDto();
			updateUnitDto.tid = unitDto.tUnitDto.tid;

			//現在のステータスに反映
			unitDto.tUnitDto.hp += maxHp;
			unitDto.tUnitDto.pAtk += maxPAtk;
			unitDto.tUnitDto.mAtk += maxMAtk;
			unitDto.tUnitDto.pDef += maxPDef;
			unitDto.tUnitDto.mDef += maxMDef;
			unitDto.tUnitDto.tec += maxTec;
			unitDto.tUnitDto.agi += maxAgi;

			//更新オブジェクトにコピー
			updateUnitDto.lv = unitDto.tUnitDto.lv;
			updateUnitDto.exp = unitDto.tUnitDto.exp;
			updateUnitDto.hp = unitDto.tUnitDto.hp;
			updateUnitDto.pAtk = unitDto.tUnitDto.pAtk;
			updateUnitDto.mAtk = unitDto.tUnitDto.mAtk;
			updateUnitDto.pDef = unitDto.tUnitDto.pDef;
			updateUnitDto.mDef = unitDto.tUnitDto.mDef;
			updateUnitDto.tec = unitDto.tUnitDto.tec;
			updateUnitDto.agi = unitDto.tUnitDto.agi;

			//バトルのキャッシュを更新
			unitDto.lv = unitDto.tUnitDto.lv;

			unitDto.hpMax += maxHp;
			unitDto.pAtk += maxPAtk;
			unitDto.mAtk += maxMAtk;
			unitDto.pDef += maxPDef;
			unitDto.mDef += maxMDef;
			unitDto.tec += maxTec;
			unitDto.agi += maxAgi;


			// Adds 5 hit per transformation, counting at most 10: transCnt 3 gives 15, 12 gives
			// 50, null gives 0.
			int transHit = 0;
			if (unitDto.tUnitDto.transCnt != null) {
				transHit = ((unitDto.tUnitDto.transCnt > 10)?10:unitDto.tUnitDto.transCnt) * 5;
			}

			// 器用さ * 0.5 + パッシブ
			unitDto.crt = (int) (unitDto.tec * 0.5) + UnitUtil.getPassivePoint(9, unitDto);
			// 器用さ + 命中+ パッシブ
			unitDto.hit = unitDto.tec + unitDto.mUnitDto.aSkillHit
					+ UnitUtil.getPassivePoint(10, unitDto)+ transHit;
			// 速度 * 2 + パッシブ
			unitDto.avd = (unitDto.agi * 2) + UnitUtil.getPassivePoint(11, unitDto);

			// Applies the leader skill of the first ally with party sort 1, using the same codes
			// 9, 10 and 11 used above for crt, hit and avd.
			if (Global.battleInfoDto != null && Global.battleInfoDto.allyUnitDtoList != null) {

				// リーダースキルを取得
				SkillDto ldSkillDto = null;

				for (UnitDto _unitDto : Global.battleInfoDto.allyUnitDtoList) {
					if (_unitDto.tPartyDto.sort == 1 && _unitDto.ldSkillDto != null) {
						ldSkillDto = _unitDto.ldSkillDto;
						break;
					}
				}

				if (ldSkillDto != null && ldSkillDto.mPassiveSkillDto != null) {
					unitDto.crt = UnitUtil.getPassiveRetPoint(unitDto.crt, 9, ldSkillDto.mPassiveSkillDto);
					unitDto.hit = UnitUtil.getPassiveRetPoint(unitDto.hit, 10, ldSkillDto.mPassiveSkillDto);
					unitDto.avd = UnitUtil.getPassiveRetPoint(unitDto.avd, 11, ldSkillDto.mPassiveSkillDto);
				}
			}

			// The compose listener takes over and nothing is written; with neither listener the
			// DAO writes updateUnitDto; with only a battle listener, close() hands updateUnitDto
			// over instead.
			if (composeListener != null) {
				composeListener.callback();
			} else {
				if (battleListener == null) {
					TUnitDao tUnitDao = new TUnitDao(context);
					tUnitDao.update(null, updateUnitDto);
				}
			}

			if (mapValueList.size() > 0) {
				showStatusUp(mapValueList);
        	} else {
        		// No stat rose, so a tap may close at once; this branch never closes on its own.
        		endFlg = true;
        	}

		} else {

			//更新項目を退避
			updateUnitDto = new TUnitDto();
			updateUnitDto.tid = unitDto.tUnitDto.tid;
			// Without a level-up only the tid and the new exp are stored.
			updateUnitDto.exp = unitDto.tUnitDto.exp;

			if (composeListener != null) {
				composeListener.callback("");
			} else if (battleListener == null) {
				TUnitDao tUnitDao = new TUnitDao(context);
				tUnitDao.update(null, updateUnitDto);
			}

			endFlg = true;

			try {
				Thread.sleep(1000);
			} catch (Exception e) {}
			// Closes on its own after 1 s unless a tap already did; close() then finds endFlg
			// cleared and does nothing.
			close();
		}

	}

	/**
	 * Packs one reveal step: "id" is the text view to fill, "value" the gain shown as "+value".
	 */
	private Map<String, Integer> getMap(int id, int value) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("id", id);
		map.put("value", value);
		return map;
	}

	public TUnitDto getUpdateUnitDto() {
		return updateUnitDto;
	}

	public void setComposeListener(CommonListener composeListener) {
		this.composeListener = composeListener;
	}

	public void setBattleListener(CommonListener battleListener) {
		this.battleListener = battleListener;
	}

	/**
	 * Synchronized because it is reached both from a tap on the main thread and from the worker,
	 * and the endFlg check-and-clear must run as one step.
	 */
	private synchronized void close() {
		if (endFlg) {
			if (battleListener != null) {
				battleListener.callback(updateUnitDto);
			}
			endFlg = false;
			dismiss();
		}
	}

	/**
	 * Reveals one gain per call, 500 ms apart, and recurses on the rest of the list; three gains
	 * take about 1.5 s before endFlg is set.
	 */
	private void showStatusUp(List<Map<String, Integer>> mapValueList) {

		// 0.5秒遅延
		try {
			Thread.sleep(500);
		} catch (Exception e) {}

		final Map<String, Integer> map = mapValueList.get(0);

		handler.post(new Runnable() {
            @Override
            public void run() {
                CommonUtil.setFontCpText(llUnitStatusUpInc, map.get("id"), "+" + String.valueOf(map.get("value")), context.getResources().getColor(R.color.lvup));
            }
        });

		// Safe to remove after posting, since the posted runnable holds its own reference to map.
		mapValueList.remove(0);

    	// ループ
    	if (mapValueList.size() == 0) {
    		endFlg = true;
    	} else {
    		showStatusUp(mapValueList);
    	}
	}



}
