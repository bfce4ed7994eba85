/*
 * Fills each order row from one MyOrderRsp.Info: order title and state, the delivery address, the
 * total, a nested vertical list of the order's goods, and up to six action buttons. Each action
 * button is shown only when its flag or link on the item allows it, and its click goes to one
 * OnItemClickListener method. A tap on the row, or anywhere on the nested goods list, reaches
 * onItemClick. The listener is held in one field and is read at click time, so it can be set
 * before or after rows are bound.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.MyOrderRsp;

/**
 * Each row's goods go to a new OrderGoodsInfoAdapter built from that order's goods list and placed
 * in the row's rvSpu list.
 */
public class OrderAdapter extends BaseQuickAdapter<MyOrderRsp.Info> {
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Holds only the goods list of the order bound most recently, and is replaced on each bind of
     * an order that has goods.
     */
    private List<MyOrderRsp.Og> ogList;
    /**
     * Refers to the goods adapter created for the most recently bound order, not for any given
     * row.
     */
    private OrderGoodsInfoAdapter orderGoodsInfoAdapter;

    public OrderAdapter(Context context, List<MyOrderRsp.Info> datas) {
        super(context, R.layout.item_order, datas);
        this.context=context;
    }

    /**
     * May be left null: every click handler checks for null first, so taps do nothing until a
     * listener is set.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    /**
     * A null item is skipped, so the row keeps whatever the reused views last showed; every other
     * field is always reset, with text falling back to "" when missing.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final MyOrderRsp.Info item) {
        if (item!=null){
            RecyclerView rvSpu=helper.getView(R.id.rvSpu);
            TextView tvOrderNum=helper.getView(R.id.tvOrderNum);
            TextView tvOrderStatus=helper.getView(R.id.tvOrderStatus);
            TextView tvTitle=helper.getView(R.id.tvTitle);
            TextView tvAddress=helper.getView(R.id.tvAddress);
            TextView tvTotal=helper.getView(R.id.tvTotal);
            TextView tvTotalPrice=helper.getView(R.id.tvTotalPrice);
            RTextView tvOperation1=helper.getView(R.id.tvOperation1);
            RTextView tvOperation2=helper.getView(R.id.tvOperation2);
            RTextView tvOperation3=helper.getView(R.id.tvOperation3);
            RTextView tvOperation4=helper.getView(R.id.tvOperation4);
            RTextView tvOperation5=helper.getView(R.id.tvOperation5);
            RTextView tvOperation6=helper.getView(R.id.tvOperation6);
            tvOrderNum.setText(item.getTitle()!=null?item.getTitle():"");
            tvOrderStatus.setText(item.getStateDes()!=null?item.getStateDes():"");
            // A new vertical layout manager and goods adapter are created on every bind where the
            // order has at least one goods entry; otherwise the adapter is removed.
            if (item.getOg()!=null && item.getOg().size()>0){
                rvSpu.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
                ogList = item.getOg();
                orderGoodsInfoAdapter=new OrderGoodsInfoAdapter(context,ogList);
                rvSpu.setAdapter(orderGoodsInfoAdapter);
            }else {
                // Clearing the adapter keeps a reused row from showing the goods of the order it
                // held before.
                rvSpu.setAdapter(null);
            }
            if (item.getAddress()!=null){
                MyOrderRsp.Address address = item.getAddress();
                tvTitle.setText(address.getTitle()!=null?address.getTitle():"");
                tvAddress.setText(address.getDes()!=null?address.getDes():"");
            }else {
                tvTitle.setText("");
                tvAddress.setText("");
            }
            tvTotal.setText(item.getSumKey()!=null?item.getSumKey():"");
            tvTotalPrice.setText(item.getSum()!=null?item.getSum():"");
            //是否展示去完成订单 1:展示 0：隐藏
            if (item.getIs_end()==1){
                // The click handler is attached only while the button is visible; any flag value
                // other than 1 takes the else branch and hides it.
                tvOperation1.setVisibility(View.VISIBLE);
                tvOperation1.setOnClickListener(v->{
                    if (onItemClickListener!=null){
                        onItemClickListener.onCompletedItemClick(item);
                    }
                });
            }else {
                // The hide must happen here too, because a reused row may still have this button
                // visible from an earlier order.
                tvOperation1.setVisibility(View.GONE);
            }
            //有物流链接时展示查看物流信息，否则隐藏
            if (item.getShip_url()!=null && !TextUtils.isEmpty(item.getShip_url())){
                // TextUtils.isEmpty also catches null, so a null or "" link hides the logistics
                // button.
                tvOperation2.setVisibility(View.VISIBLE);
                tvOperation2.setOnClickListener(v->{
                    if (onItemClickListener!=null){
                        onItemClickListener.onLogisticsInfoItemClick(item);
                    }
                });
            }else {
                tvOperation2.setVisibility(View.GONE);
            }
            //是否展示立即支付 1:展示 0：隐藏
            if (item.getIs_pay()==1){
                tvOperation3.setVisibility(View.VISIBLE);
                tvOperation3.setOnClickListener(v->{
                    if (onItemClickListener!=null){
                        onItemClickListener.onPayItemClick(item);
                    }
                });
            }else {
                tvOperation3.setVisibility(View.GONE);
            }
            //是否展示删除订单 1:展示 0：隐藏
            if (item.getIs_del()==1){
                tvOperation4.setVisibility(View.VISIBLE);
                tvOperation4.setOnClickListener(v->{
                    if (onItemClickListener!=null){
                        onItemClickListener.onDeleteItemClick(item);
                    }
                });
            }else {
                tvOperation4.setVisibility(View.GONE);
            }
            //是否展示取消订单 1:展示 0：隐藏
            if (item.getIs_cancle()==1){
                tvOperation5.setVisibility(View.VISIBLE);
                tvOperation5.setOnClickListener(v->{
                    if (onItemClickListener!=null){
                        onItemClickListener.onCancelItemClick(item);
                    }
                });
            }else {
                tvOperation5.setVisibility(View.GONE);
            }
            //是否展示再次购买 1:展示 0：隐藏
            if (item.getIs_again()==1){
                tvOperation6.setVisibility(View.VISIBLE);
                tvOperation6.setOnClickListener(v->{
                    if (onItemClickListener!=null){
                        onItemClickListener.onAgainItemClick(item);
                    }
                });
            }else {
                tvOperation6.setVisibility(View.GONE);
            }
            // Taps on parts of the row not taken by an action button report the whole order.
            helper.itemView.setOnClickListener(v -> {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(item);
                }
            });
            // Touches on the nested goods list are passed to the row view, so a tap on a product
            // behaves like a tap on the order row.
            rvSpu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return helper.itemView.onTouchEvent(event);
                }
            });
        }
    }

    /**
     * Every callback receives the bound order object itself, not a position.
     */
    public interface OnItemClickListener{
        void onItemClick(MyOrderRsp.Info item);//条目
        void onCancelItemClick(MyOrderRsp.Info item);//取消订单
        void onPayItemClick(MyOrderRsp.Info item);//支付订单
        void onDeleteItemClick(MyOrderRsp.Info item);//删除订单
        void onCompletedItemClick(MyOrderRsp.Info item);//完成订单
        void onAgainItemClick(MyOrderRsp.Info item);//再次购买订单
        void onLogisticsInfoItemClick(MyOrderRsp.Info item);//查看物流信息
    }
}
