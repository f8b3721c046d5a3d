/*
 * Plays a short close-range attack in three phases chosen by frameCnt. First the attacker rises
 * and then spins while emitting a ring of particles. Next it lunges forward with two fading
 * afterimages while the target is knocked back. Finally it arcs back while rotating. Position
 * offsets come from per-count tables indexed by unitDto.battleSectionCnt, so each table must cover
 * every count its phase reaches. Particle effects live in unitDto.atkCounter, which attack()
 * replaces at the start and again at the lunge so each phase's effect sets up its own particle
 * systems.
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

// 殴る
public class UnitMotion178 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    protected static final int ACTION_1 = 40;
    protected static final int ACTION_2 = 60;

    protected static final int BASE_MOTION_END = 80;

    /**
     * Horizontal step per count for the return arc in sectionEnd(): at count 10 the attacker has
     * moved 0.75 back toward its start.
     */
    protected static final float MOVE_X = 0.07f;
    protected static final float MOVE_BACK_X = 0.075f;
    /**
     * Vertical lift during action1(), indexed by battleSectionCnt; it climbs to 0.55 and then
     * holds there.
     */
    protected static final float[] SECTION1_Y = {
            0.1f, 0.18f, 0.26f, 0.32f, 0.37f, 0.42f, 0.46f, 0.49f, 0.51f, 0.54f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f, 0.55f
    };
    /**
     * Forward lunge distance per count in action2(), mirrored by enemyFlg; it levels off at 1.25.
     */
    protected static final float[] SECTION2_X = {
            0.02f, 0.04f, 0.10f, 0.20f, 0.32f, 0.45f, 0.60f, 0.80f, 1.00f, 1.20f, 1.21f, 1.22f, 1.23f, 1.24f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f, 1.25f
    };
    /**
     * Height during the lunge, dropping from 0.54 to 0 by index 9 and staying on the ground
     * afterwards.
     */
    protected static final float[] SECTION2_Y = {
            0.54f, 0.53f, 0.51f, 0.47f, 0.42f, 0.35f, 0.27f, 0.14f, 0.09f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f, 0.00f,  0.00f, 0.00f, 0.00f, 0.00f, 0.00f
    };
    /**
     * Arc for the return jump: it peaks at 0.55 at index 9 and lands back at 0 at index 19.
     */
    protected static final float[] MOVE_BACK_Y = {
            0.10f, 0.19f, 0.27f, 0.34f, 0.40f, 0.45f, 0.49f, 0.52f, 0.54f, 0.55f, 0.54f, 0.52f, 0.49f, 0.45f, 0.40f, 0.34f, 0.27f, 0.19f, 0.10f, 0.0f
    };

    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {
        boolean result = false;
        if (this.frameCnt == 0) {
            // A fresh Counter at frame 0 gives effect1() a clean particle state.
            this.unitDto.atkCounter = new Counter();
        }
        if (this.frameCnt < ACTION_1) {
            this.action1(gl, targetUnitDto);
        } else if (this.frameCnt < ACTION_2) {
            if (this.frameCnt == ACTION_1) {
                // 初期化
                this.initMotionCnt();
                // Replacing the Counter here is needed because effect1() and effect2() both use
                // atkCounter.ps1 and both key their setup on effectCnt being 0; without a new
                // Counter, effect2 would carry on effect1's state.
                SoundUtil.battleSe(17);
                this.unitDto.atkCounter = new Counter();
            }
            this.action2(gl, targetUnitDto);  // 殴る
        } else if (this.frameCnt < BASE_MOTION_END) {
            if (this.frameCnt == ACTION_2) {
                // 初期化
                this.initMotionCnt();
            }
            // The camera flag, which action2() sets once the target is knocked back, is cleared
            // five frames into the return.
            if (this.frameCnt == ACTION_2+5) {
                Global.battleDto.cameraMoveFlg = false;
            }
            this.sectionEnd(gl, targetUnitDto);  // 元の位置に戻る
        } else {
            this.stand(gl, this.unitDto);
            this.stand(gl, targetUnitDto);  // 何もせず待機
        }
        this.plusMotion();
        // True from frame 50 on, which is ten frames into the lunge and checked after
        // plusMotion().
        if (this.frameCnt >= ACTION_1+10) {
            result = true;
        }
        return result;
    }

    protected void action1(GL10 gl, UnitDto targetUnitDto) {
        this.stand(gl, targetUnitDto);
        // For counts 0 to 14 only the lifted move frame is drawn. From count 15 the sprite also
        // spins 45 degrees per count, with its sign set by enemyFlg: count 16 gives 2*45 = 90
        // degrees. It uses a texture row offset by 0.03125, and the particle ring is spawned.
        if (this.unitDto.battleSectionCnt < 15) {
            GraphicUtil.setBasicTexture(gl, this.unitDto.battleX, this.unitDto.battleY + SECTION1_Y[this.unitDto.battleSectionCnt],
                    this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0f,
                    this.unitDto.texture, UnitUtil.getMoveMotionX(this.unitDto.enemyFlg), UnitUtil.getMoveMotionY(1), 0.5f, 0.1875f,
                    1.0f, 1.0f, 1.0f, 1.0f);
        } else {
            this.effect1(gl, this.unitDto.battleX, this.unitDto.battleY + SECTION1_Y[this.unitDto.battleSectionCnt]);  // 爆発エフェクト
            GraphicUtil.setBasicTexture(gl, this.unitDto.battleX, this.unitDto.battleY + SECTION1_Y[this.unitDto.battleSectionCnt],
                    this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, (this.unitDto.battleSectionCnt-14)*(this.unitDto.enemyFlg ? 45.0f : -45.0f),
                    this.unitDto.texture, UnitUtil.getMoveMotionX(this.unitDto.enemyFlg), UnitUtil.getMoveMotionY(1)+0.03125f, 0.5f, 0.1875f,
                    1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    protected void action2(GL10 gl, UnitDto targetUnitDto) {
        float atkFloat;
        // Selects the attack frame: counts 0 to 2 use frame 1, 3 to 9 use frame 2, and from 10
        // frame 3, when the target switches to damageMotion() and the camera flag is set.
        if (this.unitDto.battleSectionCnt < 3) {
            this.stand(gl, targetUnitDto);  // 何もせず待機
            atkFloat = UnitUtil.getAtkMotionY(1);
        } else if (this.unitDto.battleSectionCnt < 10) {
            this.stand(gl, targetUnitDto);  // 何もせず待機
            atkFloat = UnitUtil.getAtkMotionY(2);
        } else {
            damageMotion(gl, targetUnitDto, true);  // 大きく吹き飛ぶ
            Global.battleDto.cameraMoveFlg = true;
            atkFloat = UnitUtil.getAtkMotionY(3);
        }

        this.effect2(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? SECTION2_X[this.unitDto.battleSectionCnt] : -SECTION2_X[this.unitDto.battleSectionCnt]), this.unitDto.battleY + SECTION2_Y[this.unitDto.battleSectionCnt]);  // 爆発エフェクト
        // Afterimages appear only before the knock-back. Both sit behind the lunge position and
        // slightly higher: at count 5 the main sprite is at offset 0.45 and the ghosts at 0.33
        // (alpha 0.6, from count 1) and 0.21 (alpha 0.4, from count 2).
        if (this.unitDto.battleSectionCnt < 10) {
            if (this.unitDto.battleSectionCnt >= 2) {
                GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? SECTION2_X[this.unitDto.battleSectionCnt]-0.24f : -(SECTION2_X[this.unitDto.battleSectionCnt]-0.24f)), this.unitDto.battleY + (SECTION2_Y[this.unitDto.battleSectionCnt]+0.11f),
                                            this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0f,
                                            this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), atkFloat, 0.5f, 0.1875f,
                                            1.0f, 1.0f, 1.0f, 0.4f);
            }
            if (this.unitDto.battleSectionCnt >= 1) {
                GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? SECTION2_X[this.unitDto.battleSectionCnt]-0.12f : -(SECTION2_X[this.unitDto.battleSectionCnt]-0.12f)), this.unitDto.battleY + (SECTION2_Y[this.unitDto.battleSectionCnt]+0.055f),
                                            this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0f,
                                            this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), atkFloat, 0.5f, 0.1875f,
                                            1.0f, 1.0f, 1.0f, 0.6f);
            }
        }
        GraphicUtil.setBasicTexture(gl, this.unitDto.battleX + (this.unitDto.enemyFlg ? SECTION2_X[this.unitDto.battleSectionCnt] : -SECTION2_X[this.unitDto.battleSectionCnt]), this.unitDto.battleY + SECTION2_Y[this.unitDto.battleSectionCnt],
                                    this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, 0.0f,
                                    this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), atkFloat, 0.5f, 0.1875f,
                                    1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {
        this.stand(gl, targetUnitDto);
        GraphicUtil.setBasicTexture(gl, this.unitDto.battleX +(this.unitDto.enemyFlg ? +(this.getDistance(this.unitDto)+0.56f) : -(this.getDistance(this.unitDto)+0.56f)) -(this.unitDto.enemyFlg ? this.unitDto.battleSectionCnt : -this.unitDto.battleSectionCnt)*MOVE_BACK_X, this.unitDto.battleY + MOVE_BACK_Y[this.unitDto.battleSectionCnt],
                                    this.unitDto.battleUnitSizeX, this.unitDto.battleUnitSizeY, this.unitDto.battleSectionCnt*(this.unitDto.enemyFlg ? 45.0f : -45.0f),
                                    this.unitDto.texture, UnitUtil.getAtkMotionX(this.unitDto.enemyFlg), 0.03125f, 0.5f, 0.1875f,
                                    1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * The result is whatever atkCounter.particleEnd() reports; action1() ignores it.
     */
    protected boolean effect1(GL10 gl, float x, float y) {
        if (this.unitDto.atkCounter.effectCnt == 0) {
            this.unitDto.atkCounter.ps1 = new ParticleSystem(400, 20);
            this.unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle008;
            this.unitDto.atkCounter.effectEndCnt = 20;
        }
        if (this.unitDto.atkCounter.effectCnt < this.unitDto.atkCounter.effectEndCnt) {
            // Adds 8 particles per call, at angles 45 degrees apart, on a radius-0.8 ring around
            // (x, y), jittered by up to ±0.05. The start angle advances 5 degrees per effectCnt,
            // so successive rings are rotated; enemyFlg mirrors the ring's x offset but not the
            // velocity.
            for (int i = this.unitDto.atkCounter.effectCnt*5; i < this.unitDto.atkCounter.effectCnt*5+360; i+=45) {
                this.unitDto.atkCounter.ps1.add(x+(CommonUtil.random.nextFloat()-0.5f)*0.1f+(this.unitDto.enemyFlg ? -0.8f : 0.8f)*(float)Math.cos((Math.PI/180.0f)*(i)), y+(CommonUtil.random.nextFloat()-0.5f)*0.1f+(float)Math.sin((Math.PI/180.0f)*(i))*0.8f, CommonUtil.random.nextFloat()*0.25f,
                                                  (float)Math.cos((Math.PI/180.0f)*i)*-0.05f, (float)Math.sin((Math.PI/180.0f)*i)*-0.05f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
            }
        }
        return this.unitDto.atkCounter.particleEnd(gl);
    }

    /**
     * Builds two particle systems with different textures and, while effectCnt is under 20, feeds
     * 10 particles into each per call from the attacker's current lunge position.
     */
    protected boolean effect2(GL10 gl, float x, float y) {
        if (this.unitDto.atkCounter.effectCnt == 0) {
            this.unitDto.atkCounter.ps1 = new ParticleSystem(400, 20);
            this.unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle008;
            this.unitDto.atkCounter.ps2 = new ParticleSystem(400, 20);
            this.unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle002;
            this.unitDto.atkCounter.effectEndCnt = 20;
        }
        if (this.unitDto.atkCounter.effectCnt < this.unitDto.atkCounter.effectEndCnt) {
            for (int i = 0; i < 10; i++) {
                // The horizontal component's sign follows enemyFlg; the vertical uses nextFloat()
                // - 0.3, so it leans upward.
                this.unitDto.atkCounter.ps1.add(x, y, CommonUtil.random.nextFloat()*0.3f,
                                                CommonUtil.random.nextFloat()*(this.unitDto.enemyFlg ? -0.1f : 0.1f), (CommonUtil.random.nextFloat()-0.3f)*0.1f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
                this.unitDto.atkCounter.ps2.add(x, y, CommonUtil.random.nextFloat()*0.3f,
                                                CommonUtil.random.nextFloat()*(this.unitDto.enemyFlg ? -0.04f : 0.04f), (CommonUtil.random.nextFloat()-0.3f)*0.05f, CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat());
            }
        }
        return this.unitDto.atkCounter.particleEnd(gl);
    }

    @Override
    public int getMinHpBarWaitCnt() { return 35; }
}
