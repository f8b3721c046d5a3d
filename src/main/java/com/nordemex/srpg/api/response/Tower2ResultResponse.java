/*
 * Tower2 result reply carrying only a rank string; its nested class is also named TowerResult.
 */
package com.nordemex.srpg.api.response;

import java.io.Serializable;

public class Tower2ResultResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public TowerResult result;

	public class TowerResult{
		public String rank;
	}

}
