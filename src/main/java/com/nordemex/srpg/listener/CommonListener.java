/*
 * Declares a single-method callback whose arguments arrive as one Object array.
 */
package com.nordemex.srpg.listener;

public interface CommonListener {

	public void callback(Object... data);
}
