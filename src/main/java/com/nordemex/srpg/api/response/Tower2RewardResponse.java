/*
 * Tower2 reward reply carrying a single jem amount held as a string.
 */
package com.nordemex.srpg.api.response;

import java.io.Serializable;

public class Tower2RewardResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public Tower2RewardResult result;

	public class Tower2RewardResult{
		public String jem;
	}

}
