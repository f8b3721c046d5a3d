/*
 * Plain serializable record of arena values, with public fields and no methods of its own.
 */
package com.nordemex.srpg.dto;

import java.io.Serializable;

public class ArenaDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public int kbn;
	public String stat;
	public String name;
	public int rank;
	public int stm;
	public long stmTime;
}
