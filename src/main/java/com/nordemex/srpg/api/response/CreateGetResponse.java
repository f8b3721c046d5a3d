/*
 * Reply whose result is a plain list of strings, on top of status and message.
 */
package com.nordemex.srpg.api.response;

import java.io.Serializable;
import java.util.List;

public class CreateGetResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	public List<String> result;

}
