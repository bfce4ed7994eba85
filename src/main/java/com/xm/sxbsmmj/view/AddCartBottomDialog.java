/*
 * Shows a product's image, price, member price, stock text and a quantity stepper in a full-width
 * sheet pinned to the bottom of the screen, and reports the chosen quantity through
 * OnClickListener when the user confirms. The product given to setSpu is read once, in init during
 * onCreate, so it must be set before the dialog is first shown, and later changes to it are not
 * reflected. The minus and plus buttons edit the itemcartnum field in place, and confirm hands
 * that field to the listener and then dismisses.
 */
package com.xm.sxbsmmj.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;

import org.hy.android.http.response.SpuInfoRsp;

/**
 * @Description: 添加购物车
 */
public class AddCartBottomDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView ivPic;
    private TextView tvPrice, tvVipPriceStr, tvKcDes;
    private RTextView tvItemCartNum, tvConfirm;
    private ImageView ivMinus, ivPlus;

    private OnClickListener onClickListener;

    /**
     * Each text field starts as an empty string, and init replaces any null getter result with ""
     * so setText and Glide never receive null from these fields.
     */
    private String pic = "", price = "", vippricestr = "", vipprice = "", kcdes = "";
    /**
     * Quantity shown in the stepper and passed to onConfirmClick; it is seeded from the product in
     * init and then changed only by the stepper buttons.
     */
    private int itemcartnum = 0;
    private SpuInfoRsp.Spu spu;

    public AddCartBottomDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    public AddCartBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public AddCartBottomDialog(Context context, OnClickListener onClickListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.onClickListener = onClickListener;
    }

    public void setSpu(SpuInfoRsp.Spu spu) {
        this.spu = spu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_cart);

        // MATCH_PARENT width plus BOTTOM gravity turns the dialog into a sheet across the full
        // screen width at the bottom edge.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
        }

        init();
    }

    private void init() {
        ivPic = findViewById(R.id.ivPic);
        tvPrice = findViewById(R.id.tvPrice);
        tvVipPriceStr = findViewById(R.id.tvVipPriceStr);
        tvKcDes = findViewById(R.id.tvKcDes);
        ivMinus = findViewById(R.id.ivMinus);
        ivPlus = findViewById(R.id.ivPlus);
        tvItemCartNum = findViewById(R.id.tvItemCartNum);
        tvConfirm = findViewById(R.id.tvConfirm);

        ivMinus.setOnClickListener(this);
        ivPlus.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        if (spu != null) {
            pic = spu.getPic() != null ? spu.getPic() : "";
            itemcartnum = spu.getItemcartnum();
            price = spu.getPrice() != null ? spu.getPrice() : "";
            vippricestr = spu.getVippricestr() != null ? spu.getVippricestr() : "";
            vipprice = spu.getVipprice() != null ? spu.getVipprice() : "";
            kcdes = spu.getKcdes() != null ? spu.getKcdes() : "";
            Glide.with(context)
                    .load(pic)
                    .error(R.drawable.ic_load_error)
                    .into(ivPic);
            tvPrice.setText(price);
            // The member-price label is written only when both the label and the member price are
            // non-empty; otherwise the view keeps whatever text the layout defines.
            if (!TextUtils.isEmpty(vippricestr) && !TextUtils.isEmpty(vipprice)) {
                tvVipPriceStr.setText(vippricestr);
            }
            // A product with nothing in the cart yet opens at 1, so confirming straight away sends
            // 1; a product already at 3 opens at 3.
            if (itemcartnum == 0) {
                itemcartnum = 1;
            }
            tvItemCartNum.setText(String.valueOf(itemcartnum));
            tvKcDes.setText(kcdes);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivMinus) {
            // The count stops at zero: from 1 one tap gives 0, and further taps change nothing,
            // while plus has no upper bound.
            if (itemcartnum > 0) {
                itemcartnum--;
                tvItemCartNum.setText(String.valueOf(itemcartnum));
            }
        } else if (view.getId() == R.id.ivPlus) {
            itemcartnum++;
            tvItemCartNum.setText(String.valueOf(itemcartnum));
        } else if (view.getId() == R.id.tvConfirm) {
            // Without a listener the confirm button only closes the dialog.
            if (onClickListener != null) {
                onClickListener.onConfirmClick(itemcartnum);
            }
            dismiss();
        }
    }

    public interface OnClickListener {
        void onConfirmClick(int itemcartnum);
    }
}
