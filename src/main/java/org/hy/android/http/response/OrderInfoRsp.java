/*
 * Read-only detail record combining order flags, amounts, an Address and item lists. It borrows
 * MyOrderRsp.Og for its items and SpuOkkOrderRsp.Des for deslist1 and deslist2, so edits to those
 * nested types reach this one too. Its flag fields match MyOrderRsp.Info by name and type, but the
 * two classes share no base type.
 */
package org.hy.android.http.response;

import java.util.List;

public class OrderInfoRsp {

    private String stateDes;
    private String sumKey;
    private String sum;
    private int is_cancle;
    private int is_pay;
    private int is_del;
    private int is_again;
    private int is_end;
    /**
     * Address is this class's own nested type, not MyOrderRsp.Address.
     */
    private Address address;
    private List<MyOrderRsp.Og> og;
    private List<SpuOkkOrderRsp.Des> deslist1;
    private List<SpuOkkOrderRsp.Des> deslist2;
    private double order_amount;
    private int nohk;

    private String kftel;

    public Address getAddress() {
        return address;
    }

    public List<MyOrderRsp.Og> getOg() {
        return og;
    }

    public String getStateDes() {
        return stateDes;
    }

    public List<SpuOkkOrderRsp.Des> getDeslist1() {
        return deslist1;
    }

    public List<SpuOkkOrderRsp.Des> getDeslist2() {
        return deslist2;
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

    public String getKftel() {
        return kftel;
    }

    /**
     * ship_url is declared among the getters but is an ordinary field like the rest, read only
     * through getShip_url.
     */
    private String ship_url;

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
}
