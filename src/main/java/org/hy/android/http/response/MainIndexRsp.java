/*
 * Read-only holder for one reply made of a list of Banner items, a notice string, a list of Cate
 * items and a list of Spu items, each item type nested below. There are no constructors or
 * setters, so nothing here assigns the private fields; until something writes them directly, lists
 * and strings stay null and ints stay 0.
 */
package org.hy.android.http.response;

import java.util.List;

public class MainIndexRsp {

    private List<Banner> banner;

    private String notice;

    private List<Cate> cate;

    /**
     * spulist has no null check in its getter, so callers must handle an absent list themselves.
     */
    private List<Spu> spulist;

    public List<Banner> getBanner() {
        return banner;
    }

    public String getNotice() {
        return notice;
    }

    public List<Cate> getCate() {
        return cate;
    }

    public List<Spu> getSpulist() {
        return spulist;
    }

    public static class Spu {

        private String pic;

        private String title;

        private int id;

        private String price;

        /**
         * Spu carries price and pricestr as two separate strings, and nothing in this class
         * derives one from the other.
         */
        private String pricestr;

        private String des;

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public int getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getPricestr() {
            return pricestr;
        }

        public String getDes() {
            return des;
        }
    }

    public static class Cate {

        private String pic;

        private String name;

        private int id;

        public String getPic() {
            return pic;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }

    public static class Banner {

        private String pic;

        private String title;

        private int id;

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public int getId() {
            return id;
        }
    }
}
