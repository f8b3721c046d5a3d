/*
 * Serializable holder of thirty-six public fields, all Integer except name and comment, with no
 * methods.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MStageDto implements Serializable {

	/**
	 * Fixed at 1, so Java serialization matches on this value rather than a computed hash; added
	 * fields are tolerated, a changed field type is not.
	 */
	private static final long serialVersionUID = 1L;

	public Integer stageId;
	public Integer categoryId;
	public String name;
	public String comment;
	public Integer retryFlg;
	public Integer sort;
	public Integer clearKbn;
	/**
	 * Positions 1 and 2 each carry unit and item id/rate fields, while positions 3 to 6 carry only
	 * posX and posY.
	 */
	public Integer posX1;
	public Integer posY1;
	public Integer unitId1;
	public Integer unitRate1;
	public Integer itemId1;
	public Integer itemRate1;
	public Integer posX2;
	public Integer posY2;
	public Integer unitId2;
	public Integer unitRate2;
	public Integer itemId2;
	public Integer itemRate2;
	public Integer posX3;
	public Integer posY3;
	public Integer posX4;
	public Integer posY4;
	public Integer posX5;
	public Integer posY5;
	public Integer posX6;
	public Integer posY6;
	public Integer firstUnitId;
	public Integer firstItemId;
	public Integer firstJem;
	public Integer enemyCnt;
	public Integer patternId;
	public Integer exp;
	public Integer coin;
	public Integer stm;
	public Integer turnCnt;

}
