/*
 * Reply whose result is a list of Unit records directly rather than a wrapper object.
 */
package com.nordemex.srpg.api.response;

import com.nordemex.srpg.api.response.child.Unit;

import java.io.Serializable;
import java.util.List;

public class UnitGetResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public List<Unit> result;

}
