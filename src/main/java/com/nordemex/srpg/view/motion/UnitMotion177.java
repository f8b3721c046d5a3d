/*
 * Drives one attack animation frame by frame: attack() is called once per frame, picks a phase
 * from frameCnt, draws it, calls plusMotion() and reports whether frameCnt has reached 62. In the
 * middle phase the attacker is drawn offset by getDistance() from its own position, the target
 * sprite sinks and shrinks, and bursts of falling particles are thrown at the target. Each burst
 * is rebuilt into unitDto.atkEffectList every 20 section counts. Phase changes call
 * initMotionCnt(), and Global.battleDto.cameraMoveFlg is set on entering the middle phase and
 * cleared on leaving it.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.Effect;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion177 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    /**
     * Section boundaries used by attack().
     */
    protected static final int BASE_MOTION_2  = 72;
    /**
     * Frames from BASE_MOTION_2 up to 84 run sectionEnd(); from this value on, both units are only
     * drawn standing.
     */
    protected static final int BASE_MOTION_END  = 85;

    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {
        boolean result = true;
        // Frames 0 to 15 use the inherited section1(); the frame-16 branch below only runs if
        // frameCnt lands exactly on 16.
        if (this.frameCnt < 16) {
            this.section1(gl, targetUnitDto);
        } else if (this.frameCnt < BASE_MOTION_2) {
            if (this.frameCnt == 16) {
                // 初期化
                this.initMotionCnt();
                Global.battleDto.cameraMoveFlg = true;
            }
            this.section2(gl, targetUnitDto);
        } else if (this.frameCnt < BASE_MOTION_END) {
            if (this.frameCnt == BASE_MOTION_2) {
                // 初期化
                this.initMotionCnt();
                Global.battleDto.cameraMoveFlg = false;
            }
            this.sectionEnd(gl, targetUnitDto);  // 元の位置に戻る
        } else {
            this.stand(gl, this.unitDto);
            this.stand(gl, targetUnitDto);
        }
        this.plusMotion();
        // The check uses frameCnt as it stands after plusMotion(), so the method keeps returning
        // false until then and true from 62 on, which falls inside the sectionEnd range.
        if (this.frameCnt < 62) {
            result = false;
        }
        return result;
    }

    protected void section2(GL10 gl, UnitDto targetUnitDto) {
        // Fires on every count that is a multiple of 15, including 0, so the sound repeats through
        // the phase.
        if (this.unitDto.battleSectionCnt % 15 == 0) {
            SoundUtil.battleSe(10);
        }
        // Integer division steps the sink every 4 counts: at battleSectionCnt 9, 9/4 = 2, so the
        // target is drawn 0.04 lower and 0.08 shorter.
        GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX, targetUnitDto.battleY-(0.02f*(this.unitDto.battleSectionCnt/4)),
                                    targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY-(0.04f*(this.unitDto.battleSectionCnt/4)), 0.0f,
                                    targetUnitDto.texture, UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(), 0.5f, 0.1875f,
                                    1.0f, 1.0f, 1.0f, 1.0f);
        // The attacker is pushed away from its own spot by getDistance(), in the direction given
        // by enemyFlg.
        GraphicUtil.setBasicTexture(gl, this.unitDto.battleX +(this.unitDto.enemyFlg ? +this.getDistance(this.unitDto) : -this.getDistance(this.unitDto)), this.unitDto.battleY,
                                    this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0f,
                                    this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), UnitUtil.getAtkMotionY(this.unitDto.battleMotionNoWaitCnt), 0.5f, 0.1875f,
                                    1.0f, 1.0f, 1.0f, 1.0f);
        this.effect(gl, targetUnitDto.battleX, targetUnitDto.battleY-0.1f);  // 爆発エフェクト
    }

    /**
     * Draws every Effect in unitDto.atkEffectList on each call, so the last burst keeps animating
     * until the next multiple of 20 replaces the list.
     */
    protected void effect(GL10 gl, float x, float y) {
        if (this.unitDto.battleSectionCnt % 20 == 0) {
            // A new list drops the previous burst, so at most 20 effects from this method are
            // drawn at a time.
            this.unitDto.atkEffectList = new ArrayList<Effect>();
            for (int j = 0; j < 20; j++) {
                float t = 0.0f;
                float dt = 0.05f +(CommonUtil.random.nextFloat()-0.5f)*0.01f;
                float g = 2.98f+(CommonUtil.random.nextFloat()-0.5f)*1.0f;
                // Launch angle is 5 degrees plus or minus 20 and speed is 30 plus or minus 25,
                // both uniform; the random sign on vx scatters the particles left and right.
                float ang = 5.0f + (CommonUtil.random.nextFloat()-0.5f)*40.0f;
                float ve = 30.0f +(CommonUtil.random.nextFloat()-0.5f)*50.0f;
                float vx = (float)Math.cos((Math.PI/180.0f)*ang)*ve*dt*(CommonUtil.random.nextBoolean()?1.0f:-1.0f);
                float vy = (float)Math.sin((Math.PI/180.0f)*ang)*ve*dt;
                Effect effect = new Effect();
                effect.texture1 = Global.battleInfoDto.texParticle008;
                effect.endFrame = 25;
                effect.x = new float[effect.endFrame];
                effect.y = new float[effect.endFrame];
                effect.sizeX = new float[effect.endFrame];
                effect.sizeY = new float[effect.endFrame];
                effect.angle = new float[effect.endFrame];
                effect.addFlg = true;
                effect.u = 0.0f;
                effect.w = 1.0f;
                effect.h = 1.0f;
                effect.v = 0.0f;
                effect.r = 1.0f;
                effect.g = 0.5f;
                effect.b = 0.0f;
                effect.a = 1.0f;

                // The whole path is computed up front as a projectile: x moves linearly and y
                // falls by g*t²/2. Example: ang 5, ve 30, dt 0.05 give vx ≈ 1.494 and vy ≈ 0.131;
                // at the last frame t = 24*0.033 = 0.792, so y ≈ y + 0.104 - 0.935, about 0.83
                // below the start.
                for (int i = 0; i < effect.endFrame; i++) {
                    effect.x[i] = x + vx*t;
                    effect.y[i] = y + vy*t - (float)(Math.pow(t, 2)/2.0f)*g;
                    effect.sizeX[i] = 0.15f;
                    effect.sizeY[i] = 0.15f;
                    // The spin direction is drawn again for each frame, so a particle's rotation
                    // can flip between frames.
                    effect.angle[i] = (CommonUtil.random.nextBoolean()?30.0f:-30.0f) * i;
                    t += 0.033f;
                }
                this.unitDto.atkEffectList.add(effect);
            }
        }
        for (Effect effect : this.unitDto.atkEffectList) {
            effect.draw(gl);
        }
    }

    @Override
    public int getMinHpBarWaitCnt() { return 28; }
}
