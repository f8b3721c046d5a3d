/*
 * Draws one frame of an attack whose main part lifts the target and attacker along a shared arc
 * and flips both over partway through. attack chooses by frameCnt between the inherited section1
 * and section2, a two-frame section3, the lifting section4 and the inherited sectionEnd. It calls
 * initMotionCnt at each later boundary and plusMotion on every frame. section4 uses
 * unitDto.battleSectionCnt as an index into SECTION4_Y and raises the camera flag late in the arc,
 * and attack lowers the flag six frames before standing begins.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.constant.Constant;
import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion114 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    // =======================================================================
    //
    // 内部定数定義
    //
    // =======================================================================

    protected static final int MOTION_3 = 34;
    /**
     * section3 runs only on frames 32-33, section4 on 34-57 and sectionEnd on 58-70, and from
     * frame 71 both units stand.
     */
    protected static final int MOTION_4 = 58;
    protected static final int BASE_MOTION_END = 71;

    /**
     * These are vertical lifts for section4, indexed by battleSectionCnt. There are 24 values, one
     * per frame of 34-57, rising from 0.3 to 1.15 and back to 0, so the index must stay below 24.
     */
    protected static final float[] SECTION4_Y
        = {0.300f, 0.550f, 0.750f, 0.900f, 1.000f, 1.070f, 1.110f, 1.130f, 1.140f, 1.150f, 1.150f, 1.150f, 1.140f, 1.130f, 1.110f, 1.070f, 1.000f, 0.900f, 0.750f, 0.550f, 0.300f, 0.000f, 0.000f, 0.000f,};

    // =======================================================================
    //
    // 公開メソッド
    //
    // =======================================================================

    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {
        boolean result = true;

        if (frameCnt < 16) {
            section1(gl, targetUnitDto);
        } else if (frameCnt < 32) {
            if (frameCnt == 16) {
                initMotionCnt();
            }

            // Battle sound 10 plays when battleSectionCnt hits 12 inside section2, and section2 is
            // told whether that count has passed 8.
            if (unitDto.battleSectionCnt == 12) {
                SoundUtil.battleSe(10);
            }
            section2(gl, targetUnitDto, unitDto.battleSectionCnt > 8);
        } else if (frameCnt < MOTION_3) {
            if (frameCnt == 32) {
                initMotionCnt();
            }
            section3(gl, targetUnitDto);
        } else if (frameCnt < MOTION_4) {
            // Sound 17 starts together with the lift.
            if (frameCnt == MOTION_3) {
                initMotionCnt();
                SoundUtil.battleSe(17);
            }
            section4(gl, targetUnitDto);
        } else if (frameCnt < BASE_MOTION_END) {
            if (frameCnt == MOTION_4) {
                initMotionCnt();
            }
            // This is frame 65. section4 sets the flag every frame from index 20, so it stays
            // raised until here.
            if (frameCnt == BASE_MOTION_END - 6) {
                Global.battleDto.cameraMoveFlg = false;
            }
            sectionEnd(gl, targetUnitDto);
        } else {
            stand(gl, unitDto);
            stand(gl, targetUnitDto);
        }

        plusMotion();

        // This is false until frame 55, three frames before sectionEnd starts.
        if (frameCnt < MOTION_4-3) {
            result = false;
        }

        return result;
    }

    // =======================================================================
    //
    // 内部メソッド
    //
    // =======================================================================

    /**
     * 魔法詠唱中(震動)
     *
     * @param gl
     * @param targetUnitDto
     */
    protected void section3(GL10 gl, UnitDto targetUnitDto) {
        stand(gl, targetUnitDto);

        // The attacker sits 0.02 past getDistance: the offset is added when enemyFlg is true and
        // subtracted otherwise.
        float tmpUnitX = unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) + 0.02f : - getDistance(unitDto) - 0.02f);

        // 移動・攻撃動作の描画
        GraphicUtil.setBasicTexture(gl,
                tmpUnitX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture,
                UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(3),
                0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * 攻撃
     *
     * @param gl
     * @param targetUnitDto
     */
    protected void section4(GL10 gl, UnitDto targetUnitDto) {
        float tmpTargetX = 0.0f;
        float tmpUnitX = 0.0f;
        float tmpRotate = 0.0f;

        // Before index 7 both sprites are upright at their own places, with the attacker 0.07
        // beyond getDistance. From index 7 their x positions swap, both turn 180 degrees, and both
        // drop by Constant.UNIT_SIZE_Y. Example: index 4 lifts both by 1.000 upright, and index 9
        // lifts them by 1.150 while flipped.
        if (unitDto.battleSectionCnt < 7) {
            tmpTargetX = targetUnitDto.battleX;
            tmpUnitX = unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) + 0.07f : - getDistance(unitDto) - 0.07f);
        } else {
            tmpTargetX = unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) + 0.07f : - getDistance(unitDto) - 0.07f);
            tmpUnitX = targetUnitDto.battleX;
            tmpRotate = 180.0f;
        }

        // 敵の描画
        GraphicUtil.setBasicTexture(gl, tmpTargetX, targetUnitDto.battleY + SECTION4_Y[unitDto.battleSectionCnt] + (tmpRotate == 180.0f ? - Constant.UNIT_SIZE_Y : 0), targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, tmpRotate, targetUnitDto.texture,
                UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), UnitUtil.getHitMotionY(),
                0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

        // 移動・攻撃動作の描画
        GraphicUtil.setBasicTexture(gl, tmpUnitX, unitDto.battleY + SECTION4_Y[unitDto.battleSectionCnt] + (tmpRotate == 180.0f ? - Constant.UNIT_SIZE_Y : 0), unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, tmpRotate, unitDto.texture,
                UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(3),
                0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

        // The flag goes up once the arc is back down to 0.300 at index 20, and stays set through
        // the last frames of the lift.
        if (unitDto.battleSectionCnt >= 20) {
            Global.battleDto.cameraMoveFlg = true;
        }
    }
}
