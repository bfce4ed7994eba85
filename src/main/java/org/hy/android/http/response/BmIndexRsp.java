/*
 * Holds an ad image, a phone string and a list of Spu items. Each Spu carries des, title, an int
 * id, pricestr and a deslist of strings. It differs from the Spu in FxIndexRsp only by the added
 * pricestr and deslist.
 */
package org.hy.android.http.response;

import java.util.List;

public class BmIndexRsp {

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
		private String pricestr;
		private List<String> deslist;

		public List<String> getDeslist() {
			return deslist;
		}

		public String getDes() {
			return des;
		}

		public String getTitle() {
			return title;
		}

		public int getId() {
			return id;
		}

		public String getPricestr() {
			return pricestr;
		}

	}

}
