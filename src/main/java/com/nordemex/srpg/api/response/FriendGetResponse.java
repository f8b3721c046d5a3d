/*
 * Friend lookup reply whose result wraps a list of Unit records; both the outer response and the
 * wrapper implement Serializable.
 */
package com.nordemex.srpg.api.response;

import com.nordemex.srpg.api.response.child.Unit;

import java.io.Serializable;
import java.util.List;

public class FriendGetResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public FriendGetResult result;

	public class FriendGetResult implements Serializable{
		private static final long serialVersionUID = 1L;
		public List<Unit> unit;
	}

}
