/*
 * Holds oid, order_amount and nohk; order_amount here is a String, unlike the double in
 * OrderInfoRsp.
 */
package org.hy.android.http.response;

public class NewOrderRsp {

    private String oid;

    private String order_amount;

    private int nohk;

    public String getOid() {
        return oid;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public int getNohk() {
        return nohk;
    }
}
