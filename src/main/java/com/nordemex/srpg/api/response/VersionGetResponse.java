/*
 * Version lookup reply giving app_android, master, friend_fp and support_fp, all held as strings.
 */
package com.nordemex.srpg.api.response;

import java.io.Serializable;

public class VersionGetResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public VersionGetResult result;

	public class VersionGetResult{
		public String app_android;
		public String master;
		public String friend_fp;
		public String support_fp;
	}

}
