package org.hy.android.http.request;

/**
 * type is the chosen feedback type and des the trimmed description, both strings; imgs holds the
 * uploaded pictures' urls, comma-separated.
 */
public class FeedbackOkkReq extends BaseReq {
	private String type;
	private String des;
	private String imgs;

	public void setType(String type) {
		this.type = type;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
}
