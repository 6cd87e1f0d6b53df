/*
 * Binds LeaseOrderItemBean rows into item_lease_order. Each row gets order number, cabinet count,
 * payable and paid amounts, an overall status label with a colour, and a current-period status
 * line. fillData casts each item and hands it to convertItem. A row gets a click handler only if a
 * listener was set before that row was bound.
 */
package com.dravobex.guizhu.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.LeaseOrderListBean;

import java.util.List;

public class LeaseOrderListAdapter extends SimpleRecycleListAdapter {

    private LeaseOrderItemClickListener itemClickListener;

    /**
     * Kept only to resolve the status colours through ContextCompat.getColor.
     */
    private Context context;

    public LeaseOrderListAdapter(Context context) {
        super(R.layout.item_lease_order);
        this.context=context;
    }

    @Override
    protected void fillData(SimpleRecycleViewHolder simpleRecycleViewHolder, int position, Object leaseOrderItemBean, List list) {
        // Every list item must be a LeaseOrderItemBean; anything else throws ClassCastException
        // here.
        convertItem(simpleRecycleViewHolder, position, (LeaseOrderListBean.LeaseOrderItemBean) leaseOrderItemBean, list);
    }

    protected void convertItem(SimpleRecycleViewHolder simpleRecycleViewHolder, int position, LeaseOrderListBean.LeaseOrderItemBean itemData, List<LeaseOrderListBean.LeaseOrderItemBean> list) {
        // Values are concatenated as they are, so orderNo "A1" shows "租赁订单 A1". A null field
        // appears as the text "null" because of Java string concatenation.
        simpleRecycleViewHolder.setText(R.id.tv_order_num, "租赁订单 " + itemData.orderNo)
                .setText(R.id.tv_counter_num, "货柜台数：" + itemData.applyNumber + "台")
                .setText(R.id.tv_order_pay, "应付金额：¥" + itemData.copeedAmount)
                .setText(R.id.tv_order_paid, "实付金额：¥" + itemData.paidedAmount);

        StringBuilder orderStateStr = new StringBuilder();
        TextView tvOrderState = (TextView) simpleRecycleViewHolder.findViewById(R.id.tv_order_state);
        // For example, squareStatus 8 shows 已逾期 in red_FF2442 and 0 shows 未结清 in orange. Any code
        // outside 0, 1, 9, 2, 3 and 8 leaves the text empty and skips setTextColor, so a recycled
        // view keeps the colour from its previous row.
        if (itemData.squareStatus == 0) {
            orderStateStr.append("未结清");
            tvOrderState.setTextColor(ContextCompat.getColor(context,R.color.orange_FE7E41));
        } else if (itemData.squareStatus == 1) {
            orderStateStr.append("已结清");
            tvOrderState.setTextColor(ContextCompat.getColor(context,R.color.c_999999));
        } else if (itemData.squareStatus == 9) {
            orderStateStr.append("已取消");
            tvOrderState.setTextColor(ContextCompat.getColor(context,R.color.c_999999));
        } else if (itemData.squareStatus == 2) {
            orderStateStr.append("已退款");
            tvOrderState.setTextColor(ContextCompat.getColor(context,R.color.c_999999));
        } else if (itemData.squareStatus == 3) {
            orderStateStr.append("履约异常");
            tvOrderState.setTextColor(ContextCompat.getColor(context,R.color.c_999999));
        } else if (itemData.squareStatus == 8) {
            orderStateStr.append("已逾期");
            tvOrderState.setTextColor(ContextCompat.getColor(context,R.color.red_FF2442));
        }
        tvOrderState.setText(orderStateStr);

        StringBuilder currOrderState = new StringBuilder("当期状态：");
        TextView tvCurrentState = (TextView) simpleRecycleViewHolder.findViewById(R.id.tv_current_state);
        // Only 0, 1 and 8 are mapped; currSquareStatus 8 gives "当期状态：已逾期". Any other value shows
        // just the 当期状态： prefix.
        if (itemData.currSquareStatus == 0) {
            currOrderState.append("未结清");
        } else if (itemData.currSquareStatus == 1) {
            currOrderState.append("已结清");
        } else if (itemData.currSquareStatus == 8) {
            currOrderState.append("已逾期");
        }
        tvCurrentState.setText(currOrderState);

        // The listener is checked when the row is bound, not when it is clicked. Calling
        // setItemClickListener after rows are bound gives those rows no handler until they are
        // bound again.
        if (itemClickListener != null) {
            simpleRecycleViewHolder.itemView.setOnClickListener(v -> {
                onItemClicked(itemData, v);
            });
        }
    }

    private void onItemClicked(LeaseOrderListBean.LeaseOrderItemBean itemData, View v) {
        itemClickListener.itemClick(itemData);
    }

    public void setItemClickListener(LeaseOrderItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface LeaseOrderItemClickListener {
        void itemClick(LeaseOrderListBean.LeaseOrderItemBean itemData);
    }
}
