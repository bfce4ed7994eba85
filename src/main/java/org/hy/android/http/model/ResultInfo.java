package org.hy.android.http.model;

/**
 * The reply envelope: code 0 is success, 2 asks to log in again, any other code comes with a
 * message to show. Gson fills the fields; there are no setters.
 */
public class ResultInfo {
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
