/*
 * Reply carrying one tower reward entry: unit_id, item_id, skill_id, skill_kbn, attr and jem, each
 * held as a string.
 */
package com.nordemex.srpg.api.response;

import java.io.Serializable;

public class TowerRewardResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public TowerRewardResult result;

	public class TowerRewardResult{
		public String unit_id;
		public String item_id;
		public String skill_id;
		public String skill_kbn;
		public String attr;
		public String jem;
	}

}
