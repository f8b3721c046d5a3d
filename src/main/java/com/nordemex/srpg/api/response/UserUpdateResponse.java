/*
 * User update reply with user_id, token, code, unit_id and attr, all carried as strings in one
 * result object.
 */
package com.nordemex.srpg.api.response;

import java.io.Serializable;

public class UserUpdateResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public UserUpdateResult result;

	public class UserUpdateResult{
		public String user_id;
		public String token;
		public String code;
		public String unit_id;
		public String attr;
	}

}
