/*
 * Plays a multi-section attack animation driven by frameCnt. Section1 and section2, which are not
 * defined in this class, cover frames 0 to 31, a stance pose runs to 43, and a 33-frame dash with
 * two trailing afterimages and particle bursts runs 44 to 76. SectionEnd then runs to 89, after
 * which both units stand. Each section's first frame calls initMotionCnt, and section 4 and effect
 * share the unit's atkCounter, which is replaced with a new Counter at frame 44. The camera flag
 * is raised at frame 32 and lowered at frame 77, and attack returns false until frameCnt reaches
 * BASE_MOTION_4.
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

public class UnitMotion148 extends AbstractMotion implements UnitMotion {
  private static final long serialVersionUID = 1L;

  /**
   * Frame boundaries: section 3 ends at 44, section 4 spans 44 to 76 (33 frames, one per MOVE_X
   * entry), and section 5 ends at 90.
   */
  protected static final int BASE_MOTION_3 = 44;
  protected static final int BASE_MOTION_4 = 77;
  protected static final int BASE_MOTION_END = BASE_MOTION_4 + 13;

  // セクション4の移動量
  protected static final float[] MOVE_X = {0.08f, 0.16f, 0.24f, 0.32f, 0.4f, 0.4f, 0.4f, 0.3f, 0.1f, -0.2f, -0.5f, -0.8f, -0.8f, -0.8f, -0.8f, -0.8f, -0.4f, 0.0f, 0.4f, 0.8f, 1.2f, 1.6f, 1.8f, 1.8f, 1.8f, 1.6f, 1.2f, 0.8f, 0.4f, 0.0f, 0.0f, 0.0f, 0.0f};
  /**
   * Section 4 indexes both arrays with battleSectionCnt, and with that count minus one and minus
   * two for the afterimages, so the count must stay below the array length; MOVE_Y lifts the unit
   * only in its first five entries.
   */
  protected static final float[] MOVE_Y = {0.06f, 0.08f, 0.085f, 0.08f, 0.06f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f};

  @Override
  public boolean attack(GL10 gl, UnitDto targetUnitDto) {
    boolean result = true;

    // セクション1
    if (this.frameCnt < 16) {
      this.section1(gl, targetUnitDto);
    // セクション2
    } else if (this.frameCnt < 32) {
      if (this.frameCnt == 16) {
        this.initMotionCnt();
      }
      // The flag passed to section2 becomes true once battleSectionCnt exceeds 8.
      this.section2(gl, targetUnitDto, this.unitDto.battleSectionCnt > 8);
    // セクション3
    } else if (this.frameCnt < BASE_MOTION_3) {
      if (this.frameCnt == 32) {
        this.initMotionCnt();
        // カメラ演出
        Global.battleDto.cameraMoveFlg = true;
        // 効果音再生
        SoundUtil.battleSe(14);
      }
      this.section3(gl, targetUnitDto);
    // セクション4
    } else if (this.frameCnt < BASE_MOTION_4) {
      if (this.frameCnt == BASE_MOTION_3) {
        this.initMotionCnt();
        this.unitDto.atkCounter = new Counter();
      }
      this.section4(gl, targetUnitDto);
    // セクション5
    } else if (this.frameCnt < BASE_MOTION_END) {
      if (this.frameCnt == BASE_MOTION_4) {
        this.initMotionCnt();
        // カメラ演出
        Global.battleDto.cameraMoveFlg = false;
      }
      this.sectionEnd(gl, targetUnitDto);
    // 待機 (攻撃側,防御側)
    } else {
      this.stand(gl, this.unitDto);
      this.stand(gl, targetUnitDto);
    }
    // The damage check below reads frameCnt after plusMotion has run.
    this.plusMotion();

    // ダメージ適用タイミング
    if (this.frameCnt < BASE_MOTION_4) {
      // Damage is held back until frameCnt reaches 77, the start of section 5, so the hit lands
      // after the dash.
      result = false;
    }
    return result;
  }

  // ===== セクション =====

  // セクション3
  protected void section3(GL10 gl, UnitDto targetUnitDto) {
    // 防御側呼び出し
    this.damageMotion(gl, targetUnitDto, true);
    // 構え
    GraphicUtil.setBasicTexture(gl,
        this.unitDto.battleX + (this.unitDto.enemyFlg ? this.getDistance(this.unitDto) : -this.getDistance(this.unitDto)),
        this.unitDto.battleY,
        this.unitDto.battleUnitSizeX,
        this.unitDto.battleUnitSizeY,
        0.0f,
        this.unitDto.texture,
        UnitUtil.getAtkMotionX(this.unitDto.enemyFlg),
        UnitUtil.getAtkMotionY(this.unitDto.battleMotionNoWaitCnt),
        0.5f,
        0.1875f,
        1.0f, 1.0f, 1.0f, 1.0f
    );
  }

  // セクション4
  protected void section4(GL10 gl, UnitDto targetUnitDto) {
    // 待機
    if (this.unitDto.battleSectionCnt < 9) {
      // For the first nine counts of section 4 the target is only drawn standing; particles and
      // the damage motion start at count 9, so effect's setup on the new Counter first runs there.
      this.stand(gl, targetUnitDto);
    // エフェクト
    } else {
      // 効果音再生
      if (this.unitDto.battleSectionCnt == 16) {
        // The sound already played at frame 32 plays again at count 16, in the middle of the dash.
        SoundUtil.battleSe(14);
      }
      // 現在位置
      float nowPosX = this.unitDto.battleX;
      // The particle origin follows the body's MOVE_X offset but ignores MOVE_Y.
      float nowPostY = this.unitDto.battleY;
      // 連射
      this.effect(gl,
          nowPosX + (this.unitDto.enemyFlg ?
              this.getDistance(this.unitDto) - MOVE_X[this.unitDto.battleSectionCnt] :
              -this.getDistance(this.unitDto) + MOVE_X[this.unitDto.battleSectionCnt]),
          nowPostY);
      // 防御側呼び出し
      this.damageMotion(gl, targetUnitDto, true);
    }
    // 残像
    if (this.unitDto.battleSectionCnt >= 2) {
      // 現在位置
      float nowPosX = this.unitDto.battleX;
      float nowPosY = this.unitDto.battleY;
      // The oldest afterimage lags two counts behind and is drawn first so that newer images
      // overlap it. Its last four arguments are lower than the next image's, and its pose uses the
      // current count, so only its position lags.
      GraphicUtil.setBasicTexture(gl,
          nowPosX + (this.unitDto.enemyFlg ?
              this.getDistance(this.unitDto) - MOVE_X[this.unitDto.battleSectionCnt - 2] :
              -this.getDistance(this.unitDto) + MOVE_X[this.unitDto.battleSectionCnt - 2]),
          nowPosY + MOVE_Y[this.unitDto.battleSectionCnt - 2],
          this.unitDto.battleUnitSizeX,
          this.unitDto.battleUnitSizeY,
          0.0f,
          this.unitDto.texture,
          UnitUtil.getAtkMotionX(this.unitDto.enemyFlg),
          this.sectionAtkMotionY(this.unitDto.battleSectionCnt),
          0.5f,
          0.1875f,
          0.6f, 0.6f, 1.0f, 0.4f
      );
    }
    // The >= 1 and >= 2 guards keep the lagged indices from going negative, so the trail builds up
    // over the first two counts.
    if (this.unitDto.battleSectionCnt >= 1) {
      // 現在位置
      float nowPosX = this.unitDto.battleX;
      float nowPosY = this.unitDto.battleY;
      GraphicUtil.setBasicTexture(gl,
          nowPosX + (this.unitDto.enemyFlg ?
              this.getDistance(this.unitDto) - MOVE_X[this.unitDto.battleSectionCnt - 1] :
              -this.getDistance(this.unitDto) + MOVE_X[this.unitDto.battleSectionCnt - 1]),
          nowPosY + MOVE_Y[this.unitDto.battleSectionCnt - 1],
          this.unitDto.battleUnitSizeX,
          this.unitDto.battleUnitSizeY,
          0.0f,
          this.unitDto.texture,
          UnitUtil.getAtkMotionX(this.unitDto.enemyFlg),
          this.sectionAtkMotionY(this.unitDto.battleSectionCnt),
          0.5f,
          0.1875f,
          0.8f, 0.8f, 1.0f, 0.6f
      );
    }
    // 本体
    float nowPosX = this.unitDto.battleX;
    float nowPosY = this.unitDto.battleY;
    // The main body is drawn last at full colour so it sits on top; for example, with enemyFlg
    // false at count 12, X is battleX − distance + (−0.8).
    GraphicUtil.setBasicTexture(gl,
        nowPosX + (this.unitDto.enemyFlg ?
            this.getDistance(this.unitDto) - MOVE_X[this.unitDto.battleSectionCnt] :
            -this.getDistance(this.unitDto) + MOVE_X[this.unitDto.battleSectionCnt]),
        nowPosY + MOVE_Y[this.unitDto.battleSectionCnt],
        this.unitDto.battleUnitSizeX,
        this.unitDto.battleUnitSizeY,
        0.0f,
        this.unitDto.texture,
        UnitUtil.getAtkMotionX(this.unitDto.enemyFlg),
        this.sectionAtkMotionY(this.unitDto.battleSectionCnt),
        0.5f,
        0.1875f,
        1.0f, 1.0f, 1.0f, 1.0f
    );
  }

  /**
   * Picks the attack pose by count: below 8 row 1, 8 to 13 row 2, 14 to 22 the raw value 0.75,
   * then row 2 again; count 20, for example, gives 0.75.
   */
  protected float sectionAtkMotionY(int battleSectionCnt) {
    return battleSectionCnt < 8 ?
        UnitUtil.getAtkMotionY(1) :
        battleSectionCnt < 14 ?
            UnitUtil.getAtkMotionY(2) :
              battleSectionCnt < 23 ? 0.75f : UnitUtil.getAtkMotionY(2);
  }

  // エフェクト
  protected boolean effect(GL10 gl, float posX, float posY) {

    // ---------- 開始時処理 ----------

    if (this.unitDto.atkCounter.effectCnt == 0) {
      // Setup runs only while effectCnt is 0 and creates the particle system on the current
      // Counter with an end count of 30.
      this.unitDto.atkCounter.ps1 = new ParticleSystem(500, 10);
      this.unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
      this.unitDto.atkCounter.effectEndCnt = 30;
    }

    // ---------- パーティクル処理 ----------

    for (int i = 0; this.unitDto.atkCounter.effectCnt < this.unitDto.atkCounter.effectEndCnt && i < 7; i++) {
      // The loop condition on effectCnt doesn't change inside the loop, so each call adds either
      // seven particles or none. Counts 15 to 22 flip the sign of the X spread and of the fourth
      // argument, and the enemy and non-enemy branches mirror each other.
      if (this.unitDto.enemyFlg) {
        this.unitDto.atkCounter.ps1.add(
            posX + (this.unitDto.battleSectionCnt > 14 && this.unitDto.battleSectionCnt < 23 ? 0.2f : -0.2f) * CommonUtil.random.nextFloat(),
            posY - 0.1f + (CommonUtil.random.nextFloat() - 0.5f) * 0.3f,
            CommonUtil.random.nextFloat() * 0.3f,
            (this.unitDto.battleSectionCnt > 14 && this.unitDto.battleSectionCnt < 23 ? 0.1f : -0.1f) * CommonUtil.random.nextFloat(),
            0.0f,
            0.8f,
            CommonUtil.random.nextFloat() / 2.0f,
            CommonUtil.random.nextFloat() / 5.0f);
      } else {
        this.unitDto.atkCounter.ps1.add(
            posX + (this.unitDto.battleSectionCnt > 14 && this.unitDto.battleSectionCnt < 23 ? -0.2f : 0.2f) * CommonUtil.random.nextFloat(),
            posY - 0.1f + (CommonUtil.random.nextFloat() - 0.5f) * 0.3f,
            CommonUtil.random.nextFloat() * 0.3f,
            (this.unitDto.battleSectionCnt > 14 && this.unitDto.battleSectionCnt < 23 ? -0.1f : 0.1f) * CommonUtil.random.nextFloat(),
            0.0f,
            0.8f,
            CommonUtil.random.nextFloat() / 2.0f,
            CommonUtil.random.nextFloat() / 5.0f);
      }
    }

    // ---------- 終了処理 ----------

    return this.unitDto.atkCounter.particleEnd(gl);

  }

  @Override
  public int getMinHpBarWaitCnt() {
    // Fixed value of 18 for this motion.
    return 18;
  }

}
