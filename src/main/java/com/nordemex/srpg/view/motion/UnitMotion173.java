/*
 * Draws a dash attack as a single stage from frameCnt 0 to 84, after which both units stand. Each
 * section1 call draws the target, first standing and then hit, and the attacker standing. For
 * counts 51–66 it also draws the attacker in its attack pose, set off by the distance from
 * getDistance. It then draws a trail of translucent move-pose ghosts and a column of particles at
 * the attacker's x. A Counter created at frameCnt 0 holds the particle system that effect fills
 * for 80 counts.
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

/**
 * 移動攻撃(移動しながら、攻撃)
 *
 */
public class UnitMotion173 extends AbstractMotion implements UnitMotion {

	/** シリアルバージョンUID */
	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_END = 85;
	protected static final float MOVE_X = 0.012f;
	protected static final float BACK_X = 0.07f;

	public UnitMotion173() {
		super();
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		// Completion is reported from frameCnt 65, while drawing continues until 84.
		boolean finishFlg = true;

		if (frameCnt == 0) {
			// effect dereferences atkCounter, so the Counter has to exist before the first
			// section1 call on this same frame.
			unitDto.atkCounter = new Counter();
		}

		if (frameCnt < BASE_MOTION_END) {
			this.section1(gl, targetUnitDto);
		} else {
			//終了設定
			this.stand(gl,unitDto);
			this.stand(gl,targetUnitDto);
		}

		this.plusMotion();

		if (frameCnt < 65) {
			finishFlg = false;
		}

		return finishFlg;
	}

	/**
	 * 攻撃セクション1
	 *
	 * @param gl
	 * @param targetUnitDto
	 */
	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {
		//受け側
		if (unitDto.battleSectionCnt < 10) {
			this.stand(gl, targetUnitDto);
		} else {
			this.damageMotion(gl, targetUnitDto, true);
		}

		//攻撃側
		this.stand(gl, unitDto);
		// Sound 17 plays whenever the count is a multiple of 20, that is at 0, 20, 40, 60 and 80.
		if (unitDto.battleSectionCnt % 20 == 0) {
			SoundUtil.battleSe(17);
		}

		//攻撃側本体
		if (unitDto.battleSectionCnt > 50 && unitDto.battleSectionCnt <= 66) {
			// The attack pose appears only for section counts 51 to 66.
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? this.getDistance(unitDto) : -this.getDistance(unitDto)),
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
					0.5f,
					0.1875f,
					1.0f,
					1.0f,
					1.0f,
					1.0f);
		}

		//攻撃側ゴースト
		for (int i = 0; i < 25; i++) {
			// The offset passed here is added to battleSectionCnt again in sectionLoop, giving
			// 2·count − 5i. For example, at count 10 ghost 0 gets 20 and ghost 4 gets 0, and
			// ghosts 5 and up are negative and skipped, so five ghosts are drawn.
			sectionLoop(gl, unitDto.battleSectionCnt - (i * 5));
		}

		//エフェクト
		this.effect(gl, unitDto.battleX);
	}

	/**
	 * 攻撃セクションループ
	 *
	 * @param gl
	 * @param section
	 */
	protected void sectionLoop(GL10 gl, int section) {
		// Because section already includes battleSectionCnt, this value is twice the count minus
		// the ghost's spacing.
		int battleSectionCnt = unitDto.battleSectionCnt + section;

		// Negative values are skipped, so ghosts appear one by one as the count grows. A value of
		// 20 puts a ghost 0.058 × 20 = 1.16 from battleX.
		if (battleSectionCnt >= 0) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? 0.058f * battleSectionCnt : -0.058f * battleSectionCnt),
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0,
					unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.enemyFlg),
					UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f,
					0.1875f,
					1.0f,
					1.0f,
					1.0f,
					0.7f);
		}
	}

	/**
	 * エフェクト
	 * @param gl GL描画オブジェクト
	 * @param x       X座標
	 * @return        演出が終わったか
	 */
	protected boolean effect(GL10 gl, float x) {
		// The single particle system is set up only while effectCnt is 0, and it is fed for 80
		// counts.
		if (unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(500, 30);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;
			unitDto.atkCounter.effectEndCnt = 80;
		}

		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// Each call adds 20 white particles stacked from battleY − 0.3 up to −0.11 in steps of
			// 0.01, each jittered ±0.05 in x.
			for (int i = 0; i < 20; i++) {
				unitDto.atkCounter.ps1.add(x + (CommonUtil.random.nextFloat() - 0.5f) * 0.1f,
						unitDto.battleY - 0.3f + i * 0.01f,
						CommonUtil.random.nextFloat() * 0.4f,
						(CommonUtil.random.nextFloat() - 0.5f) * 0.03f,
						CommonUtil.random.nextFloat() * 0.05f,
						1.0f,
						1.0f,
						1.0f);
			}
		}

		return unitDto.atkCounter.particleEnd(gl);
	}

	@Override
	public int getMinHpBarWaitCnt() {
		// The minimum wait before the HP bar moves is a fixed 25.
		return 25;
	}

}
