/*
 * Shows one order's details and lets the user act on it. initView reads the order id from the
 * launching intent, sets up three lists and asks the server for the order. setOrderInfo fills the
 * receiver, goods and fee sections, shows an action button for each flag the server set to 1, and
 * stores the phone number, shipping link, nohk value and amount in fields. onClick later reads
 * those fields to dial, open the shipping page, pay or send an end, delete, cancel or buy-again
 * request. A successful end, delete or cancel closes the screen, and buy-again moves to the order
 * form.
 */
package com.xm.sxbsmmj.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.OrderGoodsInfoAdapter;
import com.xm.sxbsmmj.adapter.PlaceOrderDesAdapter;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.ui.PaymentActivity;
import com.xm.sxbsmmj.ui.ServiceAgreementActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TipCommonDialog;
import com.xm.sxbsmmj.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.MyOrderInfoReq;
import org.hy.android.http.request.OrderOperaReq;
import org.hy.android.http.response.AgainOrderRsp;
import org.hy.android.http.response.MyOrderRsp;
import org.hy.android.http.response.OrderInfoRsp;
import org.hy.android.http.response.SpuOkkOrderRsp;

/**
 * Description:订单详情
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Its title starts as the generic order-detail string, and setOrderInfo later replaces it with
     * the order's state text.
     */
    private TopBarView topBarView;
    private TextView tvReceiver;//收货人信息
    private TextView tvAddress;//收货地址
    private RecyclerView rvSpu;//产品信息
    /**
     * Rows the goods adapter actually shows. It holds only the first good until "view bill" swaps
     * in all of allOgList.
     */
    private List<MyOrderRsp.Og> ogList;
    private OrderGoodsInfoAdapter orderGoodsInfoAdapter;
    private RecyclerView rvPriceDes1;//费用详情1
    private RecyclerView rvPriceDes2;//费用详情2
    /**
     * deslist1 and deslist2 are the lists backing the two fee adapters, so they are filled in
     * place and never reassigned.
     */
    private List<SpuOkkOrderRsp.Des> deslist1;
    private List<SpuOkkOrderRsp.Des> deslist2;
    private PlaceOrderDesAdapter placeOrderDesAdapter1;
    private PlaceOrderDesAdapter placeOrderDesAdapter2;
    /**
     * Full goods list from the server. It stays null if the response had no goods.
     */
    private List<MyOrderRsp.Og> allOgList;
    private TextView tvViewBill;//查看更多订单详情
    private TextView tvTotal;//total
    private TextView tvTotalPrice;//total price
    private RRelativeLayout rlContactCustomerService;//联系客服
    private RTextView tvOperation1;//完成订单
    private RTextView tvOperation2;//物流信息
    private RTextView tvOperation3;//去付款
    private RTextView tvOperation4;//删除订单
    private RTextView tvOperation5;//取消订单
    private RTextView tvOperation6;//重新购买
    /**
     * Every confirmation or contact prompt builds a fresh dialog and stores it here, replacing any
     * earlier one.
     */
    private TipCommonDialog tipCommonDialog;
    /**
     * oid, kftel, ship_url, nohk and order_amount are copied from the intent or the response so
     * click handlers can use them without another request.
     */
    private String oid = "";
    private String kftel = "";
    private String ship_url = "";
    private int nohk = 0;
    private double order_amount = 0.0;

    @Override
    public boolean isAddToApplicationStack() {
        return false;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public View getLayoutView() {
        View v = View.inflate(getApplicationContext(), R.layout.activity_order_info, null);
        tvReceiver = v.findViewById(R.id.tvReceiver);
        tvAddress = v.findViewById(R.id.tvAddress);
        rvSpu = v.findViewById(R.id.rvSpu);
        rvPriceDes1 = v.findViewById(R.id.rvPriceDes1);
        rvPriceDes2 = v.findViewById(R.id.rvPriceDes2);
        tvViewBill = v.findViewById(R.id.tvViewBill);
        tvTotal = v.findViewById(R.id.tvTotal);
        tvTotalPrice = v.findViewById(R.id.tvTotalPrice);
        rlContactCustomerService = v.findViewById(R.id.rlContactCustomerService);
        tvOperation1 = v.findViewById(R.id.tvOperation1);
        tvOperation2 = v.findViewById(R.id.tvOperation2);
        tvOperation3 = v.findViewById(R.id.tvOperation3);
        tvOperation4 = v.findViewById(R.id.tvOperation4);
        tvOperation5 = v.findViewById(R.id.tvOperation5);
        tvOperation6 = v.findViewById(R.id.tvOperation6);

        tvViewBill.setOnClickListener(this);
        rlContactCustomerService.setOnClickListener(this);
        tvOperation1.setOnClickListener(this);
        tvOperation2.setOnClickListener(this);
        tvOperation3.setOnClickListener(this);
        tvOperation4.setOnClickListener(this);
        tvOperation5.setOnClickListener(this);
        tvOperation6.setOnClickListener(this);
        return v;
    }

    @Override
    public void initView(View v) {
        topBarView = getTopBarView();
        topBarView.setTitle(getResources().getString(R.string.order_detail));
        topBarView.setHideLeft(false);
        topBarView.setOnLeftClickListener(v1 -> finish());

        // This is null if the launching intent carried no "oid" extra, and the same value is sent
        // with every request on this screen.
        oid = getIntent().getStringExtra("oid");

        // The adapters must be attached before myOrderInfo, because setOrderInfo fills their lists
        // in place and only calls notifyDataSetChanged.
        setOrderGoodsInfoAdapter();
        setOrderDesAdapter();

        myOrderInfo();
    }

    /**
     * Binds the goods RecyclerView to ogList. The adapter keeps this exact list object, so later
     * changes must mutate it rather than reassign it.
     */
    private void setOrderGoodsInfoAdapter() {
        rvSpu.setLayoutManager(new LinearLayoutManager(OrderInfoActivity.this, RecyclerView.VERTICAL, false));
        ogList = new ArrayList<>();
        orderGoodsInfoAdapter = new OrderGoodsInfoAdapter(OrderInfoActivity.this, ogList);
        rvSpu.setAdapter(orderGoodsInfoAdapter);
    }

    /**
     * Binds each fee RecyclerView to its own empty list in the same way, for the two fee sections
     * of the response.
     */
    private void setOrderDesAdapter() {
        rvPriceDes1.setLayoutManager(new LinearLayoutManager(OrderInfoActivity.this, RecyclerView.VERTICAL, false));
        deslist1 = new ArrayList<>();
        placeOrderDesAdapter1 = new PlaceOrderDesAdapter(OrderInfoActivity.this, deslist1);
        rvPriceDes1.setAdapter(placeOrderDesAdapter1);
        rvPriceDes2.setLayoutManager(new LinearLayoutManager(OrderInfoActivity.this, RecyclerView.VERTICAL, false));
        deslist2 = new ArrayList<>();
        placeOrderDesAdapter2 = new PlaceOrderDesAdapter(OrderInfoActivity.this, deslist2);
        rvPriceDes2.setAdapter(placeOrderDesAdapter2);
    }

    //订单详情
    private void myOrderInfo() {
        // The signature is built from the current Unix time in seconds, cast to int, and the same
        // timestamp is sent with it so both match.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        MyOrderInfoReq req = new MyOrderInfoReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        req.setId(oid);
        // The call runs asynchronously and the screen keeps its empty lists until onSucc fires. A
        // null body is ignored, and a failure only shows a toast when the server sent a message.
        new NetHelper().getService(ApiService.class).myOrderInfo(req).enqueue(new AbstractResultCallback<OrderInfoRsp>() {
            @Override
            public void onSucc(OrderInfoRsp rsp) {
                if (rsp != null) {
                    setOrderInfo(rsp);
                }
            }

            @Override
            public void onFail(String codeDes) {
                if (!TextUtils.isEmpty(codeDes)) {
                    ToastUtil.showShort(OrderInfoActivity.this, codeDes);
                }
            }

            // The base callback requires this hook, and this screen shows no loading indicator to
            // hide.
            @Override
            public void disLoading() {

            }
        });
    }

    /**
     * Runs once per fetch from myOrderInfo. Lists are appended to, not cleared, so they start
     * empty only because the adapters were just created in initView.
     */
    private void setOrderInfo(OrderInfoRsp rsp) {
        topBarView.setTitle(rsp.getStateDes() != null ? rsp.getStateDes() : "");
        //收货地址
        if (rsp.getAddress() != null) {
            OrderInfoRsp.Address address = rsp.getAddress();
            tvReceiver.setText(address.getTitle() != null ? address.getTitle() : "");
            tvAddress.setText(address.getDes() != null ? address.getDes() : "");
        }
        //产品信息
        if (rsp.getOg() != null && rsp.getOg().size() > 0) {
            // Goods are shown collapsed. With 3 goods, ogList becomes [g0] and the "view bill"
            // link is made visible. With 1 good the link is left at its layout visibility.
            allOgList = rsp.getOg();
            if (allOgList.size() > 1) {
                tvViewBill.setVisibility(View.VISIBLE);
            }
            ogList.add(allOgList.get(0));
            orderGoodsInfoAdapter.notifyDataSetChanged();
        }
        //费用详情
        tvTotal.setText(rsp.getSumKey() != null ? rsp.getSumKey() : "");
        tvTotalPrice.setText(rsp.getSum() != null ? rsp.getSum() : "");
        // Each fee list is appended and refreshed only when the server returned a non-empty list,
        // so a missing section keeps its adapter empty.
        if (rsp.getDeslist1() != null && rsp.getDeslist1().size() > 0) {
            deslist1.addAll(rsp.getDeslist1());
            placeOrderDesAdapter1.notifyDataSetChanged();
        }
        if (rsp.getDeslist2() != null && rsp.getDeslist2().size() > 0) {
            deslist2.addAll(rsp.getDeslist2());
            placeOrderDesAdapter2.notifyDataSetChanged();
        }
        //订单状态ui调整--1完成订单；2物流信息；3去付款；4删除该订单；5取消该订单；6再次购买；
        if (rsp.getIs_end() == 1) {
            tvOperation1.setVisibility(View.VISIBLE);
        } else {
            tvOperation1.setVisibility(View.GONE);
        }
        if ((rsp.getShip_url() != null && !TextUtils.isEmpty(rsp.getShip_url()))) {
            tvOperation2.setVisibility(View.VISIBLE);
        } else {
            tvOperation2.setVisibility(View.GONE);
        }
        if (rsp.getIs_pay() == 1) {
            tvOperation3.setVisibility(View.VISIBLE);
        } else {
            tvOperation3.setVisibility(View.GONE);
        }
        if (rsp.getIs_del() == 1) {
            tvOperation4.setVisibility(View.VISIBLE);
        } else {
            tvOperation4.setVisibility(View.GONE);
        }
        if (rsp.getIs_cancle() == 1) {
            tvOperation5.setVisibility(View.VISIBLE);
        } else {
            tvOperation5.setVisibility(View.GONE);
        }
        if (rsp.getIs_again() == 1) {
            tvOperation6.setVisibility(View.VISIBLE);
        } else {
            tvOperation6.setVisibility(View.GONE);
        }
        //联系客服
        kftel = rsp.getKftel() != null ? rsp.getKftel() : "";
        if (!TextUtils.isEmpty(kftel)) {
            rlContactCustomerService.setVisibility(View.VISIBLE);
        }
        //物流信息
        ship_url = rsp.getShip_url() != null ? rsp.getShip_url() : "";
        nohk = rsp.getNohk();
        order_amount = rsp.getOrder_amount();
    }

    @Override
    public void onClick(View view) {
        // Branches are chosen by view id. Each action button can only be reached when setOrderInfo
        // made it visible.
        if (view.getId() == R.id.tvViewBill) {//查看更多订单
            // Replaces the first item with all goods. With 3 goods, the list goes from [g0] to
            // [g0, g1, g2], and a second tap shows the same three again.
            if (allOgList.size() > 1) {
                ogList.clear();
                ogList.addAll(allOgList.subList(0, allOgList.size()));
                orderGoodsInfoAdapter.notifyDataSetChanged();
            }

        } else if (view.getId() == R.id.rlContactCustomerService) {//联系客服
            showContactDialog();
        } else if (view.getId() == R.id.tvOperation1) {//完成订单
            // Ending, deleting and cancelling all ask for confirmation first. Only the dialog's
            // sure button sends the request, with the cached order id.
            tipCommonDialog = new TipCommonDialog(this, new TipCommonDialog.OnClickListener() {
                @Override
                public void onSureClick() {
                    endOrder(oid);
                }
            });
            tipCommonDialog.setContent(getResources().getString(R.string.tip_order_completed));
            tipCommonDialog.show();
        } else if (view.getId() == R.id.tvOperation2) {//物流信息
            // The shipping URL opens in the in-app page activity under the logistics title. An
            // empty URL makes the tap do nothing.
            if (ship_url != null && !TextUtils.isEmpty(ship_url)) {
                Intent intent = new Intent(this, ServiceAgreementActivity.class);
                intent.putExtra("title", getResources().getString(R.string.logistics_info));
                intent.putExtra("url", ship_url);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.tvOperation3) {//去付款
            // The amount is passed as text, so 12.5 is sent as "12.5" and 12 as "12.0". nohk and
            // oid are passed unchanged.
            Intent intent = new Intent(this, PaymentActivity.class);
            intent.putExtra("nohk", nohk);
            intent.putExtra("oid", oid);
            intent.putExtra("order_amount", String.valueOf(order_amount));
            startActivity(intent);
        } else if (view.getId() == R.id.tvOperation4) {//删除订单
            tipCommonDialog = new TipCommonDialog(this, new TipCommonDialog.OnClickListener() {
                @Override
                public void onSureClick() {
                    delOrder(oid);
                }
            });
            tipCommonDialog.setContent(getResources().getString(R.string.tip_delete_order));
            tipCommonDialog.show();
        } else if (view.getId() == R.id.tvOperation5) {//取消订单
            tipCommonDialog = new TipCommonDialog(this, new TipCommonDialog.OnClickListener() {
                @Override
                public void onSureClick() {
                    cancelOrder(oid);
                }
            });
            tipCommonDialog.setContent(getResources().getString(R.string.tip_cancel_order));
            tipCommonDialog.show();
        } else if (view.getId() == R.id.tvOperation6) {//重新购买
            // Buy-again skips confirmation and sends the request at once.
            againOrder(oid);
        }
    }

    //联系客服
    private void showContactDialog() {
        // Does nothing while no phone number is stored. The dialog shows the number as its
        // content.
        if (!TextUtils.isEmpty(kftel)) {
            tipCommonDialog = new TipCommonDialog(this, new TipCommonDialog.OnClickListener() {
                @Override
                public void onSureClick() {
                    // Hyphens are stripped before building the tel URI, so "12-34" becomes
                    // "tel:1234". ACTION_DIAL opens the dialer with the number filled in and does
                    // not place the call.
                    String phoneStr = "tel:" + kftel.replaceAll("-", "");
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneStr));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            tipCommonDialog.setTitle(getResources().getString(R.string.contact_customer_service));
            tipCommonDialog.setContent(kftel);
            tipCommonDialog.show();
        }
    }

    //完成订单
    private void endOrder(String oid) {
        // Builds the same signed request shape as myOrderInfo, but keyed by order id through
        // setOid.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        OrderOperaReq req = new OrderOperaReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        req.setOid(oid);
        // On success the screen closes with no toast. On failure it stays open and shows the
        // server message if there is one.
        new NetHelper().getService(ApiService.class).endOrder(req).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                finish();
            }

            @Override
            public void onFail(String codeDes) {
                if (!TextUtils.isEmpty(codeDes)) {
                    ToastUtil.showShort(OrderInfoActivity.this, codeDes);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    //删除订单
    private void delOrder(String oid) {
        // Uses the same request and callback pattern as endOrder but calls the delete endpoint, so
        // a deleted order's screen closes on success.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        OrderOperaReq req = new OrderOperaReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        req.setOid(oid);
        new NetHelper().getService(ApiService.class).delOrder(req).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                finish();
            }

            @Override
            public void onFail(String codeDes) {
                if (!TextUtils.isEmpty(codeDes)) {
                    ToastUtil.showShort(OrderInfoActivity.this, codeDes);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    //取消订单
    private void cancelOrder(String oid) {
        // Uses the same pattern again with the cancel endpoint, closing the screen only when the
        // server reports success.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        OrderOperaReq req = new OrderOperaReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        req.setOid(oid);
        new NetHelper().getService(ApiService.class).cancelOrder(req).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                finish();
            }

            @Override
            public void onFail(String codeDes) {
                if (!TextUtils.isEmpty(codeDes)) {
                    ToastUtil.showShort(OrderInfoActivity.this, codeDes);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    //重新购买
    private void againOrder(String oid) {
        // Asks the server to copy the order back into a cart and return that cart's id.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        OrderOperaReq req = new OrderOperaReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        req.setOid(oid);
        new NetHelper().getService(ApiService.class).againOrder(req).enqueue(new AbstractResultCallback<AgainOrderRsp>() {
            @Override
            public void onSucc(AgainOrderRsp rsp) {
                // Only a non-empty cart id opens the order form with that id and closes this
                // screen. A null body or empty id leaves the user here with no message.
                if (rsp != null && rsp.getCart_id() != null && !TextUtils.isEmpty(rsp.getCart_id())) {
                    Intent intent = new Intent(OrderInfoActivity.this, PlaceOrderActivity.class);
                    intent.putExtra("cart_id", rsp.getCart_id());
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFail(String codeDes) {
                if (!TextUtils.isEmpty(codeDes)) {
                    ToastUtil.showShort(OrderInfoActivity.this, codeDes);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }
}
