/*
 * Serializable wrapper around a list of API user entries.
 */
package com.nordemex.srpg.dto;

import com.nordemex.srpg.api.response.child.User;

import java.io.Serializable;
import java.util.List;

public class TowerDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<User> userList;

}
