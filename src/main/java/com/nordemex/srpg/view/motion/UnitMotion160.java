/*
 * Draws a battle attack animation frame by frame from the inherited frame counter. attack picks a
 * stage by frameCnt: an opening stage, a charge stage, a forward stage, an end stage, and then
 * both units standing. Stage changes reset the motion counter and switch the shared camera flag on
 * Global.battleDto. From frame 17 onward, sectionBack also layers coloured afterimages that sweep
 * across the screen. The end stage reads the unit's battleSectionCnt to pick a pose, trail and
 * arc.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * ユニットの戦闘時モーション
 */
public class UnitMotion160 extends AbstractMotion implements UnitMotion {

  /** シリアルバージョン */
  private static final long serialVersionUID = 1L;

  /** 基本動作3段階の終了フレーム数 */
  protected static final int BASE_MOTION_3 = 50;
  /** 基本動作最終段階の終了フレーム数 */
  protected static final int BASE_MOTION_END = 75;
  /** ユニットが攻撃時に移動する座標 */
  protected static final float MOVE_X = 0.07f;
  /**
   * Horizontal distance each afterimage in sectionBack moves per frame.
   */
  protected static final float MOVE_X2 = 0.16f;
  /** 後ろに下がる移動距離 */
  protected static final float MOVE_BACK_X = 0.075f;
  /** 終了時の上下動作値 */
  protected static final float[] MOVE_BACK_Y = {0.1f, 0.19f, 0.27f, 0.34f, 0.4f, 0.45f, 0.49f, 0.52f, 0.54f, 0.55f, 0.54f, 0.52f, 0.49f, 0.45f, 0.4f, 0.34f, 0.27f, 0.19f, 0.1f, 0f};

  @Override
  public boolean attack(GL10 gl, UnitDto targetUnitDto) {
    // Never changed below, so the method returns false until frame 50 and true from then on.
    boolean result = true;
    // Afterimages start at frame 17 and are drawn before the stage sprites, so the stage sprites
    // appear on top of them.
    if(this.frameCnt > 16) {
      this.sectionBack(gl);
    }
    // Exactly one stage branch runs per frame, and each boundary frame (16, 32, 50) does its
    // one-time setup before drawing.
    if(this.frameCnt < 16) {
      this.section1(gl, targetUnitDto);
    }
    else if(this.frameCnt < 32) {
      if(this.frameCnt == 16) {
        this.initMotionCnt();
        SoundUtil.battleSe(10);
      }
      // The flag is true once battleSectionCnt passes 8.
      this.section2(gl, targetUnitDto, this.unitDto.battleSectionCnt > 8);
    }
    else if(this.frameCnt < BASE_MOTION_3) {
      // The camera flag stays on for frames 32 to 49 and is cleared at frame 50.
      if(this.frameCnt == 32) {
        this.initMotionCnt();
        Global.battleDto.cameraMoveFlg = true;
      }
      this.section3(gl, targetUnitDto);
    }
    else if(this.frameCnt < BASE_MOTION_END) {
      if(this.frameCnt == BASE_MOTION_3) {
        Global.battleDto.cameraMoveFlg = false;
        this.initMotionCnt();
      }
      this.sectionEnd(gl, targetUnitDto);
    }
    else {
      this.stand(gl, this.unitDto);
      this.stand(gl, targetUnitDto);
    }
    this.plusMotion();
    // Reporting false before BASE_MOTION_3 keeps the caller waiting through the opening stages.
    // The end pose and standing frames then report completion.
    return this.frameCnt < BASE_MOTION_3 ? false : result;
  }

  /**
   * 戦闘時モーションセクション3
   * @param gl GL10
   * @param targetUnitDto 対象ユニット
   */
  protected void section3(GL10 gl, UnitDto targetUnitDto) {
    // The target's damage motion is drawn first, so the attacker is layered over it.
    this.damageMotion(gl, targetUnitDto, true);
    int sectionCnt = this.unitDto.battleSectionCnt;
    // The forward offset stops growing at 8 steps. For an enemy, 8 steps is MOVE_X * 8 = 0.56 from
    // the base position.
    if(sectionCnt > 8) sectionCnt = 8;
    // A dimmer trail image two steps behind needs at least two steps. For example, an enemy at
    // count 5 has its trail at offset 0.21 and its main image at 0.35.
    if(this.unitDto.battleSectionCnt >= 2) {
      GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? this.getDistance(this.unitDto) : -this.getDistance(this.unitDto)) + MOVE_X * (this.unitDto.enemyFlg ? sectionCnt - 2 : -sectionCnt + 2), this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 0.8f, 0.8f, 1f, 0.6f);
    }
    // Enemies move toward +x and the other side toward -x, with the same distance mirrored.
    GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? this.getDistance(this.unitDto) : -this.getDistance(this.unitDto)) + MOVE_X * (this.unitDto.enemyFlg ? sectionCnt : -sectionCnt), this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 1f, 1f, 1f, 1f);
  }

  @Override
  protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {
    this.stand(gl, targetUnitDto);
    // Below count 5 the unit holds its pose at the full 0.56 offset, which is the same point
    // setBattleEndMotion starts from.
    if(this.unitDto.battleSectionCnt < 5) {
      GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? this.getDistance(this.unitDto) : -this.getDistance(this.unitDto)) + MOVE_X * (this.unitDto.enemyFlg ? 8 : -8), this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), 0.5625f, 0.5f, 0.1875f, 1f, 1f, 1f, 1f);
    }
    else {
      // Trail images start 2, 4 and 6 counts after the main image. Each one lags by that many
      // steps and is drawn before the brighter images, so the brighter ones end up on top.
      if(this.unitDto.battleSectionCnt >= 11) this.setBattleEndMotion(gl, 11, 0.6f, 0.6f, 1f, 0.4f);
      if(this.unitDto.battleSectionCnt >= 9) this.setBattleEndMotion(gl, 9, 0.6f, 0.6f, 1f, 0.4f);
      if(this.unitDto.battleSectionCnt >= 7) this.setBattleEndMotion(gl, 7, 0.8f, 0.8f, 1f, 0.6f);
      // The main image starts at count 5, so its step is battleSectionCnt - 5.
      this.setBattleEndMotion(gl, 5, 1f, 1f, 1f, 1f);
    }
  }

  /**
   * 戦闘時終了モーション
   * @param gl GL10
   * @param battleSectionCnt 基準カウンタ値
   * @param red 赤
   * @param green 緑
   * @param blue 青
   * @param alpha 透明度
   */
  protected void setBattleEndMotion(GL10 gl, int battleSectionCnt, float red, float green, float blue, float alpha) {
    // The step is battleSectionCnt minus the base. It shifts the unit back by MOVE_BACK_X per step
    // and lifts it by MOVE_BACK_Y[step]. The rotation is 45 degrees per count. For example, at
    // count 8 with base 5 the step is 3: the unit moves back 0.225, rises 0.34 and rotates 360
    // degrees if it is an enemy. The step must stay within 0 to 19 to index the table.
    GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? this.getDistance(this.unitDto) + 0.56f : -(this.getDistance(this.unitDto) + 0.56f)) - MOVE_BACK_X * (this.unitDto.enemyFlg ? this.unitDto.battleSectionCnt - battleSectionCnt : -(this.unitDto.battleSectionCnt - battleSectionCnt)), this.unitDto.battleY + MOVE_BACK_Y[this.unitDto.battleSectionCnt - battleSectionCnt], this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, this.unitDto.battleSectionCnt * (this.unitDto.enemyFlg ? 45 : -45), this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), 0.59375f, 0.5f, 0.1875f, red, green, blue, alpha);
  }

  /**
   * 画面を横切る残像のモーション
   * @param gl GL10
   */
  protected void sectionBack(GL10 gl) {
    // The caller only calls this after frame 16, so this first image is always drawn.
    if(this.frameCnt - 16 >= 0) {
      // Elapsed frames are frameCnt - 16. An enemy's image starts at x = 0 and moves right, and
      // the other side's image starts at x = 2 and moves left. At frame 26 the enemy image is at
      // 1.6, and the other side's image is at 0.4.
      GraphicUtil.setBasicTexture(gl, this.unitDto.enemyFlg ? (this.frameCnt - 16) * MOVE_X2 : 2 - MOVE_X2 * (this.frameCnt - 16), this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 1f, 0f, 0f, 0.9f);
    }
    if(this.frameCnt - 16 >= 4) {
      GraphicUtil.setBasicTexture(gl, this.unitDto.enemyFlg ? (this.frameCnt - 16 - 4) * MOVE_X2 : 2 - MOVE_X2 * (this.frameCnt - 16 - 4), this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 1f, 0.8f, 0f, 0.9f);
    }
    if(this.frameCnt - 16 >= 8) {
      // A new image appears every 4 frames, up to seven, each in its own colour at alpha 0.9. The
      // sound plays when the images at 8, 16 and 24 elapsed frames appear. Together with attack's
      // frame-16 sound, this gives sounds at frames 16, 24, 32 and 40.
      if(this.frameCnt - 16 == 8) SoundUtil.battleSe(10);
      GraphicUtil.setBasicTexture(gl, this.unitDto.enemyFlg ? (this.frameCnt - 16 - 8) * MOVE_X2 : 2 - MOVE_X2 * (this.frameCnt - 16 - 8), this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 1f, 0.4f, 0.4f, 0.9f);
    }
    if(this.frameCnt - 16 >= 12) {
      GraphicUtil.setBasicTexture(gl, this.unitDto.enemyFlg ? (this.frameCnt - 16 - 12) * MOVE_X2 : 2 - MOVE_X2 * (this.frameCnt - 16 - 12), this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 0f, 1f, 0f, 0.9f);
    }
    if(this.frameCnt - 16 >= 16) {
      if(this.frameCnt - 16 == 16) SoundUtil.battleSe(10);
      GraphicUtil.setBasicTexture(gl, this.unitDto.enemyFlg ? (this.frameCnt - 16 - 16) * MOVE_X2 : 2 - MOVE_X2 * (this.frameCnt - 16 - 16), this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 0.2f, 0.5f, 0.8f, 0.9f);
    }
    if(this.frameCnt - 16 >= 20) {
      GraphicUtil.setBasicTexture(gl, this.unitDto.enemyFlg ? (this.frameCnt - 16 - 20) * MOVE_X2 : 2 - MOVE_X2 * (this.frameCnt - 16 - 20), this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 0f, 0f, 0.8f, 0.9f);
    }
    if(this.frameCnt - 16 >= 24) {
      if(this.frameCnt - 16 == 24) SoundUtil.battleSe(10);
      GraphicUtil.setBasicTexture(gl, this.unitDto.enemyFlg ? (this.frameCnt - 16 - 24) * MOVE_X2 : 2 - MOVE_X2 * (this.frameCnt - 16 - 24), this.unitDto.battleY, this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0f, this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(3), 0.5f, 0.1875f, 1f, 0f, 1f, 0.9f);
    }
  }

  @Override
  public int getMinHpBarWaitCnt() {
    // Fixed minimum wait, in frames, for this motion's HP bar.
    return 30;
  }
}
