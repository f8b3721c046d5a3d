/*
 * Plays an attack in which a black overlay fades in over the first 50 frames. During that time the
 * attacker approaches (section1_1) and strikes (section2), then fades out at its strike position
 * for 40 frames while two particle streams play on the target. The closing sectionEnd phase
 * follows, then a standing pose for both units. frameCnt selects the phase, each phase calls
 * initMotionCnt on its first frame, and the Counter made on frame 0 holds the particle systems
 * between calls.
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

public class UnitMotion156 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    /**
     * The particle phase runs from frame 32 to 71, 40 frames, the same count as effectEndCnt in
     * effect.
     */
    protected static final int MOTION_3 = 72;
    /**
     * Adds 13 closing frames, so sectionEnd runs for frames 72 to 84.
     */
    protected static final int BASE_MOTION_END = MOTION_3 + 0x0D;

    @Override
    public boolean attack(GL10 gl,UnitDto targetUnitDto){

        // The overlay drawn next comes before both units in every frame; its alpha rises 0.02 per
        // frame (0.5 at frame 25) and is held at 1.0 from frame 50.
        if(frameCnt == 0){
            // カウンタ作成
            unitDto.atkCounter = new Counter();
        }
        //-----------------------------------------------------------
        // 黒い背景を徐々に表示
        //-----------------------------------------------------------
        GraphicUtil.setBasicTexture(gl
                ,1.0f
                ,2.25f
                ,2.0f
                ,1.5f
                ,0.0f
                ,Global.battleInfoDto.texMoveRange
                ,1.0f
                ,1.0f
                ,1.0f
                ,1.0f
                ,0.0f
                ,0.0f
                ,0.0f
                ,frameCnt >= 50 ? 1.0f : 0.02f * frameCnt
                );


        //-----------------------------------------------------------
        // 定常パターン
        //-----------------------------------------------------------
        if(frameCnt < 16){
            section1_1(gl,targetUnitDto);

        }else if(frameCnt < 32){
            if(frameCnt == 16){
                initMotionCnt();
                // Sound 0x0A marks the start of the strike, and sound 0x17 and camera movement
                // mark the start of the particle phase.
                SoundUtil.battleSe( 0x0A);
            }
            // The target is drawn as hit only from step 9.
            section2(gl,targetUnitDto,unitDto.battleSectionCnt > 8);

        }else if(frameCnt < MOTION_3){
            if(frameCnt == 32){
                initMotionCnt();
                SoundUtil.battleSe( 0x17);
                Global.battleDto.cameraMoveFlg = true;
            }
            section3(gl,targetUnitDto);

        }else if(frameCnt < BASE_MOTION_END){
            if(frameCnt == MOTION_3){
                initMotionCnt();
            }
            // Camera movement stops 6 frames before the end, at frame 79.
            if(frameCnt == BASE_MOTION_END - 6){
                Global.battleDto.cameraMoveFlg = false;
            }
            sectionEnd(gl,targetUnitDto);

        }else{
            stand(gl,unitDto);
            stand(gl,targetUnitDto);
        }

        plusMotion();

        // Completion is reported from frame 52 (72 - 20), while the particle phase still has 20
        // frames to play.
        return frameCnt >= MOTION_3 - 20;
    }

    /**
     * The attacker shows move frame 1 until step 12, then frame 2, and its alpha falls by 0.05 per
     * step, e.g. 0.5 at step 10; it is held at 0 from step 20 so it cannot go negative.
     */
    protected void section3(GL10 gl, UnitDto targetUnitDto) {
        // 効果エフェクト 背景->敵->自分の順でDraw
        effect(gl,targetUnitDto.battleX,targetUnitDto.battleY);

        // 攻撃を受ける側
        damageMotion(gl,targetUnitDto,true);

        // 攻撃者
        GraphicUtil.setBasicTexture(gl
                ,unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto) )
                ,unitDto.battleY
                ,unitDto.battleUnitSizeX
                ,unitDto.battleUnitSizeY
                ,0.0f
                ,unitDto.texture
                ,UnitUtil.getMoveMotionX(unitDto.enemyFlg)
                ,UnitUtil.getMoveMotionY(unitDto.battleSectionCnt >= 12 ? 2 : 1)
                ,0.5f
                ,0.1875f
                ,1.0f
                ,1.0f
                ,1.0f
                ,unitDto.battleSectionCnt >= 20 ? 0 : ( 1.0f - unitDto.battleSectionCnt * 0.05f )
                );
    }


    /**
     * Both systems and effectEndCnt 40 are set up when effectCnt is 0. While effectCnt is below
     * 40, each call adds 6 particles to ps2 and 8 to ps1 in a short row that starts 0.2 to one
     * side of the target and 0.3 below it, mirrored by enemyFlg.
     */
    protected boolean effect(GL10 gl, float targetX, float targetY) {
        if(unitDto.atkCounter.effectCnt == 0){
            unitDto.atkCounter.ps1 = new ParticleSystem(500,20);
            unitDto.atkCounter.texture1 = Global.battleInfoDto.texParticle001;
            unitDto.atkCounter.ps2 = new ParticleSystem(500,20);
            unitDto.atkCounter.texture2 = Global.battleInfoDto.texParticle016;
            unitDto.atkCounter.effectEndCnt = 40;
        }
        if(unitDto.atkCounter.effectCnt < unitDto.atkCounter.effectEndCnt){

            // 光
            for(int i = 0;i < 6;++i){
                // For an enemy attacker the row runs from -0.2 to +0.05 (i = 0..5, step 0.05),
                // otherwise from +0.2 to -0.05. The third argument rises from 0.30 to 0.55, and
                // the fourth is random with its sign following the same side.
                unitDto.atkCounter.ps2.add(
                        targetX + ( unitDto.enemyFlg ? i * 0.05f : -i * 0.05f ) + ( unitDto.enemyFlg ? -0.2f : 0.2f )
                        ,targetY - 0.3f
                        ,0.30f + i * 0.05f
                        ,( unitDto.enemyFlg ? 0.2f : -0.2f ) * CommonUtil.random.nextFloat()
                        ,0.15f * CommonUtil.random.nextFloat()
                        ,1.0f
                        ,0.1f * CommonUtil.random.nextFloat()
                        ,0.3f * CommonUtil.random.nextFloat());
            }

            for(int i = 0;i < 8;++i){
                // The ps1 row steps 0.04 instead, so for an enemy it spans -0.2 to +0.08 over i =
                // 0..7, with the third argument rising from 0.4 to 0.75.
                unitDto.atkCounter.ps1.add(
                        targetX + ( unitDto.enemyFlg ? i * 0.04f : -i * 0.04f ) + ( unitDto.enemyFlg ? -0.2f : 0.2f )
                        ,targetY - 0.3f
                        ,0.4f + i * 0.05f
                        ,( unitDto.enemyFlg ? 0.2f : -0.2f ) * CommonUtil.random.nextFloat()
                        ,0.20f * CommonUtil.random.nextFloat()
                        ,1.0f
                        ,0.0f
                        ,0.1f * CommonUtil.random.nextFloat());
            }
        }
        return unitDto.atkCounter.particleEnd(gl);
    }

	@Override
	public int getMinHpBarWaitCnt() {return 0x26;}
}
