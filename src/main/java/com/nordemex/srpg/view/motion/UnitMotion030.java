/*
 * Plays an attack that ends in a particle effect on the target. attack gives unitDto a new Counter
 * at frame 0; frames 0–11 then run section1, 12–17 section2 and 18–54 sectionEnd, and later frames
 * show both units standing. On each sectionEnd frame the target shakes, the attacker stands, and
 * effect runs at the target's battleX and battleY. effect builds two ParticleSystem instances in
 * unitDto.atkCounter, feeds them particles while effectCnt is below effectEndCnt, and then calls
 * particleEnd. Camera movement runs from frame 18 until frame 48.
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

public class UnitMotion030 extends AbstractMotion implements UnitMotion {

  protected static final int BASE_MOTION_1 = 12;
  protected static final int BASE_MOTION_2 = 18;
  protected static final int BASE_MOTION_END = 55;

  /**
   * Offsets for the second sprite drawn in section2. The six entries match frames 12–17, so
   * battleSectionCnt must stay within 0–5 there.
   */
  protected static final float[] BASE_MOTION_X_1 = {0.0f, 0.1f, 0.2f, 0.4f, 0.7f, 1.1f};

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
    // Every attack gets a fresh Counter. effect reads and fills it, so it must exist before
    // sectionEnd starts at frame 18.
    if(frameCnt == 0) {
      unitDto.atkCounter = new Counter();
    }

    // 準備
    if(frameCnt < BASE_MOTION_1) {
      section1(gl, targetUnitDto);
    // 攻撃
    } else if(frameCnt < BASE_MOTION_2) {
      if(frameCnt == BASE_MOTION_1) {
        initMotionCnt();
        SoundUtil.battleSe(37);
      }
      section2(gl, targetUnitDto);

    } else if(frameCnt < BASE_MOTION_END) {
      if(frameCnt == BASE_MOTION_2) {
        initMotionCnt();
        Global.battleDto.cameraMoveFlg = true;
        SoundUtil.battleSe(19);
      }
      sectionEnd(gl, targetUnitDto);

    // 待機
    } else {
      stand(gl, unitDto);
      stand(gl, targetUnitDto);
    }

    plusMotion();

    // Completion is reported from frame 43, twelve frames before sectionEnd ends at 55, instead of
    // at a phase boundary. endFlg never changes.
    return frameCnt < 43 ? false : endFlg;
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
    GraphicUtil.setBasicTexture(
        gl,
        unitDto.battleX,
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
   * モーション2
   * @param gl
   * @param targetUnitDto
   */
  protected void section2(GL10 gl, UnitDto targetUnitDto) {
    // ターゲット
    stand(gl, targetUnitDto);

    // アタッカー
    GraphicUtil.setBasicTexture(
        gl,
        unitDto.battleX + (unitDto.enemyFlg ? -0.1f : 0.1f),
        unitDto.battleY,
        unitDto.battleUnitSizeX,
        unitDto.battleUnitSizeY,
        0.0f,
        unitDto.texture,
        UnitUtil.getAtkMotionX(unitDto.enemyFlg),
        0.1875f * 3,
        0.5f,
        0.1875f,
        1.0f,
        1.0f,
        1.0f,
        1.0f);

    // This sprite uses the table value as-is for enemies and negated otherwise, which is the
    // opposite sign to the ±0.1 shift above. At count 5 with enemyFlg false it sits at battleX -
    // 1.1, while the first sprite sits at battleX + 0.1.
    float offsetX = unitDto.enemyFlg ? BASE_MOTION_X_1[unitDto.battleSectionCnt] : -BASE_MOTION_X_1[unitDto.battleSectionCnt];
    GraphicUtil.setBasicTexture(
        gl,
        unitDto.battleX + offsetX,
        unitDto.battleY,
        unitDto.battleUnitSizeX,
        unitDto.battleUnitSizeY,
        0.0f,
        unitDto.texture,
        UnitUtil.getAtkMotionX(unitDto.enemyFlg),
        0.1875f * 4,
        0.5f,
        0.1875f,
        1.0f,
        1.0f,
        1.0f,
        1.0f);
  }

  @Override
  protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {
    // ターゲット
    damageMotion(gl, targetUnitDto, true);
    stand(gl, unitDto);
    // Frame 48 falls 30 frames into the sectionEnd span; the camera flag raised at frame 18 is
    // cleared here.
    if(frameCnt == 48) {
      Global.battleDto.cameraMoveFlg = false;
    }

    // エフェクト
    effect(gl, targetUnitDto.battleX, targetUnitDto.battleY);
  }

  /**
   * エフェクトを表示する
   * @param gl
   * @param x
   * @param y
   */
  protected boolean effect(GL10 gl, float x, float y) {

    // Setup runs only when effectCnt reads 0. It creates ps1 and ps2 with their textures and sets
    // effectEndCnt to 40, which bounds the emitting window below.
    if(unitDto.atkCounter.effectCnt == 0) {
      unitDto.atkCounter.ps1 = new ParticleSystem(100, 3);
      unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle009;
      unitDto.atkCounter.ps2 = new ParticleSystem(300, 20);
      unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
      unitDto.atkCounter.effectEndCnt = 40;
    }

    // While effectCnt is under effectEndCnt, each call adds four ps2 particles scattered within
    // ±0.15 of x at y - 0.2, with random remaining values.
    if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
      unitDto.atkCounter.ps2.add(x + ((CommonUtil.random.nextFloat() - 0.5f) * 0.3f), y - 0.2f, CommonUtil.random.nextFloat() * 0.5f, 0.0f, CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
      unitDto.atkCounter.ps2.add(x + ((CommonUtil.random.nextFloat() - 0.5f) * 0.3f), y - 0.2f, CommonUtil.random.nextFloat() * 0.5f, 0.0f, CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
      unitDto.atkCounter.ps2.add(x + ((CommonUtil.random.nextFloat() - 0.5f) * 0.3f), y - 0.2f, CommonUtil.random.nextFloat() * 0.5f, 0.0f, CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
      unitDto.atkCounter.ps2.add(x + ((CommonUtil.random.nextFloat() - 0.5f) * 0.3f), y - 0.2f, CommonUtil.random.nextFloat() * 0.5f, 0.0f, CommonUtil.random.nextFloat() * 0.2f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());

      // ps1 gets particle pairs in three bands, at y, y+0.4 and y+0.8, which start at counts 0, 6
      // and 11 and end at 24, 29 and 34. In each pair the third value grows by 0.07 per count, and
      // the random-valued particle's is 0.08 larger. At count 10 this gives 0.78 and 0.70 in the
      // first band and 0.43 and 0.35 in the second.
      if(unitDto.battleSectionCnt < 25) {
        unitDto.atkCounter.ps1.add(x, y, 0.08f + unitDto.battleSectionCnt * 0.07f , 0.0f, 0.0f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
        unitDto.atkCounter.ps1.add(x, y, unitDto.battleSectionCnt * 0.07f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
      }
      if(unitDto.battleSectionCnt > 5 && unitDto.battleSectionCnt < 30) {
        unitDto.atkCounter.ps1.add(x, y + 0.4f, 0.08f + (unitDto.battleSectionCnt - 5) * 0.07f , 0.0f, 0.0f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
        unitDto.atkCounter.ps1.add(x, y + 0.4f, (unitDto.battleSectionCnt - 5) * 0.07f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
      }
      if(unitDto.battleSectionCnt > 10 && unitDto.battleSectionCnt < 35) {
        unitDto.atkCounter.ps1.add(x, y + 0.8f, 0.08f + (unitDto.battleSectionCnt - 10) * 0.07f , 0.0f, 0.0f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
        unitDto.atkCounter.ps1.add(x, y + 0.8f, (unitDto.battleSectionCnt - 10) * 0.07f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
      }
    }

    return unitDto.atkCounter.particleEnd(gl);
  }

  /**
   * Fixed value of 17 reported by this motion.
   */
  @Override
  public int getMinHpBarWaitCnt() {
    return 17;
  }
}
