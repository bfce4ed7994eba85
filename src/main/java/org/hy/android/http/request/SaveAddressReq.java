/*
 * Request body for saving an address, new or existing. It holds the common BaseReq fields plus the
 * address's own, each a String set through a setter and read only by Gson, since there are no
 * getters.
 */
package org.hy.android.http.request;

/**
 * id stays null for a new address; defa is "1" or "0"; lat and lng are kept as strings.
 */
public class SaveAddressReq extends BaseReq {
	private String id;
	private String consignee;
	private String phone;
	private String address;
	private String lat;
	private String lng;
	private String doorsn;
	private String defa;
	private String gender;

	public void setId(String id) {
		this.id = id;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setDoorsn(String doorsn) {
		this.doorsn = doorsn;
	}

	public void setDefa(String defa) {
		this.defa = defa;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

}
