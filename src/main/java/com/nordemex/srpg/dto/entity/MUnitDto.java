/*
 * Serializable holder of fifty-three public fields, all Integer except name, comment and
 * aSkillName, with no methods.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MUnitDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer unitId;
	public String name;
	public Integer rank;
	public String comment;
	public Integer cost;
	public Integer arlUnitId;
	public Integer hp;
	public Integer pAtk;
	public Integer mAtk;
	public Integer pDef;
	public Integer mDef;
	public Integer tec;
	public Integer agi;
	public Integer move;
	/**
	 * flyFlg and waterFlg are Integer, not boolean, so an unset flag is null rather than false.
	 */
	public Integer flyFlg;
	public Integer waterFlg;
	public Integer aiAction;
	/**
	 * Only three numbered skillId/skillKbn slots here, while TUnitDto, TApplyDto and TFriendDto
	 * each have five.
	 */
	public Integer skillId1;
	public Integer skillId2;
	public Integer skillId3;
	public Integer skillKbn1;
	public Integer skillKbn2;
	public Integer skillKbn3;
	public Integer oneSkillId1;
	public Integer oneSkillId2;
	public Integer oneSkillKbn1;
	public Integer oneSkillKbn2;
	public Integer ldSkillId;
	public Integer ldSkillKbn;
	public Integer aSkillFrom;
	public Integer aSkillTo;
	public Integer aSkillAtk;
	public Integer aSkillSp;
	public Integer aSkillHit;
	public Integer size;
	public String aSkillName;
	public Integer aSkillAttr;
	public Integer aSkillType;
	public Integer maxLv;
	/**
	 * The max-prefixed fields mirror hp through agi one for one, as do the up-prefixed fields
	 * below; a new stat needs an entry in all three groups.
	 */
	public Integer maxHp;
	public Integer maxPAtk;
	public Integer maxMAtk;
	public Integer maxPDef;
	public Integer maxMDef;
	public Integer maxTec;
	public Integer maxAgi;
	public Integer upHp;
	public Integer upPAtk;
	public Integer upMAtk;
	public Integer upPDef;
	public Integer upMDef;
	public Integer upTec;
	public Integer upAgi;

}
