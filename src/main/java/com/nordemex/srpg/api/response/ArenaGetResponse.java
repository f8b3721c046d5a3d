/*
 * Holds the arena lookup reply: one opponent's id, level, rank, name, win and loss counts, all as
 * strings, plus that opponent's list of Unit records.
 */
package com.nordemex.srpg.api.response;

import com.nordemex.srpg.api.response.child.Unit;

import java.io.Serializable;
import java.util.List;

public class ArenaGetResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public ArenaGetResult result;

	public class ArenaGetResult implements Serializable{
		private static final long serialVersionUID = 1L;
		public String user_id;
		public String user_lv;
		public String rank;
		public String name;
		public String win;
		public String lose;
		public List<Unit> unit;
	}

}
