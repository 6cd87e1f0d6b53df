/*
 * Binds a list of MineFragment.EmineServiceItem entries to rows of the item_mine_service_fm
 * layout, showing each item's text and image and passing row taps to one optional listener. The
 * base adapter calls fillData for each row, which casts the element and hands it to bindItem.
 * bindItem wires a click lambda that goes through dispatchItemClick, so taps are dropped until
 * setOnItemClickListener has been called.
 */
package com.dravobex.guizhu.ui.financial.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.ui.mine.fragment.MineFragment;

import java.util.List;

public class FinancialManagerAdapter extends SimpleRecycleListAdapter {

    public FinancialManagerAdapter(List datas) {
        super(R.layout.item_mine_service_fm, datas);
    }

    @Override
    protected void fillData(SimpleRecycleViewHolder holder, int position, Object data, List dataList) {
        // The base adapter works on an untyped list, so any element that is not an
        // EmineServiceItem makes this cast throw ClassCastException.
        bindItem(holder, position, (MineFragment.EmineServiceItem) data, dataList);
    }

    protected void bindItem(SimpleRecycleViewHolder holder, int position, MineFragment.EmineServiceItem item, List<MineFragment.EmineServiceItem> items) {
        holder.setText(R.id.tv, item.getContent());
        ImageView imageView = (ImageView) holder.findViewById(R.id.iv);
        Glide.with(holder.getConvertView().getContext())
                .load(item.getResId())
                .into(imageView);
        // The listener is replaced each time a recycled row is rebound, so a tap always reports
        // the item the row currently shows.
        holder.itemView.setOnClickListener(v -> {
            dispatchItemClick(item, v);
        });
    }

    private void dispatchItemClick(MineFragment.EmineServiceItem item, View v) {
        // The view argument is not used, and with no listener set the tap has no effect.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MineFragment.EmineServiceItem item);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
