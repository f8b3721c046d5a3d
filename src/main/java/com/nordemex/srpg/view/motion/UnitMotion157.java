/*
 * Plays a ranged attack animation frame by frame for the acting unit, which is held in unitDto,
 * against a target unit. attack() is called once per frame and uses frameCnt to pick the phase: an
 * opening section, then a gun volley drawn by gun(), then an attack phase (section2) that draws
 * the damaged target and the attacker and runs the ring particle effect in effect(), then a
 * closing section. Guns live in gunDtoList and particles in unitDto.atkCounter. Both are created
 * only when frameCnt is 0, so a motion must start from that frame before the later phases can draw
 * anything.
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

/**
 * Sprites of up to eight guns that fly sideways, plus a target burst made of rotating, expanding
 * particle rings spawned every five effect frames.
 */
public class UnitMotion157 extends AbstractMotion implements UnitMotion {

	//--------------------------------------------------------------
	// フレーム定数
	//--------------------------------------------------------------

	// 通常
	protected static final int MOTION_2 = 67;
	/**
	 * With MOTION_2 at 67, section2 covers frames 16 to 66 and sectionEnd covers frames 67 to 79;
	 * from 80 on only the standing poses are drawn.
	 */
	protected static final int BASE_MOTION_END = 80;
	
	//--------------------------------------------------------------
	// その他定数
	//--------------------------------------------------------------

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 1L;

	//--------------------------------------------------------------
	// メンバ
	//--------------------------------------------------------------
	
	/** ガンビットリスト */
	private List<UnitDto> gunDtoList;
	
	//--------------------------------------------------------------
	// メソッド
	//--------------------------------------------------------------

	/**
	 * 攻撃処理
	 * @param gl GL10
	 * @param targetUnitDto 攻撃対象のユニット
	 * @return フレーム終了
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		// カウンターを初期化
		if (frameCnt == 0) {
			// Each attack starts with a fresh Counter, so effect() sees effectCnt at 0 again and
			// rebuilds its particle system.
			unitDto.atkCounter = new Counter();
		}

		// フレーム初回処理
		if (frameCnt == 0) {

			// ガンビットインスタンス生成
			gunDtoList = new ArrayList<UnitDto>();
			// All eight guns are built up front and only revealed later by gun(), which indexes
			// this list from 0 to 7.
			for (int i=0; i<8; i++) {
				UnitDto gunDto = new UnitDto();
				// Guns line up on the attacker's facing side, 0.2 away plus 0.15 per index. For an
				// enemy unit, gun 0 sits at +0.2 and gun 7 at +1.25; a player unit gets the same
				// offsets negated.
				gunDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.15f : -0.15f) * i + (unitDto.enemyFlg ? 0.2f : -0.2f);
				// Vertical jitter lies within ±0.05 of the attacker, so the guns do not sit on one
				// exact line.
				gunDto.battleY = unitDto.battleY + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f;
				// Per-gun speed lies in the range 0.15 to 0.20 per frame; gun() adds or subtracts
				// it every frame while the gun is visible.
				gunDto.battleSpd = 0.15f + 0.05f * CommonUtil.random.nextFloat();
				// Here deadFlg marks a gun as hidden. It starts true so that gun() can reveal the
				// guns one at a time.
				gunDto.deadFlg = true;
				gunDtoList.add(gunDto);
			}
		}

		// Phases are chosen by frameCnt alone, so each range below must stay in ascending order
		// for the else-if chain to reach it.
		if (frameCnt < 16) {
			section1(gl, targetUnitDto);
			
		} else if (frameCnt < MOTION_2) {
			// initMotionCnt() and the camera flag run only on the first frame of the phase, which
			// keeps them from resetting every frame.
			if (frameCnt == 16) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = true;
			}
			section2(gl, targetUnitDto);

		} else if (frameCnt < BASE_MOTION_END) {
			// On entering the closing phase the motion counters are reset again and camera
			// movement, switched on at frame 16, is turned off.
			if (frameCnt == MOTION_2) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			sectionEnd(gl, targetUnitDto);
			
		} else {
			// After BASE_MOTION_END both units are only drawn standing, for as many further calls
			// as the caller makes.
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}

		// ガン処理
		if (frameCnt < 24) {
			// Guns are processed only for frames 0 to 23, so they keep moving for the first 8
			// frames of section2 and then stop being drawn.
			gun(gl);
		}

		// The finished flag is computed after plusMotion(), from whatever frameCnt holds at that
		// point.
		plusMotion();
		// True from MOTION_2 on, even though later calls still draw sectionEnd and the standing
		// poses. A caller that stops at the first true never shows frames 67 to 79.
		return frameCnt >= MOTION_2;
	}

	/**
	 * セクション1
	 * @param gl GL10
	 * @param targetUnitDto 攻撃対象のユニット
	 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		// The opening phase is delegated entirely to section1_1().
		section1_1(gl, targetUnitDto);
	}

	/**
	 * ガン
	 * @param gl GL10
	 */
	protected void gun(GL10 gl) {

		// ガン出現・弾発射音
		if (unitDto.battleSectionCnt == 1) {
			// Odd values of battleSectionCnt from 1 to 15 reveal gun (cnt - 1) / 2; for example, 9
			// reveals gun 4. Only the reveals at 1, 5, 9 and 13 play the firing sound, so it
			// sounds on every other gun.
			gunDtoList.get(0).deadFlg = false;
			SoundUtil.battleSe(21);
		} else if (unitDto.battleSectionCnt == 3) {
			gunDtoList.get(1).deadFlg = false;
		} else if (unitDto.battleSectionCnt == 5) {
			gunDtoList.get(2).deadFlg = false;
			SoundUtil.battleSe(21);
		} else if (unitDto.battleSectionCnt == 7) {
			gunDtoList.get(3).deadFlg = false;
		} else if (unitDto.battleSectionCnt == 9) {
			gunDtoList.get(4).deadFlg = false;
			SoundUtil.battleSe(21);
		} else if (unitDto.battleSectionCnt == 11) {
			gunDtoList.get(5).deadFlg = false;
		} else if (unitDto.battleSectionCnt == 13) {
			gunDtoList.get(6).deadFlg = false;
			SoundUtil.battleSe(21);
		} else if (unitDto.battleSectionCnt == 15) {
			gunDtoList.get(7).deadFlg = false;
		}

		// ガン
		for (UnitDto gunDto : gunDtoList) {

			// Hidden guns are neither drawn nor moved. Each gun therefore starts travelling from
			// its spawn position on the frame it appears.
			if (!gunDto.deadFlg) {
				// Guns reuse the attacker's texture at a fixed row, 0.75, with the same 0.5 by
				// 0.1875 frame size that section2 uses for the attack pose.
				GraphicUtil.setBasicTexture(
					gl,
					gunDto.battleX,
					gunDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0.0f,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					0.75f,
					0.5f,
					0.1875f,
					1.0f, 1.0f, 1.0f, 1.0f);
	
				// 座標移動
				if (unitDto.enemyFlg) {
					// Enemy guns move toward +x and player guns toward -x, the same direction as
					// their spawn offset. They go on moving away from the attacker for as long as
					// gun() is called.
					gunDto.battleX += gunDto.battleSpd;
				} else {
					gunDto.battleX -= gunDto.battleSpd;
				}
			}
		}
	}

	/**
	 * セクション2(攻撃)
	 * @param gl GL10
	 * @param targetUnitDto 攻撃対象のユニット
	 */
	protected void section2(GL10 gl, UnitDto targetUnitDto) {

		// ダメージモーション
		damageMotion(gl, targetUnitDto, true);

		// 攻撃モーション
		GraphicUtil.setBasicTexture(
			gl,
			unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)),
			unitDto.battleY,
			unitDto.battleUnitSizeX,
			unitDto.battleUnitSizeY,
			0.0f,
			unitDto.texture,
			UnitUtil.getAtkMotionX(unitDto.enemyFlg),
			UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
			0.5f,
			0.1875f,
			1.0f, 1.0f, 1.0f, 1.0f);

		// 攻撃音
		if ((unitDto.battleSectionCnt % 10) == 0) {
			// Plays the attack sound whenever battleSectionCnt is a multiple of 10, including 0.
			SoundUtil.battleSe(21);
		}

		// エフェクト
		effect(gl, targetUnitDto);
	}
	
	/**
	 * エフェクト
	 * @param gl GL10
	 * @param targetUnitDto 攻撃対象のユニット
	 * @return true:エフェクト終了
	 */
	protected boolean effect(GL10 gl, UnitDto targetUnitDto) {

		// 初回処理
		if (unitDto.atkCounter.effectCnt == 0) {
			// Setup runs while effectCnt is 0, which a new Counter from attack() provides;
			// texture1 and effectEndCnt are set here for the shared particle rendering.
			unitDto.atkCounter.ps1 = new ParticleSystem(100, 3);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle008;
			// Rings are spawned only while effectCnt is below 50. After that, the result from
			// particleEnd() decides when the effect is reported as finished.
			unitDto.atkCounter.effectEndCnt = 50;
		}

		// A new ring starts every 5 effect frames, at 0, 5, ..., 45, and each spawns for 10
		// frames, so at most two rings spawn on the same frame. The ring that starts at 45 spawns
		// only for frames 45 to 49 because of this limit.
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

			// A ring starting at an even multiple of 5 uses radius 0.08 * (effectCnt - start) from
			// the target, beginning at the centre. Its angles step 45 degrees from (effectCnt -
			// start) * 5, giving 8 points that turn 5 degrees per frame.
			if (unitDto.atkCounter.effectCnt < 10) {
				// For example, at effectCnt 3 the angles are 15, 60, ..., 330 and the radius is
				// 0.24.
				for (int angle=(unitDto.atkCounter.effectCnt*5); angle<(unitDto.atkCounter.effectCnt*5+360); angle+=45) {
					// Each of the 8 angles gets two particles at the same spot with separate
					// random values in the sixth and seventh arguments, so each active ring adds
					// 16 particles per frame.
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * unitDto.atkCounter.effectCnt,
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * unitDto.atkCounter.effectCnt,
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * unitDto.atkCounter.effectCnt,
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * unitDto.atkCounter.effectCnt,
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
				}
			}
			// A ring starting at an odd multiple of 5 counts its angles downward from 360 plus the
			// rotation to just above the rotation, which is again 8 points. Its radius uses
			// effectCnt - (start - 1), so it begins one step out at 0.08.
			if (unitDto.atkCounter.effectCnt >= 5 && unitDto.atkCounter.effectCnt < 15) {
				// For example, at effectCnt 7 the angles are 370, 325, ..., 55 and the radius is
				// 0.08 * 3 = 0.24, while the ring that started at 0 is at radius 0.56.
				for (int angle=(360+(unitDto.atkCounter.effectCnt-5)*5); angle>(0+(unitDto.atkCounter.effectCnt-5)*5); angle-=45) {
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-4),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-4),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-4),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-4),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
				}
			}
			// The remaining blocks repeat the two ring shapes in turn, each offset by 5 more
			// frames.
			if (unitDto.atkCounter.effectCnt >= 10 && unitDto.atkCounter.effectCnt < 20) {
				for (int angle=((unitDto.atkCounter.effectCnt-10)*5); angle<((unitDto.atkCounter.effectCnt-10)*5+360); angle+=45) {
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-10),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-10),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-10),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-10),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
				}
			}
			// The subtraction is 14, not 15, which keeps this ring one radius step ahead of a
			// fresh even ring.
			if (unitDto.atkCounter.effectCnt >= 15 && unitDto.atkCounter.effectCnt < 25) {
				for (int angle=(360+(unitDto.atkCounter.effectCnt-15)*5); angle>(0+(unitDto.atkCounter.effectCnt-15)*5); angle-=45) {
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-14),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-14),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-14),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-14),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
				}
			}
			if (unitDto.atkCounter.effectCnt >= 20 && unitDto.atkCounter.effectCnt < 30) {
				for (int angle=((unitDto.atkCounter.effectCnt-20)*5); angle<((unitDto.atkCounter.effectCnt-20)*5+360); angle+=45) {
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-20),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-20),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-20),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-20),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
				}
			}
			if (unitDto.atkCounter.effectCnt >= 25 && unitDto.atkCounter.effectCnt < 35) {
				for (int angle=(360+(unitDto.atkCounter.effectCnt-25)*5); angle>(0+(unitDto.atkCounter.effectCnt-25)*5); angle-=45) {
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-24),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-24),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-24),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-24),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
				}
			}
			if (unitDto.atkCounter.effectCnt >= 30 && unitDto.atkCounter.effectCnt < 40) {
				for (int angle=((unitDto.atkCounter.effectCnt-30)*5); angle<((unitDto.atkCounter.effectCnt-30)*5+360); angle+=45) {
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-30),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-30),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-30),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-30),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
				}
			}
			if (unitDto.atkCounter.effectCnt >= 35 && unitDto.atkCounter.effectCnt < 45) {
				for (int angle=(360+(unitDto.atkCounter.effectCnt-35)*5); angle>(0+(unitDto.atkCounter.effectCnt-35)*5); angle-=45) {
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-34),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-34),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-34),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-34),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
				}
			}
			// Final even ring; it spawns only for frames 40 to 49.
			if (unitDto.atkCounter.effectCnt >= 40 && unitDto.atkCounter.effectCnt < 50) {
				for (int angle=((unitDto.atkCounter.effectCnt-40)*5); angle<((unitDto.atkCounter.effectCnt-40)*5+360); angle+=45) {
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-40),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-40),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-40),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-40),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
				}
			}
			// Final odd ring; the effectEndCnt check cuts it short at frames 45 to 49, so the < 55
			// bound never comes into play.
			if (unitDto.atkCounter.effectCnt >= 45 && unitDto.atkCounter.effectCnt < 55) {
				for (int angle=(360+(unitDto.atkCounter.effectCnt-45)*5); angle>(0+(unitDto.atkCounter.effectCnt-45)*5); angle-=45) {
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-44),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-44),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
					unitDto.atkCounter.ps1.add(
						targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-44),
						targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * angle) * 0.08f * (unitDto.atkCounter.effectCnt-44),
						0.2f,
						0.0f,
						0.0f,
						CommonUtil.random.nextFloat(),
						CommonUtil.random.nextFloat() / 2f,
						0.0f);
				}
			}
		}
		// The result of particleEnd() is returned every frame, including frames after spawning has
		// stopped. section2 ignores it.
		return unitDto.atkCounter.particleEnd(gl);
	}

	/**
	 * 一度に表示するHPバーの最少WAITカウント
	 * @return 最少WAITカウント
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		// Fixed at 18 for this motion.
		return 18;
	}
}
