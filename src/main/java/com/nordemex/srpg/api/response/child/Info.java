/*
 * Carries one notice entry of an ID, a timestamp and a comment, each kept as an unparsed string.
 */
package com.nordemex.srpg.api.response.child;

import java.io.Serializable;

public class Info implements Serializable {
	private static final long serialVersionUID = 1L;

	// >>>>>>>>>> フィールド <<<<<<<<<<
	/** ID */
	public String info_id;
	/** 日時 */
	public String ins_date;
	/** コメント */
	public String comment;

	// >>>>>>>>>> コンストラクタ <<<<<<<<<<
	public Info() {
	}

}
