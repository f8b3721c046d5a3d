/*
 * Plays a two-strike attack in timed phases: frames 0..7 run section1, 8..27 run section2, 28..47
 * run section3, and from frame 48 both units stand. section2 and section3 follow one pattern. The
 * attacker holds a forward pose, then from section count 10 throws a sprite outward along MOVE_X
 * while a second copy of the attacker slides back in steps of 0.058. The target's damage motion
 * starts after count 10. The camera-move flag is raised mid-strike and cleared at the next phase
 * boundary.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion135 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1;

    protected static final int BASE_MOTION_1 = 8;
    protected static final int BASE_MOTION_2 = 28;
    protected static final int BASE_MOTION_3 = 48;
    protected static final int BASE_MOTION_END = 61;

    /**
     * Outward offsets for section counts 10..19, easing from 0.1 to a hold at 2.0. Each strike
     * phase lasts 20 frames, so a count restarted at 0 ends on 19, which reads the last entry.
     */
    protected static final float MOVE_X[] = {0.1f, 0.25f, 0.45f, 0.7f, 1.0f, 1.35f, 1.75f, 2.0f, 2.0f, 2.0f};

    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {
        boolean result = false;

        if(frameCnt < BASE_MOTION_1){
            section1(gl, targetUnitDto);
        }else if(frameCnt < BASE_MOTION_2){
            // Counters restart on the first frame of each strike phase, before the section method
            // reads battleSectionCnt.
            if(frameCnt == BASE_MOTION_1){
                initMotionCnt();
            }
            section2(gl, targetUnitDto);
        }else if(frameCnt < BASE_MOTION_3){
            if(frameCnt == BASE_MOTION_2){
                Global.battleDto.cameraMoveFlg = false;
                initMotionCnt();
            }
            section3(gl, targetUnitDto);
        }else{
            if(frameCnt == BASE_MOTION_3){
                Global.battleDto.cameraMoveFlg = false;
            }
            stand(gl, unitDto);
            stand(gl, targetUnitDto);
        }

        plusMotion();

        // The attack reports done from frame 48 on; before that, result stays false.
        if(frameCnt >= BASE_MOTION_3){
            return true;
        }

        return result;
    }

    protected void section2(GL10 gl, UnitDto targetUnitDto){
        // 相手のダメージモーション
        damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 10);

        // The sound plays two counts before the throw begins at count 10.
        if(unitDto.battleSectionCnt == 8){
            SoundUtil.battleSe(36);
        }

        // Before count 10 the attacker holds its forward pose 0.464 out, toward +x for enemy units
        // and toward -x otherwise.
        if(unitDto.battleSectionCnt < 10){
            GraphicUtil.setBasicTexture(
                    gl, unitDto.battleX + (unitDto.enemyFlg ? 0.464f : -0.464f), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
                    0, unitDto.texture,
                    unitDto.enemyFlg ? 0.5f : 0, 0,
                    0.5f, 0.1875f, 1.0f, 1.0f, 1, 1, 1, 1);
        }else{
            // The thrown sprite sits at 0.464 + MOVE_X: count 10 gives 0.564, and count 17 onward
            // gives 2.464.
            GraphicUtil.setBasicTexture(
                    gl, unitDto.battleX + (unitDto.enemyFlg ? 0.464f + MOVE_X[unitDto.battleSectionCnt - 10] :
                    -0.464f - MOVE_X[unitDto.battleSectionCnt - 10]), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
                    0, unitDto.texture,
                    UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f,
                    0.5f, 0.1875f, 1.0f, 1.0f, 1, 1, 1, 1);

            if(unitDto.battleSectionCnt < 14){
                // The attacker slides back from 0.464 by 0.058 per count: count 10 gives 0.464 and
                // count 13 gives 0.29. Attack frame 1 shows only at count 10; later counts show
                // frame 2.
                GraphicUtil.setBasicTexture(
                        gl, unitDto.battleX + (unitDto.enemyFlg ? 0.058f : -0.058f) * (8 - (unitDto.battleSectionCnt - 10)), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
                        0, unitDto.texture,
                        UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY((unitDto.battleSectionCnt - 10) == 0 ? 1 : 2),
                        0.5f, 0.1875f, 1.0f, 1.0f, 1, 1, 1, 1);
            }else{
                // From count 14 the attacker rests at 0.232, which is 0.058 × 4 and is exactly
                // where section3 starts its pose.
                Global.battleDto.cameraMoveFlg = true;
                GraphicUtil.setBasicTexture(
                        gl, unitDto.battleX + (unitDto.enemyFlg ? 0.232f : -0.232f), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
                        0, unitDto.texture,
                        unitDto.enemyFlg ? 0.5f : 0, 0,
                        0.5f, 0.1875f, 1.0f, 1.0f, 1, 1, 1, 1);
            }
        }
    }

    /**
     * Second strike: the same throw as section2, measured from 0.232 instead of 0.464.
     */
    protected void section3(GL10 gl, UnitDto targetUnitDto){
        // 相手のダメージモーション
        damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 10);

        if(unitDto.battleSectionCnt == 8){
            SoundUtil.battleSe(36);
        }

        if(unitDto.battleSectionCnt < 10){
            GraphicUtil.setBasicTexture(
                    gl, unitDto.battleX + (unitDto.enemyFlg ? 0.232f : -0.232f), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
                    0, unitDto.texture,
                    unitDto.enemyFlg ? 0.5f : 0, 0,
                    0.5f, 0.1875f, 1.0f, 1.0f, 1, 1, 1, 1);
        }else{
            // The thrown sprite runs from 0.332 at count 10 out to 2.232 from count 17.
            GraphicUtil.setBasicTexture(
                    gl, unitDto.battleX + (unitDto.enemyFlg ? 0.232f + MOVE_X[unitDto.battleSectionCnt - 10] :
                                          -0.232f - MOVE_X[unitDto.battleSectionCnt - 10]), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
                    0, unitDto.texture,
                    UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f,
                    0.5f, 0.1875f, 1.0f, 1.0f, 1, 1, 1, 1);

            if(unitDto.battleSectionCnt < 14){
                // Slides from 0.232 at count 10 to 0.058 at count 13, using (4 - step). From count
                // 14, stand draws the attacker in place.
                GraphicUtil.setBasicTexture(
                        gl, unitDto.battleX + (unitDto.enemyFlg ? 0.058f : -0.058f) * (4 - (unitDto.battleSectionCnt - 10)), unitDto.battleY, unitDto.battleUnitSizeX, unitDto.battleUnitSizeY,
                        0, unitDto.texture,
                        UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY((unitDto.battleSectionCnt - 10) == 0 ? 1 : 2),
                        0.5f, 0.1875f, 1.0f, 1.0f, 1, 1, 1, 1);
            }else{
                Global.battleDto.cameraMoveFlg = true;
                stand(gl, unitDto);
            }
        }
    }

    @Override
    public int getMinHpBarWaitCnt() {
        return 18;
    }
}
