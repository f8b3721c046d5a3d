/*
 * Serializable holder of two public Integer fields, secretId and getFlg.
 */
package com.nordemex.srpg.dto.entity;

import java.io.Serializable;

public class TSecretDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer secretId;
	public Integer getFlg;

}
