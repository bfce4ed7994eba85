/*
 * Shows the signed-in user's addresses in a list and lets them add, edit, delete or mark one as
 * default. The list is reloaded from the server on every onResume and after each successful
 * default or delete request, so changes made in AddOrEditAddressActivity appear on return. When
 * started with the extra "from" equal to "place_order", tapping a row returns that address as JSON
 * to the caller and closes the screen; otherwise a tap does nothing. Two overlay panels report
 * load failures and empty results, and the refresh button on the error panel repeats the load.
 */
package com.xm.sxbsmmj.ui.my.address;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.AddressAdapter;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.NetworkUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.model.AddressModel;
import org.hy.android.http.request.BaseReq;
import org.hy.android.http.request.OperaDefaultReq;
import org.hy.android.http.response.AddressRsp;

/**
 * 地址管理
 */
public class AddressManagementActivity extends BaseActivity {
    private RecyclerView rvAddress;
    private RTextView tvAddNewAddress;
    /**
     * Created once in setAddressAdapter and handed to the adapter; loads clear and refill this
     * same object rather than assigning a new list.
     */
    private List<AddressModel> addressList;
    private AddressAdapter addressAdapter;
    private RelativeLayout rlLoadError, rlLoadNoData;
    private RTextView tvRefresh;

    @Override
    public View getLayoutView() {
        View view = View.inflate(getApplicationContext(), R.layout.activity_address_management, null);
        rvAddress = view.findViewById(R.id.rvAddress);
        tvAddNewAddress = view.findViewById(R.id.tvAddNewAddress);
        // Passes id 0, which AddOrEditAddressActivity treats as creating a new address.
        tvAddNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressManagementActivity.this, AddOrEditAddressActivity.class);
                intent.putExtra("id", 0);
                startActivity(intent);
            }
        });
        rlLoadError = view.findViewById(R.id.rlLoadError);
        rlLoadNoData = view.findViewById(R.id.rlLoadNoData);
        tvRefresh = view.findViewById(R.id.tvRefresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressList();
            }
        });
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after the first creation, so the initial load happens here
        // rather than in initView.
        addressList();
    }

    @Override
    public void initView(View view) {
        TopBarView rootTopBarView = getTopBarView();
        rootTopBarView.setTitle(getResources().getString(R.string.address_management));
        rootTopBarView.setHideLeft(false);
        rootTopBarView.setOnLeftClickListener(v -> finish());

        setAddressAdapter();
    }

    /**
     * 展示地址列表
     */
    private void setAddressAdapter() {
        rvAddress.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        addressList = new ArrayList<>();
        // The third adapter argument is false only for the place-order caller; a null or different
        // "from" gives true.
        if (getIntent() != null && getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("place_order")) {
            addressAdapter = new AddressAdapter(this, addressList, false);
        } else {
            addressAdapter = new AddressAdapter(this, addressList, true);
        }
        addressAdapter.setOnItemClickListener(new AddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AddressModel addressModel) {
                // The intent is re-read on each tap; outside the place-order flow the tap is
                // ignored.
                if (getIntent() != null && getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("place_order")) {
                    Gson gson = new Gson();
                    // The whole model is serialized, and the caller receives it under "address"
                    // with RESULT_OK.
                    String jsonData = gson.toJson(addressModel);
                    Intent intent = new Intent();
                    intent.putExtra("address", jsonData);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onDefaultItemClick(AddressModel addressModel) {
                addressDefault(addressModel.getId());
            }

            @Override
            public void onDeleteClickItemClick(AddressModel addressModel) {
                delAddress(addressModel.getId());
            }

            @Override
            public void onEditClickItemClick(AddressModel addressModel) {
                // Passing the row's id puts AddOrEditAddressActivity into edit mode; changes show
                // up through onResume on return.
                Intent intent = new Intent(AddressManagementActivity.this, AddOrEditAddressActivity.class);
                intent.putExtra("id", addressModel.getId());
                startActivity(intent);
            }
        });
        rvAddress.setAdapter(addressAdapter);
    }

    /**
     * 获取地址列表
     */
    private void addressList() {
        // Offline: show the error panel, hide the empty panel and send nothing; tvRefresh on that
        // panel calls back in here.
        if (NetworkUtil.isNetworkConnected(AddressManagementActivity.this) == false) {
            rlLoadError.setVisibility(View.VISIBLE);
            rlLoadNoData.setVisibility(View.GONE);
            ToastUtil.showShort(AddressManagementActivity.this, getResources().getString(R.string.network_exception));
            return;
        } else {
            rlLoadError.setVisibility(View.GONE);
            rlLoadNoData.setVisibility(View.GONE);
        }
        // Seconds since the epoch, used both as the timestamp and as input to the signature, as in
        // the other requests of this screen.
        int nowTime = (int) ((System.currentTimeMillis()) / 1000);
        BaseReq baseReq = new BaseReq();
        baseReq.setTimestamp(nowTime);
        baseReq.setSign(AppUtil.getSign(nowTime));
        baseReq.setPlatform("android");
        baseReq.setUserToken(UserDb.getUserToken(AddressManagementActivity.this));
        new NetHelper().getService(ApiService.class).addressList(baseReq).enqueue(new AbstractResultCallback<AddressRsp>() {
            @Override
            public void onSucc(@Nullable AddressRsp result) {
                // Only a non-empty list counts as data; a null response, a null list and an empty
                // list all fall to the empty-state branch.
                if (result != null && result.getList() != null && result.getList().size() > 0) {
                    rlLoadError.setVisibility(View.GONE);
                    rlLoadNoData.setVisibility(View.GONE);
                    addressList.clear();
                    addressList.addAll(result.getList());
                    addressAdapter.notifyDataSetChanged();
                } else {
                    // drop entries left over from an earlier load, e.g. after deleting the last address
                    addressList.clear();
                    addressAdapter.notifyDataSetChanged();
                    rlLoadError.setVisibility(View.GONE);
                    rlLoadNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(AddressManagementActivity.this, msg);
                }
                // The previous rows are left in place; only the error panel is shown over them.
                rlLoadError.setVisibility(View.VISIBLE);
                rlLoadNoData.setVisibility(View.GONE);
            }

            @Override
            public void disLoading() {

            }
        });
    }

    /**
     * Marks the address with this id as default; on success the list is fetched again so the new
     * default is shown from server data.
     */
    private void addressDefault(int id) {
        int nowTime = (int) ((System.currentTimeMillis()) / 1000);
        OperaDefaultReq operaDefaultReq = new OperaDefaultReq();
        operaDefaultReq.setTimestamp(nowTime);
        operaDefaultReq.setSign(AppUtil.getSign(nowTime));
        operaDefaultReq.setPlatform("android");
        operaDefaultReq.setUserToken(UserDb.getUserToken(AddressManagementActivity.this));
        operaDefaultReq.setId(String.valueOf(id));
        new NetHelper().getService(ApiService.class).addressDefault(operaDefaultReq).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                addressList();
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(AddressManagementActivity.this, msg);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    /**
     * Deletes by id; on success the whole list is reloaded from the server rather than the row
     * being removed locally.
     */
    private void delAddress(int id) {
        int nowTime = (int) ((System.currentTimeMillis()) / 1000);
        OperaDefaultReq operaDefaultReq = new OperaDefaultReq();
        operaDefaultReq.setTimestamp(nowTime);
        operaDefaultReq.setSign(AppUtil.getSign(nowTime));
        operaDefaultReq.setPlatform("android");
        operaDefaultReq.setUserToken(UserDb.getUserToken(AddressManagementActivity.this));
        operaDefaultReq.setId(String.valueOf(id));
        new NetHelper().getService(ApiService.class).delAddress(operaDefaultReq).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                addressList();
            }

            @Override
            public void onFail(String msg) {
                // A failure leaves the list as it was; only a non-empty message is shown.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(AddressManagementActivity.this, msg);
                }
            }

            @Override
            public void disLoading() {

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
}
