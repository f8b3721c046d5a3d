/*
 * Starts each API request's parameter map with the app version, and adds the session token and
 * master data version once Global.tUserDto is set.
 */
package com.nordemex.srpg.api.request;

import com.nordemex.srpg.util.Global;

import java.util.HashMap;

public class RequestQuery extends HashMap<String, String>{

	private static final long serialVersionUID = 1L;

	public RequestQuery(){
		this.put("app_ver", Global.appliVer);
		if(Global.tUserDto != null){
			this.put("token", Global.tUserDto.token);
			this.put("mst_ver", Global.tUserDto.mstVer.toString());
		}
	}

}
