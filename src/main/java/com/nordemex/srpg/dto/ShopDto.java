/*
 * Serializable shop entry with a service id, a name, a comment, a cost, a quantity, price text, a
 * drawable id and a charge flag.
 */
package com.nordemex.srpg.dto;

import java.io.Serializable;

public class ShopDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public String appliServiceId;
	public String name;
	public String comment;
	public int cost;
	public int num;
	public String price;
	public int drawableId;
	public boolean chargeFlg = false;

}
