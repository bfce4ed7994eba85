/*
 * Lists customers as cards with name, phone, a nested list of detail lines and four action
 * buttons. Each button calls its own OnItemClickListener method with the card's CustomerRsp.Info.
 * Copying the phone, calling, viewing details and releasing are therefore all done by the
 * listener, and with none set the buttons do nothing. Detail lines are drawn by
 * CustomerDesAdapter, with a new adapter built on each bind.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.CustomerRsp;

public class CustomerAdapter extends BaseQuickAdapter<CustomerRsp.Info> {
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * desList and customerDesAdapter are overwritten on each bind that has details, so they point
     * to the most recently bound card rather than to any one row.
     */
    private List<CustomerRsp.Des> desList;
    private CustomerDesAdapter customerDesAdapter;

    public CustomerAdapter(Context context, List<CustomerRsp.Info> data) {
        super(context, R.layout.item_customer, data);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, CustomerRsp.Info item) {
        if (item != null) {
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvPhone = holder.getView(R.id.tvPhone);
            RTextView tvCopyPhone = holder.getView(R.id.tvCopyPhone);
            RecyclerView rvDes = holder.getView(R.id.rvDes);

            RTextView tvViewInfo = holder.getView(R.id.tvViewInfo);
            RTextView tvMakeCall = holder.getView(R.id.tvMakeCall);
            RTextView tvReleaseLoan = holder.getView(R.id.tvReleaseLoan);

            // A null name or phone becomes empty text, so a recycled card never keeps the previous
            // customer's values.
            tvName.setText(item.getNickname() != null ? item.getNickname() : "");
            tvPhone.setText(item.getPhone() != null ? item.getPhone() : "");

            // Details appear in a nested vertical list. Rows whose des is null or empty have the
            // adapter removed, so a recycled card shows no other customer's details.
            if (item.getDes() != null && item.getDes().size() > 0) {
                // The nested list can show rows only once its layout manager is in place; the
                // manager is set again on each bind, together with a new CustomerDesAdapter.
                rvDes.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                desList = item.getDes();
                customerDesAdapter = new CustomerDesAdapter(context, desList);
                rvDes.setAdapter(customerDesAdapter);
            } else {
                rvDes.setAdapter(null);
            }

            // Each listener captures this bind's item. Rebinding a recycled card replaces the
            // listeners, so a tap always reports the customer currently shown.
            tvCopyPhone.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onCopyPhoneClickItemClick(item);
                }
            });

            tvViewInfo.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onViewInfoClickItemClick(item);
                }
            });

            tvMakeCall.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onMakeCallClickItemClick(item);
                }
            });

            tvReleaseLoan.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onReleaseLoanClickItemClick(item);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onViewInfoClickItemClick(CustomerRsp.Info item);

        void onMakeCallClickItemClick(CustomerRsp.Info item);

        void onCopyPhoneClickItemClick(CustomerRsp.Info item);

        void onReleaseLoanClickItemClick(CustomerRsp.Info item);
    }
}
