/*
 * Draws one frame of an attack that ends with two rings of the attacker's sprites turning in
 * opposite directions around the damaged target. attack steps by frameCnt through the inherited
 * section1 and section2, the ring-drawing section3 and the inherited sectionEnd. It calls
 * initMotionCnt at each later boundary and plusMotion on every frame. The camera flag is raised on
 * the first frame of section3 and lowered when sectionEnd starts.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion117 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    // =======================================================================
    //
    // 内部定数定義
    //
    // =======================================================================

    protected static final int BASE_MOTION_3 = 57;
    /**
     * section3 spans frames 32-56 and sectionEnd frames 57-69, and standing begins at frame 70.
     */
    protected static final int BASE_MOTION_END = 70;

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

            // Sound 31 plays when battleSectionCnt reaches 12, and section2 is told whether the
            // count is past 8.
            if (unitDto.battleSectionCnt == 12) {
                SoundUtil.battleSe(31);
            }
            section2(gl, targetUnitDto, unitDto.battleSectionCnt > 8);
        } else if (frameCnt < BASE_MOTION_3) {
            if (frameCnt == 32) {
                initMotionCnt();
                Global.battleDto.cameraMoveFlg = true;
            }
            section3(gl, targetUnitDto);
        } else if (frameCnt < BASE_MOTION_END) {
            if (frameCnt == BASE_MOTION_3) {
                Global.battleDto.cameraMoveFlg = false;
                initMotionCnt();
            }
            sectionEnd(gl, targetUnitDto);
        } else {
            stand(gl, unitDto);
            stand(gl, targetUnitDto);
        }

        plusMotion();

        // This is false until frame 57, the same frame that ends the camera movement.
        if (frameCnt < BASE_MOTION_3) {
            result = false;
        }

        return result;
    }

    @Override
    public int getMinHpBarWaitCnt() {
        // This is a fixed wait rather than one derived from the frame constants.
        return 18;
    }

    // =======================================================================
    //
    // 内部メソッド
    //
    // =======================================================================

    /**
     * 渦による攻撃
     * @param gl
     * @param targetUnitDto
     */
    protected void section3(GL10 gl, UnitDto targetUnitDto) {
        damageMotion(gl, targetUnitDto, true);

        // The attacker is drawn getDistance from its own x, added when enemyFlg is true, and
        // animated by battleMotionCnt while the target plays its damage motion.
        GraphicUtil.setBasicTexture(gl,
                unitDto.battleX + (unitDto.enemyFlg ? getDistance(unitDto) : - getDistance(unitDto)), unitDto.battleY,
                unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
                0.0f, unitDto.texture,
                UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
                0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

        // 渦の描画
        for (int i=(unitDto.battleSectionCnt % 4) * 15; i<360; i+=60) {
            // The inner ring has six sprites 60 degrees apart at radius 0.2. It starts at
            // (battleSectionCnt % 4) * 15, which is 0, 15, 30 or 45 degrees, so its start grows as
            // the count rises.
            GraphicUtil.setBasicTexture(gl,
                    targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * i) * 0.2f,
                    targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * i) * 0.2f,
                    unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f,
                    unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
        }
        // The outer ring has nine sprites 45 degrees apart at radius 0.4 and 1.2 times the unit
        // size, starting at 45, 30 or 15 and stepping down while above -360. Example:
        // battleSectionCnt 4 gives a start of 30, then -15, and so on to -330. This start falls as
        // the inner ring's rises.
        for (int i=(45 - (unitDto.battleSectionCnt % 3) * 15); i>-360; i-=45) {
            GraphicUtil.setBasicTexture(gl,
                    targetUnitDto.battleX + (float)Math.cos(Math.PI / 180 * i) * 0.4f,
                    targetUnitDto.battleY + (float)Math.sin(Math.PI / 180 * i) * 0.4f,
                    unitDto.battleUnitSizeX * 1.2f, unitDto.battleUnitSizeY * 1.2f, 0.0f,
                    unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

}
