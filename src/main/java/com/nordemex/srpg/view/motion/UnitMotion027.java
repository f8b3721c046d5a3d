/*
 * Plays an approach attack by frameCnt. Frames 0–16 run section1, 17–46 section2 and 47–59
 * sectionEnd, after which both units stand. The motion counters are reset and camera movement is
 * toggled on the first frame of the section2 and sectionEnd spans. section1 moves the attacker
 * along BASE_MOTION_X_1 and BASE_MOTION_Y_1 while the target stands. section2 shakes the target
 * through damageMotion with the hit flag always true and holds the attacker at getDistance.
 * Attack-cell rows come from the local getAtkMotionY, not from UnitUtil.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion027 extends AbstractMotion implements UnitMotion {

  protected static final int BASE_MOTION_1 = 17;
  protected static final int BASE_MOTION_2 = 47;
  protected static final int BASE_MOTION_END = 60;

  /**
   * Per-count attacker x offsets for section1, with 17 entries for its 17 frames. The value is
   * used as-is for enemies and negated otherwise, so count 15 gives -0.62 when enemyFlg is false.
   */
  protected static final float[] BASE_MOTION_X_1 = {
    -0.04f, -0.12f, -0.16f, -0.22f, -0.27f, -0.27f, -0.27f, -0.27f, -0.27f, -0.27f, -0.27f, -0.23f, -0.13f, 0.00f, 0.25f, 0.62f, 1.03f,
    };
  /**
   * Vertical lift for the same counts: a short hop over counts 0–4 that peaks at 0.20, then flat.
   */
  protected static final float[] BASE_MOTION_Y_1 = {
    0.13f, 0.18f, 0.20f, 0.18f, 0.14f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,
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
    if(frameCnt < BASE_MOTION_1) {
      section1(gl, targetUnitDto);
    // 攻撃
    } else if(frameCnt < BASE_MOTION_2) {
      if(frameCnt == BASE_MOTION_1) {
        initMotionCnt();
        // Camera movement covers exactly the section2 span, frames 17–46.
        Global.battleDto.cameraMoveFlg = true;
        SoundUtil.battleSe(16);
      }
      section2(gl, targetUnitDto);

    } else if(frameCnt < BASE_MOTION_END) {
      if(frameCnt == BASE_MOTION_2) {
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

    // endFlg never changes, so this returns false until frame 47 and true from then on.
    return frameCnt < BASE_MOTION_2 ? false : endFlg;
  }

  /**
   * モーション1
   * @param gl
   * @param targetUnitDto
   */
  @Override
  protected void section1(GL10 gl, UnitDto targetUnitDto) {
    // ターゲット
    stand(gl, targetUnitDto);

    // アタッカー
    float offsetX = unitDto.enemyFlg ? BASE_MOTION_X_1[unitDto.battleSectionCnt] : -BASE_MOTION_X_1[unitDto.battleSectionCnt];
    // Counts below 10 draw UnitUtil's move cell. From count 10 the attack cell with the local
    // getAtkMotionY is drawn, while the x offset is still held at -0.27 before it swings forward.
    GraphicUtil.setBasicTexture(
        gl,
        unitDto.battleX + offsetX,
        unitDto.battleY + BASE_MOTION_Y_1[unitDto.battleSectionCnt],
        unitDto.battleUnitSizeX,
        unitDto.battleUnitSizeY,
        0.0f,
        unitDto.texture,
        (unitDto.battleSectionCnt < 10 ? UnitUtil.getMoveMotionX(unitDto.enemyFlg) : UnitUtil.getAtkMotionX(unitDto.enemyFlg)),
        (unitDto.battleSectionCnt < 10 ? UnitUtil.getMoveMotionY(unitDto.battleMotionCnt) : getAtkMotionY(unitDto.battleMotionCnt)),
        0.5f,
        0.1875f,
        1.0f,
        1.0f,
        1.0f,
        1.0f);
  }

  /**
   * モーション2
   * @param gl
   * @param targetUnitDto
   */
  protected void section2(GL10 gl, UnitDto targetUnitDto) {

    // 振動処理
    damageMotion(gl, targetUnitDto, true);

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
        getAtkMotionY(unitDto.battleMotionCnt),
        0.5f,
        0.1875f,
        1.0f,
        1.0f,
        1.0f,
        1.0f);
  }

  /**
   * 攻撃モーションのY位置を取得する
   * @param motion
   * @return float
   */
  protected float getAtkMotionY(int motion) {
    // Maps motion 0–3 to 1, 2, 3 and 2 steps of 0.1875, giving a 1-2-3-2 cycle. Any other value,
    // negatives included, leaves 0.0. Example: motion 3 gives 0.375 and motion 4 gives 0.0.
    float ret = 0.0f;
    switch(motion) {
    case 0:
      ret = 0.1875f;
      break;
    case 1:
      ret = 0.1875f * 2;
      break;
    case 2:
      ret = 0.1875f * 3;
      break;
    case 3:
      ret = 0.1875f * 2;
      break;
    default:
      break;
    }
    return ret;
  }

  /**
   * Fixed value of 18 reported by this motion.
   */
  @Override
  public int getMinHpBarWaitCnt() {
    return 18;
  }
}
