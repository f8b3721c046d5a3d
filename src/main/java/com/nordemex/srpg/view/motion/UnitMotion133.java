/*
 * Animates an attack that sends a stream of projectile sprites horizontally away from the attacker
 * while the target plays its damage motion. On frame 0, attack builds a pool of 40 arrow DTOs.
 * section01 then draws and moves the live arrows, and each live arrow that has travelled far
 * enough wakes one idle arrow chosen at random. Arrows that pass the screen bound go back to the
 * idle pool at their launch point. The arrow list is shared by both methods, so attack's frame-0
 * setup must run before section01 is reached.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.CommonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion133 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1;

    private List<UnitDto> arrowDtoList;

    protected static final int MOTION_1 = 65;

    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {
        if(frameCnt == 0){
            arrowDtoList = new ArrayList<UnitDto>();
            for(int i = 0 ; i < 40 ; i++){
                // nextInt(14) + 10 gives 10..23, so y spans 0.20..0.46 and the arrow starts
                // between 0.06 below and 0.20 above the attacker's battleY.
                float y = (CommonUtil.random.nextInt(14) + 10) * 0.02f;
                UnitDto arrowDto = new UnitDto();
                arrowDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.4f : -0.4f);
                arrowDto.battleY = unitDto.battleY + 0.4f - y;
                arrowDto.battleUnitSizeX = unitDto.battleUnitSizeX + CommonUtil.random.nextFloat() / 8;
                arrowDto.battleUnitSizeY = unitDto.battleUnitSizeY + CommonUtil.random.nextFloat() / 8;
                // The speed is either 0.1 or 0.2 per frame.
                arrowDto.battleSpd = (CommonUtil.random.nextInt(2) + 1) * 0.1f;
                arrowDto.deadFlg = true;
                // Only the first arrow starts live; the rest stay idle until a flying arrow wakes
                // them.
                if(i == 0){
                    arrowDto.deadFlg = false;
                }
                arrowDtoList.add(arrowDto);
            }
        }

        if(frameCnt == 8){
            SoundUtil.battleSe(35);
        }

        if(frameCnt < MOTION_1){
            section01(gl, targetUnitDto);
        }else{
            stand(gl, unitDto);
            stand(gl, targetUnitDto);
        }

        plusMotion();

        // The camera-move flag is raised only for frames 41..59 and cleared on every other frame.
        if(frameCnt > 40 && frameCnt < 60){
            Global.battleDto.cameraMoveFlg = true;
        }else{
            Global.battleDto.cameraMoveFlg = false;
        }

        // Completion is reported from frame 55, while section01 keeps drawing until frame 65.
        return (frameCnt >= 55);
    }

    protected void section01(GL10 gl, UnitDto targetUnitDto){
        // 相手のダメージモーション
        damageMotion(gl, targetUnitDto, true);

        // 攻撃モーション
        if(unitDto.battleSectionCnt < 48){
            GraphicUtil.setBasicTexture(
                    gl, unitDto.battleX, unitDto.battleY,unitDto.battleUnitSizeX,unitDto.battleUnitSizeY,
                    0, unitDto.texture,
                    UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
                    0.5f, 0.1875f, 1.0f, 1.0f, 1, 1, 1, 1);
        }else{
            stand(gl, unitDto);
        }

        // 矢動作
        for(UnitDto arrowDto : arrowDtoList){
            if(!arrowDto.deadFlg){
                GraphicUtil.setBasicTexture(
                        gl, arrowDto.battleX, arrowDto.battleY,arrowDto.battleUnitSizeX,arrowDto.battleUnitSizeY,
                        0, unitDto.texture,
                        UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f,
                        0.5f, 0.1875f, 1.0f, 1.0f, 1, 1, 1, 1);

                float tmpDistance;
                if(unitDto.enemyFlg){
                    arrowDto.battleX += arrowDto.battleSpd;
                    // Distance is measured after the move. An arrow launched 0.4 out at speed 0.1
                    // is 0.5 away on its first drawn frame, so each new arrow tries to wake
                    // another one at once.
                    tmpDistance = arrowDto.battleX - unitDto.battleX;
                }else{
                    arrowDto.battleX -= arrowDto.battleSpd;
                    tmpDistance = unitDto.battleX - arrowDto.battleX;
                }

                // 一定距離進んだら次の矢を発射する
                if((tmpDistance >= 0.5f) && !arrowDto.dummyFlg && (unitDto.battleSectionCnt < 48)){
                    UnitDto tmpArrowDto = arrowDtoList.get(CommonUtil.random.nextInt(arrowDtoList.size()));
                    if(tmpArrowDto.deadFlg){// 未表示の矢のみ発射する
                        tmpArrowDto.deadFlg = false;
                        arrowDto.dummyFlg = true;
                    }
                }

                // 矢の消滅処理
                if(Math.abs(arrowDto.battleX) >= 2f){
                    arrowDto.deadFlg = true;
                    arrowDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.4f : -0.4f);
                    arrowDto.dummyFlg = false;
                }
            }
        }
    }

    @Override
    public int getMinHpBarWaitCnt() {
        return 31;
    }
}
