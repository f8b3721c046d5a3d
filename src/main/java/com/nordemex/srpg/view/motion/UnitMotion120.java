/*
 * Draws one frame of an attack in which a weapon sprite travels out from the attacker while the
 * target is thrown up and spun. attack runs the overridden section1 for frames 0-11 and section2
 * for frames 12-51, then only stands both units. section2 indexes MOVE_UP_X and MOVE_UP_Y by
 * unitDto.battleSectionCnt and raises the camera flag once the target leaves the ground. attack
 * lowers the flag on frame 52.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion120 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1L;

    // =======================================================================
    //
    // 内部定数定義
    //
    // =======================================================================

    protected static final int BASE_MOTION_1 = 12;
    /**
     * section2 runs on frames 12-51, which is 40 frames and matches the 40 entries in each MOVE_UP
     * table.
     */
    protected static final int BASE_MOTION_2 = 52;
    protected static final int BASE_MOTION_END = 65;

    /**
     * This is the weapon's x offset from the attacker for each battleSectionCnt. It goes out from
     * 0.28 to 1.40, swings between 1.08 and 1.40, then moves out to 1.70. The index must stay
     * below 40.
     */
    protected static final float[] MOVE_UP_X
        = {0.280f, 0.380f, 0.500f, 0.640f, 0.800f, 0.960f, 1.120f, 1.260f, 1.360f, 1.400f, 1.360f, 1.320f, 1.240f, 1.160f, 1.120f, 1.080f, 1.080f, 1.120f, 1.160f, 1.240f, 1.320f, 1.360f, 1.400f, 1.400f, 1.360f, 1.320f, 1.240f, 1.160f, 1.120f, 1.080f, 1.080f, 1.120f, 1.160f, 1.240f, 1.300f, 1.360f, 1.420f, 1.580f, 1.640f, 1.700f,};
    /**
     * This is the target's lift for each battleSectionCnt. It is zero for indices 0-6, while
     * section2 still draws the target standing, and after that it bounces between 0 and 0.3.
     */
    protected static final float[] MOVE_UP_Y
        = {0.000f, 0.000f, 0.000f, 0.000f, 0.000f, 0.000f, 0.000f, 0.140f, 0.240f, 0.300f, 0.240f, 0.140f, 0.000f, 0.140f, 0.240f, 0.300f, 0.300f, 0.240f, 0.140f, 0.000f, 0.140f, 0.240f, 0.300f, 0.300f, 0.240f, 0.140f, 0.000f, 0.140f, 0.240f, 0.300f, 0.300f, 0.240f, 0.140f, 0.000f, 0.140f, 0.240f, 0.300f, 0.240f, 0.140f, 0.000f,};

    // =======================================================================
    //
    // 公開メソッド
    //
    // =======================================================================

    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {
        // This starts false and becomes true only from frame 46.
        boolean result = false;

        if (frameCnt < BASE_MOTION_1) {
            section1(gl, targetUnitDto);
        } else if (frameCnt < BASE_MOTION_2) {
            if (frameCnt == BASE_MOTION_1) {
                initMotionCnt();
                SoundUtil.battleSe(32);
            }
            section2(gl, targetUnitDto);
        } else {
            // The flag is cleared only on frame 52, while section2 sets it on every frame from
            // index 7.
            if (frameCnt == BASE_MOTION_2) {
                Global.battleDto.cameraMoveFlg = false;
            }
            stand(gl, unitDto);
            stand(gl, targetUnitDto);
        }

        plusMotion();

        // This is true from frame 46, six frames before section2 ends.
        if (frameCnt >= BASE_MOTION_2-6) {
            result = true;
        }

        return result;
    }

    @Override
    public int getMinHpBarWaitCnt() {
        // This equals BASE_MOTION_1, the length of section1.
        return 12;
    }

    // =======================================================================
    //
    // 内部メソッド
    //
    // =======================================================================

    /**
     * 魔法発動準備動作
     *
     * @param gl
     * @param targetUnitDto
     */
    @Override
    protected void section1(GL10 gl, UnitDto targetUnitDto) {
        // The target stands while the attacker stays at battleX in its attack pose, animated by
        // battleMotionCnt.
        stand(gl, targetUnitDto);

        // 移動・攻撃動作の描画
        GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt), 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * 攻撃
     *
     * @param gl
     * @param targetUnitDto
     */
    protected void section2(GL10 gl, UnitDto targetUnitDto) {
        // For counts below 7 the target stands. After that it is lifted by MOVE_UP_Y and turned 45
        // degrees per count, negated when the target's enemyFlg is false. Its final colour
        // argument drops to 0.5 on every third frame while damage is nonzero. Example: count 9
        // gives a lift of 0.300 and a rotation of 405 degrees.
        if (unitDto.battleSectionCnt < 7) {
            stand(gl, targetUnitDto);
        } else {
            // The flag is set on every frame from count 7. In both branches the attacker below
            // then holds attack pose row 3, and the weapon sprite sits MOVE_UP_X away (added when
            // enemyFlg is true) and 0.1 lower, e.g. 0.28 at count 0 and 1.70 at count 39.
            Global.battleDto.cameraMoveFlg = true;
            // 敵の描画
            GraphicUtil.setBasicTexture(gl, targetUnitDto.battleX, targetUnitDto.battleY + MOVE_UP_Y[unitDto.battleSectionCnt], targetUnitDto.battleUnitSizeX, targetUnitDto.battleUnitSizeY, unitDto.battleSectionCnt * (targetUnitDto.enemyFlg ? 45.0f : - 45.0f), targetUnitDto.texture, UnitUtil.getHitMotionX(targetUnitDto.enemyFlg), 0 + UnitUtil.getHitMotionY() + 0.03125f, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f,
                    Global.battleDto.damage != 0 && frameCnt % 3 == 0 ? 0.5f : 1.0f);
        }

        // 移動・攻撃動作の描画
        GraphicUtil.setBasicTexture(gl, unitDto.battleX, unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY, 0.0f, unitDto.texture,
                UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(3),
                0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

        // 武器の描画
        GraphicUtil.setBasicTexture(gl, unitDto.battleX + (unitDto.enemyFlg ? MOVE_UP_X[unitDto.battleSectionCnt] : - MOVE_UP_X[unitDto.battleSectionCnt]), unitDto.battleY - 0.1f, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
                0.0f, unitDto.texture, UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f, 0.5f, 0.1875f, 1.0f, 1.0f, 1.0f, 1.0f);

    }
}
