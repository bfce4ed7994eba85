/*
 * Holds an ad image, a phone string and a list of Spu items, each with des, title and an int id.
 * The Spu in BmIndexRsp adds pricestr and deslist to these fields.
 */
package org.hy.android.http.response;

import java.util.List;

public class FxIndexRsp {

	private String adimg;
	private String phone;
	private List<Spu> spulist;

	public List<Spu> getSpulist() {
		return spulist;
	}

	public String getAdimg() {
		return adimg;
	}

	public String getPhone() {
		return phone;
	}

	public static class Spu {

		private String des;
		private String title;
		private int id;

		public String getDes() {
			return des;
		}

		public String getTitle() {
			return title;
		}

		public int getId() {
			return id;
		}

	}

}
