/*
 * Plays one frame of a scripted attack animation for unitDto against a target through OpenGL ES,
 * with frameCnt choosing the phase. attack runs section1 before frame 16, section2 until frame 72,
 * sectionEnd until frame 85, and after that draws both units standing. On every frame it also
 * calls effect, which feeds three particle systems held in the unit's atkCounter. The Counter is
 * replaced at frame 0, so effect depends on attack having run that step first. attack also sets
 * the shared Global.battleDto.cameraMoveFlg on and off, and returns false before frame 52 and true
 * after it.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.Counter;
import com.nordemex.srpg.gl.ParticleSystem;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion187 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;
	
	protected static final int BASE_MOTION_2 = 72;

	protected static final int BASE_MOTION_END = 85;
	
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {
		
		// endFlg is never reassigned, so once frameCnt reaches 52 every call returns true.
		boolean endFlg = true;
		
		if (frameCnt == 0) {
			
			
			// A fresh Counter at frame 0 drops particles and counts left over from an earlier
			// attack; effect reads atkCounter on every frame, including this one.
			unitDto.atkCounter = new Counter();
		}
		if (frameCnt < 16) {
			
			section1(gl, targetUnitDto);
		}
		else if (frameCnt < BASE_MOTION_2) {
			
			if (frameCnt == 16) {
				
				// Frames 16 and 72 each call initMotionCnt once, on entry to their phase and
				// before that phase's first draw.
				initMotionCnt();
			}
			
			if (frameCnt == 67) {
				
				// Camera movement turns on at frame 67 and is turned off at frame 80 in the next
				// phase, so it lasts 13 frames.
				Global.battleDto.cameraMoveFlg = true;
			}
			
			// The flag passed to section2 is true only once battleSectionCnt exceeds 8.
			section2(gl, targetUnitDto, (unitDto.battleSectionCnt > 8));
		}
		else if (frameCnt < BASE_MOTION_END) {
			
			if (frameCnt == BASE_MOTION_2) {
				
				initMotionCnt();
			}
			
			if (frameCnt == 80) {
				
				Global.battleDto.cameraMoveFlg = false;
			}
			
			sectionEnd(gl, targetUnitDto);
		}
		else {
			stand(gl, unitDto);
			// Past frame 84 the target's own unitMotion draws its standing pose.
			targetUnitDto.unitMotion.stand(gl, targetUnitDto);
		}
		
		// effect runs in every phase, anchored 0.4 below the attacker's battleY; after effectCnt
		// reaches effectEndCnt it adds nothing but still calls particleEnd.
		effect(gl, unitDto.battleX, unitDto.battleY - 0.4F, targetUnitDto);
		
		plusMotion();
		
		if (frameCnt < 52) {
			
			// Frames 0 to 51 always return false, whatever the phase.
			return false;
		}
		
		return endFlg;
	}

	/**
	 * On effectCnt 0 it builds three particle systems with their textures and sets effectEndCnt to
	 * 80. While effectCnt is below that, each call adds 27 particles from three spawn points, and
	 * from effectCnt 17 it adds 15 more around the target. The result comes from
	 * atkCounter.particleEnd, and attack ignores it.
	 */
	protected boolean effect(GL10 gl, float x, float y, UnitDto targetUnitDto) {
		
		if (unitDto.atkCounter.effectCnt == 0) {
			
			unitDto.atkCounter.ps1 = new ParticleSystem(400, 20);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;
			unitDto.atkCounter.ps2 = new ParticleSystem(400, 20);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.ps3 = new ParticleSystem(500, 20);
			unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle016;
			unitDto.atkCounter.effectEndCnt = 80;
		}
		
		if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			
			// Sound 31 plays at effectCnt 8, 30 and 60, since 90 is past effectEndCnt; the
			// effectCnt != 0 test keeps 0 % 30 from firing it.
			if (unitDto.atkCounter.effectCnt == 8
					|| (unitDto.atkCounter.effectCnt != 0 && unitDto.atkCounter.effectCnt % 30 == 0)) {
				
				SoundUtil.battleSe(31);
			}
			
			// Each pass adds nine particles, three at the attacker's x, three at a fixed x and
			// three at x 1, giving 27 per call. The fourth argument is a random magnitude,
			// positive for enemies and negative otherwise.
			for (int i = 0; i < 3; i++) {
				unitDto.atkCounter.ps1.add(x,
										   y + (CommonUtil.random.nextFloat() * 0.1f),
										   0.5f * CommonUtil.random.nextFloat(),
										   CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f),
										   0,
										   0.4f,
										   0.8f,
										   1.0f);
				unitDto.atkCounter.ps1.add(x,
										   y + (CommonUtil.random.nextFloat() * 0.1f),
										   0.2f * CommonUtil.random.nextFloat(),
										   CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f),
										   0,
										   1.0f,
										   1.0f,
										   1.0f);
				unitDto.atkCounter.ps2.add(x,
										   y + (CommonUtil.random.nextFloat() * 0.1f),
										   0.3f * CommonUtil.random.nextFloat(),
										   CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.2f : -0.2f),
										   0,
										   0.4f,
										   0.8f,
										   1.0f);
				
				// This group spawns at a fixed x of 0 for an enemy and 2 otherwise, with y jitter
				// of only 0.02 instead of 0.1.
				unitDto.atkCounter.ps1.add(unitDto.enemyFlg ? 0 : 2,
										   y + (CommonUtil.random.nextFloat() * 0.02f),
										   0.4f * CommonUtil.random.nextFloat(),
										   CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.3f : -0.3f),
										   CommonUtil.random.nextFloat() * 0.02f,
										   0.4f,
										   0.8f,
										   1.0f);
				unitDto.atkCounter.ps3.add(unitDto.enemyFlg ? 0 : 2,
										   y + (CommonUtil.random.nextFloat() * 0.02f),
										   0.2f * CommonUtil.random.nextFloat(),
										   CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.3f : -0.3f),
										   CommonUtil.random.nextFloat() * 0.02f,
										   0.0f,
										   0.5f,
										   1.0f);
				unitDto.atkCounter.ps2.add(unitDto.enemyFlg ? 0 : 2,
										   y + (CommonUtil.random.nextFloat() * 0.02f),
										   0.3f * CommonUtil.random.nextFloat(),
										   CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.3f : -0.3f),
										   CommonUtil.random.nextFloat() * 0.02f,
										   0.4f,
										   0.8f,
										   1.0f);

				// The middle group at x 1 differs from the previous one only in a larger
				// fifth-argument range, up to 0.05.
				unitDto.atkCounter.ps1.add(1,
										   y + (CommonUtil.random.nextFloat() * 0.02f),
										   0.4f * CommonUtil.random.nextFloat(),
										   CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.3f : -0.3f),
										   CommonUtil.random.nextFloat() * 0.05f,
										   0.4f,
										   0.8f,
										   1.0f);
				unitDto.atkCounter.ps3.add(1,
										   y + (CommonUtil.random.nextFloat() * 0.02f),
										   0.2f * CommonUtil.random.nextFloat(),
										   CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.3f : -0.3f),
										   CommonUtil.random.nextFloat() * 0.05f,
										   0.0f,
										   0.5f,
										   1.0f);
				unitDto.atkCounter.ps2.add(1,
										   y + (CommonUtil.random.nextFloat() * 0.02f),
										   0.3f * CommonUtil.random.nextFloat(),
										   CommonUtil.random.nextFloat() * (unitDto.enemyFlg ? 0.3f : -0.3f),
										   CommonUtil.random.nextFloat() * 0.05f,
										   0.4f,
										   0.8f,
										   1.0f);
			}
			
			// From effectCnt 17 particles also stack over the target, each spread by up to 0.2
			// either side of battleX: 5 in ps2 rising 0.05 per step from battleY, and 10 in ps3
			// starting 0.2 below it, so i = 9 lands at battleY + 0.25.
			if (unitDto.atkCounter.effectCnt > 16) {
				
				for (int i = 0; i < 5; i++) {
					
					unitDto.atkCounter.ps2.add(targetUnitDto.battleX + ((CommonUtil.random.nextFloat() - 0.5f) * 0.4f),
											   targetUnitDto.battleY + (0.05f * i),
											   0.2f * CommonUtil.random.nextFloat(),
											   0.0f,
											   0.5f * CommonUtil.random.nextFloat(),
											   1.0f,
											   1.0f,
											   1.0f);
				}
				
				for (int i = 0; i < 10; i++) {
					
					unitDto.atkCounter.ps3.add(targetUnitDto.battleX + ((CommonUtil.random.nextFloat() - 0.5f) * 0.4f),
											   targetUnitDto.battleY - 0.2f + (0.05f * i),
											   0.5f * CommonUtil.random.nextFloat(),
											   0.0f,
											   0.5f * CommonUtil.random.nextFloat(),
											   0.0f,
											   CommonUtil.random.nextFloat() / 2.0f,
											   1.0f);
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
