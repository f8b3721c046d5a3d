/*
 * Draws one frame of an attack in which the attacker switches between a move pose and an attack
 * pose twice. Meanwhile a ring of its sprites circles the target and particles burst there. attack
 * picks a section number from frameCnt and passes it to section. section draws the target, a fixed
 * range overlay, the attacker and the ring, then calls effect. effect keeps its particle state in
 * unitDto.atkCounter, which attack creates on frame 0. attack also sets and clears
 * Global.battleDto.cameraMoveFlg, and calls plusMotion after each frame's drawing.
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

public class UnitMotion111 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    // =======================================================================
    //
    // 内部定数定義
    //
    // =======================================================================

    protected static final int MOTION_1 = 16;
    /**
     * These are frame boundaries: sections start at 0, 16, 32, 48 and 64, and from 70 on both
     * units just stand. MOTION_1 (16) also decides in section when the target switches from
     * standing to its damage motion.
     */
    protected static final int MOTION_2 = 32;
    protected static final int MOTION_3 = 48;
    protected static final int MOTION_4 = 64;
    protected static final int BASE_MOTION_END = 70;

    // =======================================================================
    //
    // 公開メソッド
    //
    // =======================================================================

    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {
        boolean result = true;

        // The counter is replaced only on the first frame, and effect reads unitDto.atkCounter on
        // every section call. So attack must start from frameCnt 0 for effect to begin with a
        // fresh counter.
        if (frameCnt == 0) {
            unitDto.atkCounter = new Counter();
        }

        // Frames 0-15 and 32-47 use section 0, and frames 16-31 and 48-63 use section 1. Frames
        // 64-69 then hold the first attack frame with section 2.
        if (frameCnt < MOTION_1) {
            section(0, gl, targetUnitDto);
        } else if (frameCnt < MOTION_2) {
            // Each later section calls initMotionCnt on its own first frame only, and the first
            // swing also plays battle sound 30.
            if (frameCnt == MOTION_1) {
                initMotionCnt();
                SoundUtil.battleSe(30);
            }
            section(1, gl, targetUnitDto);
        } else if (frameCnt < MOTION_3) {
            if (frameCnt == MOTION_2) {
                initMotionCnt();
            }
            section(0, gl, targetUnitDto);
        } else if (frameCnt < MOTION_4) {
            if (frameCnt == MOTION_3) {
                // The camera flag is raised for frames 48-63 and dropped at 64.
                Global.battleDto.cameraMoveFlg = true;
                initMotionCnt();
            }
            section(1, gl, targetUnitDto);
        } else if (frameCnt < BASE_MOTION_END) {
            if (frameCnt == MOTION_4) {
                Global.battleDto.cameraMoveFlg = false;
                initMotionCnt();
            }
            section(2, gl, targetUnitDto);
        } else {
            // After frame 69 both units are drawn standing, and no ring or particles are drawn.
            stand(gl, unitDto);
            stand(gl, targetUnitDto);
        }

        plusMotion();

        // This reports false until frame 48, so callers get true for the second swing onward, not
        // only after the last frame.
        if (frameCnt < MOTION_3) {
            result = false;
        }

        return result;
    }

    @Override
    public int getMinHpBarWaitCnt() {
        // This is the length of the first swing plus 11: 32 - 16 + 11 = 27.
        return MOTION_2 - MOTION_1 + 11;
    }

    // =======================================================================
    //
    // 内部メソッド
    //
    // =======================================================================

    /**
     * 攻撃動作
     * @param sectionNo
     * @param gl
     * @param targetUnitDto
     */
    protected void section(int sectionNo, GL10 gl, UnitDto targetUnitDto) {
        // These stay 0 when sectionNo is not 0, 1 or 2.
        float motionX = 0.0f;
        float motionY = 0.0f;

        // The comparison is strictly greater, so on frame 16 the target still stands. Damage shows
        // from frame 17 on, including while section 0 runs again in frames 32-47.
        if (frameCnt > MOTION_1) {
            damageMotion(gl, targetUnitDto, true);
        } else {
            stand(gl, targetUnitDto);
        }

        // Section 0 uses the move pose, section 1 the attack pose animated by battleMotionCnt, and
        // section 2 freezes the attack pose at motion frame 0.
        if (sectionNo == 0) {
            motionX = UnitUtil.getMoveMotionX(unitDto.enemyFlg);
            motionY = UnitUtil.getMoveMotionY(unitDto.battleMotionCnt);
        } else if (sectionNo == 1) {
            motionX = UnitUtil.getAtkMotionX(unitDto.enemyFlg);
            motionY = UnitUtil.getAtkMotionY(unitDto.battleMotionCnt);
        } else if (sectionNo == 2) {
            motionX = UnitUtil.getAtkMotionX(unitDto.enemyFlg);
            motionY = UnitUtil.getAtkMotionY(0);
        }

        // 攻撃範囲の描画
        GraphicUtil.setBasicTexture(gl, 1.0f, 2.25f, 2.0f, 1.5f, 0.0f, Global.battleInfoDto.texMoveRange, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.7f);

        // 移動・攻撃動作の描画
        GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, motionX, motionY, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

        // 渦の描画
        int vortexNo = 6;
        // This draws sprites 60 degrees apart at radius 0.4 around the target, at twice the unit
        // size. The start angle, (battleSectionCnt % 6) * 10, is always below 60, so exactly six
        // are drawn. Example: battleSectionCnt 8 gives 20, 80, 140, 200, 260 and 320 degrees.
        for (int i=(unitDto.battleSectionCnt % vortexNo) * 10; i<360; i+=360 / vortexNo) {
            GraphicUtil.setBasicTexture(gl,
                    targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * i) * 0.4f,
                    targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * i) * 0.4f,
                    unitDto.battleUnitSizeX * 2.0f, unitDto.battleUnitSizeY * 2.0f, 0.0f,
                    unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
        }

        // エフェクトの描画
        effect(gl, targetUnitDto.battleX, targetUnitDto.battleY);
    }

    /**
     * エフェクトの描画
     * @param gl
     * @param x
     * @param y
     */
    protected boolean effect(GL10 gl, float x, float y) {
        // The particle system, its texture and the end count of 40 are set up only while effectCnt
        // is 0, which holds on the first call after attack creates a new Counter.
        if (unitDto.atkCounter.effectCnt == 0) {
            unitDto.atkCounter.ps1 = new ParticleSystem(400, 15);
            unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle005;
            unitDto.atkCounter.effectEndCnt = 40;
        }
        // While effectCnt is below 40, each call adds two particles at random points within 0.4 of
        // (x, y) on each axis. Each particle gets a random third value in [0, 0.5) and three more
        // random values in [0, 1).
        if (unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
            unitDto.atkCounter.ps1.add(x + (CommonUtil.random.nextFloat() - 0.5f) * 0.8f, y + (CommonUtil.random.nextFloat() - 0.5f) * 0.8f, CommonUtil.random.nextFloat() * 0.5f, 0.0f, 0.0f,
                    CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
            unitDto.atkCounter.ps1.add(x + (CommonUtil.random.nextFloat() - 0.5f) * 0.8f, y + (CommonUtil.random.nextFloat() - 0.5f) * 0.8f, CommonUtil.random.nextFloat() * 0.5f, 0.0f, 0.0f,
                    CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
        }

        // Whether the effect has ended is decided by particleEnd, and section does not use this
        // result.
        return unitDto.atkCounter.particleEnd(gl);
    }

}
