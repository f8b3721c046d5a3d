/*
 * Tower2 lookup reply: floor, turn and rank held as strings, plus a list of User records.
 */
package com.nordemex.srpg.api.response;

import com.nordemex.srpg.api.response.child.User;

import java.io.Serializable;
import java.util.List;

public class Tower2GetResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public Tower2GetResult result;

	public class Tower2GetResult{
		public String floor;
		public String turn;
		public String rank;
		public List<User> user;
	}

}
