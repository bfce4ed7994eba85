package org.hy.android.http.request;

/**
 * Shared by customerTips and customerOkkAmount. amount is the text typed in the dialog, unparsed.
 */
public class CustomerDevolveReq extends BaseReq {
	private String type;
	private String id;
	private String amount;

	public void setType(String type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
