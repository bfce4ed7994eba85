/*
 * Shows one tab of the user's order list as a paged, pull-to-refresh list, filtered by the type
 * string given at creation and by search keywords that arrive over the event bus. All loading goes
 * through myOrder, which reads the shared page, value and keywords fields: page 1 replaces
 * infoList and higher pages append to it. Refresh, resume, retry, a new search and a successful
 * order action all set page to 1 first, while load-more increments it. Adapter callbacks either
 * open another screen or send an order request. Confirm, delete and cancel ask through a dialog
 * first and reload page 1 when they succeed.
 */
package com.xm.sxbsmmj.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.OrderAdapter;
import com.xm.sxbsmmj.ui.PaymentActivity;
import com.xm.sxbsmmj.ui.ServiceAgreementActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.NetworkUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TipCommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.config.RxbusConfig;
import org.hy.android.http.request.MyOrderReq;
import org.hy.android.http.request.OrderOperaReq;
import org.hy.android.http.response.AgainOrderRsp;
import org.hy.android.http.response.MyOrderRsp;

import rx.Observable;
import rx.functions.Action1;

public class StatusOrderFragment extends Fragment {

    private SmartRefreshLayout mRefresher;
    private RTextView tvRefresh;
    private RecyclerView rvOrder;
    private RelativeLayout rlLoadError;
    private RelativeLayout rlLoadNoData;

    private TipCommonDialog tipCommonDialog;

    private OrderAdapter orderAdapter;
    /**
     * Created in setOrderAdapter and handed to the adapter, so it is null until onCreateView runs;
     * it is then only cleared and filled in place, which lets the adapter see each change.
     */
    private List<MyOrderRsp.Info> infoList;
    /**
     * 1-based page number sent as P. Load-more raises it before the request, and myOrder lowers it
     * again when that page fails or comes back empty.
     */
    private int page = 1;
    /**
     * Tab filter from the arguments; it is sent as the request type only when non-empty.
     */
    private String value = "";
    /**
     * Last search from the bus; while empty, no keywords are sent.
     */
    private String keywords = "";

    /**
     * Kept so onDestroy can unregister the same subscription that initEvent created.
     */
    private Observable<RxbusConfig> observable;

    /**
     * The value is stored under the "value" key that onCreate reads back.
     */
    public static final StatusOrderFragment newInstance(String value) {
        StatusOrderFragment f = new StatusOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("value",value);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments from newInstance: without any, getArguments() returns null and this
        // throws. A bundle lacking the key gives null, which the isEmpty check in myOrder treats
        // like an empty filter.
        value = getArguments().getString("value");
        // Subscribed here rather than in onCreateView, so the subscription spans the whole
        // fragment life and not just one view.
        initEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_order,container,false);
        mRefresher = view.findViewById(R.id.refreshLayout);
        rvOrder = view.findViewById(R.id.rvOrder);
        rlLoadError = view.findViewById(R.id.rlLoadError);
        rlLoadNoData = view.findViewById(R.id.rlLoadNoData);
        tvRefresh = view.findViewById(R.id.tvRefresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from page 1, as a failed later page has been handed back to load-more.
                page = 1;
                myOrder();
            }
        });
        // Must follow the findViewById calls, because it uses mRefresher and rvOrder.
        initData();

        return view;
    }

    private void initEvent() {
        observable = RxBus.get().register(RxbusConfig.ORDER_TAB_CHANGE, RxbusConfig.class);
        observable.subscribe(new Action1<RxbusConfig>() {
            @Override
            public void call(RxbusConfig rxbusConfig) {
                // Only type 701 events are handled. The keywords are kept in the field, so later
                // load-more pages use the same search until another event replaces them. A page whose
                // view the pager has destroyed loads with them in onResume when its view comes back.
                if(RxbusConfig.ORDER_REFRESH == rxbusConfig.getType()){
                    keywords = rxbusConfig.getKeywords();
                    page = 1;
                    // Before the first onCreateView the view fields are still null and myOrder
                    // would throw on them, so a search without a view only updates keywords and
                    // page.
                    if(getView() != null){
                        myOrder();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so an order changed on another screen shows its new
        // state when the user comes back.
        page = 1;
        myOrder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the page takes a search while it has no view.
        RxBus.get().unregister(RxbusConfig.ORDER_TAB_CHANGE, observable);
    }

    private void initData() {
        mRefresher.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                myOrder();
            }
        });

        mRefresher.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request. For example, on page 3 load-more asks for page 4; if
                // that page is empty, myOrder sets page back to 3 and the next load-more asks for
                // 4 again.
                page++;
                myOrder();
            }
        });

        setOrderAdapter();
    }

    private void setOrderAdapter() {
        // Each new view gets a fresh, empty infoList and adapter, so a rebuilt view starts empty
        // until myOrder fills it.
        rvOrder.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        infoList = new ArrayList<>();
        orderAdapter = new OrderAdapter(getActivity(),infoList);
        rvOrder.setAdapter(orderAdapter);

        orderAdapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MyOrderRsp.Info item) {
                //订单详情
                Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                intent.putExtra("oid",String.valueOf(item.getId()));
                startActivity(intent);
            }

            @Override
            public void onCompletedItemClick(MyOrderRsp.Info item) {
                //确认收货
                tipCommonDialog = new TipCommonDialog(getActivity(), new TipCommonDialog.OnClickListener() {
                    @Override
                    public void onSureClick() {
                        endOrder(String.valueOf(item.getId()));
                    }
                });
                tipCommonDialog.setContent(getResources().getString(R.string.tip_order_completed));
                tipCommonDialog.show();
            }

            @Override
            public void onLogisticsInfoItemClick(MyOrderRsp.Info item) {
                //物流信息
                if(item.getShip_url() != null && !TextUtils.isEmpty(item.getShip_url())){
                    Intent intent = new Intent(getActivity(),ServiceAgreementActivity.class);
                    intent.putExtra("title",getResources().getString(R.string.logistics_info));
                    intent.putExtra("url",item.getShip_url());
                    startActivity(intent);
                }
            }

            @Override
            public void onPayItemClick(MyOrderRsp.Info item) {
                //立即支付
                Intent intent = new Intent(getActivity(),PaymentActivity.class);
                // The payment screen gets nohk as an int extra, the order id and the amount as strings.
                intent.putExtra("nohk",item.getNohk());
                intent.putExtra("oid",String.valueOf(item.getId()));
                intent.putExtra("order_amount",String.valueOf(item.getOrder_amount()));
                startActivity(intent);
            }

            @Override
            public void onDeleteItemClick(MyOrderRsp.Info item) {
                //删除订单
                tipCommonDialog = new TipCommonDialog(getActivity(), new TipCommonDialog.OnClickListener() {
                    @Override
                    public void onSureClick() {
                        delOrder(String.valueOf(item.getId()));
                    }
                });
                tipCommonDialog.setContent(getResources().getString(R.string.tip_delete_order));
                tipCommonDialog.show();
            }

            @Override
            public void onCancelItemClick(MyOrderRsp.Info item) {
                //取消订单
                tipCommonDialog = new TipCommonDialog(getActivity(), new TipCommonDialog.OnClickListener() {
                    @Override
                    public void onSureClick() {
                        cancelOrder(String.valueOf(item.getId()));
                    }
                });
                tipCommonDialog.setContent(getResources().getString(R.string.tip_cancel_order));
                tipCommonDialog.show();
            }

            @Override
            public void onAgainItemClick(MyOrderRsp.Info item) {
                //再来一单
                againOrder(String.valueOf(item.getId()));
            }
        });
    }

    /**
     * Requests the current page for value and keywords and merges the result into infoList.
     * Callers set page before calling, and the view fields must exist.
     */
    private void myOrder() {
        // When offline no request is sent; the error view is shown instead and the no-data view is
        // hidden. The page goes back, so the next load-more asks for it again.
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            rlLoadError.setVisibility(View.VISIBLE);
            rlLoadNoData.setVisibility(View.GONE);
            ToastUtil.showShort(getActivity(), getResources().getString(R.string.network_exception));
            if (page > 1) page--;
            // Both indicators are stopped, because refresh and load-more both call this method.
            mRefresher.finishRefresh();
            mRefresher.finishLoadMore();
            return;
        }
        rlLoadError.setVisibility(View.GONE);
        rlLoadNoData.setVisibility(View.GONE);

        // Unix time in seconds, narrowed to int; the sign is derived from this same timestamp.
        int timestamp = (int) (System.currentTimeMillis()/1000);
        MyOrderReq req = new MyOrderReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(getActivity()));
        req.setP(page);
        // Null and empty values are both skipped, so the request then carries no type.
        if(!TextUtils.isEmpty(value)){
            req.setType(value);
        }
        if(!TextUtils.isEmpty(keywords)){
            req.setKeywords(keywords);
        }

        new NetHelper().getService(ApiService.class).myOrder(req)
                .enqueue(new AbstractResultCallback<MyOrderRsp>() {
                    @Override
                    public void onSucc(MyOrderRsp data) {
                        if(data != null && data.getList() != null && data.getList().size() > 0){
                            rlLoadError.setVisibility(View.GONE);
                            rlLoadNoData.setVisibility(View.GONE);

                            // Clearing only on page 1 makes a refresh replace the list. For
                            // example, after a 10-item page 1, a 10-item page 2 is appended,
                            // giving 20 rows.
                            if(page == 1){
                                infoList.clear();
                            }

                            infoList.addAll(data.getList());
                            // A full refresh of the adapter is used, because infoList is the same
                            // instance the adapter holds.
                            orderAdapter.notifyDataSetChanged();
                        }else{
                            rlLoadError.setVisibility(View.GONE);
                            // An empty later page leaves the loaded items showing and goes back a
                            // page; an empty first page empties the list and shows the no-data view.
                            if(page == 1){
                                infoList.clear();
                                orderAdapter.notifyDataSetChanged();
                                rlLoadNoData.setVisibility(View.VISIBLE);
                            }else {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onFail(String info) {
                        // The toast appears only when the server gives a message; the error view
                        // is shown either way, and a failed later page goes back.
                        if(!TextUtils.isEmpty(info)){
                            ToastUtil.showShort(getActivity(),info);
                        }
                        if(page > 1) page--;
                        // Shown even when earlier pages are already in the list.
                        rlLoadError.setVisibility(View.VISIBLE);
                        rlLoadNoData.setVisibility(View.GONE);
                    }

                    @Override
                    public void disLoading() {
                        // The indicators are stopped only in this hook, not in onSucc or onFail.
                        mRefresher.finishRefresh();
                        mRefresher.finishLoadMore();
                    }
                });
    }

    //订单完成 request
    private void endOrder(String oid) {
        // Sends a signed request carrying the same fields as the other order actions. Success
        // reloads page 1 so the order's new status shows, and failure only shows the server
        // message, leaving the list as it was.
        int timestamp = (int) (System.currentTimeMillis()/1000);

        OrderOperaReq req = new OrderOperaReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(getActivity()));
        req.setOid(oid);

        new NetHelper().getService(ApiService.class).endOrder(req)
                .enqueue(new AbstractNotValueCallback() {
                    @Override
                    public void onSucc() {
                        page = 1;
                        myOrder();
                    }

                    @Override
                    public void onFail(String info) {
                        if(!TextUtils.isEmpty(info)){
                            ToastUtil.showShort(getActivity(),info);
                        }
                    }

                    // These order requests start no refresh indicator, so there is nothing to stop
                    // here.
                    @Override
                    public void disLoading() {

                    }
                });
    }

    //删除订单 request
    private void delOrder(String oid) {
        // Same request and outcome as endOrder, sent to the delete endpoint; the reload from page
        // 1 drops the deleted order from the list.
        int timestamp = (int) (System.currentTimeMillis()/1000);
        OrderOperaReq req = new OrderOperaReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(getActivity()));
        req.setOid(oid);

        new NetHelper().getService(ApiService.class).delOrder(req)
                .enqueue(new AbstractNotValueCallback() {
                    @Override
                    public void onSucc() {
                        page = 1;
                        myOrder();
                    }

                    @Override
                    public void onFail(String info) {
                        if(!TextUtils.isEmpty(info)){
                            ToastUtil.showShort(getActivity(),info);
                        }
                    }

                    @Override
                    public void disLoading() {

                    }
                });
    }

    //取消订单 request
    private void cancelOrder(String oid) {
        // Same request and outcome as endOrder, sent to the cancel endpoint, after which page 1 is
        // reloaded.
        int timestamp = (int) (System.currentTimeMillis()/1000);
        OrderOperaReq req = new OrderOperaReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(getActivity()));
        req.setOid(oid);

        new NetHelper().getService(ApiService.class).cancelOrder(req)
                .enqueue(new AbstractNotValueCallback() {
                    @Override
                    public void onSucc() {
                        page = 1;
                        myOrder();
                    }

                    @Override
                    public void onFail(String info) {
                        if(!TextUtils.isEmpty(info)){
                            ToastUtil.showShort(getActivity(),info);
                        }
                    }

                    @Override
                    public void disLoading() {

                    }
                });
    }

    //再来一单 request
    private void againOrder(String oid) {
        // Unlike the other actions this leaves the list alone. It asks the server for a cart id
        // and opens the order form with it.
        int timestamp = (int) (System.currentTimeMillis()/1000);
        OrderOperaReq req = new OrderOperaReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(getActivity()));
        req.setOid(oid);

        new NetHelper().getService(ApiService.class).againOrder(req)
                .enqueue(new AbstractResultCallback<AgainOrderRsp>() {
                    @Override
                    public void onSucc(AgainOrderRsp data) {
                        // Only a non-empty cart id opens the order form; otherwise a successful
                        // reply changes nothing on screen.
                        if(data != null && data.getCart_id() != null && !TextUtils.isEmpty(data.getCart_id())){
                            Intent intent = new Intent(getActivity(),PlaceOrderActivity.class);
                            // The place-order screen receives the new cart id under the "cart_id"
                            // extra.
                            intent.putExtra("cart_id",data.getCart_id());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFail(String info) {
                        if(!TextUtils.isEmpty(info)){
                            ToastUtil.showShort(getActivity(),info);
                        }
                    }

                    @Override
                    public void disLoading() {

                    }
                });
    }
}
