/*
 * Pairs an in-app billing response code with a message. When no non-blank message is given,
 * IabHelper's description of the code is used alone; otherwise that description is appended in
 * parentheses.
 */
package com.nordemex.srpg.service.billing;

public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		if (message == null || message.trim().length() == 0) {
			mMessage = IabHelper.getResponseDesc(response);
		} else {
			mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
		}
	}

	public String getMessage() {
		return mMessage;
	}

	@Override
	public String toString() {
		return "IabResult: " + getMessage();
	}
}
