/*
 * Tower lookup reply with turn, ko, total_dmg, max_dmg, pattern_id and rank held as strings, plus
 * a list of User records.
 */
package com.nordemex.srpg.api.response;

import com.nordemex.srpg.api.response.child.User;

import java.io.Serializable;
import java.util.List;

public class TowerGetResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public TowerGetResult result;

	public class TowerGetResult{
		public String turn;
		public String ko;
		public String total_dmg;
		public String max_dmg;
		public String pattern_id;
		public String rank;
		public List<User> user;
	}

}
