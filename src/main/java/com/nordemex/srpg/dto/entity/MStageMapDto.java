/*
 * Serializable holder of five public Integer fields: stageMapId, patternId, mapKbn and a posX/posY
 * pair.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MStageMapDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer stageMapId;
	public Integer patternId;
	public Integer mapKbn;
	public Integer posX;
	public Integer posY;

}
