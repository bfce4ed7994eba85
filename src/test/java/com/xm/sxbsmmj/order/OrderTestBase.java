package com.xm.sxbsmmj.order;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xm.sxbsmmj.AppTestBase;
import com.xm.sxbsmmj.util.AppUtil;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.model.Result;
import org.hy.android.http.request.AddCartReq;
import org.hy.android.http.request.BaseReq;
import org.hy.android.http.request.NewOrderReq;
import org.hy.android.http.request.PayReq;
import org.hy.android.http.response.AddCartRsp;
import org.hy.android.http.response.NewOrderRsp;

/** Shared steps of the order-area tests: making cart rows and orders through the app's own ApiService. */
abstract class OrderTestBase extends AppTestBase {

    static ApiService api() {
        return new NetHelper().getService(ApiService.class);
    }

    /** Fills the fields every request carries, as the screens do, with the logged-in token. */
    static <T extends BaseReq> T req(T r) {
        int sec = (int) (System.currentTimeMillis() / 1000);
        r.setTimestamp(sec);
        r.setSign(AppUtil.getSign(sec));
        r.setPlatform("android");
        r.setUserToken(UserDb.getUserToken(context()));
        return r;
    }

    /** Buycart/addcart: puts num of the product in the cart, returns its cart row id. */
    static String addToCart(int spuId, int num) throws Exception {
        AddCartReq r = req(new AddCartReq());
        r.setItem_id(String.valueOf(spuId));
        r.setNum(String.valueOf(num));
        Result<AddCartRsp> rsp = api().addCart(r).execute().body();
        assertEquals(rsp.getMessage(), 0, rsp.getCode());
        return String.valueOf(rsp.getData().getCart_id());
    }

    /** Spu/neworder for these cart rows to the user's default address; returns the order id. */
    static String newOrder(String cartId, int aid) throws Exception {
        NewOrderReq r = req(new NewOrderReq());
        r.setCart_id(cartId);
        r.setAid(String.valueOf(aid));
        Result<NewOrderRsp> rsp = api().newOrder(r).execute().body();
        assertEquals(rsp.getMessage(), 0, rsp.getCode());
        return rsp.getData().getOid();
    }

    /** Spu/nowPay with the goods balance. */
    static void payFromBalance(String oid) throws Exception {
        PayReq r = req(new PayReq());
        r.setOid(oid);
        r.setType("3");
        assertEquals(0, api().nowPay(r).execute().body().getCode());
    }

    static int userId(String mobile) {
        return SERVER.users.byMobile(mobile).id;
    }

    static int defaultAddressId(String mobile) {
        return SERVER.orders.defaultAddress(userId(mobile)).id;
    }

    /** The row view at pos, after laying the list out. */
    static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }
}
