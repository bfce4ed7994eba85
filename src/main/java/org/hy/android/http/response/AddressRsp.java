/*
 * Wraps a list of AddressModel entries, returned as stored, not copied.
 */
package org.hy.android.http.response;

import java.util.List;

import org.hy.android.http.model.AddressModel;

public class AddressRsp {

	private List<AddressModel> list;

	public List<AddressModel> getList() {
		return list;
	}
}
