/*
 * Animates a two-hop jump attack, driven each call by frameCnt. attack picks one of five phases: a
 * short hop, a medium hop, a high jump that lands on the target, an ending section, and then both
 * units standing. The three jump sections each draw the attacker at a position offset from
 * battleX/battleY, read from their own X/Y tables at index battleSectionCnt. Each also draws two
 * fading afterimages taken from the same tables 2 and 4 entries earlier. initMotionCnt runs on the
 * first frame of the second, third and ending sections.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * ジャンプ攻撃
 */
public class UnitMotion141 extends AbstractMotion implements UnitMotion{

	// serialVersionUID
	private static final long serialVersionUID = 1L;

	// モーション区切り
	protected static final int BASE_MOTION_END = 62;
	/**
	 * Phase boundaries on frameCnt: frames 0–9 section 1, 10–21 section 2, 22–48 section 3, 49–61
	 * section end, and 62 onward standing. Each section table holds one entry per frame of its
	 * span (10, 12 = 22−10, and 27 = 49−22), so moving a boundary means resizing the matching
	 * tables.
	 */
	protected static final int MOTION_1 = 10;
	protected static final int MOTION_2 = 22;
	protected static final int MOTION_3 = 49;

	// セクション1の移動幅(Up)
	protected static final float SECTION1_UP_X[] = new float[]{
		0.04f, 0.08f, 0.12f, 0.16f, 0.2f, 0.24f, 0.28f, 0.32f, 0.36f, 0.36f
	};
	/**
	 * Height offsets added to battleY. The short hop rises to 0.3 at indices 3–4, returns to 0 at
	 * index 8 and dips to −0.06 on the last frame.
	 */
	protected static final float SECTION1_UP_Y[] = new float[]{
		0.12f, 0.2f, 0.26f, 0.3f, 0.3f, 0.26f, 0.2f, 0.12f, 0, -0.06f
	};

	// セクション2の移動幅(Up)
	protected static final float SECTION2_UP_X[] = new float[]{
		0.4f, 0.44f, 0.48f, 0.52f, 0.56f, 0.6f, 0.64f, 0.68f, 0.72f, 0.76f, 0.76f, 0.76f
	};
	/**
	 * The medium hop peaks at 0.54 at index 4 and lands at index 9; the last two entries hold the
	 * −0.06 dip until the section changes.
	 */
	protected static final float SECTION2_UP_Y[] = new float[]{
		0.18f, 0.32f, 0.42f, 0.5f, 0.54f, 0.5f, 0.42f, 0.32f, 0.18f, 0, -0.06f, -0.06f
	};

	// セクション3の移動幅(Up)
	protected static final float SECTION3_UP_X[] = new float[]{
		0.8f, 0.84f, 0.88f, 0.92f, 0.96f, 1, 1.04f, 1.08f, 1.12f, 1.14f, 1.18f, 1.18f, 1.18f,
		1.18f, 1.18f, 1.18f, 1.18f, 1.18f, 1.18f, 1.18f, 1.18f, 1.14f, 1.1f, 1.06f, 1.02f, 0.98f, 0.94f
	};
	/**
	 * The high jump peaks at 1.6 at index 9 and lands at index 19. Index 20 is the −0.06 dip, and
	 * the entries after it make a small rebound while X eases back from 1.18 to 0.94.
	 */
	protected static final float SECTION3_UP_Y[] = new float[]{
		0.4f, 0.7f, 0.95f, 1.15f, 1.3f, 1.4f, 1.48f, 1.54f, 1.58f, 1.6f, 1.58f, 1.54f, 1.48f,
		1.4f, 1.3f, 1.15f, 0.95f, 0.7f, 0.4f, 0, -0.06f, 0.12f, 0.2f, 0.26f, 0.2f, 0.12f, 0
	};

	/**
	 * 攻撃
	 *
	 * @param gl GL
	 * @param targetUnitDto 防御側ユニット
	 * @return 攻撃完了フラグ
	 */
	public boolean attack(GL10 gl, UnitDto targetUnitDto){

		// セクション
		if(frameCnt < MOTION_1){
			// The guards in the section methods keep afterimage indices at or above 0, so the
			// first frames of each section draw only the unit.
			section01(gl, targetUnitDto);
		}else if(frameCnt < MOTION_2){
			// A battle sound plays on the first frame of sections 2 and 3, once for each jump.
			if(frameCnt == MOTION_1){
				initMotionCnt();
				SoundUtil.battleSe(16);
			}
			section02(gl, targetUnitDto);
		}else if(frameCnt < MOTION_3){
			if(frameCnt == MOTION_2){
				initMotionCnt();
				SoundUtil.battleSe(16);
			}
			section03(gl, targetUnitDto);
		}else if(frameCnt < BASE_MOTION_END){
			if(frameCnt == MOTION_3){
				initMotionCnt();
				// Camera movement, enabled mid-jump in section03, is switched off when the ending
				// section begins.
				Global.battleDto.cameraMoveFlg = false;
			}
			sectionEnd(gl, targetUnitDto);
		}else{
			// From frame 62 onward both the attacker and the target are drawn only in their
			// standing pose, however long the caller keeps calling.
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// Completion is reported once frameCnt reaches 43. That is partway through section 3, so
		// drawing continues through the landing and the ending section after the flag first turns
		// true.
		return frameCnt >= 43;
	}

	/**
	 * セクション1
	 *
	 * @param gl
	 * @param targetUnitDto
	 */
	protected void section01(GL10 gl, UnitDto targetUnitDto){

		// ターゲットキャラ
		stand(gl, targetUnitDto);

		// 前々セクションの残像
		if(unitDto.battleSectionCnt >= 4){

			// 座標
			float x = unitDto.battleX + (unitDto.enemyFlg ? SECTION1_UP_X[unitDto.battleSectionCnt - 4] : -SECTION1_UP_X[unitDto.battleSectionCnt - 4]);
			// Enemy units move toward +X and other units toward −X; Y is added the same way for
			// both sides.
			float y = unitDto.battleY + SECTION1_UP_Y[unitDto.battleSectionCnt - 4];

			// The trailing afterimage passes final arguments (0.6, 0.6, 1, 0.4), lower than the
			// nearer afterimage's (0.8, 0.8, 1, 0.6) and the unit's (1, 1, 1, 1). Its sprite row
			// follows its own index, not the unit's.
			GraphicUtil.setBasicTexture(gl, x, y, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), unitDto.battleSectionCnt - 4 > 5 ? UnitUtil.getAtkMotionY(3) : UnitUtil.getAtkMotionY(2), 0.5f, 0.1875f, 0.6f, 0.6f, 1, 0.4f);
		}

		// 前セクションの残像
		if(unitDto.battleSectionCnt >= 2){
			float x = unitDto.battleX + (unitDto.enemyFlg ? SECTION1_UP_X[unitDto.battleSectionCnt - 2] : -SECTION1_UP_X[unitDto.battleSectionCnt - 2]);
			float y = unitDto.battleY + SECTION1_UP_Y[unitDto.battleSectionCnt - 2];

			GraphicUtil.setBasicTexture(gl, x, y, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), unitDto.battleSectionCnt - 2 > 5 ? UnitUtil.getAtkMotionY(3) : UnitUtil.getAtkMotionY(2), 0.5f, 0.1875f, 0.8f, 0.8f, 1, 0.6f);
		}

		// ユニット
		float x = unitDto.battleX + (unitDto.enemyFlg ? SECTION1_UP_X[unitDto.battleSectionCnt] : -SECTION1_UP_X[unitDto.battleSectionCnt]);
		// Example for a non-enemy unit at battleSectionCnt 6: the unit is drawn at x−0.28, y+0.2
		// using row 3. The index-4 afterimage is at x−0.2, y+0.3 using row 2, and the index-2
		// afterimage is at x−0.12, y+0.26.
		float y = unitDto.battleY + SECTION1_UP_Y[unitDto.battleSectionCnt];

		// In section 1 the sprite switches from row 2 to row 3 after index 5, as the hop starts to
		// descend.
		GraphicUtil.setBasicTexture(gl, x, y, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), unitDto.battleSectionCnt > 5 ? UnitUtil.getAtkMotionY(3) : UnitUtil.getAtkMotionY(2), 0.5f, 0.1875f, 1, 1, 1, 1);
	}

	/**
	 * セクション2
	 *
	 * @param gl
	 * @param targetUnitDto
	 */
	protected void section02(GL10 gl, UnitDto targetUnitDto){

		// ターゲットキャラ
		stand(gl, targetUnitDto);

		// 前々セクションの残像
		if(unitDto.battleSectionCnt >= 4){

			// 座標
			float x = unitDto.battleX + (unitDto.enemyFlg ? SECTION2_UP_X[unitDto.battleSectionCnt - 4] : -SECTION2_UP_X[unitDto.battleSectionCnt - 4]);
			float y = unitDto.battleY + SECTION2_UP_Y[unitDto.battleSectionCnt - 4];

			// Section 2 switches rows after index 6 instead of 5, matching its longer hop.
			GraphicUtil.setBasicTexture(gl, x, y, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), unitDto.battleSectionCnt - 4 > 6 ? UnitUtil.getAtkMotionY(3) : UnitUtil.getAtkMotionY(2), 0.5f, 0.1875f, 0.6f, 0.6f, 1, 0.4f);
		}

		// 前セクションの残像
		if(unitDto.battleSectionCnt >= 2){
			float x = unitDto.battleX + (unitDto.enemyFlg ? SECTION2_UP_X[unitDto.battleSectionCnt - 2] : -SECTION2_UP_X[unitDto.battleSectionCnt - 2]);
			float y = unitDto.battleY + SECTION2_UP_Y[unitDto.battleSectionCnt - 2];

			GraphicUtil.setBasicTexture(gl, x, y, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), unitDto.battleSectionCnt - 2 > 6 ? UnitUtil.getAtkMotionY(3) : UnitUtil.getAtkMotionY(2), 0.5f, 0.1875f, 0.8f, 0.8f, 1, 0.6f);
		}

		// ユニット
		float x = unitDto.battleX + (unitDto.enemyFlg ? SECTION2_UP_X[unitDto.battleSectionCnt] : -SECTION2_UP_X[unitDto.battleSectionCnt]);
		float y = unitDto.battleY + SECTION2_UP_Y[unitDto.battleSectionCnt];

		GraphicUtil.setBasicTexture(gl, x, y, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), unitDto.battleSectionCnt > 6 ? UnitUtil.getAtkMotionY(3) : UnitUtil.getAtkMotionY(2), 0.5f, 0.1875f, 1, 1, 1, 1);
	}

	/**
	 * セクション3
	 *
	 * @param gl
	 * @param targetUnitDto
	 */
	protected void section03(GL10 gl, UnitDto targetUnitDto){

		// Camera movement starts on the landing dip frame (index 20) and stays on until the ending
		// section clears it.
		if(unitDto.battleSectionCnt == 20){
			Global.battleDto.cameraMoveFlg = true;
		}

		// ターゲットキャラ
		damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 20);

		// 前々セクションの残像
		if(unitDto.battleSectionCnt >= 4){

			// 座標
			float x = unitDto.battleX + (unitDto.enemyFlg ? SECTION3_UP_X[unitDto.battleSectionCnt - 4] : -SECTION3_UP_X[unitDto.battleSectionCnt - 4]);
			float y = unitDto.battleY + SECTION3_UP_Y[unitDto.battleSectionCnt - 4];

			// Row order is the reverse of sections 1 and 2: row 3 through the rising and high part
			// (index 10 or less), then row 2 after index 10.
			GraphicUtil.setBasicTexture(gl, x, y, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), unitDto.battleSectionCnt - 4 > 10 ? UnitUtil.getAtkMotionY(2) : UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 0.6f, 0.6f, 1, 0.4f);
		}

		// 前セクションの残像
		if(unitDto.battleSectionCnt >= 2){
			float x = unitDto.battleX + (unitDto.enemyFlg ? SECTION3_UP_X[unitDto.battleSectionCnt - 2] : -SECTION3_UP_X[unitDto.battleSectionCnt - 2]);
			float y = unitDto.battleY + SECTION3_UP_Y[unitDto.battleSectionCnt - 2];

			GraphicUtil.setBasicTexture(gl, x, y, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg), unitDto.battleSectionCnt - 2 > 10 ? UnitUtil.getAtkMotionY(2) : UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 0.8f, 0.8f, 1, 0.6f);
		}

		// ユニット
		float x = unitDto.battleX + (unitDto.enemyFlg ? SECTION3_UP_X[unitDto.battleSectionCnt] : -SECTION3_UP_X[unitDto.battleSectionCnt]);
		float y = unitDto.battleY + SECTION3_UP_Y[unitDto.battleSectionCnt];

		GraphicUtil.setBasicTexture(gl, x, y, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
				UnitUtil.getAtkMotionX(unitDto.enemyFlg), unitDto.battleSectionCnt > 10 ? UnitUtil.getAtkMotionY(2) : UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 1, 1, 1, 1);
	}

	/**
	 * HPBarを表記し始めるwaitカウント
	 *
	 * @return wait時間
	 */
	public int getMinHpBarWaitCnt(){
		// The HP bar may start showing after 24 waits.
		return 24;
	}
}
