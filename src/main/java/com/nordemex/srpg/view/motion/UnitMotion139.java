/*
 * Rains 15 projectile sprites diagonally from above the attacker while it plays its attack pose
 * and the target plays its damage motion. On frame 0, attack fills the pool through initEffect.
 * effect runs on every frame, drops each live projectile along a fixed slope, and hands it back to
 * initEffect for a new random start once it falls to 1.3. From frame 58 both units stand and
 * falling projectiles are retired instead of respawned. The shower therefore drains out while
 * attack already reports completion.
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

public class UnitMotion139 extends AbstractMotion implements UnitMotion {

    private static final long serialVersionUID = 1;

    private List<UnitDto> gunDtoList;

    protected static final int BASE_MOTION_1 = 58;
    protected static final int BASE_MOTION_END = 71;

    /**
     * sin 60° ≈ 0.866; dividing the fall by it moves x about 1.155 per unit of drop.
     */
    private float sin = (float)Math.sin(Math.PI / 180 * 60);

    @Override
    public boolean attack(GL10 gl, UnitDto targetUnitDto) {
        boolean result = false;

        if(frameCnt == 0){
            // 弾の数分オブジェクトを初期化する
            gunDtoList = new ArrayList<UnitDto>();
            for(int i = 0 ; i < 15 ; i++){
                gunDtoList.add(initEffect(null));
            }
        }

        if(frameCnt < BASE_MOTION_1){
            section1(gl, targetUnitDto);
        }else{
            if(frameCnt == BASE_MOTION_1){
                Global.battleDto.cameraMoveFlg = false;
            }
            stand(gl, unitDto);
            stand(gl, targetUnitDto);
        }

        // The sound plays on frames 12 and 36 only.
        if((frameCnt == 12) || (frameCnt == 36)){
            SoundUtil.battleSe(23);
        }

        effect(gl);
        plusMotion();

        if(frameCnt >= BASE_MOTION_1){
            return true;
        }

        return result;
    }

    /**
     * エフェクト情報を初期化する
     *
     * @param gunDto 銃弾 or null
     * @return 銃弾
     */
    private UnitDto initEffect(UnitDto gunDto){
        if(gunDto == null){
            gunDto = new UnitDto();
        }

        // wid is 0..1.9 in 0.1 steps and hei is 0..0.95 in 0.05 steps. The extra speed is 0..0.14,
        // so the final speed is 0.04..0.18.
        float wid = CommonUtil.random.nextInt(20) * 0.1f;
        float hei = CommonUtil.random.nextInt(20) * 0.05f;
        float spd = CommonUtil.random.nextInt(15) * 0.01f;

        // 色々な場所から発射させる
        gunDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? -wid : wid);
        // attrV and attrU keep the launch point, which effect measures each new position against.
        gunDto.attrV = gunDto.battleX;
        gunDto.battleY = unitDto.battleY + 1.2f + hei;
        gunDto.attrU = gunDto.battleY;
        // スピード
        gunDto.battleSpd = 0.04f + spd;
        // 生死
        gunDto.deadFlg = false;

        return gunDto;
    }

    @Override
    protected void section1(GL10 gl, UnitDto targetUnitDto){
        // 相手のダメージモーション
        if(unitDto.battleSectionCnt == 10){
            Global.battleDto.cameraMoveFlg = true;
        }
        damageMotion(gl, targetUnitDto, unitDto.battleSectionCnt > 10);

        GraphicUtil.setBasicTexture(
                gl, unitDto.battleX, unitDto.battleY,unitDto.battleUnitSizeX,unitDto.battleUnitSizeY,
                0, unitDto.texture,
                UnitUtil.getAtkMotionX(unitDto.enemyFlg), UnitUtil.getAtkMotionY(unitDto.battleMotionCnt),
                0.5f, 0.1875f, 1.0f, 1.0f, 1, 1, 1, 1);

    }

    private void effect(GL10 gl){
        for(UnitDto gunDto : gunDtoList){
            if(!gunDto.deadFlg){
                GraphicUtil.setBasicTexture(
                        gl, gunDto.battleX, gunDto.battleY,unitDto.battleUnitSizeX,unitDto.battleUnitSizeY,
                        0, unitDto.texture,
                        UnitUtil.getAtkMotionX(unitDto.enemyFlg), 0.75f,
                        0.5f, 0.1875f, 1.0f, 1.0f, 1, 1, 1, 1);

                gunDto.battleY -= gunDto.battleSpd;
                if(unitDto.enemyFlg){
                    // x is recomputed from the launch point rather than stepped. A fall of 0.7
                    // shifts x by about 0.81, toward +x for enemy units.
                    gunDto.battleX = gunDto.attrV + ((gunDto.attrU - gunDto.battleY) / sin);
                }else{
                    gunDto.battleX = gunDto.attrV - ((gunDto.attrU - gunDto.battleY) / sin);
                }

                // 消える処理
                if(gunDto.battleY <= 1.3f){
                    if(frameCnt >= BASE_MOTION_1){
                        gunDto.deadFlg = true;
                    }else{
                        initEffect(gunDto);
                    }
                }
            }
        }
    }

    @Override
    public int getMinHpBarWaitCnt() {
        return 18;
    }
}
