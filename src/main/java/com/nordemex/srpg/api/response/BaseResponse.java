package com.nordemex.srpg.api.response;

/**
 * ResponseListener branches on status; for errors, message is shown to the user.
 */
public class BaseResponse{

	/** ステータス</br>
	 * <li>OK</li>
	 * <li>MST_VER</li>
	 * <li>APP_VER</li>
	 * <li>ERROR</li>
	 */
	public String status;
	/** エラーメッセージ */
	public String message;

}
