/*
 * Animates an attack in which the attacker closes on the target and both sprites are lifted along
 * the SECTION4_Y arc. The two sprites swap sides rotated 180 degrees at the arc's peak, then the
 * end section plays. attack() maps frameCnt onto five sections, calling initMotionCnt on the first
 * frame of each later one and playing sounds at the starts of section2 and section4. section2 and
 * section4 position both units from battleSectionCnt, and section4 sets
 * Global.battleDto.cameraMoveFlg, which attack clears later.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion147 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    /**
     * Derived marks: MOTION_3 = 50, MOTION_4 = 74 and BASE_MOTION_END = 87. So section3 runs
     * frames 48 and 49, section4 50 to 73 and sectionEnd 74 to 86.
     */
    protected final static int BASE_MOTION_2   = 48;
    protected final static int MOTION_3        = (int) (BASE_MOTION_2 + (2 * 1.0f));
    protected final static int MOTION_4        = (int) (BASE_MOTION_2 + (26 * 1.0f));
    protected final static int BASE_MOTION_END = (int) (MOTION_4 + (13 * 1.0f));
    
    /**
     * Lift added to both sprites' y in section4, indexed by battleSectionCnt: it peaks at 1.8 at
     * index 10 and is 0.0 from index 21. The 24 entries match section4's 24 frames, so the count
     * must stay within 0 to 23.
     */
    protected final static float[] SECTION4_Y = new float[] {
        0.3f, 0.6f, 0.85f, 1.05f, 1.2f, 1.3f, 1.4f, 1.5f, 1.6f, 1.7f, 1.8f, 1.7f, 1.6f, 1.5f, 1.4f, 1.3f, 1.2f, 1.05f, 0.85f, 0.6f, 0.3f, 0.0f, 0.0f, 0.0f
    };

    /**
     * section1 covers frames 0 to 15 and section2 covers 16 to 47. Returns true from frame 71
     * (MOTION_4 − 3), three frames before section4 ends.
     */
    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {

        if (frameCnt < 16) {
            section1(gl, targetUnitDto);
        }
        else if (frameCnt < BASE_MOTION_2) {
            if (frameCnt == 16) {
                initMotionCnt();
                SoundUtil.battleSe(10);
            }
            section2(gl, targetUnitDto);
        }
        else if (frameCnt < MOTION_3) {
            if (frameCnt == BASE_MOTION_2) {
                initMotionCnt();
            }
            section3(gl, targetUnitDto);
        }
        else if (frameCnt < MOTION_4) {
            if (frameCnt == MOTION_3) {
                initMotionCnt();
                SoundUtil.battleSe(17);
            }
            section4(gl, targetUnitDto);
        }
        else if (frameCnt < BASE_MOTION_END) {
            if (frameCnt == MOTION_4) {
                initMotionCnt();
            }
            // Frame 81 is seven frames into sectionEnd.
            if (frameCnt == (int)(MOTION_4 + (7 * 1.0f))) {
                Global.battleDto.cameraMoveFlg = false;
            }
            sectionEnd(gl, targetUnitDto);
        }
        else {
            stand(gl, unitDto);
            stand(gl, targetUnitDto);
        }

        plusMotion();
        return (frameCnt >= (MOTION_4 - (3 * 1.0f)));
    }

    /**
     * The target, in its hit pose, holds still for two counts, then moves 0.01 per count, negative
     * when the target has enemyFlg, for example 0.1 at count 10. While damage is nonzero, its
     * alpha drops to 0.5 on frames divisible by 3. The attacker advances from getDistance by 0.01
     * per count and cycles attack rows with the count modulo 4.
     */
    protected void section2(GL10 gl, UnitDto targetUnitDto) {
        aura(gl, targetUnitDto);
        GraphicUtil.setBasicTexture(gl
            , targetUnitDto.battleX + (
                  unitDto.battleSectionCnt < 2 ? 0.0f
                : targetUnitDto.enemyFlg ? -unitDto.battleSectionCnt * 0.01f
                : unitDto.battleSectionCnt * 0.01f
              )
            , targetUnitDto.battleY
            , targetUnitDto.battleUnitSizeX
            , targetUnitDto.battleUnitSizeY
            , 0.0f
            , targetUnitDto.texture
            , UnitUtil.getHitMotionX(targetUnitDto.enemyFlg)
            , UnitUtil.getHitMotionY()
            , 0.5f
            , 0.1875f
            , 1.0f
            , 1.0f
            , 1.0f
            , (Global.battleDto.damage == 0 || frameCnt % 3 != 0) ? 1.0f : 0.5f
        );

        GraphicUtil.setBasicTexture(gl
            , unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) + unitDto.battleSectionCnt * 0.01f : -getDistance(unitDto) - unitDto.battleSectionCnt * 0.01f)
            , unitDto.battleY
            , unitDto.battleUnitSizeX
            , unitDto.battleUnitSizeY
            , 0.0f
            , unitDto.texture
            , UnitUtil.getAtkMotionX(unitDto.enemyFlg)
            , UnitUtil.getAtkMotionY(unitDto.battleSectionCnt % 4)
            , 0.5f
            , 0.1875f
            , 1.0f
            , 1.0f
            , 1.0f
            , 1.0f
        );
    }

    /**
     * Holds both sprites still for two frames: the target sits 0.32 off its battleX in the frame
     * at texture (0.5 or 0.0, 0.0), and the attacker sits getDistance + 0.34 out on row 3.
     */
    protected void section3(GL10 gl, UnitDto targetUnitDto) {
        GraphicUtil.setBasicTexture(gl
            , targetUnitDto.battleX + (targetUnitDto.enemyFlg ? -0.32f : 0.32f)
            , targetUnitDto.battleY
            , targetUnitDto.battleUnitSizeX
            , targetUnitDto.battleUnitSizeY
            , 0.0f
            , targetUnitDto.texture
            , targetUnitDto.enemyFlg ? 0.5f : 0.0f
            , 0.0f
            , 0.5f
            , 0.1875f
            , 1.0f
            , 1.0f
            , 1.0f
            , 1.0f
        );
        GraphicUtil.setBasicTexture(gl
            , unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) + 0.34f : -getDistance(unitDto) - 0.34f)
            , unitDto.battleY
            , unitDto.battleUnitSizeX
            , unitDto.battleUnitSizeY
            , 0.0f
            , unitDto.texture
            , UnitUtil.getAtkMotionX(unitDto.enemyFlg)
            , UnitUtil.getAtkMotionY(3)
            , 0.5f
            , 0.1875f
            , 1.0f
            , 1.0f
            , 1.0f
            , 1.0f
        );
    }

    /**
     * From count 10, the peak of SECTION4_Y, the sprites swap: the target goes to getDistance +
     * 0.07 and the attacker to the target's battleX. Both are drawn rotated 180 with y lowered by
     * Constant.UNIT_SIZE_Y.
     */
    protected void section4(GL10 gl, UnitDto targetUnitDto) {
        
        float tmpTargetX;
        float tmpUnitX;
        float tmpRotate;
        // Here the offset sign follows the attacker's enemyFlg, whereas section3 uses the
        // target's.
        if (unitDto.battleSectionCnt < 10) {
            tmpTargetX = targetUnitDto.battleX + (unitDto.enemyFlg ? 0.32f : -0.32f);
            tmpUnitX   = unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) + 0.39f : -getDistance(unitDto) - 0.39f);
            tmpRotate  = 0.0f;
        }
        else {
            tmpTargetX = unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) + 0.07f : -getDistance(unitDto) - 0.07f);
            tmpUnitX   = targetUnitDto.battleX;
            tmpRotate  = 180.0f;
        }
        
        GraphicUtil.setBasicTexture(gl
            , tmpTargetX
            , SECTION4_Y[unitDto.battleSectionCnt] + targetUnitDto.battleY + (tmpRotate == 180.0f ? -Constant.UNIT_SIZE_Y : 0.0f)
            , targetUnitDto.battleUnitSizeX
            , targetUnitDto.battleUnitSizeY
            , tmpRotate
            , targetUnitDto.texture
            , UnitUtil.getHitMotionX(targetUnitDto.enemyFlg)
            , UnitUtil.getHitMotionY()
            , 0.5f
            , 0.1875f
            , 1.0f
            , 1.0f
            , 1.0f
            , 1.0f
        );
        GraphicUtil.setBasicTexture(gl
            , tmpUnitX
            , SECTION4_Y[unitDto.battleSectionCnt] + unitDto.battleY + (tmpRotate == 180.0f ? -Constant.UNIT_SIZE_Y : 0.0f)
            , unitDto.battleUnitSizeX
            , unitDto.battleUnitSizeY
            , tmpRotate
            , unitDto.texture
            , UnitUtil.getAtkMotionX(unitDto.enemyFlg)
            , UnitUtil.getAtkMotionY(3)
            , 0.5f
            , 0.1875f
            , 1.0f
            , 1.0f
            , 1.0f
            , 1.0f
        );

        // Set again on each frame from count 20, one count before the lift reaches 0.0.
        if (unitDto.battleSectionCnt >= 20) {
            Global.battleDto.cameraMoveFlg = true;
        }
    }

    @Override
    public int getMinHpBarWaitCnt() {
        return 21;
    }

}
