/*
 * Holds the cart's Spu list. Each Spu keeps id and cart_id as separate values and holds prices as
 * strings. Callers can change two fields in place: num through setNum, and isSelected through
 * setSelected, which starts false.
 */
package org.hy.android.http.response;

import java.util.List;

public class CartIndexRsp {

	private List<Spu> spulist;

	public List<Spu> getSpulist() {
		return spulist;
	}

	public static class Spu {

		private int id;
		private int cart_id;
		private String title;
		private String price;
		private String vipprice;
		private String vippricestr;
		private int num;
		private String pic;
		private boolean isSelected;

		public int getCart_id() {
			return cart_id;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean selected) {
			isSelected = selected;
		}


		/**
		 * setNum does no range check here, so it accepts any int, including 0 or negatives.
		 */
		public void setNum(int num) {
			this.num = num;
		}


		public String getPic() {
			return pic;
		}

		public String getTitle() {
			return title;
		}

		public int getNum() {
			return num;
		}

		public int getId() {
			return id;
		}

		public String getPrice() {
			return price;
		}

		public String getVippricestr() {
			return vippricestr;
		}

		public String getVipprice() {
			return vipprice;
		}
	}

}
