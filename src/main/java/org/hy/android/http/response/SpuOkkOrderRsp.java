/*
 * Read-only summary holding a list of Spu lines, a sum string and key, an AddressModel and two
 * lists of Des pairs. OrderInfoRsp also uses Des for its deslist fields, so the two types share
 * its shape.
 */
package org.hy.android.http.response;

import java.util.List;

import org.hy.android.http.model.AddressModel;

public class SpuOkkOrderRsp {

    private List<Spu> spulist;
    /**
     * sumstr and sumkey are spelled differently from sum and sumKey in OrderInfoRsp, so code
     * copying between the two types must map the names by hand.
     */
    private String sumstr;
    private String sumkey;
    private AddressModel ad;

    private List<Des> deslist1;
    private List<Des> deslist2;

    public AddressModel getAd() {
        return ad;
    }

    public List<Spu> getSpulist() {
        return spulist;
    }

    public List<Des> getDeslist1() {
        return deslist1;
    }

    public List<Des> getDeslist2() {
        return deslist2;
    }

    public String getSumstr() {
        return sumstr;
    }

    public String getSumkey() {
        return sumkey;
    }

    public static class Spu {

        private String pic;

        private String title;

        private int id;

        private String price;

        private String vippricestr;

        private String des;

        /**
         * num is an int here, while MyOrderRsp.Og keeps its num as a String.
         */
        private int num;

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

        public String getDes() {
            return des;
        }
    }

    public static class Des {

        private String n;
        private String v;

        public String getN() {
            return n;
        }

        public String getV() {
            return v;
        }
    }
}
