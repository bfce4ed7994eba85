/*
 * Shows one customer type's list with pull-to-refresh and paged load-more. From each row the user
 * can open payment details, copy or dial the phone number, or release the customer through a
 * two-step server exchange. customer() is the single loader: the page field names the page to
 * fetch. Page is set to 1 for refresh, retry, a rebuilt view and after a release, raised for
 * load-more, and stepped back when a later page comes back empty or fails. Each non-empty list
 * response also stores the tip title and text that the first release dialog shows. A release goes
 * amount dialog, then customerTips, then confirm dialog, then customerOkkAmount, then a reload
 * from page 1.
 */
package com.xm.sxbsmmj.ui.my.customer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.CustomerAdapter;
import com.xm.sxbsmmj.ui.promotion.VariousDetailsActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.CustomerConfirmDialog;
import com.xm.sxbsmmj.view.CustomerTipDialog;
import com.xm.sxbsmmj.view.TipCommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.CustomerDevolveReq;
import org.hy.android.http.request.CustomerReq;
import org.hy.android.http.response.CustomerRsp;
import org.hy.android.http.response.CustomerTipsRsp;

public class CustomerFragment extends Fragment {
    private SmartRefreshLayout mRefresher;
    private RecyclerView rvOrder;
    private RelativeLayout rlLoadError;
    private RelativeLayout rlLoadNoData;
    private RTextView tvRefresh;
    /**
     * This is the 1-based page of the most recent list request. Load-more raises it before
     * sending, and the callbacks lower it again when that page yields nothing.
     */
    private int page = 1;
    /**
     * This is the type filter taken from the arguments. It is sent with every list request and
     * every release request.
     */
    private String value = "";
    private CustomerAdapter customerAdapter;
    private List<CustomerRsp.Info> infoList;
    /**
     * These are filled from the latest non-empty list response and read only by customerTips. They
     * stay "" until such a response arrives.
     */
    private String title = "", content = "";
    /**
     * Both dialogs are kept in fields so the network callbacks can dismiss them once their request
     * succeeds.
     */
    private CustomerTipDialog customerTipDialog;
    private CustomerConfirmDialog customerConfirmDialog;

    /**
     * The type is put into the arguments Bundle so the fragment system restores it when the
     * fragment is recreated.
     */
    public static final CustomerFragment newInstance(String value) {
        CustomerFragment fragment = new CustomerFragment();

        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // This needs the fragment to have been made through newInstance. Without arguments,
        // getArguments returns null and this line throws.
        value = bundle.getString("value");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer, container, false);
        mRefresher = view.findViewById(R.id.refreshLayout);
        rvOrder = view.findViewById(R.id.rvOrder);
        rlLoadError = view.findViewById(R.id.rlLoadError);
        rlLoadNoData = view.findViewById(R.id.rlLoadNoData);
        tvRefresh = view.findViewById(R.id.tvRefresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads from page 1, as a failed later page has been handed back to
                // load-more.
                page = 1;
                customer();
            }
        });

        initData();

        return view;
    }

    private void initData() {
        mRefresher.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                customer();
            }
        });

        mRefresher.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request is sent. onSucc and onFail undo the step
                // when that page brings no rows or fails, so load-more can ask for the same page
                // again.
                page++;
                customer();
            }
        });

        setOrderAdapter();
        // A rebuilt view loads its list afresh from page 1, as the refresh does.
        page = 1;
        customer();
    }

    private void setOrderAdapter() {
        rvOrder.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Each new view gets a fresh list and adapter, so rows from an earlier view are not kept.
        infoList = new ArrayList<>();
        customerAdapter = new CustomerAdapter(getActivity(), infoList);
        rvOrder.setAdapter(customerAdapter);
        customerAdapter.setOnItemClickListener(new CustomerAdapter.OnItemClickListener() {
            @Override
            public void onViewInfoClickItemClick(CustomerRsp.Info info) {
                Intent intent = new Intent(getActivity(), VariousDetailsActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("title", getResources().getString(R.string.payment_details));
                // Only the row's id and a title string are passed, and the details screen looks up
                // the rest itself.
                intent.putExtra("id", info.getId());
                startActivity(intent);
            }

            @Override
            public void onCopyPhoneClickItemClick(CustomerRsp.Info info) {
                copyPhoneToClipboard(info);
            }

            @Override
            public void onMakeCallClickItemClick(CustomerRsp.Info info) {
                showContactDialog(info);
            }

            @Override
            public void onReleaseLoanClickItemClick(CustomerRsp.Info info) {
                customerTips(info);
            }
        });
    }

    private void customer() {
        // The same seconds value feeds both the timestamp and the signature, exactly as in the
        // other requests.
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        CustomerReq customerReq = new CustomerReq();
        customerReq.setTimestamp(currentTime);
        customerReq.setSign(AppUtil.getSign(currentTime));
        customerReq.setPlatform("android");
        customerReq.setUserToken(UserDb.getUserToken(getActivity()));
        customerReq.setP(page);
        customerReq.setType(value);
        NetHelper netHelper = new NetHelper();
        netHelper.getService(ApiService.class).customer(customerReq).enqueue(new AbstractResultCallback<CustomerRsp>() {

            @Override
            public void onSucc(CustomerRsp customerRsp) {
                if (null != customerRsp && null != customerRsp.getList() && customerRsp.getList().size() > 0) {
                    rlLoadError.setVisibility(View.GONE);
                    rlLoadNoData.setVisibility(View.GONE);

                    // Page 1 replaces the rows and later pages append. For example, with 20 rows
                    // showing, a refresh that returns 10 leaves 10, while loading page 3 that
                    // returns 10 gives 30.
                    if (page == 1) infoList.clear();
                    infoList.addAll(customerRsp.getList());
                    customerAdapter.notifyDataSetChanged();

                    // The title is updated on every non-empty response, but content changes only
                    // when an alert list is present. Otherwise content keeps the text from an
                    // earlier response.
                    title = customerRsp.getAlerttitle() != null ? customerRsp.getAlerttitle() : "";
                    if (null != customerRsp.getAlertlist() && customerRsp.getAlertlist().size() > 0) {
                        List<String> alertList = customerRsp.getAlertlist();
                        // The alert lines are joined with newlines, so ["a", "b", "c"] becomes
                        // "a\nb\nc".
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(alertList.get(0));
                        if (alertList.size() > 1) {
                            for (int i = 1; i < alertList.size(); i++) {
                                stringBuilder.append("\n");
                                stringBuilder.append(alertList.get(i));
                            }
                        }
                        content = stringBuilder.toString();
                    }
                } else {
                    // An empty response is not an error, so the error view is hidden in both of
                    // the branches below.
                    rlLoadError.setVisibility(View.GONE);
                    // On later pages an empty response leaves the existing rows and goes back a
                    // page; an empty page 1 empties the list.
                    if (page == 1) {
                        infoList.clear();
                        customerAdapter.notifyDataSetChanged();
                        rlLoadNoData.setVisibility(View.VISIBLE);
                    } else {
                        page--;
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // A failure on page 1 leaves page at 1. The error view is shown, but infoList
                // keeps any earlier rows.
                if (!TextUtils.isEmpty(message)) ToastUtil.showShort(getActivity(), message);
                if (page > 1) page--;
                rlLoadError.setVisibility(View.VISIBLE);
                rlLoadNoData.setVisibility(View.GONE);
            }

            @Override
            public void disLoading() {
                // Both indicators are stopped, whichever one started this request, because a
                // single callback serves refresh, load-more and retry.
                mRefresher.finishRefresh();
                mRefresher.finishLoadMore();
            }
        });
    }

    private void copyPhoneToClipboard(CustomerRsp.Info info) {
        // With no phone number nothing is copied and no toast appears.
        if (null == info.getPhone() || TextUtils.isEmpty(info.getPhone())) return;
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Password", info.getPhone());
        cmb.setPrimaryClip(clip);
        ToastUtil.showShort(getActivity(), getResources().getString(R.string.copy_success));
    }

    private void showContactDialog(CustomerRsp.Info info) {
        // Without a phone number no dialog is shown at all.
        if (null == info.getPhone() || TextUtils.isEmpty(info.getPhone())) return;

        String phone = info.getPhone();

        TipCommonDialog dialog = new TipCommonDialog(getActivity(), new TipCommonDialog.OnClickListener() {
            @Override
            public void onSureClick() {
                // Dashes are removed before the tel: URI is built, so "12-34-56" becomes
                // "tel:123456". ACTION_DIAL opens the dialer with the number filled in and does
                // not place the call.
                String callPhone = "tel:" + phone.replaceAll("-", "");
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(callPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        });
        dialog.setTitle(getResources().getString(R.string.make_call));
        dialog.setContent(phone);
        dialog.show();
    }

    private void customerTips(CustomerRsp.Info info) {
        // The first step of a release: the dialog gathers an amount, and confirming sends it with
        // the type and customer id to customerTips.
        customerTipDialog = new CustomerTipDialog(getActivity(), new CustomerTipDialog.OnClickListener() {

            @Override
            public void onConfirmClick(String amount) {
                int currentTime = (int) (System.currentTimeMillis() / 1000);
                CustomerDevolveReq customerDevolveReq = new CustomerDevolveReq();
                customerDevolveReq.setTimestamp(currentTime);
                customerDevolveReq.setSign(AppUtil.getSign(currentTime));
                customerDevolveReq.setPlatform("android");
                customerDevolveReq.setUserToken(UserDb.getUserToken(getActivity()));
                customerDevolveReq.setType(value);
                customerDevolveReq.setId(String.valueOf(info.getId()));
                customerDevolveReq.setAmount(amount);
                NetHelper netHelper = new NetHelper();
                netHelper.getService(ApiService.class).customerTips(customerDevolveReq).enqueue(new AbstractResultCallback<CustomerTipsRsp>() {

                    @Override
                    public void onSucc(CustomerTipsRsp customerTipsRsp) {
                        // Only a non-null response closes the amount dialog and moves to the
                        // confirm step. On failure the dialog stays open with the entered amount,
                        // so the user can try again.
                        if (null != customerTipsRsp) {
                            customerTipDialog.dismiss();
                            customerOkkAmount(customerTipsRsp, value, String.valueOf(info.getId()), amount);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (!TextUtils.isEmpty(message)) ToastUtil.showShort(getActivity(), message);
                    }

                    @Override
                    public void disLoading() {

                    }
                });
            }
        });
        // These come from the latest list response. Before any non-empty response they are both
        // "".
        customerTipDialog.setTitle(title);
        customerTipDialog.setContent(content);
        customerTipDialog.show();
    }

    private void customerOkkAmount(CustomerTipsRsp customerTipsRsp, String type, String id, String amount) {
        // If the tips response has no lines, no confirm dialog opens. Since the amount dialog is
        // already dismissed, the release simply ends there.
        if (null != customerTipsRsp.getList() && customerTipsRsp.getList().size() > 0) {
            List<String> contentList = customerTipsRsp.getList();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(contentList.get(0));
            if (contentList.size() > 1) {
                for (int i = 1; i < contentList.size(); i++) {
                    stringBuilder.append("\n");
                    stringBuilder.append(contentList.get(i));
                }
            }
            // The second step repeats the same type, id and amount that the first step sent, this
            // time to customerOkkAmount.
            customerConfirmDialog = new CustomerConfirmDialog(getActivity(), new CustomerConfirmDialog.OnClickListener() {
                @Override
                public void onConfirmClick() {
                    int currentTime = (int) (System.currentTimeMillis() / 1000);
                    CustomerDevolveReq customerDevolveReq = new CustomerDevolveReq();
                    customerDevolveReq.setTimestamp(currentTime);
                    customerDevolveReq.setSign(AppUtil.getSign(currentTime));
                    customerDevolveReq.setPlatform("android");
                    customerDevolveReq.setUserToken(UserDb.getUserToken(getActivity()));
                    customerDevolveReq.setType(type);
                    customerDevolveReq.setId(id);
                    customerDevolveReq.setAmount(amount);
                    NetHelper netHelper = new NetHelper();
                    // This callback has no response body, so success is signalled only by onSucc
                    // being called.
                    netHelper.getService(ApiService.class).customerOkkAmount(customerDevolveReq).enqueue(new AbstractNotValueCallback() {

                        @Override
                        public void onSucc() {
                            customerConfirmDialog.dismiss();
                            ToastUtil.showShort(getActivity(), getResources().getString(R.string.operation_success));
                            // After a release the list reloads from page 1, so the shown rows
                            // reflect the server's current state.
                            page = 1;
                            customer();
                        }

                        @Override
                        public void onFail(String message) {
                            if (!TextUtils.isEmpty(message)) ToastUtil.showShort(getActivity(), message);
                        }

                        @Override
                        public void disLoading() {

                        }
                    });
                }
            }
            );
            // A null title or description is shown as "" in place of being passed on as null.
            customerConfirmDialog.setTitle(customerTipsRsp.getTitle() != null ? customerTipsRsp.getTitle() : "");
            customerConfirmDialog.setDes(customerTipsRsp.getDes() != null ? customerTipsRsp.getDes() : "");
            customerConfirmDialog.setContent(stringBuilder.toString());
            customerConfirmDialog.show();
        }
    }
}
