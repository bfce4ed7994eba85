/*
 * Shows one customer's detail lines as name/value rows inside the nested list that CustomerAdapter
 * builds. Values are set as given: nulls are not replaced and no colon is added to the name,
 * unlike the appointment detail rows.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.CustomerRsp;

public class CustomerDesAdapter extends BaseQuickAdapter<CustomerRsp.Des> {
    private Context context;

    public CustomerDesAdapter(Context context, List<CustomerRsp.Des> data) {
        super(context, R.layout.item_customer_des, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, CustomerRsp.Des item) {
        if (item != null) {
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvValue = holder.getView(R.id.tvValue);
            tvName.setText(item.getN());
            tvValue.setText(item.getV());
        }
    }
}
