/*
 * Reply listing entries that each pair a secret_id with cost_ amounts for coin, jem, fp, food,
 * resource, soldier and weapon, the same amounts without the prefix, and a unit_id and item_id,
 * all held as strings.
 */
package com.nordemex.srpg.api.response;

import java.io.Serializable;
import java.util.List;

public class SecretGetResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public List<SecretGetResult> result;

	public class SecretGetResult{
		public String secret_id;
		public String cost_coin;
		public String cost_jem;
		public String cost_fp;
		public String cost_food;
		public String cost_resource;
		public String cost_soldier;
		public String cost_weapon;
		public String coin;
		public String jem;
		public String soldier;
		public String fp;
		public String food;
		public String resource;
		public String weapon;
		public String unit_id;
		public String item_id;
	}

}
