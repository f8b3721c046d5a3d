/*
 * Serializable holder of a unit record, an item record and a rank string.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TUnitDto;

import java.io.Serializable;

public class SummonDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public TUnitDto tUnitDto;
	public TItemDto tItemDto;
	public String rank;

}
