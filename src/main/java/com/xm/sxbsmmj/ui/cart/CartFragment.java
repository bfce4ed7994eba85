/*
 * Shows the user's cart as a vertical list. From it the user can change quantities, delete lines,
 * tick lines and open the order screen with the ticked ones. buyCartIndex loads the cart on every
 * resume and merges it into spulist, the one list instance the adapter also holds. After any
 * change to that list the adapter is notified and setPrice recomputes the total and the select-all
 * state. Quantity changes are applied on screen first and then sent with okkCart; a quantity of 0
 * deletes the line and the cart is then loaded again. Deleting goes through a confirm dialog that
 * reads the line id left in item_id.
 */
package com.xm.sxbsmmj.ui.cart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.CartAdapter;
import com.xm.sxbsmmj.base.BaseFragment;
import com.xm.sxbsmmj.ui.order.PlaceOrderActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.NetworkUtil;
import com.xm.sxbsmmj.util.StatusBarUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TipCommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.AddCartReq;
import org.hy.android.http.request.BaseReq;
import org.hy.android.http.response.CartIndexRsp;

/**
 * 购物车
 */
public class CartFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rlCart;
    private RecyclerView rvOrder;
    private RTextView tvSelectAll, tvCheckout;
    private TextView tvTotalPrice;
    private CartAdapter cartAdapter;
    private List<CartIndexRsp.Spu> spulist;
    private TipCommonDialog tipCommonDialog;
    /**
     * Id of the line waiting for delete confirmation; 0 means no line has been chosen, which the
     * dialog's confirm handler checks.
     */
    private int item_id = 0;
    /**
     * Both values are rebuilt from scratch by setPrice each time it runs.
     */
    private boolean isSelectAll = true;
    private double totalPrice = 0;
    private RelativeLayout rlLoadError, rlLoadNoData;
    private RTextView tvRefresh;
    /**
     * Time of the last accepted checkout tap in epoch milliseconds; 0 lets the first tap through.
     */
    private long lastClickTime = 0;

    @Override
    public boolean showToolBar() {return false;}

    @Override
    public View getLayoutView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_cart, container, false);
        rlCart = view.findViewById(R.id.rlCart);
        rvOrder = view.findViewById(R.id.rvOrder);
        tvSelectAll = view.findViewById(R.id.tvSelectAll);
        tvTotalPrice = view.findViewById(R.id.tvTotalPrice);
        tvCheckout = view.findViewById(R.id.tvCheckout);
        tvSelectAll.setOnClickListener(this);
        tvCheckout.setOnClickListener(this);

        rlLoadError = view.findViewById(R.id.rlLoadError);
        rlLoadNoData = view.findViewById(R.id.rlLoadNoData);
        tvRefresh = view.findViewById(R.id.tvRefresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCartIndex();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pads the root by the status bar height so the content starts below it; this is skipped
        // when no activity is attached.
        if (getActivity() != null)
            rlCart.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        // The cart is reloaded on each resume so changes made on other screens show up here.
        buyCartIndex();
    }

    @Override
    public void initView(View view) {
        setCartAdapter();
        tipCommonDialog = new TipCommonDialog(getActivity(), new TipCommonDialog.OnClickListener() {
            @Override
            public void onSureClick() {
                // Confirming sends quantity 0 for the remembered line, which okkCart treats as a
                // delete.
                if (item_id != 0)//说明是删除操作
                    okkCart(item_id, 0);
            }
        });
        tipCommonDialog.setContent(getResources().getString(R.string.tip_cart_delete));
    }

    /**
     * 设置购物车适配器
     */
    private void setCartAdapter() {
        rvOrder.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // This list object is shared with the adapter. Later loads refill it in place instead of
        // replacing it, so the adapter keeps showing the current lines.
        spulist = new ArrayList<>();
        cartAdapter = new CartAdapter(getActivity(), spulist);
        cartAdapter.setOnItemClickListener(new CartAdapter.OnItemClickListener() {
            @Override
            public void onMinusItemClick(CartIndexRsp.Spu spu) {
                int number = spu.getNum();
                // A minus tap at quantity 1 does not go to 0 directly; the line id is kept and the
                // delete dialog is shown. For example, 3 becomes 2 and is sent at once, while 1
                // opens the dialog.
                if (number > 1) {
                    number -= 1;
                    spu.setNum(number);
                    cartAdapter.notifyDataSetChanged();
                    setPrice();
                    okkCart(spu.getId(), number);
                } else {
                    item_id = spu.getId();
                    tipCommonDialog.show();
                }
            }

            @Override
            public void onPlusItemClick(CartIndexRsp.Spu spu) {
                // As with minus, the new count is shown and priced before the request is sent; no
                // upper bound is applied here.
                int number = spu.getNum();
                number += 1;
                spu.setNum(number);
                cartAdapter.notifyDataSetChanged();
                setPrice();
                okkCart(spu.getId(), number);
            }

            @Override
            public void onItemClick(CartIndexRsp.Spu spu) {
                //选中商品
                spu.setSelected(!spu.isSelected());
                cartAdapter.notifyDataSetChanged();
                setPrice();
            }
        });
        rvOrder.setAdapter(cartAdapter);
    }

    /**
     * 设置价格
     */
    private void setPrice() {
        // Starts by assuming all lines are ticked; any unticked line clears the flag, and an empty
        // list counts as not all ticked. For example, lines at 12.5 × 2 and 3 × 1, both ticked,
        // give 28.0 and ¥28.00; unticking the second gives 25.00 and clears select-all.
        isSelectAll = true;
        totalPrice = 0;
        if (spulist != null && spulist.size() > 0) {
            for (int i = 0; i < spulist.size(); i++) {
                if (!spulist.get(i).isSelected())
                    isSelectAll = false;
                else {
                    // Only ticked lines add to the total, at vipprice (a string parsed as a
                    // double) times quantity.
                    totalPrice += Double.parseDouble(spulist.get(i).getVipprice()) * spulist.get(i).getNum();
                }
            }
        } else {
            isSelectAll = false;
        }
        tvSelectAll.setSelected(isSelectAll);
        String totalPriceText = String.format("%.2f", totalPrice);
        tvTotalPrice.setText("¥" + totalPriceText);
        String checkoutText = tvCheckout.getResources().getString(R.string.checkout);
        // Every '0' character in the checkout string resource is replaced by the formatted total.
        tvCheckout.setText(checkoutText.replace("0", totalPriceText));
    }

    /**
     * 查询购物车
     */
    private void buyCartIndex() {
        // Without a network the error panel is shown and no request is made; the refresh button
        // calls this method again.
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            rlLoadError.setVisibility(View.VISIBLE);
            rlLoadNoData.setVisibility(View.GONE);
            ToastUtil.showShort(getActivity(), getResources().getString(R.string.network_exception));
            return;
        } else {
            rlLoadError.setVisibility(View.GONE);
            rlLoadNoData.setVisibility(View.GONE);
        }
        // Requests carry the current time in whole seconds, a sign derived from it by
        // AppUtil.getSign, and the stored user token.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        BaseReq req = new BaseReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(getActivity()));
        NetHelper netHelper = new NetHelper();
        netHelper.getService(ApiService.class).buyCartIndex(req).enqueue(new AbstractResultCallback<CartIndexRsp>() {
            @Override
            public void onSucc(CartIndexRsp rsp) {
                // A null response or an empty spulist empties the local list and shows the no-data
                // panel.
                if (rsp == null || rsp.getSpulist() == null || rsp.getSpulist().size() <= 0) {
                    spulist.clear();
                    rlLoadError.setVisibility(View.GONE);
                    rlLoadNoData.setVisibility(View.VISIBLE);
                } else {
                    rlLoadError.setVisibility(View.GONE);
                    rlLoadNoData.setVisibility(View.GONE);
                    // This local shadows the field; CartFragment.this.spulist is the list the
                    // adapter shows.
                    List<CartIndexRsp.Spu> spulist = rsp.getSpulist();
                    // Lines already on screen pass their tick state to the line with the same id
                    // in the new data; new lines keep the flag they arrived with. On a load when
                    // nothing is on screen, every line starts ticked.
                    if (CartFragment.this.spulist.size() > 0) {
                        for (int i = 0; i < CartFragment.this.spulist.size(); i++) {
                            for (int j = 0; j < spulist.size(); j++) {
                                if (CartFragment.this.spulist.get(i).getId() == spulist.get(j).getId()) {
                                    spulist.get(j).setSelected(CartFragment.this.spulist.get(i).isSelected());
                                    break;
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < spulist.size(); i++) {
                            spulist.get(i).setSelected(true);
                        }
                    }
                    // Refilled in place so the adapter's reference stays valid.
                    CartFragment.this.spulist.clear();
                    CartFragment.this.spulist.addAll(spulist);
                }
                cartAdapter.notifyDataSetChanged();
                setPrice();
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg))
                    ToastUtil.showShort(getActivity(), msg);
                // Any failure shows the error panel, and the server message is toasted when there
                // is one.
                rlLoadError.setVisibility(View.VISIBLE);
                rlLoadNoData.setVisibility(View.GONE);
            }

            @Override
            public void disLoading() {

            }
        });
    }

    /**
     * 加入购物车与更改数量接口
     */
    private void okkCart(int item_id, int num) {
        // The item_id parameter shadows the field of the same name. num is the new quantity, where
        // 0 means delete. Success reloads the cart only for deletes, since other changes were
        // already applied on screen.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        AddCartReq req = new AddCartReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(getActivity()));
        req.setItem_id(String.valueOf(item_id));
        req.setNum(String.valueOf(num));
        NetHelper netHelper = new NetHelper();
        netHelper.getService(ApiService.class).okkCart(req).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                if (num == 0)
                    buyCartIndex();
            }

            @Override
            public void disLoading() {

            }

            @Override
            public void onFail(String message) {
                // The server kept the old quantity: the cart is read again to show it.
                buyCartIndex();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSelectAll) {
            // Flips the button first and copies its new state to every line; setPrice then sets
            // the button again from the lines. With an empty cart only the button changes.
            tvSelectAll.setSelected(!tvSelectAll.isSelected());
            if (spulist != null && spulist.size() > 0) {
                for (int i = 0; i < spulist.size(); i++) {
                    spulist.get(i).setSelected(tvSelectAll.isSelected());
                }
                cartAdapter.notifyDataSetChanged();
                setPrice();
            }
        } else if (v.getId() == R.id.tvCheckout) {
            long currentTime = System.currentTimeMillis();
            // Taps within 2000 ms of the last accepted tap are ignored; the time is stored even
            // when nothing turns out to be ticked.
            if (lastClickTime == 0 || currentTime - lastClickTime >= 2000) {
                lastClickTime = currentTime;
                if (spulist != null && spulist.size() > 0) {
                    //生成订单
                    String cart_id = "";
                    // Joins the cart_id of every ticked line with commas in list order; for
                    // example, ticked lines with cart ids 7 and 9 give "7,9". If none are ticked,
                    // a prompt is shown instead of opening the order screen.
                    for (int i = 0; i < spulist.size(); i++) {
                        if (spulist.get(i).isSelected()) {
                            if (!TextUtils.isEmpty(cart_id))
                                cart_id += "," + spulist.get(i).getCart_id();
                            else
                                cart_id = String.valueOf(spulist.get(i).getCart_id());
                        }
                    }
                    if (TextUtils.isEmpty(cart_id)) {
                        ToastUtil.showShort(getActivity(), getResources().getString(R.string.select_product));
                    } else {
                        startActivity(new Intent(getActivity(), PlaceOrderActivity.class)
                                .putExtra("cart_id", cart_id));
                    }
                }
            }
        }
    }
}
