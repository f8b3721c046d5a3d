/*
 * Plays an attack frame by frame. attack selects a phase from frameCnt, resets the motion counters
 * on the first frame of each later phase, and calls plusMotion after drawing. Frames 0–15 run
 * section1, 16–27 section2, 28–61 section3 and 62–74 sectionEnd; after that both units stand.
 * section3 moves a second attacker-texture sprite by battleSectionCnt: it turns while rising along
 * ATK_UP_Y, falls at a fixed angle, and then slides away, with a paler copy two entries behind
 * during the rise and the fall. During section3 the target's damageMotion flag is true only for
 * counts below 4 or above 28.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion024 extends AbstractMotion implements UnitMotion {

  protected static final int BASE_MOTION_2 = 28;
  protected static final int BASE_MOTION_3 = 62;
  protected static final int BASE_MOTION_END = BASE_MOTION_3 + 13;

  /**
   * Vertical offsets indexed by battleSectionCnt in section3. There are 34 entries, matching the
   * 34 frames from 28 to 62, so the count must stay within 0–33. Indexes 2–21 climb to a 1.07
   * plateau, 22–28 fall back to 0, and 29–33 add a small bounce that peaks at 0.28.
   */
  protected static final float[] ATK_UP_Y = {
    0.00f, 0.00f,
    0.30f,
    0.55f,
    0.75f,
    0.90f,
    1.00f,
    1.05f,
    1.07f, 1.07f, 1.07f, 1.07f, 1.07f, 1.07f, 1.07f, 1.07f, 1.07f, 1.07f, 1.07f, 1.07f, 1.07f, 1.07f,
    1.05f,
    1.00f,
    0.90f,
    0.75f,
    0.55f,
    0.30f,
    0.00f, 0.16f, 0.24f, 0.28f, 0.24f, 0.16f
  };

  private static final long serialVersionUID = 1L;

  /**
   * 攻撃
   * @param gl
   * @param targetUnitDto
   * @return boolean 終了フラグ
   */
  @Override
  public boolean attack(GL10 gl, UnitDto targetUnitDto) {

    boolean endFlg = true;

    // 準備
    if(frameCnt < 16) {
      section1(gl, targetUnitDto);
    // 攻撃
    } else if(frameCnt < BASE_MOTION_2) {
      if(frameCnt == 16) {
        initMotionCnt();
      }
      // The target hit flag becomes true once battleSectionCnt exceeds 8.
      section2(gl, targetUnitDto, (unitDto.battleSectionCnt > 8));

    // 攻撃
    } else if(frameCnt < BASE_MOTION_3) {
      if(frameCnt == BASE_MOTION_2) {
        initMotionCnt();
        SoundUtil.battleSe(10);
      }
      section3(gl, targetUnitDto);

    // 終了
    } else if(frameCnt < BASE_MOTION_END) {
      if(frameCnt == BASE_MOTION_3) {
        initMotionCnt();
      }
      // Camera movement is switched on inside section3 at count 27 and switched off here, six
      // frames into sectionEnd.
      if(frameCnt == 68) {
        Global.battleDto.cameraMoveFlg = false;
      }
      sectionEnd(gl, targetUnitDto);

    // 待機
    } else {
      stand(gl, unitDto);
      stand(gl, targetUnitDto);
    }

    plusMotion();

    // endFlg never changes, so this returns false through frame 61 and true from frame 62 on.
    return frameCnt < BASE_MOTION_3 ? false : endFlg;
  }

  /**
   * モーション2
   * @param gl
   * @param targetUnitDto
   * @param targetHitFlg
   */
  @Override
  protected void section2(GL10 gl, UnitDto targetUnitDto, boolean targetHitFlg) {

    // 振動処理
    damageMotion(gl, targetUnitDto, targetHitFlg);

    // アタッカー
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
        1.0f,
        1.0f,
        1.0f,
        1.0f);
  }

  /**
   * モーション3
   * @param gl
   * @param targetUnitDto
   */
  protected void section3(GL10 gl, UnitDto targetUnitDto) {

    // 振動処理
    damageMotion(gl, targetUnitDto, (unitDto.battleSectionCnt < 4 || unitDto.battleSectionCnt > 28));

    // 剣の微妙な変化処理
    float targetX = targetUnitDto.battleX;
    // For counts 0 and 1 the sprite starts just past the attacker's striking spot and moves 0.04
    // further out per count. From count 2 on it sits on the target's battleX. Example: with
    // enemyFlg false at count 1, x is battleX - getDistance - 0.08.
    if(unitDto.battleSectionCnt < 2) {
      targetX = unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) + (0.04f * (unitDto.battleSectionCnt + 1)) : -getDistance(unitDto) - (0.04f * (unitDto.battleSectionCnt + 1)));
    }

    // 剣上昇
    if(unitDto.battleSectionCnt < 15) {
      // Rise phase, counts 0–14. The horizontal position comes only from targetX, and the angle
      // argument is (count+1)*45, negated for enemies, so count 3 gives 180 and count 14 gives
      // 675.
      float offsetX = 0.0f;
      float offsetY = ATK_UP_Y[unitDto.battleSectionCnt];
      // From count 2 a copy is drawn two entries back in ATK_UP_Y, with 0.6, 0.6, 1.0, 0.4 as its
      // last four values. At count 4 the main sprite sits at +0.75 and the copy at +0.30.
      if(unitDto.battleSectionCnt > 1) {
        float offsetX2 = 0.0f;
        float offsetY2 = ATK_UP_Y[unitDto.battleSectionCnt - 2];
        GraphicUtil.setBasicTexture(
            gl,
            targetX + offsetX2,
            unitDto.battleY + offsetY2,
            unitDto.battleUnitSizeX,
            unitDto.battleUnitSizeY,
            (unitDto.battleSectionCnt + 1) * (unitDto.enemyFlg ? -45.0f : 45.0f),
            unitDto.texture,
            UnitUtil.getAtkMotionX(unitDto.enemyFlg),
            0.53125f + 0.0625f,
            0.5f,
            0.1875f,
            0.6f,
            0.6f,
            1.0f,
            0.4f);
      }
      GraphicUtil.setBasicTexture(
          gl,
          targetX + offsetX,
          unitDto.battleY + offsetY,
          unitDto.battleUnitSizeX,
          unitDto.battleUnitSizeY,
          (unitDto.battleSectionCnt + 1) * (unitDto.enemyFlg ? -45.0f : 45.0f),
          unitDto.texture,
          UnitUtil.getAtkMotionX(unitDto.enemyFlg),
          0.53125f + 0.0625f,
          0.5f,
          0.1875f,
          1.0f,
          1.0f,
          1.0f,
          1.0f);

    // 剣落下
    } else if(unitDto.battleSectionCnt < 29) {
      // Fall phase, counts 15–28, at a fixed ±90 angle. Camera movement starts at count 27, one
      // count before this phase ends.
      if(unitDto.battleSectionCnt == 15 + 12) {
        Global.battleDto.cameraMoveFlg = true;
      }
      float offsetX = 0.0f;
      float offsetY = ATK_UP_Y[unitDto.battleSectionCnt];
      // The copy waits until count 16, where it reads ATK_UP_Y[14].
      if(unitDto.battleSectionCnt > 15) {
        float offsetX2 = 0.0f;
        float offsetY2 = ATK_UP_Y[unitDto.battleSectionCnt - 2];
        GraphicUtil.setBasicTexture(
            gl,
            targetX + offsetX2,
            unitDto.battleY + offsetY2,
            unitDto.battleUnitSizeX,
            unitDto.battleUnitSizeY,
            unitDto.enemyFlg ? -90.0f : 90.0f,
            unitDto.texture,
            UnitUtil.getAtkMotionX(unitDto.enemyFlg),
            0.53125f + 0.0625f,
            0.5f,
            0.1875f,
            0.6f,
            0.6f,
            1.0f,
            0.4f);
      }
      GraphicUtil.setBasicTexture(
          gl,
          targetX + offsetX,
          unitDto.battleY + offsetY,
          unitDto.battleUnitSizeX,
          unitDto.battleUnitSizeY,
          unitDto.enemyFlg ? -90.0f : 90.0f,
          unitDto.texture,
          UnitUtil.getAtkMotionX(unitDto.enemyFlg),
          0.53125f + 0.0625f,
          0.5f,
          0.1875f,
          1.0f,
          1.0f,
          1.0f,
          1.0f);

    // 剣消滅
    } else {
      // From count 29, x moves 0.06 per count (negative for enemies) and the angle halves to ±45
      // from count 32. Example with enemyFlg false: count 30 gives +0.18, y +0.24 and angle 90;
      // count 33 gives +0.36, y +0.16 and angle 45.
      GraphicUtil.setBasicTexture(
          gl,
          targetX + (unitDto.enemyFlg ? -0.06f : 0.06f) * (unitDto.battleSectionCnt - 27),
          unitDto.battleY + ATK_UP_Y[unitDto.battleSectionCnt],
          unitDto.battleUnitSizeX,
          unitDto.battleUnitSizeY,
          (unitDto.enemyFlg ? -90.0f : 90.0f) / (unitDto.battleSectionCnt < 32 ? 1.0f : 2.0f),
          unitDto.texture,
          UnitUtil.getAtkMotionX(unitDto.enemyFlg),
          0.53125f + 0.0625f,
          0.5f,
          0.1875f,
          1.0f,
          1.0f,
          1.0f,
          1.0f);
    }
  }

  /**
   * Fixed value of 18 reported by this motion.
   */
  @Override
  public int getMinHpBarWaitCnt() {
    return 18;
  }
}
