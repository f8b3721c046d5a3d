/*
 * Draws an attack in which arrows drop onto the target. At frameCnt 0, attack builds twenty arrow
 * UnitDto objects above the target; section1 then moves and draws them each frame until frame 57,
 * when both units switch to standing. Only one arrow starts visible. Each visible arrow may reveal
 * one hidden arrow, and an arrow resets once its y falls within 1.9 of zero. Because the list
 * persists in arrowDtoList, attack must run at frameCnt 0 before section1 is reached. A ring of
 * sprites converges on the target for battleSectionCnt 24 to 34; the shared camera flag is raised
 * at 35 and cleared at frame 57.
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

public class UnitMotion039 extends AbstractMotion implements UnitMotion {

	private static final long serialVersionUID = 1L;

	protected static final int BASE_MOTION_1 = 57;
	protected static final int BASE_MOTION_END = 62;

	/**
	 * Arrow positions shared between attack and section1, rebuilt when frameCnt is 0.
	 */
	private List<UnitDto> arrowDtoList;

	@Override
	public boolean attack(GL10 gl, UnitDto targetUnitDto) {

		boolean result = true;

		if(this.frameCnt == 0) {

			// ステップ0 初期化
			this.arrowDtoList = new ArrayList<>();
			for(int i = 0; i < 20; i++) {
				// One random offset between -0.2 and 0.2 shifts both x and y. The speed is 0.08 or
				// 0.16 per frame.
				float defRange = (CommonUtil.random.nextFloat() - 0.5f) * 0.4f;
				UnitDto arrowDto = new UnitDto();
				arrowDto.battleX = targetUnitDto.battleX + defRange;
				arrowDto.battleY = 3 + defRange;
				arrowDto.battleSpd = 0.08f * (CommonUtil.random.nextInt(2) + 1);
				arrowDto.deadFlg = true; // 初期はすべて見えない
				if(i == 0) {
					arrowDto.deadFlg = false; // 一つは見えるようにする
				}
				this.arrowDtoList.add(arrowDto);
			}
			SoundUtil.battleSe(20);

		}

		if(this.frameCnt < BASE_MOTION_1) {

			// ステップ1
			this.section1(gl, targetUnitDto);

		} else {

			// ステップ2
			if(this.frameCnt == BASE_MOTION_1) {
				Global.battleDto.cameraMoveFlg = false;
			}
			this.stand(gl, super.unitDto);
			this.stand(gl, targetUnitDto);

		}

		this.plusMotion();

		// frameCnt is read after plusMotion, and attack returns false while it is below 37.
		if(this.frameCnt < BASE_MOTION_1 - 20) {
			result = false;
		}

		return result;

	}

	@Override
	protected void section1(GL10 gl, UnitDto targetUnitDto) {

		this.damageMotion(gl, targetUnitDto, true);

		float x = super.unitDto.battleX;
		float y = super.unitDto.battleY;
		float size = 1;
		float delta = 1;
		// The attacker's attack frame follows battleMotionCnt before count 48 and holds frame 0
		// after that.
		GraphicUtil.setBasicTexture(
			gl,
			x,
			y,
			super.unitDto.battleUnitSizeX, super.unitDto.battleUnitSizeY,
			0f,
			super.unitDto.texture,
			UnitUtil.getAtkMotionX(super.unitDto.enemyFlg),
			super.unitDto.battleSectionCnt < 48
			? UnitUtil.getAtkMotionY(super.unitDto.battleMotionCnt)
			: UnitUtil.getAtkMotionY(0),
			0.5f, 0.1875f,
			size, size, size, delta
		);

		for(UnitDto arrowDto : this.arrowDtoList) {

			if(arrowDto.deadFlg) {
				continue;
			}

			// 矢の演出
			{
				// Each arrow is drawn before it is lowered by its speed. An arrow starting at 3.0
				// with speed 0.16 is drawn last at 2.04, then drops to 1.88 and resets.
				GraphicUtil.setBasicTexture(
					gl,
					arrowDto.battleX,
					arrowDto.battleY,
					super.unitDto.battleUnitSizeX, super.unitDto.battleUnitSizeY,
					0f,
					super.unitDto.texture,
					UnitUtil.getAtkMotionX(super.unitDto.enemyFlg),
					0.75f,
					0.5f, 0.1875f,
					1, 1, 1, 1
				);
				arrowDto.battleY -= arrowDto.battleSpd;

				// ダミー矢ランダム生成
				if(!arrowDto.dummyFlg && super.unitDto.battleSectionCnt < BASE_MOTION_1 - 7) {
					UnitDto tmpArrowDto = this.arrowDtoList.get(CommonUtil.random.nextInt(this.arrowDtoList.size()));
					if(tmpArrowDto.deadFlg) {
						tmpArrowDto.deadFlg = false;
						arrowDto.dummyFlg = true;
					}
				}

				// 着弾で矢の初期化
				if(Math.abs(arrowDto.battleY) < 1.9f) {
					arrowDto.deadFlg = true;
					arrowDto.battleY = 3.1f;
					arrowDto.dummyFlg = false;
				}
			}

		}

		// 衝撃演出
		if(super.unitDto.battleSectionCnt > 23 && super.unitDto.battleSectionCnt < BASE_MOTION_1 - 22) {
			for(int i = 0; i < 200; i += 20) {
				float x2 = targetUnitDto.battleX;
				float y2 = targetUnitDto.battleY;
				float size2 = 1;
				float red2 = CommonUtil.random.nextFloat();
				GraphicUtil.setBasicTexture(
					gl,
					x2 + (float)Math.cos(Math.PI / 180 * i) * 0.15f * (BASE_MOTION_1 - 23 - super.unitDto.battleSectionCnt) + (targetUnitDto.enemyFlg ? -0.1f : 0.1f),
					y2 + (float)Math.sin(Math.PI / 180 * i) * 0.15f * (BASE_MOTION_1 - 23 - super.unitDto.battleSectionCnt) - 0.2f,
					super.unitDto.battleUnitSizeX, super.unitDto.battleUnitSizeY,
					i + 90,
					super.unitDto.texture,
					UnitUtil.getAtkMotionX(super.unitDto.enemyFlg),
					0.75f,
					0.5f, 0.1875f,
					red2, size2, size2, size2
				);
			}
		}

		// Count 35 is the first count after the ring ends.
		if(super.unitDto.battleSectionCnt == BASE_MOTION_1 - 22) {
			// 衝撃時カメラ振動有効
			Global.battleDto.cameraMoveFlg = true;
		}

	}

	@Override
	public int getMinHpBarWaitCnt() {
		return 30;
	}

}
