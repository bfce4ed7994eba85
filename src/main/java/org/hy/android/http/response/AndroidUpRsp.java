/*
 * Holds the int upstate plus texts, URLs, an ad image and content strings, all read through
 * getters only. url1 and url2 are separate fields from url, and the same holds for txt1 and txt2.
 * upstate reads 0 when never assigned.
 */
package org.hy.android.http.response;

public class AndroidUpRsp {

	private int upstate;
	private String txt1;
	private String txt2;
	private String url1;
	private String url2;
	private String adimg;
	private String url;
	private String title;
	private String intro;
	private String content;

	public String getAdimg() {
		return adimg;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getIntro() {
		return intro;
	}

	public String getTxt1() {
		return txt1;
	}

	public String getTxt2() {
		return txt2;
	}

	public String getUrl1() {
		return url1;
	}

	public String getUrl2() {
		return url2;
	}

	public int getUpstate() {
		return upstate;
	}
}
