/*
 * Plays a leap attack: the attacker rises, arcs across toward the target, drops a ball partway
 * through the arc, then moves back, with a particle burst drawn on the target. attack picks
 * section 1, 2 or 3 by frame (0..19, 20..49, 50..69) and restarts the motion counters at each
 * boundary. It also calls gunMotion on every frame, so the ball moves independently of the
 * attacker's pose. The frame-0 setup creates both the Counter that effect keeps its particle
 * system in and the one-ball list that gunMotion walks. That setup must therefore happen before
 * either is used.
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

public class UnitMotion137 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1;

    protected static final int BASE_MOTION_1 = 20;
    protected static final int BASE_MOTION_2 = 50;
    protected static final int BASE_MOTION_END = 70;

    // 上下の移動量
    protected static final float MOTION_UP_Y[] =
        { -0.02f, -0.03f, -0.04f, -0.05f, -0.06f, -0.07f, -0.08f, -0.10f, -0.11f, -0.12f,
          -0.13f, -0.14f, -0.15f, -0.16f, -0.17f, -0.17f, -0.16f, -0.15f, -0.14f, -0.13f,
          -0.12f, -0.11f, -0.10f, -0.08f, -0.07f, -0.06f, -0.05f, -0.04f, -0.03f, -0.02f};

    /**
     * Horizontal ball step per frame of flight, indexed by the ball's own battleSectionCnt; the 10
     * entries sum to 0.46.
     */
    private static final float[] BUKUDAN_SPD_X = new float[]{0.08f, 0.07f, 0.06f, 0.05f, 0.05f, 0.04f, 0.04f, 0.03f, 0.02f, 0.02f};
    private List<UnitDto> gunDtoList;
    /**
     * Section-2 count at which the ball is released; the ball's start position is computed from
     * it.
     */
    private static final int BAKU_FIRST_CNT = 14;
    /**
     * The attacker's horizontal step per section-2 count; over 14 counts it covers about 1.213.
     */
    private static final float MOVE_CHARA_X = 0.086666666f;
    private static final float MOVE_RETURN_CHARA_X = 0.05f;

    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {
        if(frameCnt == 0){
            unitDto.atkCounter = new Counter();

            // 弾 (球)
            gunDtoList = new ArrayList<UnitDto>();
            for(int i = 0 ; i < 1 ; i++){
                UnitDto gunDto = new UnitDto();
                // The ball starts where section 2 draws the attacker at count 14. For a non-enemy
                // the x offset is 0.5 - 1.2133 ≈ -0.713 and the y offset is 0.8 - 0.17 = 0.63.
                gunDto.battleX = unitDto.battleX + ((unitDto.enemyFlg ? -0.5f : 0.5f) + (unitDto.enemyFlg ? MOVE_CHARA_X * BAKU_FIRST_CNT : -(MOVE_CHARA_X * BAKU_FIRST_CNT)));
                gunDto.battleY = unitDto.battleY + (0.8f + MOTION_UP_Y[BAKU_FIRST_CNT]);
                gunDto.battleSpd = 0.064f;
                // The ball stays hidden until section 2 releases it.
                gunDto.deadFlg = true;
                gunDtoList.add(gunDto);
            }
        }

        if(frameCnt < BASE_MOTION_1){
            section(1, gl, targetUnitDto);
        }else if(frameCnt < BASE_MOTION_2){
            if(frameCnt == BASE_MOTION_1){
                initMotionCnt();
            }
            section(2, gl, targetUnitDto);
        }else if(frameCnt < BASE_MOTION_END){
            if(frameCnt == BASE_MOTION_2){
                initMotionCnt();
            }
            // The camera-move flag set when the ball lands is cleared three frames before section
            // 3 ends.
            if(frameCnt == 67){
                Global.battleDto.cameraMoveFlg = false;
            }
            section(3, gl, targetUnitDto);
        }else{
            stand(gl, unitDto);
            stand(gl, targetUnitDto);
        }

        gunMotion(gl, targetUnitDto);

        plusMotion();

        // Done from frame 50, though section 3 keeps drawing until frame 70.
        if(frameCnt >= BASE_MOTION_2){
            return true;
        }else{
            return false;
        }
    }

    protected void section(int sectionNo, GL10 gl, UnitDto targetUnitDto){
        float motionX = 0.0f;
        float motionY = 0.0f;
        float addX = 0.0f;
        float addY = 0.0f;

        switch (sectionNo) {
        case 1:
            // The attacker rises 0.075 per section count, for example 0.75 above battleY at count
            // 10.
            addY = 0.075f * unitDto.battleSectionCnt;
            stand(gl, targetUnitDto);
            motionX = UnitUtil.getAtkMotionX(unitDto.enemyFlg);
            motionY = UnitUtil.getAtkMotionY(0);
            break;

        case 2:
            // The attacker starts 0.5 out and moves back across by 0.0867 per count while
            // MOTION_UP_Y shapes the y arc. The target's damage plays only after count 20.
            addX = (unitDto.enemyFlg ? -0.5f : 0.5f) + (unitDto.enemyFlg ? MOVE_CHARA_X * unitDto.battleSectionCnt : -(MOVE_CHARA_X * unitDto.battleSectionCnt));
            addY = 0.8f + MOTION_UP_Y[unitDto.battleSectionCnt];

            damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 20);
            motionX = UnitUtil.getAtkMotionX(unitDto.enemyFlg);
            motionY = UnitUtil.getAtkMotionY(1);

            if(unitDto.battleSectionCnt == BAKU_FIRST_CNT){
                for(UnitDto gunDto : gunDtoList){
                    gunDto.deadFlg = false;
                }
                SoundUtil.battleSe(17);
            }
            break;

        case 3:
            // The attacker returns from 1.0 out at 0.05 per count, so the offset reaches 0 at
            // count 20, the end of this 20-frame phase.
            addX = (unitDto.enemyFlg ? -1.0f : 1.0f) + (unitDto.enemyFlg ? MOVE_RETURN_CHARA_X * unitDto.battleSectionCnt : -(MOVE_RETURN_CHARA_X * unitDto.battleSectionCnt));

            motionX = UnitUtil.getMoveMotionX(unitDto.enemyFlg);
            motionY = UnitUtil.getMoveMotionY(unitDto.battleMotionCnt);

            damageMotion(gl, targetUnitDto, true);
            break;

        default:
            break;
        }

        GraphicUtil.setBasicTexture(
                gl, unitDto.battleX + addX, unitDto.battleY + addY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0, unitDto.texture,
                motionX, motionY,
                0.5f, 0.1875f, 1.0f, 1.0f, 1, 1, 1, 1);
    }

    public void gunMotion(GL10 gl, UnitDto targetUnitDto){
        for(UnitDto gunDto : gunDtoList){
            if(!gunDto.deadFlg){
                GraphicUtil.setBasicTexture(
                        gl, gunDto.battleX, gunDto.battleY,unitDto.battleUnitSizeX,unitDto.battleUnitSizeY,
                        0, unitDto.texture,
                        UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f,
                        0.5f, 0.1875f, 1.0f, 1.0f, 1, 1, 1, 1);

                // The ball falls 0.064 per frame until it is at or below the target's battleY.
                // With equal unit heights the gap is 0.63: nine drops leave 0.054, so the tenth
                // drop uses index 9 and the ball lands on the next frame.
                if(gunDto.battleY > targetUnitDto.battleY){
                    gunDto.battleY -= gunDto.battleSpd;

                    if(unitDto.enemyFlg){
                        gunDto.battleX += BUKUDAN_SPD_X[gunDto.battleSectionCnt];
                    }else{
                        gunDto.battleX -= BUKUDAN_SPD_X[gunDto.battleSectionCnt];
                    }
                }else{
                    // Landing raises the camera-move flag and retires the ball. The ball's count
                    // still increments on this frame.
                    Global.battleDto.cameraMoveFlg = true;
                    gunDto.deadFlg = true;
                }
                gunDto.battleSectionCnt++;
            }
        }

        if(frameCnt == 42){
            SoundUtil.battleSe(19);
        }

        // Particles start on frame 46, placed 0.1 below the target's battleY.
        if(frameCnt > 45){
            effect(gl, targetUnitDto.battleX, targetUnitDto.battleY - 0.1f);
        }
    }

    /**
     * エフェクト(粒)
     */
    protected boolean effect(
            GL10 gl,
            float x,
            float y
            ){

        // The first call builds the particle system, picks its texture and sets the emission
        // window to 15 effect counts.
        if(unitDto.atkCounter.effectCnt == 0){
            unitDto.atkCounter.ps1 = new ParticleSystem(100, 3);

            unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle007;

            // エフェクトの終了時間帯
            unitDto.atkCounter.effectEndCnt = 15;
        }

        // Two particles are added per call while effectCnt is below 15. Their third argument grows
        // by 0.08 per frame after 45, for example 0.18 and 0.08 on frame 46.
        if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt){

            unitDto.atkCounter.ps1.add(x,
                                       y,
                                       0.1f + (frameCnt - 45) * 0.08f,
                                       0, 0,
                                       1, 0, 0);

            unitDto.atkCounter.ps1.add(x,
                                       y,
                                       0.0f + (frameCnt - 45) * 0.08f,
                                       0, 0,
                                       CommonUtil.random.nextFloat(), CommonUtil.random.nextFloat() / 2, 0);
        }

        // 終端処理
        return unitDto.atkCounter.particleEnd(gl);
    }

    @Override
    public int getMinHpBarWaitCnt() {
        return 25;
    }
}
