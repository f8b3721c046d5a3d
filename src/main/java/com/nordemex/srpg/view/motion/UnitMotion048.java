/*
 * Draws a ranged attack in which the attacker releases up to six projectiles that travel across
 * toward the target. attack builds the projectile list on frame 0, runs section on every frame
 * below 47, and draws both units standing afterwards. section reveals projectiles by clearing
 * deadFlg, draws each visible one with the attacker's texture, and then advances it by battleSpd.
 * attack must see frameCnt 0 before section runs, because gunDtoList is only created there.
 */
package com.nordemex.srpg.view.motion;

import com.nordemex.srpg.dto.UnitDto;
import com.nordemex.srpg.gl.GraphicUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UnitMotion048 extends AbstractMotion implements UnitMotion {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	// 各モーション
	protected static final int MOTION_1 = 47;
	protected static final int BASE_MOTION_END = 13 + MOTION_1;

	/**
	 * Projectile sprites for the current attack, rebuilt on frame 0; deadFlg true keeps one hidden
	 * and unmoved.
	 */
	private List<UnitDto> gunDtoList;
	/**
	 * Index of the next projectile to reveal, reset together with the list.
	 */
	private int gunCnt = 0;

	/**
	 * 攻撃処理
	 */
	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		if( frameCnt == 0 ){
			gunCnt = 0;
			gunDtoList = new ArrayList<UnitDto>();
			for(int i=0; i<6; i++){
				UnitDto gunDto = new UnitDto();
				// Projectiles start 0.15 from the attacker, on the side they later move toward:
				// +0.15 and += battleSpd for an enemy, -0.15 and -= battleSpd otherwise.
				gunDto.battleX = unitDto.battleX + (unitDto.enemyFlg ? 0.15f : -0.15f);
				gunDto.battleY = unitDto.battleY;
				gunDto.battleSpd = 0.15f;
				gunDto.deadFlg = true;
				gunDtoList.add(gunDto);
			}
		}

		if( frameCnt < MOTION_1 )
			section(gl, targetUnitDto);
		else{
			if( frameCnt == MOTION_1 ){
				Global.battleDto.cameraMoveFlg = false;
			}
			stand(gl, unitDto);
			stand(gl, targetUnitDto);
		}
		plusMotion();

		// Completion is signalled from frame 39, eight frames before section stops being drawn at
		// 47.
		return frameCnt >= MOTION_1 - 8;
	}

	/**
	 * 攻撃モーション1
	 * 
	 * @param gl
	 * @param targetUnitDto 対象のユニット
	 */
	protected void section(GL10 gl, UnitDto targetUnitDto) {

		damageMotion(gl, targetUnitDto, 10 > unitDto.battleSectionCnt);

		if( unitDto.battleSectionCnt == 37 ){
			Global.battleDto.cameraMoveFlg = true;
		}

		// Each call with battleMotionNoWaitCnt at 3 reveals the next projectile. gunCnt never
		// passes 5 here, so the get at section 32 stays within the six entries.
		if( unitDto.battleMotionNoWaitCnt == 3 && gunCnt < 5 ){
			gunDtoList.get(gunCnt).deadFlg = false;
			gunCnt++;
		}

		if( unitDto.battleSectionCnt < 20 ){
			GraphicUtil.setBasicTexture( gl,
					unitDto.battleX,
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0f,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					UnitUtil.getAtkMotionY(unitDto.battleMotionNoWaitCnt),
					0.5f,
					0.1875f,
					1f, 1f, 1f, 1f);

			if( unitDto.battleSectionCnt == 6 ){
				SoundUtil.battleSe(21);
			}

			if( unitDto.battleSectionCnt == 18 ){
				SoundUtil.battleSe(21);
			}
		}else{
			if( unitDto.battleSectionCnt == 20 ){
				// Zeroing battleWaitCnt and battleMotionCnt restarts the row sequence that the
				// second draw takes from battleMotionCnt, until count 36 fixes it at row 3.
				unitDto.battleWaitCnt = 0;
				unitDto.battleMotionCnt = 0;
			}

			if( unitDto.battleSectionCnt == 32 ){
				// Reveals the projectile at gunCnt without advancing gunCnt.
				gunDtoList.get(gunCnt).deadFlg = false;
				SoundUtil.battleSe(21);
			}

			GraphicUtil.setBasicTexture( gl,
					unitDto.battleX,
					unitDto.battleY,
					unitDto.battleUnitSizeX,
					unitDto.battleUnitSizeY,
					0f,
					unitDto.texture,
					UnitUtil.getAtkMotionX(unitDto.enemyFlg),
					UnitUtil.getAtkMotionY(unitDto.battleSectionCnt < 36 ? unitDto.battleMotionCnt : 3),
					0.5f,
					0.1875f,
					1f, 1f, 1f, 1f);
		}

		for(UnitDto gunDto : gunDtoList) {
			if( !gunDto.deadFlg ){
				GraphicUtil.setBasicTexture( gl,
						gunDto.battleX,
						gunDto.battleY,
						unitDto.battleUnitSizeX,
						unitDto.battleUnitSizeY,
						0f,
						unitDto.texture,
						UnitUtil.getAtkMotionX(unitDto.enemyFlg),
						0.75f,
						0.5f,
						0.1875f,
						1f, 1f, 1f, 1f);

				if( unitDto.enemyFlg ){
					// For example, a non-enemy attacker's projectile is first drawn at battleX -
					// 0.15 and, after three draws, sits at battleX - 0.60.
					gunDto.battleX += gunDto.battleSpd;
				}else{
					gunDto.battleX -= gunDto.battleSpd;
				}
			}
		}
	}

	/**
	 * HPバーの待ち時間を取得する
	 * 
	 * @return HPバーの待ち時間
	 */
	@Override
	public int getMinHpBarWaitCnt() {
		return 26;
	}

}
