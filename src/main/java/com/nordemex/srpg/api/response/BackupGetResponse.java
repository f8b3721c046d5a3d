/*
 * Holds a backup reply: one string field for each section from t_castle through t_tower_2, plus
 * now_date, all strings whose contents are decided by the sender.
 */
package com.nordemex.srpg.api.response;

import java.io.Serializable;

public class BackupGetResponse  extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public BackupGetResult result;

	public class BackupGetResult implements Serializable{
		private static final long serialVersionUID = 1L;
		public String t_castle;
		public String t_castle_pos;
		public String t_item;
		public String t_mail;
		public String t_party;
		public String t_user;
		public String t_stage;
		public String t_tutorial;
		public String t_unit;
		public String t_secret;
		public String t_tower_1;
		public String t_tower_2;
		public String now_date;
	}

}
