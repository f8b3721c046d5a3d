/*
 * Plays a hop-and-shoot attack over 85 frames, one frame per call to attack. Every frame first
 * emits the particle effect, then picks a section by frameCnt: an idle pose until 16, a lift with
 * straight shots until 40, an airborne pose under falling diagonal shots until 78, and a descent
 * until 85, after which both units stand. Each section boundary calls initMotionCnt, and the
 * section methods draw from battleSectionCnt. gunDtoList holds the straight shots that section02
 * moves; at frame 40 it is replaced by diagonal shots that initEffect creates and effect2 moves.
 * attack reports completion from frame 58.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.Counter;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.gl.ParticleSystem;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion169 extends AbstractMotion implements UnitMotion {
	private static final long serialVersionUID = 1L;

	/** 準備モーション */
	protected static final int MOTION_1 = 16;
	/**
	 * MOTION_2 ends the lift section and MOTION_3 ends the airborne section, so section03 spans 38
	 * frames and sectionEnd spans 7.
	 */
	protected static final int MOTION_2 = 40;
	protected static final int MOTION_3 = 78;

	/** 基準ラップ終了フレーム数 */
	protected static final int BASE_MOTION_END = 85;
	
	/** sin60 */
	private float sin = (float)Math.sin(Math.PI / 180 * 60);
	
	/** リスト */
	private List<UnitDto> gunDtoList;
	
	/** 移動による上下Y座標 */
	protected static final float[] MOVE_UP_Y = {
		0.0f   , 0.0f   , 0.0f   , 0.0f   , 0.0f   , 0.0f   , 0.0f   , 0.0f
	  , 0.0f   , 0.0f   , 0.2f   , 0.35f  , 0.47f  , 0.57f  , 0.65f  , 0.67f
	  , 0.72f  , 0.75f  , 0.77f  , 0.77f  , 0.75f  , 0.72f  , 0.7f   , 0.7f
	};

	/* (非 Javadoc)
	 * @see com.nordemex.srpg.view.motion.UnitMotion#attack(javax.microedition.khronos.opengles.GL10, com.nordemex.srpg.dto.UnitDto)
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		// 準備
		if (frameCnt==0) {
			// The counter must exist before effect1 below reads atkCounter.effectCnt on this same
			// frame.
			unitDto.atkCounter = new Counter();
			this.gunDtoList = new ArrayList<UnitDto>();
			// 30 straight shots: only the first starts alive, subY is 0.10 to 0.23 and speed is
			// 0.1 or 0.2. battleSpdY is not set because section02 moves shots only along X.
			for (int i=0; i<30; i++) {
				float subY = 0.01f * (CommonUtil.random.nextInt(14) + 10);
				UnitDto arrowDto = new UnitDto();
				arrowDto.battleX      = unitDto.battleX    + (unitDto.enemyFlg ? 0.2f : -0.2f);
				arrowDto.battleY      = unitDto.battleY    - subY;
				arrowDto.battleSpd    = 0.1f               * (CommonUtil.random.nextInt(2) + 1);
				arrowDto.deadFlg = true;
				if (i==0) arrowDto.deadFlg = false;
				this.gunDtoList.add(arrowDto);
			}
		}
		
		// エフェクト
		effect1(gl);
		
		// モーション
		if (frameCnt < MOTION_1) {
			// セクション1(待機(事前モーション))
			this.section01(gl, targetUnitDto);	
		}
		else if (frameCnt < MOTION_2) {
			if (frameCnt == MOTION_1) {
				// 初期化
				initMotionCnt();
				
				// 銃音
				SoundUtil.battleSe(32);
			}
			
			// セクション2(銃構え)
			this.section02(gl, targetUnitDto);
		}
		else if (frameCnt < MOTION_3) {
			// The second shot sound and the camera move start the airborne section. Replacing the
			// list drops any straight shots still in flight.
			if (frameCnt == MOTION_2) {
				// 初期化
				initMotionCnt();	

				// 銃音
				SoundUtil.battleSe(32);
				
				// カメラ移動
				Global.battleDto.cameraMoveFlg = true;
				
				// リスト初期化
				gunDtoList = new ArrayList<UnitDto>();
				// initEffect(null) allocates each of the 40 diagonal shots with a random start
				// point.
				for (int i = 0; i < 40; i++) gunDtoList.add(initEffect(null));
			}
			
			// セクション3(ダメージ)
			this.section03(gl, targetUnitDto);
		}
		else if (frameCnt < BASE_MOTION_END) {
			// The camera flag is lowered at the start of the descent.
			if (frameCnt == MOTION_3) {
				// 初期化
				initMotionCnt();
				
				// カメラ移動
				Global.battleDto.cameraMoveFlg = false;
			}
			
			// セクション((終了)攻撃モーション)
			this.sectionEnd(gl, targetUnitDto);
		}
		else {
			// セクション終了(非攻撃モーション)
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		
		// set
		plusMotion();
		
		// wait
		return frameCnt >= 58;
	}
	
	/**
	 * セクション1
	 * 　　待機モーション
	 * @param GL10 gl
	 * @param UnitDto targetUnitDto ターゲットのユニット
	 */
	protected void section01(GL10 gl, UnitDto targetUnitDto) {
		// 休
		stand(gl, targetUnitDto);
		
		// 基準
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, 
			UnitUtil.getAtkMotionX(unitDto.enemyFlg),
			UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
			0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f
		);
	}
	
	/**
	 * セクション2
	 * 　　移動
	 * @param GL10 gl
	 * @param UnitDto targetUnitDto ターゲットのユニット
	 */
	protected void section02(GL10 gl, UnitDto targetUnitDto) {
		// 休
		stand(gl, targetUnitDto);

		// 基準
		if (unitDto.battleSectionCnt < 10) {
			// Counts 0–9 hold a fixed attack-pose row (3) before the lift starts.
			GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, 
				UnitUtil.getAtkMotionX(unitDto.enemyFlg),
				UnitUtil.getAtkMotionY(3),
				0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f
			);
		}
		else {
			// MOVE_UP_Y has 24 entries, matching the 24 frames from MOTION_1 to MOTION_2. It rises
			// from 0.2 at index 10 to a peak of 0.77 and settles at 0.7, the height section03
			// holds; sectionEnd then lowers it by 0.1 per count, from 0.7 at count 0 to 0.1 at
			// count 6.
			GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY + MOVE_UP_Y[unitDto.battleSectionCnt], unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, 
				UnitUtil.getMoveMotionX(unitDto.enemyFlg),
				UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
				0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f
			);
		}
		
		// 弾
		for (UnitDto arrowDto : this.gunDtoList) {
			// Shots are drawn 0.07 above their Y and unrotated, with the same texture row as the
			// arrows.
			if (!arrowDto.deadFlg) {
				// 矢
				GraphicUtil.setBasicTexture(gl, arrowDto.battleX, arrowDto.battleY + 0.07f, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, 
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					0.75f,
					0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f
				);

				// スピード
				float tmpDistance = 0.0f;
				// The distance is signed so that it grows positive as the shot moves away on
				// either side.
				if (unitDto.enemyFlg) {
					arrowDto.battleX = arrowDto.battleX + arrowDto.battleSpd;
					tmpDistance = arrowDto.battleX - unitDto.battleX;
				}
				else {
					arrowDto.battleX = arrowDto.battleX - arrowDto.battleSpd;			
					tmpDistance = unitDto.battleX - arrowDto.battleX;
				}
				
				// 距離によるダミー
				if (tmpDistance >= 0.7f && !arrowDto.dummyFlg) {
					// The section count is compared with MOTION_1 (16), so new shots are revived
					// only during the first 16 counts of the lift.
					if (unitDto.battleSectionCnt < MOTION_1) {
						UnitDto tmpArrowDto = gunDtoList.get(CommonUtil.random.nextInt(gunDtoList.size()));
						
						// As with arrows, a pick that is already alive revives nothing, and the
						// shot retries next frame because dummyFlg stays false.
						if (tmpArrowDto.deadFlg) {
							tmpArrowDto.deadFlg = false;
							arrowDto.dummyFlg = true;
						}
					}
				}
				
				// 距離による無効
				if (Math.abs(arrowDto.battleX) >= 1.5f) {
					// Past |x| 1.5 the shot dies, returns to the shooter's X and can be picked
					// again for revival.
					arrowDto.deadFlg = true;
					
					// リスポーンする
					arrowDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.2f : -0.2f);
					arrowDto.dummyFlg = false;
				}
			}
		}
	}
	
	/**
	 * セクション3
	 * 　　ダメージ
	 * @param GL10 gl
	 * @param UnitDto targetUnitDto ターゲットのユニット
	 */
	protected void section03(GL10 gl, UnitDto targetUnitDto) {
		// ダメージ
		damageMotion(gl, targetUnitDto, true);
		
		// 基準
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY + 0.7f, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, (unitDto.enemyFlg ? -10.0f : 10.0f), unitDto.texture, 
			UnitUtil.getAtkMotionX(unitDto.enemyFlg),
			UnitUtil.getAtkMotionY(unitDto.battleMotionCnt) + 0.03125f,
			0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f
		);

		// 弾
		effect2(gl);
	}
	
	/* (非 Javadoc)
	 * @see com.nordemex.srpg.view.motion.AbstractMotion#sectionEnd(javax.microedition.khronos.opengles.GL10, com.nordemex.srpg.dto.UnitDto)
	 */
	@Override
	protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {
		// 休
		stand(gl, targetUnitDto);

		// 基準
		GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY + 0.7f - (0.1f * unitDto.battleSectionCnt), unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, 
			UnitUtil.getMoveMotionX(unitDto.enemyFlg),
			UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
			0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f
		);
	}
	
	/** 
	 * 移動エフェクト
	 * @param GL10 gl
	 */
	protected boolean effect1(GL10 gl) {
		// The first call creates the particle system (arguments 500 and 30), its texture and an
		// emission end count of 80.
		if (unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(500, 30);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle012;
			unitDto.atkCounter.effectEndCnt = 80;
		}
		
		// While effectCnt is below 80, each of 20 iterations adds one particle; particleEnd is
		// still called after that.
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			for (int i = 0; i < 20; i++) {
				if (CommonUtil.random.nextBoolean()) {
					// A coin flip picks the emitter at x 0.0 or at x 2.0; the two differ only in
					// the sign of the fourth argument. The second argument is 2.25 ± 0.7.
					unitDto.atkCounter.ps1.add(
						0.0f, 2.25f + ((CommonUtil.random.nextFloat() - 0.5f) * 1.4f), CommonUtil.random.nextFloat() * 0.25f, CommonUtil.random.nextFloat() * 0.35f, 
						0.0f, 0.0f, CommonUtil.random.nextFloat() / 2.0f, 1.0f
					);
				} 
				else {
					unitDto.atkCounter.ps1.add(
						2.0f, 2.25f + ((CommonUtil.random.nextFloat() - 0.5f) * 1.4f), CommonUtil.random.nextFloat() * 0.25f, CommonUtil.random.nextFloat() * -0.35f, 
						0.0f, 0.0f, CommonUtil.random.nextFloat() / 2.0f, 1.0f
					);
				}
			}
		}
		
		// particleEnd
		return unitDto.atkCounter.particleEnd(gl);
	}
	
	/**
	 * 弾初期化
	 * @param UnitDto gunDto 弾情報
	 * @return UnitDto 弾情報
	 */
	private UnitDto initEffect(UnitDto gunDto) {
		// Passing null allocates a new record, and passing an existing one re-initialises it in
		// place for reuse.
		if (gunDto == null) gunDto = new UnitDto();
		
		// x is 0 to 1.9 in steps of 0.1, y is 0 to 0.95 in steps of 0.05, and v is 0 to 0.14, so
		// speed ranges from 0.04 to 0.18.
		float x = CommonUtil.random.nextInt(20) * 0.1f;
		float y = CommonUtil.random.nextInt(20) * 0.05f;
		float v = CommonUtil.random.nextInt(15) * 0.01f;
		
		// The X offset is opposite to the direction effect2 moves the shot, so shots start up to
		// 1.9 behind and fall back across.
		gunDto.battleX      = unitDto.battleX + (unitDto.enemyFlg ? -x : x);
		// attrV and attrU keep the start point, which effect2 uses as the origin of each shot's
		// straight path.
		gunDto.attrV        = gunDto.battleX;
		gunDto.battleY      = unitDto.battleY + 1.5f + y;
		gunDto.attrU        = gunDto.battleY;
		gunDto.battleSpd    = 0.04f + v;
		gunDto.battleRotate = unitDto.enemyFlg ? -40.0f : 40.0f;
		gunDto.deadFlg      = false;
		
		return gunDto;
	}
	
	/**
	 * 弾エフェクト
	 * @param GL10 gl
	 */
	private void effect2(GL10 gl) {
		for (UnitDto gunDto : this.gunDtoList) {
			if (!gunDto.deadFlg) {
				// 矢
				GraphicUtil.setBasicTexture(gl, gunDto.battleX, gunDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, gunDto.battleRotate, unitDto.texture, 
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					0.75f,
					0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f
				);

				// スピード
				gunDto.battleY = gunDto.battleY - gunDto.battleSpd;	
				if (unitDto.enemyFlg) {
					// X follows a straight line from the start point: the offset is the drop
					// divided by sin 60° (about 0.866). For example, a drop of 0.5 moves X about
					// 0.577, toward +X for enemies and toward −X otherwise.
					gunDto.battleX = gunDto.attrV + (gunDto.attrU - gunDto.battleY) / sin;
				}
				else {
					gunDto.battleX = gunDto.attrV - (gunDto.attrU - gunDto.battleY) / sin;
				}
				
				// 終了
				if (gunDto.battleY <= 1.3f) {
					// Shots that fall to Y 1.3 restart only during the first 16 counts; after that
					// they die, so the rain thins out before the 38-frame section ends.
					if (unitDto.battleSectionCnt < MOTION_1) {
						// 再利用
						initEffect(gunDto);
					}
					else {
						gunDto.deadFlg = true;
					}
				}
			}
		}
	}
	
	/* (非 Javadoc)
	 * @see com.nordemex.srpg.view.motion.UnitMotion#getMinHpBarWaitCnt()
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		// A constant for this attack; it is independent of the frame or shot state.
		return 32;
	}
}
