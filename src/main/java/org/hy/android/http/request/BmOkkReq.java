package org.hy.android.http.request;

/**
 * Shared by bmOkk and fxOkk. fxOkk sets only item_id and name, so the other fields stay null.
 */
public class BmOkkReq extends BaseReq {
	private String item_id;
	private String name;
	private String gender;
	private String phone;
	private String yqname;

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setYqname(String yqname) {
		this.yqname = yqname;
	}
}
