package org.hy.android.http.request;

/**
 * The fields every request body carries. Gson writes them under these names, and the subclasses add
 * their own fields beside them. timestamp is in whole seconds, and sign comes from AppUtil.getSign
 * of that same timestamp.
 */
public class BaseReq {
	private int timestamp;
	private String sign;
	private String platform;
	private String userToken;

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
}
