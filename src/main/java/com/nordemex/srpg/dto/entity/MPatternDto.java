/*
 * Serializable holder of four public Integer fields, none range-checked, including xLength and
 * yLength.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class MPatternDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer patternId;
	public Integer backId;
	public Integer xLength;
	public Integer yLength;

}
