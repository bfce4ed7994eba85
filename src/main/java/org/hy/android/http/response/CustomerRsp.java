/*
 * Holds a page of Info entries with a total count, alert texts and a Type list. Info carries
 * contact strings and a Des list of n/v pairs. Type has the same fields as the Type in AdIndexRsp,
 * and its setAct lets act change in place.
 */
package org.hy.android.http.response;

import java.util.List;

import org.hy.android.http.model.PageModel;

public class CustomerRsp {

	private List<String> alertlist;
	/**
	 * totalnum is a separate int and is not computed from list, so the two need not agree.
	 */
	private int totalnum;
	private String alerttitle;
	private PageModel page;
	private List<Info> list;
	private List<Type> type;

	public int getTotalnum() {
		return totalnum;
	}

	public List<Type> getType() {
		return type;
	}

	public List<Info> getList() {
		return list;
	}

	public PageModel getPage() {
		return page;
	}

	public String getAlerttitle() {
		return alerttitle;
	}

	public List<String> getAlertlist() {
		return alertlist;
	}

	public static class Info {

		private int id;
		private String nickname;
		private String phone;
		private String email;
		private List<Des> des;

		public int getId() {
			return id;
		}

		public String getNickname() {
			return nickname;
		}

		public String getPhone() {
			return phone;
		}

		public String getEmail() {
			return email;
		}

		public List<Des> getDes() {
			return des;
		}

	}

	public static class Des {

		private String n;
		private String v;

		public String getN() {
			return n;
		}

		public String getV() {
			return v;
		}

	}

	/**
	 * This Type is a separate class from the Type in FeedbackRsp, which has no act field.
	 */
	public static class Type {

		private String n;
		private String v;
		private int act;

		public void setAct(int act) {
			this.act = act;
		}

		public String getN() {
			return n;
		}

		public String getV() {
			return v;
		}

		public int getAct() {
			return act;
		}
	}


}
