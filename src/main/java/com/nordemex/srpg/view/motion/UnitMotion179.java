/*
 * Plays a single-phase ranged attack lasting 85 frames. A dark overlay fades in behind it, and
 * streams of particles cross the field. A burst comes from the attacker, and a large shock
 * particle is placed at the target's x position. Sound and camera cues are fired at fixed values
 * of unitDto.battleSectionCnt. All effect state lives in a Counter created at frame 0 and is drawn
 * through atkCounter.particleEnd().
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

public class UnitMotion179 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    protected static final int BASE_MOTION_1  = 85;
    protected static final int BASE_MOTION_END  = 85;

    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {
        boolean result = false;
        if (this.frameCnt == 0) {
            this.unitDto.atkCounter = new Counter();
        }
        if (this.frameCnt < BASE_MOTION_END) {
            this.section(gl, targetUnitDto);
        } else {
            this.stand(gl, this.unitDto);
            this.stand(gl, targetUnitDto);
        }
        this.plusMotion();
        // Returns true from frame 70 on, as read after plusMotion().
        if (this.frameCnt >= BASE_MOTION_END - 15) {
            result = true;
        }
        return result;
    }

    protected void section(GL10 gl, UnitDto targetUnitDto) {
        // Full overlay tinted black, with alpha ramping at 0.05 per frame until frame 15 and
        // holding at 0.75 afterwards: frame 10 gives 0.5.
        GraphicUtil.setBasicTexture(gl, 1.0f, 2.25f, 2.0f, 1.5f, 0.0f,
                Global.battleInfoDto.texMoveRange, 1.0f, 1.0f, 1.0f, 1.0f,
                0.0f, 0.0f, 0.0f, (this.frameCnt >= 15) ? 0.75f : 0.05f * this.frameCnt);
        // These cues fire only if battleSectionCnt equals 48, 60 or 80 exactly; 48 turns the
        // camera movement on and 80 turns it off.
        if (this.unitDto.battleSectionCnt == 48) {
            Global.battleDto.cameraMoveFlg = true;
        } else if (this.unitDto.battleSectionCnt == 60) {
            SoundUtil.battleSe(23);
        } else if (this.unitDto.battleSectionCnt == 80) {
            Global.battleDto.cameraMoveFlg = false;
        }
        this.stand(gl, targetUnitDto);
        // After count 32 the attack sprite is shown, with its frame taken from battleMotionCnt
        // until count 48 and then fixed at frame 3.
        if (this.unitDto.battleSectionCnt > 32) {
            GraphicUtil.setBasicTexture(gl, this.unitDto.battleX, this.unitDto.battleY,
                    this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0f,
                    this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY((this.unitDto.battleSectionCnt > 48) ? 3 : this.unitDto.battleMotionCnt), 0.5f, 0.1875f,
                    1.0f, 1.0f, 1.0f, 1.0f);
        } else {
            this.stand(gl, this.unitDto);
        }
        this.effect(gl, targetUnitDto.battleX);  // 衝撃波エフェクト描画
    }

    /**
     * effectEndCnt 85 matches BASE_MOTION_END, so particle spawning can last the whole motion.
     */
    protected boolean effect(GL10 gl, float x) {
        if (this.unitDto.atkCounter.effectCnt == 0) {
            this.unitDto.atkCounter.ps1 = new ParticleSystem(100, 3);
            this.unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle019;
            this.unitDto.atkCounter.ps2 = new ParticleSystem(400, 20);
            this.unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle002;
            this.unitDto.atkCounter.ps3 = new ParticleSystem(400, 20);
            this.unitDto.atkCounter.texture3 = Global.battleInfoDto.texParticle012;
            this.unitDto.atkCounter.effectEndCnt = 85;
        }
        if (this.unitDto.atkCounter.effectCnt < this.unitDto.atkCounter.effectEndCnt) {
            // Each call adds 12 particles in 6 columns 0.3 apart, near height 2.9 ± 1/6. On the
            // player side they start at x 2.1 and go down to 0.6; on the enemy side they run from
            // -0.1 to 1.4.
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 2; j++) {
                    this.unitDto.atkCounter.ps2.add((this.unitDto.enemyFlg ? -0.1f : 2.1f) + (this.unitDto.enemyFlg ? 0.3f : -0.3f)*i, 2.9f +(CommonUtil.random.nextFloat()-0.5f)/3.0f, CommonUtil.random.nextFloat()*0.4f, CommonUtil.random.nextFloat()*(this.unitDto.enemyFlg ? 0.1f : -0.1f), 0.0f, 1.0f, 1.0f, 1.0f);
                }
            }
            // After effectCnt 40, 5 orange particles per call leave just in front of the attacker,
            // moving horizontally away from it.
            if (this.unitDto.atkCounter.effectCnt > 40) {
                for (int j = 0; j < 5; j++) {
                    this.unitDto.atkCounter.ps3.add(this.unitDto.battleX + (this.unitDto.enemyFlg ? 0.2f : -0.2f), this.unitDto.battleY - 0.05f - CommonUtil.random.nextFloat()*0.1f, CommonUtil.random.nextFloat()*0.4f, CommonUtil.random.nextFloat()*(this.unitDto.enemyFlg ? 0.7f : -0.7f), 0.0f, 1.0f, 0.6f, 0.0f);
                }
            }
            // One large particle per call is added for effectCnt 61 to 75, which is 15 in total,
            // just short of the target's x position.
            if (this.unitDto.atkCounter.effectCnt > 60 && this.unitDto.atkCounter.effectCnt < 76) {
                this.unitDto.atkCounter.ps1.add(x+(this.unitDto.enemyFlg ? 0.1f : -0.1f), 2.7f, 1.8f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
            }
        }
        return this.unitDto.atkCounter.particleEnd(gl);
    }

    @Override
    public int getMinHpBarWaitCnt() { return 20; }
}
