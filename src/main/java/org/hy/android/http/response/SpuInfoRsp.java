/*
 * Wraps a single Spu record with getters only; getSpu returns null when the field was never
 * filled, so callers check it before reading.
 */
package org.hy.android.http.response;

public class SpuInfoRsp {

    private Spu spu;

    public Spu getSpu() {
        return spu;
    }

    public static class Spu {

        private int id;

        private String pic;
        /**
         * banner and introimgs are single strings, not lists, unlike the banner list in
         * MainIndexRsp.
         */
        private String banner;
        private String title;

        /**
         * price and vipprice are strings, so comparing or adding them needs a parse first.
         */
        private String price;

        private String kcdes;
        private String vippricestr;

        private String introimgs;

        /**
         * itemcartnum and cartnum are separate ints, and both read 0 when unset.
         */
        private int itemcartnum;

        private String vipprice;

        private int cartnum;

        public String getPic() {
            return pic;
        }

        public String getBanner() {
            return banner;
        }

        public String getTitle() {
            return title;
        }

        public int getItemcartnum() {
            return itemcartnum;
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

        public String getKcdes() {
            return kcdes;
        }

        public String getIntroimgs() {
            return introimgs;
        }

        public int getCartnum() {
            return cartnum;
        }
    }
}
