/*
 * Support lookup reply: a list of users, each giving id, level and name as strings plus one Unit
 * record.
 */
package com.nordemex.srpg.api.response;

import com.nordemex.srpg.api.response.child.Unit;

import java.io.Serializable;
import java.util.List;

public class SupportGetResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public List<SupportGetResult> result;

	public class SupportGetResult implements Serializable{
		private static final long serialVersionUID = 1L;
		public String user_id;
		public String user_lv;
		public String name;
		public Unit unit;
	}

}
