/*
 * Reply to a friend update, carrying a single fp value as a string.
 */
package com.nordemex.srpg.api.response;

import java.io.Serializable;

public class FriendUpdateResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public FriendUpdateResult result;

	public class FriendUpdateResult{
		public String fp;
	}

}
