/*
 * Plays a gun attack as a battle animation that advances one frame per call to attack, which picks
 * a section by frameCnt. Each section draws the attacker, the target and four gun sprites with
 * GraphicUtil.setBasicTexture. The guns are spare UnitDto objects in gunDtoList. section1ex places
 * and reveals them one at a time, section2 and section3 keep drawing them, and sectionEnd fires
 * each one in its own count window, spawning particles through effect and hiding it. The call with
 * frameCnt 0 must come first, because it creates the list and the Counter that effect depends on.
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
 * <h1>銃</h1>
 */
public class UnitMotion182 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	@Override
	public int getMinHpBarWaitCnt() {
		return 20;
	}

	/** セクション3開始フレーム */
	protected static final int BASE_MOTION_2 = 36;
	/** セクション終了開始フレーム */
	protected static final int BASE_MOTION_3 = 49;
	/** 終了モーションフレーム数 */
	protected static final int BASE_MOTION_END = 89;

	/** 上昇Xテーブル */
	protected static final float[] SECTION_UP_X = {0.03f, 0.06f, 0.09f, 0.12f, 0.15f, 0.18f};
	/** 上昇Yテーブル */
	protected static final float[] SECTION_UP_Y = {0.10f, 0.16f, 0.18f, 0.16f, 0.10f, 0.00f};

	/**
	 * Four placeholder units, one per gun; only battleX, battleY and deadFlg are used, and deadFlg
	 * true means the gun is not drawn. The list is created on frame 0, so no section method can
	 * run before that.
	 */
	private List<UnitDto> gunDtoList;

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean motionEndFlg = true;

		// Frame 0 resets the per-attack state: a fresh Counter, so effect starts at effectCnt 0
		// and builds new particle systems, and four hidden guns.
		if(frameCnt == 0) {
			unitDto.atkCounter = new Counter();
			gunDtoList = new ArrayList<UnitDto>();
			for(int i=0;i<4;i++) {
				UnitDto gunDto = new UnitDto();
				gunDto.deadFlg = true;
				gunDtoList.add(gunDto);
			}
		}

		// Section frames: 0-15 run-up, 16-35 attack, 36-48 back-off, 49-88 finish, and from 89
		// both units stand. Each section's first frame calls initMotionCnt before drawing.
		if(frameCnt < 16) {				// B
			section1ex(gl, targetUnitDto);
		}
		else if(frameCnt < BASE_MOTION_2) {		// C
			if(frameCnt == 16) initMotionCnt();
			section2(gl, targetUnitDto);
		}
		else if(frameCnt < BASE_MOTION_3) {		// D
			if(frameCnt == BASE_MOTION_2) initMotionCnt();
			section3(gl, targetUnitDto);
		}
		else if(frameCnt < BASE_MOTION_END) {		// E
			// Camera movement is switched on when the finish starts; sectionEnd switches it off
			// again at section count 35.
			if(frameCnt == BASE_MOTION_3) {
				initMotionCnt();
				Global.battleDto.cameraMoveFlg = true;
			}
			sectionEnd(gl, targetUnitDto);
		}
		else {
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// The motion reports done from frame 74 on, although the finish section keeps drawing
		// until frame 88.
		if(frameCnt < 74) motionEndFlg = false;

		return motionEndFlg;
	}

	/**
	 * <h1>セクション1(助走)(EX)</h1>
	 */
	protected void section1ex(GL10 gl, UnitDto targetUnitDto) {

		gunMotion(gl);

		section1(gl, targetUnitDto);

		// Places one gun every third count from 6 on: counts 6, 9, 12 and 15 give indices
		// (6-5)/3=0, then 1, 2 and 3. The gun's x is offset by count*0.058 (0.348 at count 6) and
		// its y is 0.25 lower; enemyFlg flips the sign of the x offset.
		if(unitDto.battleSectionCnt >= 5 && unitDto.battleSectionCnt % 3 == 0) {
			UnitDto gunDto = gunDtoList.get((unitDto.battleSectionCnt - 5) / 3);
			gunDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? (unitDto.battleSectionCnt * 0.058f) : -(unitDto.battleSectionCnt * 0.058f));
			gunDto.battleY = unitDto.battleY - 0.25f;
			gunDto.deadFlg = false;
		}
	}

	/**
	 * <h1>銃モーション</h1>
	 */
	public void gunMotion(GL10 gl) {

		// Each visible gun is drawn with the attacker's texture at the fixed atlas row 0.75, the
		// same region sectionEnd uses.
		for(UnitDto gunDto : gunDtoList) {

			if(!gunDto.deadFlg) {
				GraphicUtil.setBasicTexture(gl,
						gunDto.battleX, gunDto.battleY,
						unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
						0.0f, unitDto.texture,
						UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f,
						0.5f, 0.1875f,
						1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
	}

	/**
	 * <h1>セクション2</h1>
	 */
	protected void section2(GL10 gl, UnitDto targetUnitDto) {

		// The target stands for the first 16 counts. After that it switches to the hit pose at the
		// attacker's x shifted by getDistance, so both units share one x position.
		if(unitDto.battleSectionCnt < 16) {
			stand(gl, targetUnitDto);
		}
		else {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)), targetUnitDto.battleY,
					targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY,
					0.0f, targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(),
					0.5f, 0.1875f,
					1.0f, 1.0f, 1.0f, 1.0f);
		}

		// Guns are drawn between the target and the attacker.
		gunMotion(gl);

		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)), unitDto.battleY,
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0.0f, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
				0.5f, 0.1875f,
				1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * <h1>セクション3(後退)</h1>
	 */
	protected void section3(GL10 gl, UnitDto targetUnitDto) {

		// The target holds the hit pose for the whole back-off.
		GraphicUtil.setBasicTexture(gl,
				unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)), targetUnitDto.battleY,
				targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY,
				0.0f, targetUnitDto.texture,
				UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(),
				0.5f, 0.1875f,
				1.0f, 1.0f, 1.0f, 1.0f);

		gunMotion(gl);

		// 残像(過去過去)
		if(unitDto.battleSectionCnt >= 4) {
			// Afterimages read BASE_BACK_X/Y four and two entries behind the body's index, so they
			// trail along the same path, and each appears only once its index is non-negative.
			// enemyFlg mirrors x as 2.0 minus the table value, so 0.3 becomes 1.7.
			GraphicUtil.setBasicTexture(gl,
					unitDto.enemyFlg ?  (2.0f - BASE_BACK_X[unitDto.battleSectionCnt - 4]) : BASE_BACK_X[unitDto.battleSectionCnt - 4],
					unitDto.battleY + BASE_BACK_Y[unitDto.battleSectionCnt - 4],
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0.0f, unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f, 0.1875f,
					0.6f, 0.6f, 1.0f, 0.4f);
		}

		// 残像(過去)
		if(unitDto.battleSectionCnt >= 2) {
			// The newer afterimage gets larger last four arguments than the older one: 0.8, 0.8,
			// 1.0, 0.6 against 0.6, 0.6, 1.0, 0.4.
			GraphicUtil.setBasicTexture(gl,
					unitDto.enemyFlg ?  (2.0f - BASE_BACK_X[unitDto.battleSectionCnt - 2]) : BASE_BACK_X[unitDto.battleSectionCnt - 2],
					unitDto.battleY + BASE_BACK_Y[unitDto.battleSectionCnt - 2],
					unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
					0.0f, unitDto.texture,
					UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
					0.5f, 0.1875f,
					0.8f, 0.8f, 1.0f, 0.6f);
		}

		// 本体
		GraphicUtil.setBasicTexture(gl,
				unitDto.enemyFlg ?  (2.0f - BASE_BACK_X[unitDto.battleSectionCnt]) : BASE_BACK_X[unitDto.battleSectionCnt],
				unitDto.battleY + BASE_BACK_Y[unitDto.battleSectionCnt],
				unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
				0.0f, unitDto.texture,
				UnitUtil.getMoveMotionX(unitDto.enemyFlg), UnitUtil.getMoveMotionY(unitDto.battleMotionCnt),
				0.5f, 0.1875f,
				1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * <h1>セクション終了</h1>
	 */
	@Override
	protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {

		// Ends the camera movement that attack switched on when this section started.
		if(unitDto.battleSectionCnt == 35) {
			Global.battleDto.cameraMoveFlg = false;
		}

		stand(gl, unitDto);

		// Target phases: hit pose for counts 0-24, lifted along SECTION_UP_X/Y for counts 25-30,
		// then damageMotion. At count 27, for example, index 2 lifts it by 0.18 and shifts it by
		// 0.09 along x, and the target's enemyFlg flips the sign of the shift.
		if(unitDto.battleSectionCnt < 25) {
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)), targetUnitDto.battleY,
					targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY,
					0.0f, targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(),
					0.5f, 0.1875f,
					1.0f, 1.0f, 1.0f, 1.0f);
		}
		else if(unitDto.battleSectionCnt >= 25 && unitDto.battleSectionCnt < 25 + SECTION_UP_Y.length) {
			// When damage is non-zero, the last argument drops to 0.5 on every third frame.
			GraphicUtil.setBasicTexture(gl,
					unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)) + (targetUnitDto.enemyFlg ? -SECTION_UP_X[unitDto.battleSectionCnt - 25] : SECTION_UP_X[unitDto.battleSectionCnt - 25]), targetUnitDto.battleY + SECTION_UP_Y[unitDto.battleSectionCnt - 25],
					targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY,
					0.0f, targetUnitDto.texture,
					UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(),
					0.5f, 0.1875f,
					1.0f, 1.0f, 1.0f, Global.battleDto.damage != 0 && frameCnt % 3 == 0 ? 0.5f : 1.0f);
		}
		else{
			damageMotion(gl, targetUnitDto, true);
		}

		// Each gun has its own count window in which effect spawns particles at its position and
		// the gun is hidden: gun 0 up to 18, gun 1 from 7 to 24, gun 2 from 13 to 30 and gun 3
		// from 19 on. Where windows overlap, effect runs more than once per frame on the same
		// shared Counter.
		for(int i=0;i<4;i++) {
			UnitDto gunDto = gunDtoList.get(i);
			if(i == 0 && unitDto.battleSectionCnt <= 18) {
				effect(gl, gunDto.battleX, gunDto.battleY);
				gunDto.deadFlg = true;
			}
			if(i == 1 && unitDto.battleSectionCnt > 6 && unitDto.battleSectionCnt <= 24) {
				effect(gl, gunDto.battleX, gunDto.battleY);
				gunDto.deadFlg = true;
				// Sound 19 plays only at counts 8 and 20, which fall inside the windows of guns 1
				// and 3.
				if(unitDto.battleSectionCnt == 8) SoundUtil.battleSe(19);
			}
			if(i == 2 && unitDto.battleSectionCnt > 12 && unitDto.battleSectionCnt <= 30) {
				effect(gl, gunDto.battleX, gunDto.battleY);
				gunDto.deadFlg = true;
			}
			if(i == 3 && unitDto.battleSectionCnt > 18) {
				effect(gl, gunDto.battleX, gunDto.battleY);
				gunDto.deadFlg = true;
				if(unitDto.battleSectionCnt == 20) SoundUtil.battleSe(19);
			}
			// A gun is drawn only before its window starts, and once hidden it stays hidden for
			// the rest of the attack. Gun 0's window opens at count 0, so gun 0 is never drawn
			// here.
			if(!gunDto.deadFlg) {
				GraphicUtil.setBasicTexture(gl,
						gunDto.battleX, gunDto.battleY,
						unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
						0.0f, unitDto.texture,
						UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f,
						0.5f, 0.1875f,
						1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
	}

	/**
	 * <h1>エフェクト</h1>
	 */
	protected boolean effect(GL10 gl, float x, float y) {

		// While effectCnt is 0 it sets up two particle systems, their textures and an effect
		// length of 50; later calls reuse them.
		if(unitDto.atkCounter.effectCnt == 0) {
			unitDto.atkCounter.ps1 = new ParticleSystem(600, 15);
			unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
			unitDto.atkCounter.ps2 = new ParticleSystem(600, 15);
			unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle002;
			unitDto.atkCounter.effectEndCnt = 50;
		}

		// Until effectCnt reaches effectEndCnt, each call adds four particles to ps1 at the given
		// point and three to ps2. The ps1 particles come in pairs whose fourth argument differs
		// only in sign. The ps2 particles are scattered up to 0.2 either side in x and raised by
		// 0.1.
		if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
			unitDto.atkCounter.ps1.add(x, y, CommonUtil.random.nextFloat() * 0.5f, CommonUtil.random.nextFloat() * 0.02f, CommonUtil.random.nextFloat() * 0.06f, 1.0f, 0.0f, 0.0f);
			unitDto.atkCounter.ps1.add(x, y, CommonUtil.random.nextFloat() * 0.5f, CommonUtil.random.nextFloat() * -0.02f, CommonUtil.random.nextFloat() * 0.06f, 1.0f, 0.0f, 0.0f);
			unitDto.atkCounter.ps1.add(x, y, CommonUtil.random.nextFloat() * 0.3f, CommonUtil.random.nextFloat() * 0.03f, CommonUtil.random.nextFloat() * 0.08f, 1.0f, 0.5f, 0.0f);
			unitDto.atkCounter.ps1.add(x, y, CommonUtil.random.nextFloat() * 0.3f, CommonUtil.random.nextFloat() * -0.03f, CommonUtil.random.nextFloat() * 0.08f, 1.0f, 0.5f, 0.0f);
			unitDto.atkCounter.ps2.add(x + (CommonUtil.random.nextFloat() - 0.5f) * 0.4f, 0.1f + y, CommonUtil.random.nextFloat() * 0.5f, 0.0f, CommonUtil.random.nextFloat() * 0.1f, 0.5f, 0.5f, 0.5f);
			unitDto.atkCounter.ps2.add(x + (CommonUtil.random.nextFloat() - 0.5f) * 0.4f, 0.1f + y, CommonUtil.random.nextFloat() * 0.5f, 0.0f, CommonUtil.random.nextFloat() * 0.1f, 0.3f, 0.3f, 0.3f);
			unitDto.atkCounter.ps2.add(x + (CommonUtil.random.nextFloat() - 0.5f) * 0.4f, 0.1f + y, CommonUtil.random.nextFloat() * 0.5f, 0.0f, CommonUtil.random.nextFloat() * 0.1f, 0.1f, 0.1f, 0.1f);
		}

		// The result comes from particleEnd, which also receives gl; sectionEnd ignores it.
		return unitDto.atkCounter.particleEnd(gl);
	}
}
