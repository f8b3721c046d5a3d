/*
 * Serializable reward entry with a kind code, a target id and a value, plus an item master record
 * and a unit master record.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.MUnitDto;

import java.io.Serializable;

public class RewardDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public int kbn;
	public int targetId;
	public int value;
	public MItemDto mItemDto;
	public MUnitDto mUnitDto;

}
