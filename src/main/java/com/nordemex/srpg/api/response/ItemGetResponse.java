/*
 * Reply whose result is a list of entries, each pairing an item id with a rank, both held as
 * strings.
 */
package com.nordemex.srpg.api.response;

import java.io.Serializable;
import java.util.List;

public class ItemGetResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public List<ItemGetResult> result;

	public class ItemGetResult{
		public String item_id;
		public String rank;
	}

}
