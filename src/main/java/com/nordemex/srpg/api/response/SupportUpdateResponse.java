/*
 * Support update reply; it carries only BaseResponse's status and message.
 */
package com.nordemex.srpg.api.response;

import java.io.Serializable;

public class SupportUpdateResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = 1L;

}
