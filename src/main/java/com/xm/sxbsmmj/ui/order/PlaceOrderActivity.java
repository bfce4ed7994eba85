/*
 * Shows an order confirmation screen for the cart named by the "cart_id" intent extra, then
 * submits the order and opens the payment screen. getLayoutView inflates and binds the views, and
 * initView sets up the toolbar, attaches three adapters to empty lists and requests the order
 * preview. The preview callback fills the address block, the goods list, the two price detail
 * lists and the total. The address id aid is shared state: the preview or the address picker's
 * result sets it, onClick checks it before submitting, and newOrder sends it. A successful order
 * opens PaymentActivity and closes this screen.
 */
package com.xm.sxbsmmj.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.PlaceOrderDesAdapter;
import com.xm.sxbsmmj.adapter.PlaceOrderSpuAdapter;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.ui.PaymentActivity;
import com.xm.sxbsmmj.ui.my.address.AddressManagementActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.model.AddressModel;
import org.hy.android.http.request.NewOrderReq;
import org.hy.android.http.request.SpuOkkOrderReq;
import org.hy.android.http.response.NewOrderRsp;
import org.hy.android.http.response.SpuOkkOrderRsp;

/**
 * Serves as the click listener for both rlAddress and tvSubmitOrder, so onClick tells the two
 * apart by view id.
 */
public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener{

    private RRelativeLayout rlAddress;
    private RelativeLayout rlAddressInfo;
    private TextView tvReceiver;
    private TextView tvAddress;
    private TextView tvAddAddress;
    private EditText etMessage;
    private RecyclerView rvSpu;
    private RecyclerView rvPriceDes1;
    private RecyclerView rvPriceDes2;
    private TextView tvTotalPriceKey;
    private TextView tvTotalPrice;
    private RTextView tvSubmitOrder;

    /**
     * These lists are created once in initView and handed to their adapters, and later code only
     * appends to them and notifies. Replacing a list object would leave its adapter showing the
     * old one.
     */
    private List<SpuOkkOrderRsp.Spu> spulist;
    private List<SpuOkkOrderRsp.Des> deslist1;
    private List<SpuOkkOrderRsp.Des> deslist2;
    private PlaceOrderSpuAdapter placeOrderSpuAdapter;
    private PlaceOrderDesAdapter placeOrderDesAdapter1;
    private PlaceOrderDesAdapter placeOrderDesAdapter2;

    /**
     * Zero means no address is known yet, and onClick refuses to submit while it stays zero. It is
     * set from the preview's address or from the address picker's result.
     */
    private int aid = 0;
    /**
     * Built as the localized receiver label followed by the consignee and then, after two spaces,
     * the phone.
     */
    private String receiver = "";
    private String address = "";

    /**
     * Matched in onActivityResult to recognise the address picker's result.
     */
    private int SELECT_ADDRESS_REQUEST_CODE = 100;
    /**
     * Created lazily on the first picker result and reused after that.
     */
    private Gson gson;

    @Override
    public View getLayoutView() {
        View view = View.inflate(getApplicationContext(), R.layout.activity_place_order, null);
        rlAddress = view.findViewById(R.id.rlAddress);
        rlAddressInfo = view.findViewById(R.id.rlAddressInfo);
        tvReceiver = view.findViewById(R.id.tvReceiver);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvAddAddress = view.findViewById(R.id.tvAddAddress);
        etMessage = view.findViewById(R.id.etMessage);
        rvSpu = view.findViewById(R.id.rvSpu);
        rvPriceDes1 = view.findViewById(R.id.rvPriceDes1);
        rvPriceDes2 = view.findViewById(R.id.rvPriceDes2);
        tvTotalPriceKey = view.findViewById(R.id.tvTotalPriceKey);
        tvTotalPrice = view.findViewById(R.id.tvTotalPrice);
        tvSubmitOrder = view.findViewById(R.id.tvSubmitOrder);

        // Both listeners point at this activity, so every click lands in onClick.
        rlAddress.setOnClickListener(this);
        tvSubmitOrder.setOnClickListener(this);
        return view;
    }

    @Override
    public void initView(View contentView) {
        TopBarView topBarView = getTopBarView();
        topBarView.setTitle(getResources().getString(R.string.submit_order));
        topBarView.setHideLeft(false);
        topBarView.setOnLeftClickListener(v -> finish());

        // The adapters and their lists must exist before spuOkkOrder runs, because its callback
        // appends to spulist, deslist1 and deslist2 and notifies their adapters.
        setPlaceOrderSpuAdapter();
        setPlaceOrderDesAdapter();
        spuOkkOrder();
    }

    private void setPlaceOrderSpuAdapter(){
        rvSpu.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        spulist = new ArrayList<>();
        placeOrderSpuAdapter = new PlaceOrderSpuAdapter(this, spulist);
        rvSpu.setAdapter(placeOrderSpuAdapter);
    }

    private void setPlaceOrderDesAdapter(){
        rvPriceDes1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        deslist1 = new ArrayList<>();
        placeOrderDesAdapter1 = new PlaceOrderDesAdapter(this, deslist1);
        rvPriceDes1.setAdapter(placeOrderDesAdapter1);

        rvPriceDes2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        deslist2 = new ArrayList<>();
        placeOrderDesAdapter2 = new PlaceOrderDesAdapter(this, deslist2);
        rvPriceDes2.setAdapter(placeOrderDesAdapter2);
    }

    private void spuOkkOrder() {
        // Whole seconds since the epoch, narrowed to int. The same value goes into the request and
        // into AppUtil.getSign, so the timestamp and the sign agree.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        SpuOkkOrderReq spuOkkOrderReq = new SpuOkkOrderReq();
        spuOkkOrderReq.setTimestamp(timestamp);
        String sign = AppUtil.getSign(timestamp);
        spuOkkOrderReq.setSign(sign);
        spuOkkOrderReq.setPlatform("android");
        spuOkkOrderReq.setUserToken(UserDb.getUserToken(this));
        // newOrder reads the same extra again, so the preview and the order use the same cart.
        String cart_id = getIntent().getStringExtra("cart_id");
        spuOkkOrderReq.setCart_id(cart_id);
        ApiService iService = new NetHelper().getService(ApiService.class);
        iService.spuOkkOrder(spuOkkOrderReq).enqueue(new AbstractResultCallback<SpuOkkOrderRsp>() {
            @Override
            public void onSucc(SpuOkkOrderRsp spuOkkOrderRsp) {
                // A null response leaves the screen as initialised: empty lists and the default
                // layout visibility.
                if (spuOkkOrderRsp != null) {

                    if (spuOkkOrderRsp.getAd() != null) {
                        // With an address in the preview, the address block is shown in place of
                        // the add-address prompt.
                        rlAddressInfo.setVisibility(View.VISIBLE);
                        tvAddAddress.setVisibility(View.GONE);

                        AddressModel ad = spuOkkOrderRsp.getAd();
                        aid = ad.getId();
                        receiver = getResources().getString(R.string.receiver);
                        // For example, with consignee "Li" and phone "123", receiver becomes the
                        // label + "Li" + "  " + "123". With an empty phone, no trailing spaces are
                        // added.
                        if (ad.getConsignee() != null && !TextUtils.isEmpty(ad.getConsignee())) {
                            receiver += ad.getConsignee();
                        }
                        if (ad.getPhone() != null && !TextUtils.isEmpty(ad.getPhone())) {
                            receiver += "  ";
                            receiver += ad.getPhone();
                        }
                        tvReceiver.setText(receiver);
                        tvAddress.setText(ad.getAddress() != null ? ad.getAddress() : "");
                    } else {
                        rlAddressInfo.setVisibility(View.GONE);
                        tvAddAddress.setVisibility(View.VISIBLE);
                    }

                    // Each list is appended to only when the response holds items. spuOkkOrder is
                    // only called from initView, so entries are not added twice.
                    if(spuOkkOrderRsp.getSpulist() != null && spuOkkOrderRsp.getSpulist().size() > 0){
                        spulist.addAll(spuOkkOrderRsp.getSpulist());
                        placeOrderSpuAdapter.notifyDataSetChanged();
                    }
                    if(spuOkkOrderRsp.getDeslist1() != null && spuOkkOrderRsp.getDeslist1().size() > 0){
                        deslist1.addAll(spuOkkOrderRsp.getDeslist1());
                        placeOrderDesAdapter1.notifyDataSetChanged();
                    }
                    if(spuOkkOrderRsp.getDeslist2() != null && spuOkkOrderRsp.getDeslist2().size() > 0){
                        deslist2.addAll(spuOkkOrderRsp.getDeslist2());
                        placeOrderDesAdapter2.notifyDataSetChanged();
                    }
                    // Falls back to the localized total label and "¥0.00" when the response leaves
                    // the key or the amount null.
                    tvTotalPriceKey.setText(spuOkkOrderRsp.getSumkey() != null ? spuOkkOrderRsp.getSumkey() : getResources().getString(R.string.total_amount));
                    tvTotalPrice.setText(spuOkkOrderRsp.getSumstr() != null ? spuOkkOrderRsp.getSumstr() : "¥0.00");

                }
            }

            @Override
            public void disLoading() {

            }

            // A failed preview is ignored here, so the user sees no message, unlike a failed
            // newOrder.
            @Override
            public void onFail(String message) {

            }
        });
    }

    @Override
    public boolean isAddToApplicationStack() {
        return false;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rlAddress){
            // Opens address management with "from" set to "place_order" and waits for a result
            // under SELECT_ADDRESS_REQUEST_CODE.
            Intent intent = new Intent(this, AddressManagementActivity.class);
            intent.putExtra("from", "place_order");
            startActivityForResult(intent, SELECT_ADDRESS_REQUEST_CODE);
        }
        else if(view.getId() == R.id.tvSubmitOrder){
            // Blocks submission until an address id exists and shows a prompt instead.
            if(aid == 0){
                display(getResources().getString(R.string.please_add_address));
                return;
            }
            newOrder();
        }
    }

    private void newOrder() {
        // The request is signed the same way as in spuOkkOrder. It adds the address id as a string
        // and the optional buyer message.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        NewOrderReq newOrderReq = new NewOrderReq();
        newOrderReq.setTimestamp(timestamp);
        String sign = AppUtil.getSign(timestamp);
        newOrderReq.setSign(sign);
        newOrderReq.setPlatform("android");
        newOrderReq.setUserToken(UserDb.getUserToken(this));
        newOrderReq.setAid(String.valueOf(aid));
        String cart_id = getIntent().getStringExtra("cart_id");
        newOrderReq.setCart_id(cart_id);
        // The message is set only when the field is non-empty, so an empty field leaves paymsg
        // unset on the request.
        if(etMessage.getText() != null && !TextUtils.isEmpty(etMessage.getText().toString())){
            newOrderReq.setPaymsg(etMessage.getText().toString());
        }
        ApiService iService = new NetHelper().getService(ApiService.class);
        iService.newOrder(newOrderReq).enqueue(new AbstractResultCallback<NewOrderRsp>() {
            @Override
            public void onSucc(NewOrderRsp newOrderRsp) {
                // Only a response with a non-empty oid counts as success. Anything else does
                // nothing, with no message.
                if(newOrderRsp != null && newOrderRsp.getOid() != null && !TextUtils.isEmpty(newOrderRsp.getOid())){
                    Intent intent = new Intent(PlaceOrderActivity.this, PaymentActivity.class);
                    // nohk is passed as received, while a null oid or amount becomes an empty
                    // string for the payment screen.
                    intent.putExtra("nohk", newOrderRsp.getNohk());
                    intent.putExtra("oid", newOrderRsp.getOid() != null ? newOrderRsp.getOid() : "");
                    intent.putExtra("order_amount", newOrderRsp.getOrder_amount() != null ? newOrderRsp.getOrder_amount() : "");
                    startActivity(intent);
                    // Closes this screen so that going back from payment does not return to the
                    // submitted order.
                    finish();
                }
            }

            @Override
            public void onFail(String message) {
                // Empty failure messages are not shown.
                if(!TextUtils.isEmpty(message)){
                    ToastUtil.showShort(PlaceOrderActivity.this, message);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for this request code is handled, so a cancelled picker keeps
        // the current address and aid.
        if(requestCode == SELECT_ADDRESS_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            if(gson == null){
                gson = new Gson();
            }
           // The selected address comes back as a JSON string
           try{
               // Any exception in this block, such as missing result data, is printed and skips
               // the remaining lines. In that case aid keeps its previous value.
               String addressJson = data.getStringExtra("address");
               AddressModel ad = gson.fromJson(addressJson, AddressModel.class);
               // Shows the address block in place of the add-address prompt, then fills it.
               rlAddressInfo.setVisibility(View.VISIBLE);
               tvAddAddress.setVisibility(View.GONE);
               // Replaces the id so the next submit uses the picked address.
               aid = ad.getId();
               // The receiver line is rebuilt from the label as in the preview callback, not
               // appended to the old text.
               receiver = getResources().getString(R.string.receiver);
               if (ad.getConsignee() != null && !TextUtils.isEmpty(ad.getConsignee())) {
                   receiver += ad.getConsignee();
               }
               if (ad.getPhone() != null && !TextUtils.isEmpty(ad.getPhone())) {
                   receiver += "  ";
                   receiver += ad.getPhone();
               }
               tvReceiver.setText(receiver);
               tvAddress.setText(ad.getAddress() != null ? ad.getAddress() : "");
           }catch (Exception e){
               e.printStackTrace();
           }
        }
    }
}
