/*
 * Shows each chosen city as a chip in a horizontal list. When an icon is given, it sits to the
 * right of the name as a close mark. Tapping a chip passes its current position and bean to the
 * registered listener, and the selection screen uses this to remove the chip from its list and
 * set.
 */
package com.dravobex.guizhu.ui.coop.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.CorporationCityBean;

import java.util.List;

public class CorporationHorizontalSelectedAdapter extends SimpleRecycleListAdapter<CorporationCityBean> {

    /**
     * May be null when loading the icon failed. In that case chips show no icon, but tapping one
     * still reports it.
     */
    private Drawable closeIcon;
    private OnSelectedItemClickListener listener;

    public void setOnItemClickListener(OnSelectedItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public interface OnSelectedItemClickListener {
        void itemClick(int position, CorporationCityBean item);
    }

    public CorporationHorizontalSelectedAdapter(List<CorporationCityBean> dataSource, Drawable closeIcon) {
        super(R.layout.item_corporation_selected, dataSource);
        this.closeIcon = closeIcon;
    }

    @Override
    protected void fillData(SimpleRecycleViewHolder holder, int position, CorporationCityBean item, List<CorporationCityBean> dataSource) {
        TextView tvLabel = (TextView) holder.findViewById(R.id.tv);
        tvLabel.setText(item.cityName);
        if (closeIcon != null) {
            tvLabel.setCompoundDrawables(null, null, closeIcon, null);
        }

        // The position is read when the tap happens rather than captured here. notifyItemRemoved
        // shifts the later chips without rebinding them: after chip A is removed from A, B, C,
        // chip B sits at 0 but was bound at 1.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, item, view));
    }

    private void onItemClick(SimpleRecycleViewHolder holder, CorporationCityBean item, View view) {
        if(listener != null){
            listener.itemClick(holder.getLayoutPosition(), item);
        }
    }
}
