package org.hy.android.http.request;

/**
 * type is the chosen feedback type and des the trimmed description, both strings.
 */
public class FeedbackOkkReq extends BaseReq {
	private String type;
	private String des;

	public void setType(String type) {
		this.type = type;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
