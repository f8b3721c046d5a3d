/*
 * Plays one attack animation, one frame per call. A single emitter point spawns three particle
 * streams while it slides down a fixed diagonal, the attacker and an afterimage sprite are drawn
 * for the first 80 frames, and then both units stand. attack builds the shared Counter and the
 * emitter list on frame 0, and effect reads both on every call, so frame 0 must run first. The
 * emitter keeps its start point in attrV and attrU and rebuilds its x from how far its y has
 * fallen.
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

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion163 extends AbstractMotion implements UnitMotion {

    /**
     * Frame where the drawn attack section stops and both units switch to standing; it is also the
     * number of counts the particles are emitted for.
     */
    protected static final int BASE_MOTION_1 = 80;
    protected static final int BASE_MOTION_END = BASE_MOTION_1 + 5;

    protected static final float MOVE_X = 0.2f;

    private static final long serialVersionUID = 1L;
    /**
     * sin(60°), about 0.866; dividing the emitter's vertical drop by it gives the horizontal
     * shift, so a drop of 0.3 moves x by about 0.35.
     */
    private float sin = (float)Math.sin(Math.PI / 3d);
    /**
     * Moving emitter points whose positions effect both reads and advances each frame.
     */
    private List<UnitDto> gunDtoList;

    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {

        boolean result = true;
        if(frameCnt == 0) {
            unitDto.atkCounter = new Counter();
            gunDtoList = new ArrayList<UnitDto>();
            for(int i = 0; i < 1; i++)
                gunDtoList.add(initEffect(null));
        }
        if(frameCnt < BASE_MOTION_1) {
            section1(gl, targetUnitDto);
        } else {
            // Camera movement, switched on by section1 at section count 10, is switched off once
            // the attack section ends.
            if(frameCnt == BASE_MOTION_1)
                Global.battleDto.cameraMoveFlg = false;
            stand(gl, unitDto); // 立ち絵
            stand(gl, targetUnitDto); // 立ち絵
        }
        effect(gl);
        plusMotion();
        // Reports unfinished for the first 60 frames, while drawing continues up to frame 80.
        if(frameCnt < 60) return false;
        return result;
    }

    @Override
    protected void section1(GL10 gl, UnitDto targetUnitDto) {

        if(unitDto.battleSectionCnt == 10)
            Global.battleDto.cameraMoveFlg = true;
        damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 16);
        // For the last five counts before 80, an extra sprite is drawn offset by half of MOVE_X
        // per remaining count toward the facing side, so count 76 gives 0.1 × 4 = 0.4.
        if(unitDto.battleSectionCnt > BASE_MOTION_1 - 5) {
            GraphicUtil.setBasicTexture(gl,
                    unitDto.battleX + (unitDto.enemyFlg ? -MOVE_X / 2 : MOVE_X / 2) * (BASE_MOTION_1 - unitDto.battleSectionCnt), unitDto.battleY,
                    unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f, unitDto.texture,
                    UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f, 0.5f, 0.1875f,
                    1f, 1f, 1f, 1f);
        } else if(unitDto.battleSectionCnt > 11) {
            // From count 12 the extra sprite trails the other way by MOVE_X per count past 11, so
            // count 21 is offset by 2.0.
            GraphicUtil.setBasicTexture(gl,
                    unitDto.battleX + (unitDto.enemyFlg ? MOVE_X : -MOVE_X) * (unitDto.battleSectionCnt - 11), unitDto.battleY,
                    unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f, unitDto.texture,
                    UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f, 0.5f, 0.1875f,
                    1f, 1f, 1f, 1f);
        }
        // The main sprite stays in place; its pose follows battleMotionCnt until count 16 and is
        // then held at pose 3.
        GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY,
                unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0f, unitDto.texture,
                UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleSectionCnt < 16 ? unitDto.battleMotionCnt : 3), 0.5f, 0.1875f,
                1f, 1f, 1f, 1f);
    }

    private UnitDto initEffect(UnitDto gunDto) {
        if(gunDto == null) gunDto = new UnitDto();
        // Start point is one unit in front of the attacker and 1.7 above it; attrV and attrU keep
        // that start so x can be rebuilt from y.
        gunDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? -1.f : 1.f);
        gunDto.attrV = gunDto.battleX;
        gunDto.battleY = unitDto.battleY + 1.2f + 0.5f;
        gunDto.attrU = gunDto.battleY;
        gunDto.battleSpd = 0.03f;
        return gunDto;
    }

    // エフェクト
    private boolean effect(GL10 gl) {
        // The first effect count builds three particle systems, two on texParticle001 and one on
        // texParticle002, and limits emission to BASE_MOTION_1 counts.
        if(unitDto.atkCounter.effectCnt == 0) {
            unitDto.atkCounter.ps1 = new ParticleSystem(100, 3);
            unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
            unitDto.atkCounter.ps2 = new ParticleSystem(400, 20);
            unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle001;
            unitDto.atkCounter.ps3 = new ParticleSystem(400, 10);
            unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle002;
            unitDto.atkCounter.effectEndCnt = BASE_MOTION_1;
        }
        if(unitDto.atkCounter.effectCnt == 5) SoundUtil.battleSe(23);
        if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt) {
            for(UnitDto gunDto : gunDtoList) {
                // Four ps1 particles per emitter per frame, stepped 0.1 sideways and 0.08 up, with
                // size shrinking by 0.1 per step.
                for(int i = 0; i < 4; i++)
                    unitDto.atkCounter.ps1.add(gunDto.battleX + (unitDto.enemyFlg ? -0.1f : 0.1f) * i, gunDto.battleY + 0.08f * i, 1.5f - 0.1f * i + CommonUtil.random.nextFloat() * 0.1f, (CommonUtil.random.nextFloat() - 0.5f) * 0.01f, (CommonUtil.random.nextFloat() - 0.5f) * 0.01f, 1.f, CommonUtil.random.nextFloat() * 0.5f, 0.f);
                // Ten random particles each go into ps2 and ps3, spreading farther from the
                // emitter as i grows and drifting toward the facing side.
                for(int i = 0; i < 10; i++) {
                    unitDto.atkCounter.ps2.add(gunDto.battleX + (unitDto.enemyFlg ? -0.1f : 0.1f) * CommonUtil.random.nextFloat() * i, gunDto.battleY + CommonUtil.random.nextFloat() * 0.1f * i, CommonUtil.random.nextFloat() * 0.4f, (unitDto.enemyFlg ? -0.05f : 0.05f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.05f, 1.f, CommonUtil.random.nextFloat() * 0.5f, CommonUtil.random.nextFloat() * 0.5f);
                    unitDto.atkCounter.ps3.add(gunDto.battleX + (unitDto.enemyFlg ? -0.1f : 0.1f) * CommonUtil.random.nextFloat() * i, gunDto.battleY + CommonUtil.random.nextFloat() * 0.1f * i, CommonUtil.random.nextFloat() * 0.5f, (unitDto.enemyFlg ? -0.05f : 0.05f) * CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() * 0.05f, 1.f, CommonUtil.random.nextFloat() * 0.5f, CommonUtil.random.nextFloat() * 0.5f);
                }
                // The emitter falls 0.03 per frame and moves horizontally by drop / sin back
                // toward the attacker, so after 10 frames x has shifted about 0.35.
                gunDto.battleY -= gunDto.battleSpd;
                if(unitDto.enemyFlg)
                    gunDto.battleX = gunDto.attrV + (gunDto.attrU - gunDto.battleY) / sin;
                else
                    gunDto.battleX = gunDto.attrV - (gunDto.attrU - gunDto.battleY) / sin;
            }
        }
        // The return value comes from particleEnd on the shared Counter; attack does not use it.
        return unitDto.atkCounter.particleEnd(gl);
    }

    @Override
    public int getMinHpBarWaitCnt() {
        return 30;
    }
}
