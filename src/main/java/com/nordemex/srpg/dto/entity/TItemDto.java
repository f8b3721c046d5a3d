/*
 * Serializable holder of three public fields: itemId and tid as Integer, insDate as a mutable
 * java.util.Date.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TItemDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer itemId;
	public Integer tid;
	public Date insDate;

}
