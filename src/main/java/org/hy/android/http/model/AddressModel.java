/*
 * Holds one address record, read only through getters because no setters are defined. lng and lat
 * are Strings rather than numbers, so callers must parse them before any arithmetic. id and defa
 * are ints that read 0 when never assigned.
 */
package org.hy.android.http.model;

public class AddressModel {

	private int id;
	private String consignee;
	private String phone;
	private String address;
	private String area;
	private int defa;
	private String gender;
	private String doorsn;
	private String lng;
	private String lat;
	private String tag;
	private String county;
	private String des;

	public int getId() {
		return id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getArea() {
		return area;
	}

	public int getDefa() {
		return defa;
	}

	public String getGender() {
		return gender;
	}

	public String getDoorsn() {
		return doorsn;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getTag() {
		return tag;
	}

	public String getCounty() {
		return county;
	}

	public String getDes() {
		return des;
	}
}
