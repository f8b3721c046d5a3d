/*
 * Plays a single-section spell attack over 75 frames and then stands both units: a fading overlay
 * with falling particles, followed by beams from a fixed screen point. A new Counter is made at
 * frame 0, and section1 and effect share it, with effectCnt rather than frameCnt choosing the
 * overlay, camera and particle phases. Damage is reported from frame 60, and the camera flag is
 * set at effect count 40 and cleared at 65.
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

public class UnitMotion149 extends AbstractMotion implements UnitMotion {
  private static final long serialVersionUID = 1L;

  protected static final int BASE_MOTION_1 = 75;
  protected static final int BASE_MOTION_END = BASE_MOTION_1 + 8;

  @Override
  public boolean attack(GL10 gl, UnitDto targetUnitDto) {
    // セクション初期化
    if (this.frameCnt == 0) {
      // Effect() builds its particle systems when effectCnt is 0, and it reads that count from
      // this Counter.
      this.unitDto.atkCounter = new Counter();
    }

    // セクション1
    if (this.frameCnt < BASE_MOTION_1) {
      this.section1(gl, targetUnitDto);
    // 待機 (攻撃側,防御側)
    } else {
      this.stand(gl, this.unitDto);
      this.stand(gl, targetUnitDto);
    }
    // The result is read after plusMotion: damage applies once frameCnt reaches 60, while section
    // 1 keeps drawing until 75.
    this.plusMotion();

    // ダメージ適用タイミング
    return this.frameCnt >= 60;
  }

  // ===== セクション =====

  // セクション1
  @Override
  protected void section1(GL10 gl, UnitDto targetUnitDto) {
    // 効果1
    if (this.unitDto.atkCounter.effectCnt < 20) {
      // While effectCnt is below 20, the overlay's last argument climbs by 0.05 per
      // battleSectionCnt, capped at 1.0; count 10 gives 0.5.
      GraphicUtil.setBasicTexture(gl,
          1.0f, 2.25f,
          2.0f, 1.5f,
          0.0f,
          Global.battleInfoDto.texMoveRange,
          1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
          (this.unitDto.battleSectionCnt * 0.05f > 1.0f ? 1.0f : 0.05f * this.unitDto.battleSectionCnt));
    } else if (this.unitDto.atkCounter.effectCnt < 30) {
      // From effectCnt 20 to 29 it falls as 0.1 × (30 − battleSectionCnt), for example 0.5 at
      // count 25; the ramps use battleSectionCnt while the phase uses effectCnt.
      GraphicUtil.setBasicTexture(gl,
          1.0f, 2.25f,
          2.0f, 1.5f,
          0.0f,
          Global.battleInfoDto.texMoveRange,
          1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
          0.1f * (30 - this.unitDto.battleSectionCnt));
    }
    // カメラ演出
    if (this.unitDto.atkCounter.effectCnt == 40) {
      // The camera moves only between effect counts 40 and 65.
      Global.battleDto.cameraMoveFlg = true;
    } else if (this.unitDto.atkCounter.effectCnt == 65) {
      Global.battleDto.cameraMoveFlg = false;
    }
    // 対象側のダメージモーション呼び出し
    this.damageMotion(gl, targetUnitDto, true);
    // ユニット本体
    GraphicUtil.setBasicTexture(gl,
        this.unitDto.battleX,
        this.unitDto.battleY,
        this.unitDto.battleUnitSizeX,
        this.unitDto.battleUnitSizeY,
        0.0f,
        this.unitDto.texture,
        UnitUtil.getAtkMotionX(this.unitDto.enemyFlg),
        UnitUtil.getAtkMotionY(this.unitDto.battleMotionCnt),
        0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
    // 効果
    this.effect(gl, this.unitDto.enemyFlg ? 0.0f : 2.0f, 1.7f);
  }

  // エフェクト
  protected boolean effect(GL10 gl, float posX, float posY) {

    // ---------- 開始時処理 ----------

    if (this.unitDto.atkCounter.effectCnt == 0) {
      // The three systems are filled separately: ps1 takes the beams, and ps2 and ps3 take the
      // falling particles, all running to an end count of 70.
      this.unitDto.atkCounter.ps1 = new ParticleSystem(300, 20);
      this.unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;
      this.unitDto.atkCounter.ps2 = new ParticleSystem(300, 15);
      this.unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle015;
      this.unitDto.atkCounter.ps3 = new ParticleSystem(300, 15);
      this.unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle001;
      this.unitDto.atkCounter.effectEndCnt = 70;
    }

    // ---------- パーティクル処理 ----------

    // 図形
    if (this.unitDto.atkCounter.effectCnt == 20) {
      // 効果音再生
      SoundUtil.battleSe(33);
    }
    // Before count 20, each call adds two ps2 particles across x 0 to 2 and y 2.6 to 3.1,
    // differing only in their last three arguments.
    if (this.unitDto.atkCounter.effectCnt < 20) {
      this.unitDto.atkCounter.ps2.add(
          CommonUtil.random.nextFloat() * 2.0f, 3.1f - CommonUtil.random.nextFloat() / 2.0f, CommonUtil.random.nextFloat() * 0.2f,
          0.0f, CommonUtil.random.nextFloat() * -0.15f, 1.0f, 1.0f, 1.0f);
      this.unitDto.atkCounter.ps2.add(
          CommonUtil.random.nextFloat() * 2.0f, 3.1f - CommonUtil.random.nextFloat() / 2.0f, CommonUtil.random.nextFloat() * 0.2f,
          0.0f, CommonUtil.random.nextFloat() * -0.15f, 0.6f, 0.8f, 1.0f);
    // 光線
    } else if (this.unitDto.atkCounter.effectCnt < this.unitDto.atkCounter.effectEndCnt) {
      // From count 20 to 69, each call adds nine beam particles starting at posX (2.0 on the
      // player side, 0.0 for enemies) with y up to 1.0 above posY. Their fourth argument is signed
      // so they head toward the other side.
      for (int i = 0; i < 3; i++) {
        this.unitDto.atkCounter.ps1.add(
            posX,
            posY + CommonUtil.random.nextFloat(),
            0.7f * CommonUtil.random.nextFloat(),
            CommonUtil.random.nextFloat() * (this.unitDto.enemyFlg ? 0.2f : -0.2f),
            0.0f,
            1.0f, 1.0f, 1.0f);
        this.unitDto.atkCounter.ps1.add(
            posX,
            posY + CommonUtil.random.nextFloat(),
            0.7f * CommonUtil.random.nextFloat(),
            CommonUtil.random.nextFloat() * (this.unitDto.enemyFlg ? 0.2f : -0.2f),
            0.0f,
            0.6f, 0.8f, 1.0f);
        this.unitDto.atkCounter.ps1.add(
            posX,
            posY + CommonUtil.random.nextFloat(),
            0.7f * CommonUtil.random.nextFloat(),
            CommonUtil.random.nextFloat() * (this.unitDto.enemyFlg ? 0.2f : -0.2f),
            0.0f,
            0.2f, 0.6f, 1.0f);
      }
      // (r − 0.3) spreads x from −0.3 to 0.7 along the facing direction, so a few particles land
      // behind posX; the next add spreads from 0 to 1.
      this.unitDto.atkCounter.ps2.add(
          posX + (CommonUtil.random.nextFloat() - 0.3f) * (this.unitDto.enemyFlg ? 1.0f : -1.0f),
          3.0f,
          CommonUtil.random.nextFloat() * 0.2f,
          CommonUtil.random.nextFloat() * (this.unitDto.enemyFlg ? 0.15f : -0.15f),
          CommonUtil.random.nextFloat() * -0.15f,
          1.0f, 1.0f, 1.0f);
      this.unitDto.atkCounter.ps2.add(
          posX + CommonUtil.random.nextFloat() * (this.unitDto.enemyFlg ? 1.0f : -1.0f),
          3.0f,
          CommonUtil.random.nextFloat() * 0.2f,
          CommonUtil.random.nextFloat() * (this.unitDto.enemyFlg ? 0.15f : -0.15f),
          CommonUtil.random.nextFloat() * -0.15f,
          1.0f, 1.0f, 1.0f);
      this.unitDto.atkCounter.ps3.add(
          posX + (CommonUtil.random.nextFloat() - 0.3f) * (this.unitDto.enemyFlg ? 1.0f : -1.0f),
          3.0f,
          CommonUtil.random.nextFloat() * 0.4f,
          CommonUtil.random.nextFloat() * (this.unitDto.enemyFlg ? 0.15f : -0.15f),
          CommonUtil.random.nextFloat() * -0.15f,
          1.0f, 1.0f, 1.0f);
      this.unitDto.atkCounter.ps3.add(
          posX + CommonUtil.random.nextFloat() * (this.unitDto.enemyFlg ? 1.0f : -1.0f),
          3.0f,
          CommonUtil.random.nextFloat() * 0.4f,
          CommonUtil.random.nextFloat() * (this.unitDto.enemyFlg ? 0.15f : -0.15f),
          CommonUtil.random.nextFloat() * -0.15f,
          1.0f, 1.0f, 1.0f);
    }

    // ---------- 終了処理 ----------

    return this.unitDto.atkCounter.particleEnd(gl);

  }

  @Override
  public int getMinHpBarWaitCnt() {
    // Fixed value of 28 for this motion.
    return 28;
  }

}
