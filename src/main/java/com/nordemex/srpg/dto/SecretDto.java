/*
 * Serializable holder that combines a secret result from an API response with a TSecretDto record
 * and unit and item master records.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.api.response.SecretGetResponse;
import com.nordemex.srpg.dto.entity.MItemDto;
import com.nordemex.srpg.dto.entity.MUnitDto;
import com.nordemex.srpg.dto.entity.TSecretDto;

import java.io.Serializable;

public class SecretDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public SecretGetResponse.SecretGetResult secret;
	public TSecretDto tSecretDto;
	public MUnitDto mUnitDto;
	public MItemDto mItemDto;

}
