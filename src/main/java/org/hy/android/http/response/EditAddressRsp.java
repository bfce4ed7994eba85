/*
 * Wraps a single AddressModel under ad, returned as stored.
 */
package org.hy.android.http.response;

import org.hy.android.http.model.AddressModel;

public class EditAddressRsp {

	private AddressModel ad;

	public AddressModel getAd() {
		return ad;
	}
}
