/*
 * Draws one frame of an attack animation per attack call, picking the phase from frameCnt:
 * section1, then section2 with a sound effect, then a forward slide with a trailing copy in
 * section3, then an arc back in sectionEnd, and finally both units standing. Each phase boundary
 * calls initMotionCnt, and the section methods place sprites from unitDto.battleSectionCnt, the
 * step count within the current phase. The enemyFlg sign flips every horizontal offset, so one
 * motion serves either side. Camera movement is turned on through the shared Global.battleDto for
 * section3 only.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion003 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    /**
     * First frame of sectionEnd. Frames 32 to 39 belong to section3, and attack reports completion
     * from this frame on.
     */
    protected static final int BASE_MOTION_3 = 40;

    /**
     * From this frame only the stand poses are drawn, so sectionEnd covers frames 40 to 64, which
     * is 25 steps.
     */
    protected static final int BASE_MOTION_END = 65;

    /**
     * Per-step forward slide in section3. sectionEnd holds the unit at 8 of these steps, 0.56 past
     * getDistance.
     */
    protected static final float MOVE_X = 0.07f;

    /**
     * Per-step horizontal return during the sectionEnd arc, subtracted from the 0.56 hold offset.
     */
    protected static final float MOVE_BACK_X = 0.075f;

    /**
     * Heights for the sectionEnd arc, indexed by battleSectionCnt - 5. They rise to 0.55 at entry
     * 9 and fall to 0 at entry 19, so only step counts 5 to 24 are in range. A counter running 0
     * to 24 over sectionEnd's 25 frames uses every entry.
     */
    protected static final float[] MOVE_BACK_Y = {
        0.1f
    ,   0.19f
    ,   0.27f
    ,   0.34f
    ,   0.40f
    ,   0.45f
    ,   0.49f
    ,   0.52f
    ,   0.54f
    ,   0.55f
    ,   0.54f
    ,   0.52f
    ,   0.49f
    ,   0.45f
    ,   0.40f
    ,   0.34f
    ,   0.27f
    ,   0.19f
    ,   0.10f
    ,   0.00f
    };


    /**
     * Draws the current phase, then calls plusMotion. The return value is false until frameCnt,
     * read after plusMotion, reaches BASE_MOTION_3. It therefore turns true while sectionEnd's
     * frames are still being drawn.
     */
    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {

        boolean finished = true;

        if (frameCnt < 16) {

            section1(gl, targetUnitDto);

        } else if (frameCnt < 32) {

            if (frameCnt == 16) {

                // 初期化
                initMotionCnt();

                // 攻撃用SE
                SoundUtil.battleSe(10);
            }
            // The target's hit flag turns on only once battleSectionCnt passes 8, so the first
            // steps of section2 show the target unhurt.
            section2(gl, targetUnitDto, unitDto.battleSectionCnt > 8);

        } else if (frameCnt < BASE_MOTION_3) {

            // Camera movement is set on the first section3 frame and cleared on frame 40, so it
            // lasts exactly the slide.
            if (frameCnt == 32) {

                // 初期化
                initMotionCnt();

                // カメラ移動あり
                Global.battleDto.cameraMoveFlg = true;
            }
            section3(gl, targetUnitDto);

        } else if (frameCnt < BASE_MOTION_END) {

            if (frameCnt == BASE_MOTION_3) {

                // カメラ移動なし
                Global.battleDto.cameraMoveFlg = false;

                // 初期化
                initMotionCnt();
            }
            sectionEnd(gl, targetUnitDto);

        } else {

            // 構え
            stand(gl, unitDto);
            stand(gl, targetUnitDto);
        }

        // カウントUp
        plusMotion();

        if (frameCnt < BASE_MOTION_3) {
            finished = false;
        }

        return finished;
    }

    /**
     * セクション3
     * @param gl
     * @param targetUnitDto 対象のユニット
     */
    protected void section3(GL10 gl, UnitDto targetUnitDto) {

        // 被ダメージ振動
        damageMotion(gl, targetUnitDto, true);

        // 移動残像
        if (unitDto.battleSectionCnt >= 2) {

            // 攻撃3a
            GraphicUtil.setBasicTexture(
                gl
            ,   unitDto.battleX +
                    (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)) +
                    (unitDto.enemyFlg ? unitDto.battleSectionCnt-2 : -unitDto.battleSectionCnt+2) * MOVE_X
            ,   unitDto.battleY
            ,   unitDto.battleUnitSizeX
            ,   unitDto.battleUnitSizeY
            ,   0f
            ,   unitDto.texture
            ,   UnitUtil.getAtkMotionX(unitDto.enemyFlg) // motion時のみ取得方法変
            ,   UnitUtil.getAtkMotionY(3) // motion時のみ取得方法変
            ,   0.5f
            ,   0.1875f
            ,   0.8f
            ,   0.8f
            ,   1.0f
            ,   0.6f
            );
        }

        // 攻撃3b
        GraphicUtil.setBasicTexture(
            gl
        ,   unitDto.battleX +
                (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)) +
                (unitDto.enemyFlg ? unitDto.battleSectionCnt : -unitDto.battleSectionCnt) * MOVE_X
        ,   unitDto.battleY
        ,   unitDto.battleUnitSizeX
        ,   unitDto.battleUnitSizeY
        ,   0f
        ,   unitDto.texture
        ,   UnitUtil.getAtkMotionX(unitDto.enemyFlg) // motion時のみ取得方法変
        ,   UnitUtil.getAtkMotionY(3) // motion時のみ取得方法変
        ,   0.5f
        ,   0.1875f
        ,   1.0f
        ,   1.0f
        ,   1.0f
        ,   1.0f
        );
    }

    /**
     * For steps 0 to 4 the attacker holds at 8 * MOVE_X = 0.56 past getDistance. From step 5 it
     * arcs home from that same 0.56, so the first arc frame starts where the hold ended.
     */
    @Override
    protected void sectionEnd(GL10 gl, UnitDto targetUnitDto) {

        // 構え
        stand(gl, targetUnitDto);

        // 移動分戻す X
        if (unitDto.battleSectionCnt < 5) {

            // Texture row 0.5625 here, against 0.59375 in the arc, selects a different sprite for
            // the hold than for the arc.
            GraphicUtil.setBasicTexture(
                gl
            ,   unitDto.battleX +
                    (unitDto.enemyFlg ? getDistance(unitDto) : -getDistance(unitDto)) +
                    (unitDto.enemyFlg ? 8 : -8) * MOVE_X
            ,   unitDto.battleY
            ,   unitDto.battleUnitSizeX
            ,   unitDto.battleUnitSizeY
            ,   0f
            ,   unitDto.texture
            ,   UnitUtil.getAtkMotionX(unitDto.enemyFlg) // motion時のみ取得方法変
            ,   0.5625f
            ,   0.5f
            ,   0.1875f
            ,   1.0f
            ,   1.0f
            ,   1.0f
            ,   1.0f
            );

        } else {

            // Example for a non-enemy unit at step 9: the offset is -(distance + 0.56) + 4 *
            // 0.075. That places it 0.30 back from the held position.
            float posX =
                unitDto.battleX +
                (unitDto.enemyFlg ?
                        getDistance(unitDto) + 0.56f :
                        -(getDistance(unitDto) + 0.56f)) -
                (unitDto.enemyFlg ?
                        unitDto.battleSectionCnt - 5 :
                        -(unitDto.battleSectionCnt - 5)) * MOVE_BACK_X;

            float battleY = unitDto.battleY;

            // The fifth argument is 0 in the other draws. Here it grows by 45 per step with the
            // enemyFlg sign, e.g. 405 at step 9, while Y rises by MOVE_BACK_Y[4] = 0.40.
            GraphicUtil.setBasicTexture(
                gl
            ,   posX
            ,   MOVE_BACK_Y[unitDto.battleSectionCnt-5] + battleY
            ,   unitDto.battleUnitSizeX
            ,   unitDto.battleUnitSizeY
            ,   (unitDto.enemyFlg ? 1 : -1) * (unitDto.battleSectionCnt * (45f))
            ,   unitDto.texture
            ,   UnitUtil.getAtkMotionX(unitDto.enemyFlg) // motion時のみ取得方法変
            ,   0.59375f
            ,   0.5f
            ,   0.1875f
            ,   1.0f
            ,   1.0f
            ,   1.0f
            ,   1.0f
            );
        }
    }

    /**
     * Returns a constant 30, independent of frame or units.
     */
    @Override
    public int getMinHpBarWaitCnt() {
        return 30;
    }
}
