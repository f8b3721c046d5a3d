/*
 * Plays one attack as a frame-driven sequence. attack picks a phase from frameCnt, resets the
 * motion counters on the first frame of each later phase, draws that phase, and then calls
 * plusMotion. Frames 0–15 run section1, 16–31 section2, 32–59 section3 and 60–72 sectionEnd; after
 * that both units stand. section3 draws the target with a ±0.05 shift and a ±45 angle argument in
 * its hit cell, and draws the attacker at getDistance using battleMotionNoWaitCnt. While
 * Global.battleDto.damage is nonzero, the target's last draw value drops to 0.5 on frames
 * divisible by 3: frame 33 gives 0.5 and frame 34 gives 1.0.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion021 extends AbstractMotion implements UnitMotion {

  /**
   * Frame 60, where section3 hands over to sectionEnd.
   */
  protected static final int BASE_MOTION_3 = 60;
  protected static final int BASE_MOTION_END = BASE_MOTION_3 + 13;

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
    } else if(frameCnt < 32) {
      if(frameCnt == 16) {
        initMotionCnt();
      }
      // The target hit flag becomes true only once battleSectionCnt exceeds 8.
      section2(gl, targetUnitDto, (unitDto.battleSectionCnt > 8));

    // 攻撃
    } else if(frameCnt < BASE_MOTION_3) {
      if(frameCnt == 32) {
        initMotionCnt();
        // Camera movement stays on for the whole section3 span, frames 32–59.
        Global.battleDto.cameraMoveFlg = true;
        SoundUtil.battleSe(18);
      }
      section3(gl, targetUnitDto);

    } else if(frameCnt < BASE_MOTION_END) {
      if(frameCnt == BASE_MOTION_3) {
        initMotionCnt();
        Global.battleDto.cameraMoveFlg =false;
      }
      sectionEnd(gl, targetUnitDto);

    // 待機
    } else {
      stand(gl, unitDto);
      stand(gl, targetUnitDto);
    }

    plusMotion();

    // endFlg is never changed, so this returns false through frame 59 and true from frame 60 on,
    // including the sectionEnd frames.
    return frameCnt < BASE_MOTION_3 ? false : endFlg;
  }

  /**
   * モーション3
   * @param gl
   * @param targetUnitDto
   */
  protected void section3(GL10 gl, UnitDto targetUnitDto) {
    // ターゲット
    GraphicUtil.setBasicTexture(
        gl,
        targetUnitDto.battleX + (targetUnitDto.enemyFlg ? 0.05f : -0.05f),
        targetUnitDto.battleY + 0.05f,
        targetUnitDto.battleUnitSizeX,
        targetUnitDto.battleUnitSizeY,
        targetUnitDto.enemyFlg ? -45.0f : 45.0f,
        targetUnitDto.texture,
        UnitUtil.getHitMotionX(targetUnitDto.enemyFlg),
        UnitUtil.getHitMotionY(),
        0.5f,
        0.1875f,
        1.0f,
        1.0f,
        1.0f,
        (Global.battleDto.damage != 0 && frameCnt % 3 == 0 ? 0.5f : 1.0f)
          );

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
        UnitUtil.getAtkMotionY(unitDto.battleMotionNoWaitCnt),
        0.5f,
        0.1875f,
        1.0f,
        1.0f,
        1.0f,
        1.0f);
  }

  /**
   * Fixed value of 18 reported by this motion.
   */
  @Override
  public int getMinHpBarWaitCnt() {
    return 18;
  }
}
