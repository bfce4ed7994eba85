/*
 * Shows LogRsp.Log records as rows with a title, the description lines merged into one text, and
 * the commission. A confirm-receipt button shows only for records whose okkbtn is "1". Its taps
 * pass the record to the listener given to setOnItemClickListener. A null record leaves the
 * recycled row exactly as it was last bound.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.LogRsp;

public class LogAdapter extends BaseQuickAdapter<LogRsp.Log> {

    private Context context;
    private OnItemClickListener onItemClickListener;

    public LogAdapter(Context context, List<LogRsp.Log> dataList) {
        super(context, R.layout.item_log, dataList);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final LogRsp.Log log) {

        if (log != null) {

            TextView tvTitle = holder.getView(R.id.tvTitle);
            RTextView tvConfirmReceiptOfPayment = holder.getView(R.id.tvConfirmReceiptOfPayment);
            TextView tvDes = holder.getView(R.id.tvDes);
            TextView tvCommission = holder.getView(R.id.tvCommission);

            // A null title is shown as empty text, so a recycled row never keeps an earlier
            // record's title.
            tvTitle.setText(log.getTitle() != null ? log.getTitle() : "");

            // Lines are joined with newlines and no trailing break: ["a", "b"] becomes "a\nb". A
            // null or empty list empties tvDes.
            if (log.getDeslist() != null && log.getDeslist().size() > 0) {
                List<String> deslist = log.getDeslist();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(deslist.get(0));
                if (deslist.size() > 1) {
                    for (int i = 1; i < deslist.size(); i++) {
                        stringBuilder.append("\n").append(deslist.get(i));
                    }
                }
                tvDes.setText(stringBuilder.toString());
            } else {
                tvDes.setText("");
            }

            tvCommission.setText(String.valueOf(log.getCommission()));

            // Only the exact string "1" shows the button; null, "0" or any other value sets it to
            // GONE, which also frees its layout space. Rows are recycled, so both branches must
            // set visibility. Without that, a row could keep the button state of the record it
            // showed before.
            if (log.getOkkbtn() != null && log.getOkkbtn().equals("1")) {
                tvConfirmReceiptOfPayment.setVisibility(View.VISIBLE);
                // The listener field is read at tap time. In the GONE branch an older click
                // listener stays attached, but a GONE view gets no taps.
                tvConfirmReceiptOfPayment.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onConfirmReceiptOfPaymentClick(log);
                    }
                });
            } else {
                tvConfirmReceiptOfPayment.setVisibility(View.GONE);
            }

        }
    }

    public interface OnItemClickListener {

        void onConfirmReceiptOfPaymentClick(LogRsp.Log item);
    }
}
