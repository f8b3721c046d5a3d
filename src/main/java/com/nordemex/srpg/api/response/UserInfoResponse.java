/*
 * User info reply: fp and the two arena rank strings ar_te_rank and ar_in_rank, plus separate
 * lists of Mail, Apply, Friend and Info records.
 */
package com.nordemex.srpg.api.response;

import com.nordemex.srpg.api.response.child.Apply;
import com.nordemex.srpg.api.response.child.Friend;
import com.nordemex.srpg.api.response.child.Info;
import com.nordemex.srpg.api.response.child.Mail;

import java.io.Serializable;
import java.util.List;

public class UserInfoResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public UserInfoResult result;

	public class UserInfoResult{
		public String fp;
		public String ar_te_rank;
		public String ar_in_rank;
		public List<Mail> mail;
		public List<Apply> apply;
		public List<Friend> friend;
		public List<Info> info;
	}

}
