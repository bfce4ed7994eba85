/*
 * Binds a list of AddressModel entries to item_address rows and passes taps on each row's parts to
 * one listener. The set-default, delete and edit buttons and the row itself each call a different
 * OnItemClickListener method with that row's item; with no listener set, taps do nothing. The
 * delete button is shown only when the adapter was built in delete mode. The adapter never changes
 * the default flag or removes items itself, so the listener must update the data and refresh the
 * list.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.model.AddressModel;

public class AddressAdapter extends BaseQuickAdapter<AddressModel> {
    private Context context;
    /**
     * Set only by the constructor and never changed afterwards, so switching into or out of delete
     * mode needs a new adapter.
     */
    private boolean isDeleteMode = false;

    private OnItemClickListener onItemClickListener;

    public AddressAdapter(Context context, List<AddressModel> data, boolean isDeleteMode) {
        super(context, R.layout.item_address, data);
        this.context = context;
        this.isDeleteMode = isDeleteMode;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, AddressModel item) {
        if (item != null) {
            TextView tvConsignee = holder.getView(R.id.tvConsignee);
            TextView tvAddress = holder.getView(R.id.tvAddress);
            RTextView tvSetDefault = holder.getView(R.id.tvSetDefault);
            TextView tvDelete = holder.getView(R.id.tvDelete);
            TextView tvEdit = holder.getView(R.id.tvEdit);

            tvDelete.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);

            // The header joins consignee and phone with two spaces and drops whichever is missing:
            // consignee "Z" and phone "123" give "Z  123", a null consignee gives "123", and a
            // null or empty phone gives just "Z".
            String headTitle = item.getConsignee() != null ? item.getConsignee() : "";
            if (item.getPhone() != null && !TextUtils.isEmpty(item.getPhone())) {
                if (!TextUtils.isEmpty(headTitle)) {
                    headTitle = headTitle + "  " + item.getPhone();
                } else {
                    headTitle = item.getPhone();
                }
            }
            tvConsignee.setText(headTitle);
            tvAddress.setText(item.getAddress() != null ? item.getAddress() : "");
            // The button is selected only when defa is exactly 1; any other value leaves it
            // unselected, which also clears the state left on a recycled row.
            tvSetDefault.setSelected(item.getDefa() == 1);

            tvSetDefault.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onDefaultItemClick(item);
                }
            });

            tvDelete.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onDeleteClickItemClick(item);
                }
            });

            tvEdit.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onEditClickItemClick(item);
                }
            });

            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AddressModel item);

        void onDefaultItemClick(AddressModel item);

        void onDeleteClickItemClick(AddressModel item);

        void onEditClickItemClick(AddressModel item);
    }
}
