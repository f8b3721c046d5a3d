/*
 * Serializable record of a lasting skill effect, with its positions, an attribute that may be
 * null, per-stat bonuses starting at zero and a kept-turn count.
 */
package com.nordemex.srpg.dto;

import java.io.Serializable;
import java.util.List;

public class KeepSkillEffectDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public int range;
	public List<SkillPosDto> keepSkillPosDtoList;
	public Integer attr;
	public boolean enemyFlg;
	public int hpUp = 0;
	public int pAtkUp = 0;
	public int mAtkUp = 0;
	public int pDefUp = 0;
	public int mDefUp = 0;
	public int tecUp = 0;
	public int agiUp = 0;
	public int hitUp = 0;
	public int avdUp = 0;
	public int crtUp = 0;
	public int keepTurnCnt;

}
