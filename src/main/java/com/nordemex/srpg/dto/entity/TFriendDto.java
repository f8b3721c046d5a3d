/*
 * Serializable holder of thirty public fields in four blank-line groups: userId with two dates,
 * two more dates with transCnt, a block of unit, stat, skill and itemId fields, then fp.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TFriendDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer userId;
	public Date insDate;
	public Date loginDate;

	/**
	 * fightDate and supportDate are mutable java.util.Date references, so a shallow copy of the
	 * holder shares them.
	 */
	public Date fightDate;
	public Date supportDate;
	public Integer transCnt;

	public Integer unitId;
	public String name;
	public Integer userLv;
	public Integer lv;
	public Integer hp;
	public Integer pAtk;
	public Integer mAtk;
	public Integer pDef;
	public Integer mDef;
	public Integer tec;
	public Integer agi;
	public Integer attr;
	public Integer skillId1;
	public Integer skillId2;
	public Integer skillId3;
	public Integer skillId4;
	public Integer skillId5;
	public Integer skillKbn1;
	public Integer skillKbn2;
	public Integer skillKbn3;
	public Integer skillKbn4;
	public Integer skillKbn5;
	public Integer itemId;

	public Integer fp;

}
