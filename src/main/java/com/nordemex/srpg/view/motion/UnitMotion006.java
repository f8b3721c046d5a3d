/*
 * Draws one frame of a leaping attack per attack call. The sequence is section1, then section2,
 * where the damageMotion override lifts the hit target along ATK_UP_Y. In section3 the target
 * drops back while the attacker rises along BASE_UP_X and BASE_UP_Y with two trailing copies. In
 * section4 the attacker slides back, followed by the inherited sectionEnd and a final stand.
 * frameCnt picks the phase and initMotionCnt runs at each boundary, so every table is indexed by
 * unitDto.battleSectionCnt within its phase. Camera movement and a second sound effect start
 * inside section3 at step 7, and the camera is cleared when section4 begins.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion006 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    /**
     * Frames 32 to 48, which is 17 steps, run section3, matching the 17 entries of BASE_UP_X and
     * BASE_UP_Y.
     */
    protected static final int BASE_MOTION_3 = 49;

    /**
     * Frames 49 to 56 run section4. There the attacker, at battleY, moves back from the 0.50 peak
     * offset by MOVE_BACK_X per step while the target stands.
     */
    protected static final int BASE_MOTION_4 = 57;

    /**
     * Frames 57 to 69 run the inherited sectionEnd. Later frames only draw the stand poses.
     */
    protected static final int BASE_MOTION_END = 70;

    /**
     * Per-step slide back in section4. At step 7 the 0.50 peak offset is down to 0.01.
     */
    protected static final float MOVE_BACK_X = 0.07f;

    /**
     * The target's lift height. damageMotion reads it forward from battleSectionCnt - 8, and
     * section3 reads it backward through 9 - battleSectionCnt, so the target falls from 0.69 to 0
     * over section3's first 10 steps.
     */
    protected static final float[] ATK_UP_Y = {
            0f
    ,       0f
    ,       0.16f
    ,       0.30f
    ,       0.42f
    ,       0.52f
    ,       0.60f
    ,       0.65f
    ,       0.68f
    ,       0.69f
    };

    /**
     * The attacker's offset beyond getDistance in section3. It stays 0 for two steps and levels at
     * 0.50, and its last entry is where section4 starts.
     */
    protected static final float[] BASE_UP_X = {
            0f
    ,       0f
    ,       0.18f
    ,       0.26f
    ,       0.30f
    ,       0.33f
    ,       0.36f
    ,       0.38f
    ,       0.40f
    ,       0.42f
    ,       0.44f
    ,       0.46f
    ,       0.47f
    ,       0.48f
    ,       0.49f
    ,       0.50f
    ,       0.50f
    };

    /**
     * The attacker's height in section3, peaking at 0.63 on step 8. The trailing zeros return it
     * to battleY before section4, which draws at battleY with no lift.
     */
    protected static final float[] BASE_UP_Y = {
            0f
    ,       0f
    ,       0.20f
    ,       0.36f
    ,       0.48f
    ,       0.56f
    ,       0.60f
    ,       0.62f
    ,       0.63f
    ,       0.62f
    ,       0.60f
    ,       0.50f
    ,       0.40f
    ,       0.30f
    ,       0.20f
    ,       0f
    ,       0f
    };

    /**
     * Returns false only while frameCnt, read after plusMotion, is below BASE_MOTION_3 - 12 = 37.
     * Completion is therefore reported partway through section3 while the leap is still being
     * drawn.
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
            // The threshold is >= 8 here, which matches damageMotion's battleSectionCnt - 8 index,
            // so the first hit step reads ATK_UP_Y[0].
            section2(gl, targetUnitDto, unitDto.battleSectionCnt >= 8);

        } else if (frameCnt < BASE_MOTION_3) {

            // Unlike the other phase starts, no camera flag is set here; section3 turns camera
            // movement on at step 7.
            if (frameCnt == 32) {

                // 初期化
                initMotionCnt();
            }
            section3(gl, targetUnitDto);

        } else if (frameCnt < BASE_MOTION_4) {

            // Clears the camera movement that section3 turned on, as the attacker starts sliding
            // back.
            if (frameCnt == BASE_MOTION_3) {

                // 初期化
                initMotionCnt();

                // カメラ移動なし
                Global.battleDto.cameraMoveFlg = false;
            }
            section4(gl, targetUnitDto);

        } else if (frameCnt < BASE_MOTION_END) {

            if (frameCnt == BASE_MOTION_4) {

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

        if (frameCnt < BASE_MOTION_3 -12) {
            finished = false;
        }

        return finished;
    }

    /**
     * With the hit flag set, draws the target shifted 0.02 (negative for an enemy target) and
     * raised by ATK_UP_Y[battleSectionCnt - 8], e.g. 0.42 at step 12. The index is in range only
     * for steps 8 to 17. The final argument drops to 0.5 on frames where frameCnt is a multiple of
     * 3 and Global.battleDto.damage is non-zero, e.g. frame 18 gives 0.5 and frame 19 gives 1.0.
     * Without the flag the target stands.
     */
    @Override
    protected void damageMotion(GL10 gl, UnitDto targetUnitDto, boolean targetHitFlg) {

        if (targetHitFlg) {

            float posX =
                targetUnitDto.battleX +
                (targetUnitDto.enemyFlg ? -0.02f : 0.02f);

            float battleY = targetUnitDto.battleY;

            GraphicUtil.setBasicTexture(
                gl
            ,   posX
            ,   ATK_UP_Y[unitDto.battleSectionCnt-8] + battleY
            ,   targetUnitDto.battleUnitSizeX
            ,   targetUnitDto.battleUnitSizeY
            ,   0f
            ,   targetUnitDto.texture
            ,   UnitUtil.getHitMotionX(targetUnitDto.enemyFlg) // motion時のみ取得方法変
            ,   UnitUtil.getHitMotionY()
            ,   0.5f
            ,   0.1875f
            ,   1.0f
            ,   1.0f
            ,   1.0f
            ,   Global.battleDto.damage == 0 || frameCnt % 3 != 0 ?
                    1.0f :
                    0.5f
            );

        } else {

            // 構え
            stand(gl, targetUnitDto);
        }
    }

    /**
     * セクション3
     * @param gl
     * @param targetUnitDto 対象のユニット
     */
    protected void section3(GL10 gl, UnitDto targetUnitDto) {

        // Plays the lift in reverse: step 0 reads ATK_UP_Y[9] = 0.69 and step 9 reads 0, after
        // which the target stands. Steps 0 and 1 also skip the every-third-frame drop of the final
        // argument.
        if (unitDto.battleSectionCnt < 10) {

            // 攻撃2
            float posX =
                targetUnitDto.battleX +
                (targetUnitDto.enemyFlg ? -0.02f : 0.02f);
            float battleY = targetUnitDto.battleY;

            GraphicUtil.setBasicTexture(
                gl
            ,   posX
            ,   ATK_UP_Y[9 - unitDto.battleSectionCnt] + battleY
            ,   targetUnitDto.battleUnitSizeX
            ,   targetUnitDto.battleUnitSizeY
            ,   0f
            ,   targetUnitDto.texture
            ,   UnitUtil.getHitMotionX(targetUnitDto.enemyFlg) // motion時のみ取得方法変
            ,   UnitUtil.getHitMotionY()
            ,   0.5f
            ,   0.1875f
            ,   1.0f
            ,   1.0f
            ,   1.0f
            ,   unitDto.battleSectionCnt < 2 ?
                    1.0f :
                    Global.battleDto.damage == 0 || frameCnt % 3 != 0 ?
                            1.0f :
                            0.5f
            );
        } else {

            // 構え
            stand(gl, targetUnitDto);
        }


        // Step 7 starts the leap. Camera movement turns on and sound effect 10 plays, its second
        // use in this attack after frame 16.
        if (unitDto.battleSectionCnt == 7) {

            // カメラ移動あり
            Global.battleDto.cameraMoveFlg = true;

            // 攻撃用SE
            SoundUtil.battleSe(10);
        }

        // 残像
        if (unitDto.battleSectionCnt >= 5) {

            // The farther trail lags four steps; at step 6 it reads entry 2, giving offset 0.18
            // and height 0.20. The >= 5 guard keeps its index at 1 or more.
            float posX =
                unitDto.battleX + (unitDto.enemyFlg ?
                getDistance(unitDto) + BASE_UP_X[unitDto.battleSectionCnt - 4]:
                -getDistance(unitDto) - BASE_UP_X[unitDto.battleSectionCnt - 4]);
            float battleY = unitDto.battleY;

            GraphicUtil.setBasicTexture(
                gl
            ,   posX
            ,   BASE_UP_Y[unitDto.battleSectionCnt - 4] + battleY
            ,   unitDto.battleUnitSizeX
            ,   unitDto.battleUnitSizeY
            ,   0f
            ,   unitDto.texture
            ,   UnitUtil.getAtkMotionX(unitDto.enemyFlg) // motion時のみ取得方法変
            ,   0.5625f
            ,   0.5f
            ,   0.1875f
            ,   0.6f
            ,   0.6f
            ,   1.0f
            ,   0.4f
            );
        }

        // The nearer trail lags two steps. Its last four arguments are 0.8, 0.8, 1.0, 0.6, against
        // 0.6, 0.6, 1.0, 0.4 for the farther trail.
        if (unitDto.battleSectionCnt >= 3) {

            float posX =
                unitDto.battleX + (unitDto.enemyFlg ?
                getDistance(unitDto) + BASE_UP_X[unitDto.battleSectionCnt - 2]:
                -getDistance(unitDto) - BASE_UP_X[unitDto.battleSectionCnt - 2]);
            float battleY = unitDto.battleY;

            GraphicUtil.setBasicTexture(
                gl
            ,   posX
            ,   BASE_UP_Y[unitDto.battleSectionCnt - 2] + battleY
            ,   unitDto.battleUnitSizeX
            ,   unitDto.battleUnitSizeY
            ,   0f
            ,   unitDto.texture
            ,   UnitUtil.getAtkMotionX(unitDto.enemyFlg) // motion時のみ取得方法変
            ,   0.5625f
            ,   0.5f
            ,   0.1875f
            ,   0.8f
            ,   0.8f
            ,   1.0f
            ,   0.6f
            );
        }

        // 移動
        float posX =
            unitDto.battleX + (unitDto.enemyFlg ?
            getDistance(unitDto) + BASE_UP_X[unitDto.battleSectionCnt]:
            -getDistance(unitDto) - BASE_UP_X[unitDto.battleSectionCnt]);
        float battleY = unitDto.battleY;

        // The main image is drawn after both trails, at step 6 sitting 0.36 ahead and 0.60 up.
        // Indexing by battleSectionCnt directly stays in range only for steps 0 to 16.
        GraphicUtil.setBasicTexture(
            gl
        ,   posX
        ,   BASE_UP_Y[unitDto.battleSectionCnt] + battleY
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
    }

    /**
     * セクション4
     * @param gl
     * @param targetUnitDto 対象のユニット
     */
    protected void section4(GL10 gl, UnitDto targetUnitDto) {

        // 構え
        stand(gl, targetUnitDto);

        // 攻撃1
        GraphicUtil.setBasicTexture(
            gl
        ,   unitDto.battleX +
                (unitDto.enemyFlg ?
                getDistance(unitDto) + BASE_UP_X[BASE_UP_X.length-1] - unitDto.battleSectionCnt * MOVE_BACK_X:
                -getDistance(unitDto) - BASE_UP_X[BASE_UP_X.length-1] +  unitDto.battleSectionCnt * MOVE_BACK_X)
        ,   unitDto.battleY
        ,   unitDto.battleUnitSizeX
        ,   unitDto.battleUnitSizeY
        ,   0f
        ,   unitDto.texture
        ,   UnitUtil.getAtkMotionX(unitDto.enemyFlg) // motion時のみ取得方法変
        ,   0f
        ,   0.5f
        ,   0.1875f
        ,   1.0f
        ,   1.0f
        ,   1.0f
        ,   1.0f
        );
    }

    /**
     * Returns a constant 38.
     */
    @Override
    public int getMinHpBarWaitCnt() {
        return 38;
    }
}
