/*
 * Holds a PageModel, two text fields and a list of Info entries. Info adds an isSelected flag with
 * a setter, so callers can mark entries in place. The flag starts false, and it is the only Info
 * field with a setter.
 */
package org.hy.android.http.response;

import java.util.List;

import org.hy.android.http.model.PageModel;

public class AdWOrderRsp {

	private String tipstxt;
	private String agreetxt;
	private PageModel page;
	private List<Info> list;

	public List<Info> getList() {
		return list;
	}

	public PageModel getPage() {
		return page;
	}

	public String getTipstxt() {
		return tipstxt;
	}

	public String getAgreetxt() {
		return agreetxt;
	}

	/**
	 * commission is a double, so sums over several entries can carry floating-point rounding.
	 */
	public static class Info {

		private String title;
		private double commission;
		private String des;
		private List<String> deslist;
		private int isok;
		private boolean isSelected;
		private int id;

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean selected) {
			isSelected = selected;
		}

		public String getTitle() {
			return title;
		}

		public String getDes() {
			return des;
		}

		public List<String> getDeslist() {
			return deslist;
		}

		public double getCommission() {
			return commission;
		}

		public int getIsok() {
			return isok;
		}

		public int getId() {
			return id;
		}

	}

}
