/*
 * Carries the arena result reply, whose only payload is a point value held as a string.
 */
package com.nordemex.srpg.api.response;

import java.io.Serializable;

public class ArenaResultResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public ArenaResultResult result;

	public class ArenaResultResult{
		public String point;
	}

}
