/*
 * Plays a five-phase attack animation in which frameCnt selects the phase. The attacker steps
 * forward and grows, then strikes. Next it leaps while the target is carried along the
 * MOVE_X/MOVE_Y path and spun. Then the attacker lands and shrinks back while a particle burst
 * plays on the target, and finally both units stand. Each phase calls initMotionCnt on its first
 * frame and reads battleSectionCnt as its step within that phase, and the Counter created on frame
 * 0 holds the particle state between calls.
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

public class UnitMotion155 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;
    /**
     * Frame where the leap phase (section3, from frame 32) ends and the landing phase begins; 56 -
     * 32 = 24 frames, one per entry of MOVE_X and MOVE_Y.
     */
    protected static final int BASE_MOTION_3 = 56;
    /**
     * Frame where the 16-frame landing phase ends; from here attack reports completion while the
     * closing phase runs.
     */
    protected static final int BASE_MOTION_4 = 72;
    /**
     * 0x0D adds 13 closing frames, so sectionEnd runs for frames 72 to 84 and both units stand
     * from frame 85.
     */
    protected static final int BASE_MOTION_END = BASE_MOTION_4 + 0x0D;

    /**
     * Horizontal offset of the target per leap step, before the sign flip for enemies: it drifts
     * out to -1.50 at step 13 and back to 0.00 at step 23, so the target ends where it started.
     */
    protected static final float[] MOVE_X = {
          0.15f
        , 0.30f
        , 0.15f
        , 0.00f
        , -0.15f
        , -0.30f
        , -0.45f
        , -0.60f
        , -0.75f
        , -0.90f
        , -1.05f
        , -1.20f
        , -1.35f
        , -1.50f
        , -1.35f
        , -1.20f
        , -1.05f
        , -0.90f
        , -0.75f
        , -0.60f
        , -0.45f
        , -0.30f
        , -0.15f
        , 0.00f
    };
    /**
     * Vertical offset of the target per leap step: three arches that each peak at 1.00 and return
     * to 0.00 at steps 7, 15 and 23.
     */
    protected static final float[] MOVE_Y = {
          0.25f
        , 0.50f
        , 0.75f
        , 1.00f
        , 0.75f
        , 0.50f
        , 0.25f
        , 0.00f
        , 0.25f
        , 0.50f
        , 0.75f
        , 1.00f
        , 0.75f
        , 0.50f
        , 0.25f
        , 0.00f
        , 0.25f
        , 0.50f
        , 0.75f
        , 1.00f
        , 0.75f
        , 0.50f
        , 0.25f
        , 0.00f
    };
    /**
     * Height added to the attacker for leap steps 12 to 23 (index = step - 12), rising to 1.02 at
     * steps 17 and 18 and falling back to 0.40.
     */
    protected static final float[] JUMP_Y = {
          0.4f
        , 0.7f
        , 0.85f
        , 0.95f
        , 1.00f
        , 1.02f
        , 1.02f
        , 1.00f
        , 0.95f
        , 0.85f
        , 0.70f
        , 0.40f
    };

    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {
        // Replaces the attack counter on frame 0 so that effect and its particle systems work on
        // state created for this attack.
        if (frameCnt == 0) {
            // カウンタ作成
            unitDto.atkCounter = new Counter();
        }
        //-----------------------------------------------------------
        // 定常パターン
        //-----------------------------------------------------------
        if (frameCnt < 16) {
            section1(gl,targetUnitDto);

        } else if (frameCnt < 32) {
            if (frameCnt == 16) {
                initMotionCnt();
            }
            // Sound 14 plays at step 12 of the strike, three steps after the target starts
            // reacting.
            if (unitDto.battleSectionCnt == 12) {
                SoundUtil.battleSe(14);
            }
            // The target is drawn as hit only from step 9 (battleSectionCnt > 8).
            section2(gl,targetUnitDto,unitDto.battleSectionCnt > 8);

        } else if (frameCnt < BASE_MOTION_3) {
            if (frameCnt == 32) {
                initMotionCnt();
                // Camera movement is on for the leap and landing phases and is switched off again
                // at frame 72.
                Global.battleDto.cameraMoveFlg = true;
            }
            if (unitDto.battleSectionCnt == 4) {
                SoundUtil.battleSe(28);
            }
            section3(gl,targetUnitDto);

        } else if (frameCnt < BASE_MOTION_4) {
            if (frameCnt == BASE_MOTION_3) {
                initMotionCnt();
                SoundUtil.battleSe(14);
            }
            section4(gl,targetUnitDto);

        } else if (frameCnt < BASE_MOTION_END) {
            if (frameCnt == BASE_MOTION_4) {
                initMotionCnt();
                Global.battleDto.cameraMoveFlg = false;
            }
            sectionEnd(gl,targetUnitDto);

        } else {
            stand(gl,unitDto);
            stand(gl,targetUnitDto);
        }

        // plusMotion runs after drawing in every phase, including the final standing frames.
        plusMotion();

        // Reports completion from frame 72, while sectionEnd still has 13 frames to play.
        return frameCnt >= BASE_MOTION_4;
    }

    /**
     * Approach phase: each step moves the attacker 0.058 toward the target side (positive x for
     * enemies, negative otherwise) and 0.05 up, and grows it by 0.1. At step 15 that gives 0.87,
     * 0.75 and 1.5, close to the 0.8 lift and 1.6 growth that section2 uses.
     */
    @Override
    protected void section1(GL10 gl, UnitDto targetUnitDto) {

        // The standing target is drawn first so the approaching attacker is drawn over it.
        stand(gl,targetUnitDto);

        // 攻撃開始位置へ移動
        GraphicUtil.setBasicTexture(
              gl
            , unitDto.battleX + (unitDto.enemyFlg ? unitDto.battleSectionCnt : -unitDto.battleSectionCnt) * 0.058f
            , unitDto.battleY + unitDto.battleSectionCnt * 0.05f
            , unitDto.battleUnitSizeX + unitDto.battleSectionCnt * 0.1f
            , unitDto.battleUnitSizeY + unitDto.battleSectionCnt * 0.1f
            , 0.0f
            , unitDto.texture
            , UnitUtil.getMoveMotionX(unitDto.enemyFlg)
            , UnitUtil.getMoveMotionY(unitDto.battleMotionCnt)
            , 0.5f
            , 0.1875f
            , 1.0f
            , 1.0f
            , 1.0f
            , 1.0f
            );
    }

    /**
     * Strike phase: the attacker is held at getDistance from its base x, raised 0.8 and enlarged
     * 1.6, and cycles the attack frames by battleMotionCnt over the target's damage motion.
     */
    @Override
    protected void section2(GL10 gl, UnitDto targetUnitDto, boolean targetHitFlg) {

        //-----------------------------------------------------------
        // 攻撃モーション
        //-----------------------------------------------------------
        damageMotion(gl,targetUnitDto,targetHitFlg);

        // 攻撃中テクスチャ位置へ
        GraphicUtil.setBasicTexture(
              gl
            , unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto))
            , unitDto.battleY + 0.8f
            , unitDto.battleUnitSizeX + 1.6f
            , unitDto.battleUnitSizeY + 1.6f
            , 0.0f
            , unitDto.texture
            , UnitUtil.getAtkMotionX(unitDto.enemyFlg)
            , UnitUtil.getAtkMotionY(unitDto.battleMotionCnt)
            , 0.5f
            , 0.1875f
            , 1.0f
            , 1.0f
            , 1.0f
            , 1.0f
            );
    }

    /**
     * Leap phase: the target turns 90 degrees per step and follows MOVE_X/MOVE_Y, with its x sign
     * flipped when it is an enemy. It drops to half alpha every third frame if damage is non-zero,
     * and battleSectionCnt must stay below 24 for the table lookups.
     */
    protected void section3(GL10 gl, UnitDto targetUnitDto) {

        // 攻撃を受ける側
        GraphicUtil.setBasicTexture(
              gl
            , targetUnitDto.battleX + (targetUnitDto.enemyFlg ? -MOVE_X[unitDto.battleSectionCnt] : MOVE_X[unitDto.battleSectionCnt])
            , targetUnitDto.battleY + MOVE_Y[unitDto.battleSectionCnt]
            , targetUnitDto.battleUnitSizeX
            , targetUnitDto.battleUnitSizeY
            , unitDto.battleSectionCnt * 90.0f
            , targetUnitDto.texture
            , UnitUtil.getHitMotionX(targetUnitDto.enemyFlg)
            , UnitUtil.getHitMotionY() + 0.03125f
            , 0.5f
            , 0.1875f
            , 1.0f
            , 1.0f
            , 1.0f
            , Global.battleDto.damage != 0 && frameCnt % 3 == 0 ? 0.5f : 1.0f
            );

        // Steps 0 to 11 hold attack frame 3; from step 12 the attacker shows move frame 0 and
        // rises by JUMP_Y, so step 16 adds JUMP_Y[4] = 1.00 above the 0.8 lift.
        if(unitDto.battleSectionCnt < 12){
            // 攻撃中テクスチャ位置へ
            GraphicUtil.setBasicTexture(
                  gl
                , unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto))
                , unitDto.battleY + 0.8f
                , unitDto.battleUnitSizeX + 1.6f
                , unitDto.battleUnitSizeY + 1.6f
                , 0.0f
                , unitDto.texture
                , UnitUtil.getAtkMotionX(unitDto.enemyFlg)
                , UnitUtil.getAtkMotionY(3)			// 切り上げ動作で
                , 0.5f
                , 0.1875f
                , 1.0f
                , 1.0f
                , 1.0f
                , 1.0f
                );
        }else{
            // 攻撃中テクスチャ位置へ
            GraphicUtil.setBasicTexture(
                  gl
                , unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto))
                , unitDto.battleY + 0.8f + JUMP_Y[unitDto.battleSectionCnt - 12]
                , unitDto.battleUnitSizeX + 1.6f
                , unitDto.battleUnitSizeY + 1.6f
                , 0.0f
                , unitDto.texture
                , UnitUtil.getAtkMotionX(unitDto.enemyFlg)
                , UnitUtil.getMoveMotionY(0)
                , 0.5f
                , 0.1875f
                , 1.0f
                , 1.0f
                , 1.0f
                , 1.0f
                );
        }
    }

    /**
     * Landing phase: the target keeps its hit motion while the attacker holds its lifted pose for
     * steps 0 to 5, then sinks back.
     */
    protected void section4(GL10 gl, UnitDto targetUnitDto) {

        // 攻撃を受ける側
        damageMotion(gl,targetUnitDto,true);

        // 攻撃者
        if (unitDto.battleSectionCnt < 6) {
            // 攻撃中テクスチャ位置へ
            GraphicUtil.setBasicTexture(
                  gl
                , unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto))
                , unitDto.battleY + 0.8f + 0
                , unitDto.battleUnitSizeX + 1.6f
                , unitDto.battleUnitSizeY + 1.6f
                , 0.0f
                , unitDto.texture
                , UnitUtil.getAtkMotionX(unitDto.enemyFlg)
                , UnitUtil.getMoveMotionY(0)
                , 0.5f
                , 0.1875f
                , 1.0f
                , 1.0f
                , 1.0f
                , 1.0f
                );
        }else{
            // From step 6 each step lowers the attacker 0.08 and shrinks it 0.16, so at step 15 it
            // is 0.72 lower and only 0.16 larger than its base size.
            GraphicUtil.setBasicTexture(
                    gl
                  , unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto))
                  , unitDto.battleY + 0.8f - (unitDto.battleSectionCnt - 6) * 0.08f
                  , unitDto.battleUnitSizeX + 1.6f - (unitDto.battleSectionCnt - 6) * 0.16f
                  , unitDto.battleUnitSizeY + 1.6f - (unitDto.battleSectionCnt - 6) * 0.16f
                  , 0.0f
                  , unitDto.texture
                  , UnitUtil.getAtkMotionX(unitDto.enemyFlg)
                  , UnitUtil.getMoveMotionY(0)
                  , 0.5f
                  , 0.1875f
                  , 1.0f
                  , 1.0f
                  , 1.0f
                  , 1.0f
                  );
        }

        // The burst is aimed 0.1 below the target's position and is drawn after both units.
        effect(gl,targetUnitDto.battleX,targetUnitDto.battleY - 0.1f);
    }

    /**
     * Creates one particle system and sets effectEndCnt to 30 when effectCnt is 0, then adds two
     * particles per call at the target while effectCnt is below 30; the result comes from
     * particleEnd(gl).
     */
    protected boolean effect(GL10 gl, float targetX, float targetY) {
        if (unitDto.atkCounter.effectCnt == 0) {
            unitDto.atkCounter.ps1 = new ParticleSystem(100, 3);
            unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle009;
            unitDto.atkCounter.effectEndCnt = 30;
        }
        if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {

            // 光
            unitDto.atkCounter.ps1.add(
                  targetX
                , targetY
                , unitDto.battleSectionCnt * 0.5f + 0.08f
                , 0.0f
                , 0.0f
                , CommonUtil.random.nextFloat()
                , 0.0f
                , CommonUtil.random.nextFloat()
                );

            // Same spot as the first particle, 0.08 smaller in its third argument and with fixed
            // 1.0 values in place of the random ones; at step 10 the two third arguments are 5.08
            // and 5.0.
            unitDto.atkCounter.ps1.add(
                  targetX
                , targetY
                , unitDto.battleSectionCnt * 0.5f
                , 0.0f
                , 0.0f
                , 1.0f
                , 1.0f
                , 1.0f
                );
        }
        return unitDto.atkCounter.particleEnd(gl);
    }

	@Override
	public int getMinHpBarWaitCnt() {return 0x12;}
}
