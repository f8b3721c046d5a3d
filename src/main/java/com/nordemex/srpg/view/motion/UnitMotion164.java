/*
 * Plays a four-section attack animation frame by frame: a lead-in, a second section, a 45-count
 * section where attacker and target swing back and forth by table-driven offsets with a particle
 * burst, and a closing section before both units stand. attack picks the section from frameCnt and
 * calls initMotionCnt at each boundary before that section draws. section3 indexes both offset
 * tables with battleSectionCnt, so that count must stay within the tables' 45 entries while
 * section3 runs.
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

public class UnitMotion164 extends AbstractMotion implements UnitMotion {

    /**
     * Frame where section3 ends, 32 plus 45 counts, and the closing section begins.
     */
    protected static final int BASE_MOTION_3 = 77;
    protected static final int BASE_MOTION_END = BASE_MOTION_3 + 13;

    private static final long serialVersionUID = 1L;

    /**
     * Attacker's per-count x offset in section3: still for 15 counts, drawn back to -0.8, then
     * jumping to 1.8 at count 22 and easing back to 0.
     */
    protected static final float[] MOVE_X_1 = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f, -0.2f, -0.4f, -0.6f, -0.8f, -0.8f, -0.8f, -0.8f, 1.8f, 1.6f, 1.4f, 1.2f, 1.0f, 0.8f, 0.6f,
            0.4f, 0.2f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    /**
     * Same sequence as MOVE_X_1 shifted 15 counts earlier, so the target is drawn back from count
     * 0 and jumps at count 7 while the attacker is still waiting.
     */
    protected static final float [] MOVE_X_2 = {-0.2f, -0.4f, -0.6f, -0.8f, -0.8f, -0.8f, -0.8f, 1.8f, 1.6f, 1.4f, 1.2f,
            1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {

        boolean result = true;
        if(frameCnt == 0) unitDto.atkCounter = new Counter();

        if(frameCnt < 16)
            section1(gl, targetUnitDto);
        else if(frameCnt < 32) {
            if(frameCnt == 16) initMotionCnt();
            section2(gl, targetUnitDto, unitDto.battleSectionCnt > 8);
        } else if(frameCnt < BASE_MOTION_3) {
            // At the start of section3 the camera follows, and sound effect 14 plays once.
            if(frameCnt == 32) {
                initMotionCnt();
                Global.battleDto.cameraMoveFlg = true;
                SoundUtil.battleSe(14);
            }
            section3(gl, targetUnitDto);
        } else if(frameCnt < BASE_MOTION_END) {
            if(frameCnt == BASE_MOTION_3) {
                initMotionCnt();
                Global.battleDto.cameraMoveFlg = false;
            }
            sectionEnd(gl, targetUnitDto);
        } else {
            stand(gl, unitDto); // 立ち絵
            stand(gl, targetUnitDto); // 立ち絵
        }
        plusMotion();
        // Reports done from frame 77 on, while the closing section and standing keep drawing.
        if(frameCnt < BASE_MOTION_3) return false;
        return result;
    }

    protected void section3(GL10 gl, UnitDto targetUnitDto) {

        float motionX, motionY;
        // The target shows attack pose 0 for counts 17 to 32 and its hit pose otherwise.
        if(unitDto.battleSectionCnt > 16 && unitDto.battleSectionCnt <= 32) {
            motionX = UnitUtil.getAtkMotionX(targetUnitDto.enemyFlg);
            motionY = UnitUtil.getAtkMotionY(0);
        } else {
            motionX = UnitUtil.getHitMotionX(targetUnitDto.enemyFlg);
            motionY = UnitUtil.getHitMotionY();
        }
        // The offset sign flips with enemyFlg so the motion is mirrored for the other side.
        GraphicUtil.setBasicTexture(gl,
                targetUnitDto.battleX + (targetUnitDto.enemyFlg ? MOVE_X_2[unitDto.battleSectionCnt] : -MOVE_X_2[unitDto.battleSectionCnt]), targetUnitDto.battleY,
                targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, 0f, targetUnitDto.texture,
                motionX, motionY, 0.5f, 0.1875f,
                1f, 1f, 1f, 1f);
        // The attacker shows attack pose 0 up to count 16, its hit pose through count 28, then
        // attack pose 1.
        if(unitDto.battleSectionCnt <= 16) {
            motionX = UnitUtil.getAtkMotionX(unitDto.enemyFlg);
            motionY = UnitUtil.getAtkMotionY(0);
        } else if(unitDto.battleSectionCnt <= 28) {
            motionX = UnitUtil.getHitMotionX(unitDto.enemyFlg);
            motionY = UnitUtil.getHitMotionY();
        } else {
            motionX = UnitUtil.getAtkMotionX(unitDto.enemyFlg);
            motionY = UnitUtil.getAtkMotionY(1);
        }
        // Particles start at count 22, the same count the attacker's offset jumps to 1.8, and are
        // emitted at the attacker's drawn x.
        if(unitDto.battleSectionCnt > 21)
            effect(gl, unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) - MOVE_X_1[unitDto.battleSectionCnt] : -getDistance(unitDto) + MOVE_X_1[unitDto.battleSectionCnt]));
        GraphicUtil.setBasicTexture(gl,
                unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) - MOVE_X_1[unitDto.battleSectionCnt] : -getDistance(unitDto) + MOVE_X_1[unitDto.battleSectionCnt]), unitDto.battleY,
                unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f, unitDto.texture,
                motionX, motionY, 0.5f, 0.1875f,
                1f, 1f, 1f, 1f);
    }

    /**
     * Builds one particle system on the first effect count, then for the first 12 counts emits 12
     * particles per call at x, within 0.1 of battleY - 0.1, drifting toward the facing side with
     * no vertical speed.
     */
    protected boolean effect(GL10 gl, float x) {

        if(unitDto.atkCounter.effectCnt == 0) {
            unitDto.atkCounter.ps1 = new ParticleSystem(300, 15);
            unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle002;
            unitDto.atkCounter.effectEndCnt = 12;
        }
        if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
            for(int i = 0; i < 12; i++)
                unitDto.atkCounter.ps1.add(x, unitDto.battleY - 0.1f + (CommonUtil.random.nextFloat() - 0.5f) * 0.2f, 0.3f * CommonUtil.random.nextFloat(), (unitDto.enemyFlg ? -0.1f : 0.1f) * CommonUtil.random.nextFloat(), 0, 1.f, CommonUtil.random.nextFloat() / 2, CommonUtil.random.nextFloat() / 5);
        }
        return unitDto.atkCounter.particleEnd(gl);
    }

    @Override
    public int getMinHpBarWaitCnt() {
        return 18;
    }
}
