/*
 * Serializable holder of five public Integer fields: stageId plus normal, hard and their turn
 * counterparts.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class TStageDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer stageId;
	public Integer normal;
	public Integer hard;
	public Integer normalTurn;
	public Integer hardTurn;

}
