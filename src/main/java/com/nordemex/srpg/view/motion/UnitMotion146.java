/*
 * Animates a unit's attack frame by frame: attack() maps frameCnt onto section1, section2,
 * section3 and sectionEnd, then shows both units standing. The attacker charges in place, slides
 * forward along MOVE_X, then strikes the target from a fixed offset. Each section draws the
 * attacker's sprite with UnitUtil texture coordinates and adds particles through effect1, effect2
 * or effect3. These effects share unitDto.atkCounter, and the first frame of each later section
 * calls initMotionCnt.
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

public class UnitMotion146 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    /**
     * Section spans: section1 covers frames 0 to 29, section2 30 to 35, section3 36 to 56 and
     * sectionEnd 57 to 69; from frame 70 both units stand.
     */
    protected final static int BASE_MOTION_1   = 30;
    protected final static int BASE_MOTION_2   = 36;
    protected final static int BASE_MOTION_3   = 57;
    protected final static int BASE_MOTION_END = 70;
    /**
     * Forward offsets indexed by battleSectionCnt in section2 and added to x for an enemy,
     * subtracted otherwise. The six entries match section2's six frames, so the count must stay
     * within 0 to 5 there; the last value, 0.925, is the offset section3 keeps.
     */
    protected final static float[] MOVE_X = new float[] {
        0.1f, 0.2f, 0.35f, 0.55f, 0.7f, 0.925f
    };

    /**
     * Returns false up to frame 56 and true from frame 57 onward, including the standing frames;
     * plusMotion runs after every branch.
     */
    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {

        // フレームカウンタが0の時はカウンタを初期化する
        if (frameCnt == 0) {
            // effect1 reads atkCounter.effectCnt on its first call, so the counter must exist
            // before section1 draws.
            unitDto.atkCounter = new Counter();
        }

        if (frameCnt < BASE_MOTION_1) {
            if (frameCnt == 6) {
                SoundUtil.battleSe(27);
            }
            section1(gl, targetUnitDto);
        }
        else if (frameCnt < BASE_MOTION_2) {
            if (frameCnt == BASE_MOTION_1) {
                initMotionCnt();
            }
            section2(gl, targetUnitDto);
        }
        else if (frameCnt < BASE_MOTION_3) {
            if (frameCnt == BASE_MOTION_2) {
                // The camera flag stays set through section3 and is cleared at frame 57.
                Global.battleDto.cameraMoveFlg = true;
                initMotionCnt();
            }
            section3(gl, targetUnitDto);
        }
        else if (frameCnt < BASE_MOTION_END) {
            if (frameCnt == BASE_MOTION_3) {
                Global.battleDto.cameraMoveFlg = false;
                initMotionCnt();
            }
            sectionEnd(gl, targetUnitDto);
        }
        else {
            stand(gl, unitDto);
            targetUnitDto.unitMotion.stand(gl, targetUnitDto);
        }

        plusMotion();
        return (frameCnt >= BASE_MOTION_3);
    }

    @Override
    protected void section1(GL10 gl, UnitDto targetUnitDto) {
        // The target holds its standing pose while the attacker uses attack row 0 for counts below
        // 4 and row 1 after.
        stand(gl, targetUnitDto);
        effect1(gl, unitDto.battleX, unitDto.battleY);
        GraphicUtil.setBasicTexture(gl
            , unitDto.battleX
            , unitDto.battleY
            , unitDto.battleUnitSizeX
            , unitDto.battleUnitSizeY
            , 0.0f
            , unitDto.texture
            , UnitUtil.getAtkMotionX(unitDto.enemyFlg)
            , UnitUtil.getAtkMotionY(unitDto.battleSectionCnt < 4 ? 0 : 1)
            , 0.5f
            , 0.1875f
            , 1.0f
            , 1.0f
            , 1.0f
            , 1.0f
        );
    }

    protected void section2(GL10 gl, UnitDto targetUnitDto) {
        stand(gl, targetUnitDto);
        // Example: a non-enemy unit at battleSectionCnt 3 is drawn at battleX − 0.55 on attack row
        // 2; from count 4 it uses row 3.
        GraphicUtil.setBasicTexture(gl
            , unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt])
            , unitDto.battleY
            , unitDto.battleUnitSizeX
            , unitDto.battleUnitSizeY
            , 0.0f
            , unitDto.texture
            , UnitUtil.getAtkMotionX(unitDto.enemyFlg)
            , UnitUtil.getAtkMotionY(unitDto.battleSectionCnt < 4 ? 2 : 3)
            , 0.5f
            , 0.1875f
            , 1.0f
            , 1.0f
            , 1.0f
            , 1.0f
        );
        // The particle row starts at the sprite's shifted x, so the trail follows the unit.
        effect2(gl, unitDto.battleX + (unitDto.enemyFlg ? MOVE_X[unitDto.battleSectionCnt] : -MOVE_X[unitDto.battleSectionCnt]));
    }

    protected void section3(GL10 gl, UnitDto targetUnitDto) {
        // The flag passed to damageMotion is true once battleSectionCnt exceeds 8.
        damageMotion(gl, targetUnitDto, (unitDto.battleSectionCnt > 8));
        GraphicUtil.setBasicTexture(gl
            , unitDto.battleX + (unitDto.enemyFlg ? 0.925f : -0.925f)
            , unitDto.battleY
            , unitDto.battleUnitSizeX
            , unitDto.battleUnitSizeY
            , 0.0f
            , unitDto.texture
            , UnitUtil.getAtkMotionX(unitDto.enemyFlg)
            , UnitUtil.getAtkMotionY(unitDto.battleSectionCnt < 4 ? 2 : 3)
            , 0.5f
            , 0.1875f
            , 1.0f
            , 1.0f
            , 1.0f
            , 1.0f
        );
        // Anchored on the target's x but 0.12 below the attacker's y.
        effect3(gl, targetUnitDto.battleX, unitDto.battleY - 0.12f);
    }

    /**
     * While effectCnt is below effectEndCnt (20), each call adds a column of five particles and a
     * scatter of ten. The column rises 0.05 per particle from y − 0.24, with the third argument
     * shrinking from 0.6 to 0.4. The scatter has x jittered up to ±0.1 and is spaced 0.05 upward
     * from y.
     */
    protected boolean effect1(GL10 gl, float x, float y) {
        if (unitDto.atkCounter.effectCnt == 0) {
            unitDto.atkCounter.ps1         = new ParticleSystem(400, 10);
            unitDto.atkCounter.texture1    = Global.battleInfoDto.texParticle001;
            unitDto.atkCounter.effectEndCnt = 20;
        }

        if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
            for (int i = 0; i < 5; i++) {
                unitDto.atkCounter.ps1.add(
                      x
                    , y - 0.24f + i * 0.05f
                    , 0.6f - (0.05f * i)
                    , 0.02f * (CommonUtil.random.nextFloat() - 0.5f)
                    , 0.05f * CommonUtil.random.nextFloat()
                    , CommonUtil.random.nextFloat() / 2.0f
                    , CommonUtil.random.nextFloat()
                    , 1.0f
                );
            }
            for (int i = 0; i < 10; i++) {
                unitDto.atkCounter.ps1.add(
                      x + (CommonUtil.random.nextFloat() - 0.5f) * 0.2f
                    , y + 0.05f * i
                    , 0.5f * CommonUtil.random.nextFloat()
                    , 0.0f
                    , 0.5f * CommonUtil.random.nextFloat()
                    , CommonUtil.random.nextFloat() / 2.0f
                    , CommonUtil.random.nextFloat()
                    , 1.0f
                );
            }
        }

        return unitDto.atkCounter.particleEnd(gl);
    }

    /**
     * Whenever battleSectionCnt is 0, atkCounter is replaced, so the counter effect1 used is
     * dropped. The row of 20 particles steps 0.014 per particle against the direction of travel,
     * with the third argument falling by 0.015 each. Example: for i = 19 the particle sits 0.266
     * behind x with 0.115.
     */
    protected boolean effect2(GL10 gl, float x) {
        if (unitDto.battleSectionCnt == 0) {
            unitDto.atkCounter = new Counter();
        }

        if (unitDto.atkCounter.effectCnt == 0) {
            unitDto.atkCounter.ps1         = new ParticleSystem(300, 3);
            unitDto.atkCounter.texture1    = Global.battleInfoDto.texParticle001;
            unitDto.atkCounter.effectEndCnt = 20;
        }

        if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
            for (int i = 0; i < 20; i++) {
                unitDto.atkCounter.ps1.add(
                      x + ((unitDto.enemyFlg ? -0.014f : 0.014f) * i)
                    , unitDto.battleY - 0.1f
                    , 0.4f + (-0.015f * i)
                    , unitDto.enemyFlg ? -0.01f : 0.01f
                    , 0.0f
                    , CommonUtil.random.nextFloat() / 2.0f
                    , CommonUtil.random.nextFloat()
                    , 1.0f
                );
            }
        }

        return unitDto.atkCounter.particleEnd(gl);
    }

    /**
     * Adds particles on every call without checking effectEndCnt. Each call adds five ps1
     * particles whose distance from x grows with battleSectionCnt, the outer ones faster. It also
     * adds one jittered ps2 particle at the innermost position, drifting at twice moveX.
     */
    protected boolean effect3(GL10 gl, float x, float y) {
        if (unitDto.battleSectionCnt == 0) {
            unitDto.atkCounter = new Counter();
        }

        if (unitDto.atkCounter.effectCnt == 0) {
            unitDto.atkCounter.ps1         = new ParticleSystem(300, 5);
            unitDto.atkCounter.texture1    = Global.battleInfoDto.texParticle001;
            unitDto.atkCounter.ps2         = new ParticleSystem(200, 15);
            unitDto.atkCounter.texture2    = Global.battleInfoDto.texParticle001;
            unitDto.atkCounter.effectEndCnt = 20;
        }

        float moveX = unitDto.enemyFlg ? -0.015f : 0.015f;
        // Example for a non-enemy at battleSectionCnt 10: the five ps1 offsets are −0.7, −0.58,
        // −0.46, −0.39 and −0.32. The particle with the largest third argument, 0.7, lies farthest
        // out.
        unitDto.atkCounter.ps1.add(
              x + (unitDto.enemyFlg ? 0.1f : -0.1f) + ((unitDto.enemyFlg ? 0.06f : -0.06f) * unitDto.battleSectionCnt)
            , y
            , 0.7f
            , moveX
            , 0.0f
            , 0.6f
            , 0.8f
            , 1.0f
        );
        unitDto.atkCounter.ps1.add(
                x + (unitDto.enemyFlg ? 0.08f : -0.08f) + ((unitDto.enemyFlg ? 0.05f : -0.05f) * unitDto.battleSectionCnt)
              , y
              , 0.65f
              , moveX
              , 0.0f
              , 0.6f
              , 0.8f
              , 1.0f
          );
        unitDto.atkCounter.ps1.add(
                x + (unitDto.enemyFlg ? 0.06f : -0.06f) + ((unitDto.enemyFlg ? 0.04f : -0.04f) * unitDto.battleSectionCnt)
              , y
              , 0.6f
              , moveX
              , 0.0f
              , 0.0f
              , 0.8f
              , 1.0f
          );
        unitDto.atkCounter.ps1.add(
                x + (unitDto.enemyFlg ? 0.04f : -0.04f) + ((unitDto.enemyFlg ? 0.035f : -0.035f) * unitDto.battleSectionCnt)
              , y
              , 0.5f
              , moveX
              , 0.0f
              , 0.0f
              , 0.8f
              , 1.0f
          );
        unitDto.atkCounter.ps1.add(
                x + (unitDto.enemyFlg ? 0.02f : -0.02f) + ((unitDto.enemyFlg ? 0.03f : -0.03f) * unitDto.battleSectionCnt)
              , y
              , 0.4f
              , moveX
              , 0.0f
              , 0.0f
              , 0.8f
              , 1.0f
          );
        // The y jitter is up to ±0.1, and the fifth argument gets a random value up to ±0.005.
        unitDto.atkCounter.ps2.add(
                x + (unitDto.enemyFlg ? 0.02f : -0.02f) + ((unitDto.enemyFlg ? 0.03f : -0.03f) * unitDto.battleSectionCnt)
              , y + (CommonUtil.random.nextFloat() - 0.5f) * 0.2f
              , CommonUtil.random.nextFloat() * 0.2f
              , moveX * 2.0f
              , (CommonUtil.random.nextFloat() - 0.5f) * 0.01f
              , 0.0f
              , CommonUtil.random.nextFloat()
              , 1.0f
        );

        return unitDto.atkCounter.particleEnd(gl);
    }

    @Override
    public int getMinHpBarWaitCnt() {
        return 18;
    }

}
