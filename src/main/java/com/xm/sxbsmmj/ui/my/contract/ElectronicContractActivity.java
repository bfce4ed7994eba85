/*
 * Shows the user's contracts in a vertical list that is fetched once when the screen is built, and
 * opens a tapped contract's URL in ServiceAgreementActivity. initView sets up the top bar and its
 * back button, then creates the adapter over an empty list, and only after that sends the request.
 * The success callback appends into that same list and notifies the adapter. A failure only shows
 * the server message as a toast, and nothing retries.
 */
package com.xm.sxbsmmj.ui.my.contract;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.ElectronicContractAdapter;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.ui.ServiceAgreementActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.BaseReq;
import org.hy.android.http.response.HtListRsp;

public class ElectronicContractActivity extends BaseActivity {
    private RecyclerView rvContract;
    private ElectronicContractAdapter electronicContractAdapter;
    private List<HtListRsp.Contract> contractList;

    @Override
    public View getLayoutView() {
        // rvContract is assigned here and read in setElectronicContractAdapter, so this method
        // must have run before initView builds the list.
        View view = View.inflate(getApplicationContext(), R.layout.activity_electronic_contract, null);
        rvContract = view.findViewById(R.id.rvContract);
        return view;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public boolean isAddToApplicationStack() {
        return false;
    }

    @Override
    public void initView(View view) {
        TopBarView topBarView = getTopBarView();
        topBarView.setTitle(getResources().getString(R.string.electronic_contract));
        topBarView.setHideLeft(false);
        topBarView.setOnLeftClickListener(new TopBarView.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The adapter has to exist before htList runs, because the response callback adds into
        // contractList and then calls notifyDataSetChanged on this adapter.
        setElectronicContractAdapter();

        htList();
    }

    private void setElectronicContractAdapter() {
        rvContract.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This is the list handed to the adapter. htList's callback adds rows to this same
        // instance rather than building a new one.
        contractList = new ArrayList<>();
        electronicContractAdapter = new ElectronicContractAdapter(this, contractList);
        rvContract.setAdapter(electronicContractAdapter);

        electronicContractAdapter.setOnItemClickListener(new ElectronicContractAdapter.OnItemClickListener() {
            @Override
            public void onJumpClickItemClick(HtListRsp.Contract contract) {
                // A tap does nothing when the contract is null or its URL is null or empty. A null
                // title is sent as "", so the next screen always receives a title string.
                if (contract != null && contract.getUrl() != null && !TextUtils.isEmpty(contract.getUrl())) {
                    Intent intent = new Intent(ElectronicContractActivity.this, ServiceAgreementActivity.class);
                    intent.putExtra("title", contract.getTitle() != null ? contract.getTitle() : "");
                    intent.putExtra("url", contract.getUrl());
                    startActivity(intent);
                }
            }
        });
    }

    private void htList() {
        // The timestamp is the current time in whole seconds, for example 1,234,567,890 ms gives
        // 1,234,567 s. The signature is derived from the same variable, so the two always match.
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        BaseReq baseReq = new BaseReq();
        baseReq.setTimestamp(currentTime);
        baseReq.setSign(AppUtil.getSign(currentTime));
        baseReq.setPlatform("android");
        baseReq.setUserToken(UserDb.getUserToken(this));
        NetHelper netHelper = new NetHelper();
        netHelper.getService(ApiService.class).htList(baseReq).enqueue(new AbstractResultCallback<HtListRsp>() {

            @Override
            public void onSucc(HtListRsp htListRsp) {
                // A null response or a null or empty list leaves the screen unchanged, with no
                // empty-state view. Rows are appended, not replaced, so a second call would list
                // each contract twice.
                if (null != htListRsp && null != htListRsp.getList() && htListRsp.getList().size() > 0) {
                    contractList.addAll(htListRsp.getList());
                    electronicContractAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String message) {
                if (!TextUtils.isEmpty(message)) ToastUtil.showShort(ElectronicContractActivity.this, message);
            }

            @Override
            public void disLoading() {

            }
        });
    }
}
