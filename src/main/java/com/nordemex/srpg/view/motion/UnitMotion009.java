/*
 * Draws one frame of an attack that sends the target spinning, once per attack call. In section2
 * the damageMotion override turns the target and drifts it away. In section3 the target arcs along
 * BASE_UP_Y and slides back toward its place while the attacker holds a fixed pose 0.9 out. The
 * inherited sectionEnd and a final stand follow. frameCnt picks the phase and initMotionCnt runs
 * at each boundary, so turning, drift and height all follow unitDto.battleSectionCnt. Camera
 * movement is on during section3 only.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion009 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    /**
     * Frames 32 to 55, which is 24 steps, run section3. Only the first 16 steps use BASE_UP_Y.
     */
    protected static final int BASE_MOTION_3 = 56;

    /**
     * Frames 56 to 68 run the inherited sectionEnd. Later frames only draw the stand poses.
     */
    protected static final int BASE_MOTION_END = 69;

    /**
     * The target's per-step return in section3. It brings the starting 0.4 offset down to 0.025 by
     * step 15.
     */
    protected static final float MOVE_BACK_X = 0.025f;

    /**
     * The target's height in section3. Its 16 entries match the battleSectionCnt < 16 guard, and
     * it peaks at 0.39 on steps 5 and 6.
     */
    protected static final float[] BASE_UP_Y = {
            0f
    ,       0.24f
    ,       0.33f
    ,       0.36f
    ,       0.38f
    ,       0.39f
    ,       0.39f
    ,       0.38f
    ,       0.36f
    ,       0.33f
    ,       0.29f
    ,       0.24f
    ,       0.18f
    ,       0.10f
    ,       0f
    ,       0f
    };

    /**
     * Returns false only while frameCnt, read after plusMotion, is below BASE_MOTION_3 - 24 = 32,
     * so it reports completion as section3 begins. No sound effect is played in this motion.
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
            }
            section2(gl, targetUnitDto, unitDto.battleSectionCnt >= 8);

        } else if (frameCnt < BASE_MOTION_3) {

            if (frameCnt == 32) {

                // 初期化
                initMotionCnt();

                // カメラ移動あり
                Global.battleDto.cameraMoveFlg = true;
            }
            section3(gl, targetUnitDto);

        } else if (frameCnt < BASE_MOTION_END) {

            if (frameCnt == BASE_MOTION_3) {

                // 初期化
                initMotionCnt();

                // カメラ移動なし
                Global.battleDto.cameraMoveFlg = false;
            }
            sectionEnd(gl, targetUnitDto);

        } else {

            // 構え
            stand(gl, unitDto);
            stand(gl, targetUnitDto);
        }

        // カウントUp
        plusMotion();

        if (frameCnt < BASE_MOTION_3 -24) {
            finished = false;
        }

        return finished;
    }

    /**
     * The multiplier applies to the offset only, not to battleX. At step 8 the target sits 0.05
     * off battleX, and at step 15 it reaches 0.40, the offset section3 starts from. The fifth
     * argument grows by 90 per step, as it does in section3, and the texture row is shifted
     * 0.03125 from getHitMotionY.
     */
    @Override
    protected void damageMotion(GL10 gl, UnitDto targetUnitDto, boolean targetHitFlg) {

        if (targetHitFlg) {

            // 回転しながら移動
            GraphicUtil.setBasicTexture(
                gl
            ,   targetUnitDto.battleX + (targetUnitDto.enemyFlg ? -0.05f : 0.05f) *
                        (unitDto.battleSectionCnt - 7)
            ,   targetUnitDto.battleY
            ,   targetUnitDto.battleUnitSizeX
            ,   targetUnitDto.battleUnitSizeY
            ,   90f * (unitDto.battleSectionCnt)
            ,   targetUnitDto.texture
            ,   UnitUtil.getHitMotionX(targetUnitDto.enemyFlg) // motion時のみ取得方法変
            ,   0.03125f + UnitUtil.getHitMotionY()
            ,   0.5f
            ,   0.1875f
            ,   1.0f
            ,   1.0f
            ,   1.0f
            ,   1.0f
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

        // Example for an enemy target at step 4: x is battleX - 0.4 + 0.1 and y is battleY + 0.38.
        // From step 16 on, the target stays 0.02 off its place in the plain hit sprite with a zero
        // fifth argument.
        if (unitDto.battleSectionCnt < 16) {

            // 攻撃2(X移動)
            float posX =
                targetUnitDto.battleX + (targetUnitDto.enemyFlg ? -0.4f: 0.4f) +
                (targetUnitDto.enemyFlg ? MOVE_BACK_X: -MOVE_BACK_X) * (unitDto.battleSectionCnt);
            float battleY = targetUnitDto.battleY;

            GraphicUtil.setBasicTexture(
                gl
            ,   posX
            ,   BASE_UP_Y[unitDto.battleSectionCnt] + battleY
            ,   targetUnitDto.battleUnitSizeX
            ,   targetUnitDto.battleUnitSizeY
            ,   90f * (unitDto.battleSectionCnt)
            ,   targetUnitDto.texture
            ,   UnitUtil.getHitMotionX(targetUnitDto.enemyFlg) // motion時のみ取得方法変
            ,   0.03125f + UnitUtil.getHitMotionY()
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

            float posX =
                    targetUnitDto.battleX + (targetUnitDto.enemyFlg ? -0.02f: 0.02f);

            // 攻撃2
            GraphicUtil.setBasicTexture(
                gl
            ,   posX
            ,   targetUnitDto.battleY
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
        }

        // 攻撃1
        GraphicUtil.setBasicTexture(
            gl
        ,   unitDto.battleX + (unitDto.enemyFlg ? 0.9f : -0.9f)
        ,   unitDto.battleY
        ,   unitDto.battleUnitSizeX
        ,   unitDto.battleUnitSizeY
        ,   0f
        ,   unitDto.texture
        ,   unitDto.enemyFlg ? 0.5f : 0f// motion時のみ取得方法変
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
     * Returns a constant 42.
     */
    @Override
    public int getMinHpBarWaitCnt() {
        return 42;
    }
}
