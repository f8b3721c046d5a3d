package com.nordemex.srpg.gl;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;

import javax.microedition.khronos.opengles.GL10;

/**
 * パーティクルエフェクト
 */
public class ParticleEffect {

	/**
	 * ヒットエフェクト
	 * Sparks burst from the hit unit. BattlePart calls this on each of the 20 damage frames, with
	 * hitCounter fresh for every strike.
	 * @param gl
	 * @param unitDto 攻撃を受けたユニット
	 */
	public static void hit(GL10 gl, UnitDto unitDto) {
		Counter counter = unitDto.hitCounter;

		// Emission lasts 5 counts and a spark lives 15, so the last sparks fade out by the 20th
		// frame.
		if (counter.effectCnt == 0) {
			counter.ps1 = new ParticleSystem(40, 15);
			counter.texture1 = Global.battleInfoDto.texParticle004;
			counter.effectEndCnt = 5;
		}

		if (counter.effectCnt < counter.effectEndCnt) {
			// Six sparks per count within ±0.1 of the unit centre, flying outwards up to 0.02 per
			// frame, warm white to orange.
			for (int i = 0; i < 6; i++) {
				counter.ps1.add(
						unitDto.battleX + (CommonUtil.random.nextFloat() - 0.5f) * 0.2f,
						unitDto.battleY + (CommonUtil.random.nextFloat() - 0.5f) * 0.2f,
						0.1f + CommonUtil.random.nextFloat() * 0.2f,
						(CommonUtil.random.nextFloat() - 0.5f) * 0.04f,
						(CommonUtil.random.nextFloat() - 0.5f) * 0.04f,
						1.0f, 0.6f + CommonUtil.random.nextFloat() * 0.4f, 0.3f);
			}
		}

		counter.particleEnd(gl);
	}
}
