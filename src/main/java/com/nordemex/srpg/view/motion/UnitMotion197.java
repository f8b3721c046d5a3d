/*
 * Plays a strike on the target's position. On frameCnt 0, attack builds a new Counter, then calls
 * effect every frame at the target. Meanwhile the attacker's drawing moves through section1 below
 * frameCnt 16, section2 up to BASE_MOTION_2, sectionEnd up to BASE_MOTION_END and standing poses
 * afterwards. initMotionCnt is called on the first frame of section2 and of sectionEnd. section2
 * sets the camera flag, and entering sectionEnd clears it.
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

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion197 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected final static int BASE_MOTION_2 = 76;

	protected final static int BASE_MOTION_END = 89;

	/* (非 Javadoc)
	 * @see com.nordemex.srpg.view.motion.UnitMotion#attack(javax.microedition.khronos.opengles.GL10, com.nordemex.srpg.dto.UnitDto)
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		// 最初の演出のみ実行
		if (frameCnt == 0) {
			// カウンター作成
			unitDto.atkCounter = new Counter();
		}

		// アタック前
		this.effect(gl, targetUnitDto.battleX, targetUnitDto.battleY - 0.2f);
		// effect has already run above this branch on every frame, including after the attack
		// ends, so the particles keep being handled while both units stand.
		if (frameCnt < 16) {
			this.section1(gl, targetUnitDto);
		}

		// メインの攻撃
		else if (frameCnt < BASE_MOTION_2) {
			if (frameCnt == 16) {
				this.initMotionCnt();
			}
			this.section2(gl, targetUnitDto);
		}

		// アタック後
		else if (frameCnt < BASE_MOTION_END) {
			if (frameCnt == BASE_MOTION_2) {
				this.initMotionCnt();
				Global.battleDto.cameraMoveFlg = false;
			}
			this.sectionEnd(gl, targetUnitDto);
		}

		// 攻撃終了
		else {
			stand(gl, unitDto);
			// The target is posed through its own unitMotion rather than this class's stand.
			targetUnitDto.unitMotion.stand(gl, targetUnitDto);
		}

		// 攻撃モーション＆時間進行
		this.plusMotion();

		// Completion at frameCnt 56 falls inside section2, twenty frames before sectionEnd begins.
		return frameCnt >= 56 ? true : false;
	}

	/**
	 * 攻撃2
	 * @param gl
	 * @param targetUnitDto
	 */
	protected void section2(GL10 gl, UnitDto targetUnitDto) {

		// The camera flag is set only when battleSectionCnt equals 16; attack clears it again at
		// BASE_MOTION_2.
		if (unitDto.battleSectionCnt == 16) {
			Global.battleDto.cameraMoveFlg = true;
		}

		// The flag passed to damageMotion becomes true only once battleSectionCnt passes 8.
		this.damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 8);

		// The attacker is drawn shifted by getDistance toward positive x for enemies and negative
		// x otherwise.
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? this.getDistance(unitDto) : -this.getDistance(unitDto)), unitDto.battleY,
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
				unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f, 0.1875f,
				1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * ダメージ時エフェクト
	 * @param gl
	 * @param x
	 * @param y
	 * @return
	 */
	protected boolean effect(GL10 gl, float x, float y) {

		// 初回
		if (unitDto.atkCounter.effectCnt == 0) {
			// These are built only while effectCnt is 0, on the Counter made by attack, together
			// with sound 23; each ps slot is paired with the texture slot of the same number.
			unitDto.atkCounter.ps1 = new ParticleSystem(500, 15);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.ps2 = new ParticleSystem(500, 15);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle002;
			unitDto.atkCounter.ps3 = new ParticleSystem(500, 10);
			unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle016;
			unitDto.atkCounter.effectEndCnt = 80;
			SoundUtil.battleSe(23);
		}

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// From effectCnt 0 to 23, each call adds 8 pairs at y minus 0.1, and the horizontal
			// spread shrinks as cnt grows: cnt 1 gives ±0.75, and cnt 8 gives about ±0.094.
			if (unitDto.atkCounter.effectCnt < 24) {
				for (int cnt = 1; cnt <= 8; cnt++) {
					unitDto.atkCounter.ps1.add((CommonUtil.random.nextFloat() - 0.5f) * (1.5f / cnt) + x, y - 0.1f, CommonUtil.random.nextFloat() * .5f, 0.0f, CommonUtil.random.nextFloat() * (0.1f / cnt), 1.0f, CommonUtil.random.nextFloat() * 0.5f, 0.0f);
					unitDto.atkCounter.ps2.add((CommonUtil.random.nextFloat() - 0.5f) * (1.5f / cnt) + x, y - 0.1f, CommonUtil.random.nextFloat() * .5f, 0.0f, CommonUtil.random.nextFloat() * (0.1f / cnt), 1.0f, CommonUtil.random.nextFloat() * 0.5f, 0.0f);
				}
			}
			if (unitDto.atkCounter.effectCnt == 26) {
				SoundUtil.battleSe(31);
			}

			// The strict comparison means effectCnt 24 adds nothing; from 25 until effectEndCnt,
			// each call adds 48 particles.
			if (unitDto.atkCounter.effectCnt > 24) {
				for (int cnt = 0; cnt < 8; cnt++) {
					// Math.max(cnt, 1) keeps cnt 0 from dividing by zero, so cnt 0 and cnt 1 share
					// the widest spread.
					unitDto.atkCounter.ps1.add((CommonUtil.random.nextFloat() - 0.5f) * (1.0f / Math.max(cnt, 1)) + x, 0.01f * cnt + y, CommonUtil.random.nextFloat() * .4f, 0.0f, CommonUtil.random.nextFloat() * (0.05f / Math.max(cnt, 1)), 1.0f, CommonUtil.random.nextFloat() * 0.5f, 0.0f);
					unitDto.atkCounter.ps2.add((CommonUtil.random.nextFloat() - 0.5f) * (1.0f / Math.max(cnt, 1)) + x, y, .4f * CommonUtil.random.nextFloat(), 0.0f, 0.05f / Math.max(cnt, 1) * CommonUtil.random.nextFloat(), 1.0f, 1.0f, 1.0f);

					// These start at a fixed height, from 3.2 down to 2.85 as cnt rises, not
					// relative to y; only x follows the target.
					unitDto.atkCounter.ps1.add(x + (CommonUtil.random.nextFloat() - 0.5f) * .5f, 3.2f - 0.05f * cnt, CommonUtil.random.nextFloat() * .4f, (CommonUtil.random.nextFloat() - 0.5f) * 0.01f, CommonUtil.random.nextFloat() * -0.2f, 0.0f, CommonUtil.random.nextFloat() / 2.0f, 1.0f);
					unitDto.atkCounter.ps2.add(x + (CommonUtil.random.nextFloat() - 0.5f) * .5f, 3.2f - 0.05f * cnt, CommonUtil.random.nextFloat() * .3f, (CommonUtil.random.nextFloat() - 0.5f) * 0.01f, CommonUtil.random.nextFloat() * -0.2f, 1.0f, 1.0f, 1.0f);
					unitDto.atkCounter.ps3.add(x + (CommonUtil.random.nextFloat() - 0.5f) * .5f, 3.2f - 0.05f * cnt, CommonUtil.random.nextFloat() * .4f, (CommonUtil.random.nextFloat() - 0.5f) * 0.01f, CommonUtil.random.nextFloat() * -0.2f, 0.0f, CommonUtil.random.nextFloat() / 2.0f, 1.0f);
					unitDto.atkCounter.ps3.add(x + (CommonUtil.random.nextFloat() - 0.5f) * .5f, 3.2f - 0.05f * cnt, CommonUtil.random.nextFloat() * .4f, (CommonUtil.random.nextFloat() - 0.5f) * 0.01f, CommonUtil.random.nextFloat() * -0.2f, 1.0f, 1.0f, 1.0f);
				}
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 38;
	}
}
