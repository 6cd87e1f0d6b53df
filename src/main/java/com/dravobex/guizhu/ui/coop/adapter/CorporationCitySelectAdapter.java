/*
 * Shows one area name per row for the province and city lists of the selection screen. A row's
 * text is highlighted when its bean's selected flag is set. A tap passes the row's position and
 * bean to the single registered listener. The screen changes rows only through notifyItemChanged
 * or notifyDataSetChanged, which rebind them, so the position captured at bind time stays current.
 */
package com.dravobex.guizhu.ui.coop.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.CityListBean;

import java.util.List;

public class CorporationCitySelectAdapter extends SimpleRecycleListAdapter<CityListBean.CityBean> {

    /**
     * When no listener is set, taps are ignored.
     */
    private OnCityItemClickListener listener;

    public CorporationCitySelectAdapter(List<CityListBean.CityBean> dataSource) {
        super(R.layout.item_corporation_city, dataSource);
    }

    @Override
    protected void fillData(SimpleRecycleViewHolder holder, int position, CityListBean.CityBean item, List<CityListBean.CityBean> dataSource) {
        TextView textView = (TextView) holder.findViewById(R.id.tv);

        textView.setText(item.addressName);
        if (item.selected) {
            textView.setTextColor(Color.parseColor("#FE7E41"));
        } else {
            textView.setTextColor(Color.parseColor("#222222"));
        }

        // The click handler captures the position and item from this bind, and each rebind
        // replaces it.
        holder.itemView.setOnClickListener(view -> onItemClick(position, item, view));

    }

    private void onItemClick(int postion, CityListBean.CityBean item, View view) {
        if (listener != null) {
            listener.itemClick(postion, item);
        }
    }


    public void setOnItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnCityItemClickListener {
        void itemClick(int position, CityListBean.CityBean item);
    }
}
