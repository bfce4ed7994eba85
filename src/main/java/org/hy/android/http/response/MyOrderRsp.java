/*
 * Read-only order listing holding a list of Type entries, a list of Info records and a PageModel,
 * with getters only. Each Info nests its own Og item list and an Address. OrderInfoRsp reuses Og,
 * so changing Og's fields changes both types. Unfilled ints read 0 and unfilled references read
 * null.
 */
package org.hy.android.http.response;

import java.util.List;

import org.hy.android.http.model.PageModel;

public class MyOrderRsp {

    private List<Type> type;
    private List<Info> list;

    private PageModel page;

    public List<Type> getType() {
        return type;
    }

    public List<Info> getList() {
        return list;
    }

    public PageModel getPage() {
        return page;
    }

    /**
     * This Address is a separate type from OrderInfoRsp.Address even though both hold title and
     * des, so one can't be assigned to the other.
     */
    public static class Address {

        private String title;
        private String des;

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }
    }

    public static class Og {

        private String spu_pic;
        private int spu_id;
        private String spu_title;
        /**
         * The prices are held as double while num and vippricestr are strings, so any arithmetic
         * with num needs a parse step first.
         */
        private double spu_price;
        private double vip_price;
        private String num;
        private String vippricestr;

        public String getSpu_title() {
            return spu_title;
        }

        public String getSpu_pic() {
            return spu_pic;
        }

        public int getSpu_id() {
            return spu_id;
        }

        public double getSpu_price() {
            return spu_price;
        }

        public double getVip_price() {
            return vip_price;
        }

        public String getNum() {
            return num;
        }

        public String getVippricestr() {
            return vippricestr;
        }
    }

    public static class Info {

        private String stateDes;
        /**
         * sum and sumKey are strings kept apart from the double order_amount, and nothing in this
         * class keeps them consistent.
         */
        private String sum;
        private String sumKey;

        /**
         * These flags are ints with no range check here; an unset flag reads 0, so code that tests
         * for 1 treats a missing flag as off.
         */
        private int is_cancle;
        private int is_pay;
        private int is_del;
        private int is_again;
        private int is_end;
        private int id;
        private List<Og> og;
        private String booktimedes;
        private Address address;
        private String title;
        private double order_amount;
        private String ship_url;

        // 重新支付
        private int nohk;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getStateDes() {
            return stateDes;
        }

        public List<Og> getOg() {
            return og;
        }

        public String getBooktimedes() {
            return booktimedes;
        }

        public Address getAddress() {
            return address;
        }

        public String getSum() {
            return sum;
        }

        public String getSumKey() {
            return sumKey;
        }

        public double getOrder_amount() {
            return order_amount;
        }

        public String getShip_url() {
            return ship_url;
        }

        public int getIs_cancle() {
            return is_cancle;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public int getIs_del() {
            return is_del;
        }

        public int getIs_again() {
            return is_again;
        }

        public int getIs_end() {
            return is_end;
        }

        public int getNohk() {
            return nohk;
        }
    }

    /**
     * Type holds two strings, n and v, plus an int act; this class does not interpret any of them.
     */
    public static class Type {

        private String n;
        private String v;
        private int act;

        public String getN() {
            return n;
        }

        public String getV() {
            return v;
        }

        public int getAct() {
            return act;
        }
    }
}
