/*
 * Plays a volley-of-arrows attack. On frameCnt 0, attack makes a new Counter and a pool of 20
 * arrow UnitDto objects. Below BASE_MOTION_END it runs section01, which calls effect for smoke,
 * draws the shooter and moves each live arrow. Only the first arrow starts live, and each flying
 * arrow, once far enough out, can wake one random sleeping arrow, so the volley spreads out over
 * time. The camera flag is set at frameCnt 30 and cleared at 70.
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

public class UnitMotion196 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected final static int BASE_MOTION_END = 80;
	
	// 一斉射撃
	private List<UnitDto> arrowDtoList;

	/* (非 Javadoc)
	 * @see com.nordemex.srpg.view.motion.UnitMotion#attack(javax.microedition.khronos.opengles.GL10, com.nordemex.srpg.dto.UnitDto)
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		// 最初の演出のみ実行
		if (frameCnt == 0) {
			
			// カウンター作成
			unitDto.atkCounter = new Counter();

			// 矢をダミー含めて作成（最初の1本以外は待機状態）
			arrowDtoList = new ArrayList<UnitDto>();
			// Each arrow starts 0.2 from the shooter on its flight side and is lowered by 0.10 to
			// 0.23, because nextInt(14) gives 0 to 13; its speed is 0.1 or 0.2.
			for (int i = 0; i < 20; i++) {
				
				// 各矢ごとに飛ぶ位置を少しずつ変える
				float tmpY = (CommonUtil.random.nextInt(14) + 10) * 0.01f;
				
				UnitDto tmpDto = new UnitDto();
				tmpDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.2f : -0.2f);
				tmpDto.battleY = unitDto.battleY - tmpY;
				tmpDto.battleSpd = (CommonUtil.random.nextInt(2) + 1) * 0.1f;
				tmpDto.deadFlg = true;
				
				// Only index 0 flies at once; the rest wait dead until section01 wakes them.
				if (i == 0) {
					tmpDto.deadFlg = false;
				}
				
				arrowDtoList.add(tmpDto);
			}
		}

		if (frameCnt < BASE_MOTION_END) {
			this.section01(gl, targetUnitDto);
		} else {
			this.stand(gl, unitDto);
			this.stand(gl, targetUnitDto);
		}

		// 攻撃モーション＆時間進行
		this.plusMotion();

		// カメラ移動開始
		if (frameCnt == 30) {
			Global.battleDto.cameraMoveFlg = true;
		}

		// カメラ移動終了
		else if (frameCnt == 70) {
			Global.battleDto.cameraMoveFlg = false;
		}

		// Completion is reported from frameCnt 60, twenty frames before section01 stops.
		return frameCnt >= 60;
	}

	/**
	 * 攻撃
	 * @param gl
	 * @param targetUnitDto
	 */
	protected void section01(GL10 gl, UnitDto targetUnitDto) {
		
		// エフェクト
		this.effect(gl, unitDto.battleX + (unitDto.enemyFlg ? -0.4f : 0.4f), unitDto.battleY - 0.3f);
		
		// ダメージ
		this.damageMotion(gl, targetUnitDto, true);
		
		// SE
		if (unitDto.battleSectionCnt == 16 || unitDto.battleSectionCnt == 32 || unitDto.battleSectionCnt == 48 || unitDto.battleSectionCnt == 64) {
			SoundUtil.battleSe(37);
		}

		// 弓を引く
		if (unitDto.battleSectionCnt <= 80) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
					0.5f, 0.1875f,
					1.0f, 1.0f, 1.0f, 1.0f);
		} else {
			// 矢を放ったら構えを解除
			stand(gl, unitDto);
		}

		// 攻撃
		float tmpDistance;
		// Dead arrows neither draw nor move, and one woken later in the list during this pass
		// already moves in the same frame.
		for (UnitDto arrowDto : arrowDtoList) {
			if (!arrowDto.deadFlg) {
				
				// 矢
				GraphicUtil.setBasicTexture(gl,
						arrowDto.battleX, arrowDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture,
						UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f,
						0.5f, 0.1875f,
						1.0f, 1.0f, 1.0f, 1.0f);
				
				// 飛ぶ
				if (unitDto.enemyFlg) {
					// Enemies shoot toward positive x and others toward negative x; tmpDistance is
					// measured along the flight, so the 0.7 test fits both sides.
					arrowDto.battleX += arrowDto.battleSpd;
					tmpDistance = arrowDto.battleX - unitDto.battleX;
				} else {
					arrowDto.battleX -= arrowDto.battleSpd;
					tmpDistance = unitDto.battleX - arrowDto.battleX;
				}
				
				// 一定距離飛んだら待機中の矢をランダムに1本打ち出す
				if (tmpDistance >= 0.7f && !arrowDto.dummyFlg && unitDto.battleSectionCnt < 70) {
					
					// A random index is tried on each frame the conditions hold. If that arrow is
					// already flying, this arrow included, nothing changes and dummyFlg stays
					// false, so it retries next frame. Example: with the shooter at x 1.0 and
					// speed 0.1, the arrow starts at 0.8 and reaches distance 0.7 after about five
					// moves. No arrow is woken once battleSectionCnt reaches 70.
					UnitDto tmpArrowDto = arrowDtoList.get(CommonUtil.random.nextInt(arrowDtoList.size()));
					if (tmpArrowDto.deadFlg) {
						tmpArrowDto.deadFlg = false;
						// dummyFlg limits each flight to waking one successor.
						arrowDto.dummyFlg = true;
					}
				}

				// 飛び終わった
				if (Math.abs(arrowDto.battleX) >= 2.0f) {
					
					// Past an absolute x of 2.0 the arrow sleeps again at its start x, keeping its
					// y and speed, and dummyFlg is cleared so its next flight can wake another
					// arrow.
					arrowDto.deadFlg = true;
					arrowDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.2f : -0.2f);
					arrowDto.dummyFlg = false;
				}
			}
		}
	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 25;
	}

	/**
	 * 攻撃エフェクト
	 * @param gl
	 * @param x
	 * @param y
	 * @return
	 */
	protected boolean effect(GL10 gl, float x, float y) {

		// 初回
		if (unitDto.atkCounter.effectCnt == 0) {
			// These are built only while effectCnt is 0, on the Counter that attack makes at
			// frameCnt 0, so attack must run first.
			unitDto.atkCounter.ps1 = new ParticleSystem(300, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;
			unitDto.atkCounter.ps2 = new ParticleSystem(300, 15);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.effectEndCnt = 70;
		}

		if (unitDto.atkCounter.effectCnt == 8) {
			SoundUtil.battleSe(31);
		}

		// 煙
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			// Each call before effectEndCnt adds 27 particles, 18 to ps1 and 9 to ps2, in columns
			// at x, x±0.4 and x±0.8 with the sign taken from enemyFlg; the fifth argument is 0 in
			// the first column and ranges up to 0.02 and then 0.05 in the others.
			for (int cnt = 0; cnt < 3; cnt++) {
				
				unitDto.atkCounter.ps1.add(x, y + (CommonUtil.random.nextFloat() * 0.1f), 0.5f * CommonUtil.random.nextFloat(), (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), 0.0f, 0.4f, 0.8f, 1.0f);
				unitDto.atkCounter.ps1.add(x, y + (CommonUtil.random.nextFloat() * 0.1f), 0.2f * CommonUtil.random.nextFloat(), (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), 0.0f, 1.0f, 1.0f, 1.0f);
				unitDto.atkCounter.ps2.add(x, y + (CommonUtil.random.nextFloat() * 0.1f), 0.3f * CommonUtil.random.nextFloat(), (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), 0.0f, 0.4f, 0.8f, 1.0f);
				
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.4f : -0.4f), y + (CommonUtil.random.nextFloat() * 0.1f), CommonUtil.random.nextFloat() * 0.5f, (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.02f, 0.4f, 0.8f, 1.0f);
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.4f : -0.4f), y + (CommonUtil.random.nextFloat() * 0.1f), CommonUtil.random.nextFloat() * 0.2f, (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.02f, 1.0f, 1.0f, 1.0f);
				unitDto.atkCounter.ps2.add(x + (unitDto.enemyFlg ? 0.4f : -0.4f), y + (CommonUtil.random.nextFloat() * 0.1f), CommonUtil.random.nextFloat() * 0.3f, (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.02f, 0.4f, 0.8f, 1.0f);
				
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.8f : -0.8f), y + (CommonUtil.random.nextFloat() * 0.1f), CommonUtil.random.nextFloat() * 0.5f, (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.05f, 0.4f, 0.8f, 1.0f);
				unitDto.atkCounter.ps1.add(x + (unitDto.enemyFlg ? 0.8f : -0.8f), y + (CommonUtil.random.nextFloat() * 0.1f), CommonUtil.random.nextFloat() * 0.2f, (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.05f, 1.0f, 1.0f, 1.0f);
				unitDto.atkCounter.ps2.add(x + (unitDto.enemyFlg ? 0.8f : -0.8f), y + (CommonUtil.random.nextFloat() * 0.1f), CommonUtil.random.nextFloat() * 0.3f, (unitDto.enemyFlg ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.05f, 0.4f, 0.8f, 1.0f);
			}
		}

		// section01 ignores this result.
		return unitDto.atkCounter.particleEnd(gl);
	}
}
