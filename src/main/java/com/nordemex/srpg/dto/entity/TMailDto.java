/*
 * Serializable holder of ten public fields: seven Integer, the title and comment Strings, and
 * receiveDate; the three flags are Integer, so unset reads as null.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;
import java.util.Date;

public class TMailDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer mailId;
	public Date receiveDate;
	public Integer readFlg;
	public Integer getFlg;
	public Integer adFlg;
	public String title;
	public String comment;
	public Integer jem;
	public Integer coin;
	public Integer fp;

}
