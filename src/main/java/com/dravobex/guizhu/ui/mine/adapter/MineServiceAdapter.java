package com.dravobex.guizhu.ui.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder;
import com.dormefen.comlib.utils.DisplayUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.ui.mine.fragment.MineFragment;

import java.util.List;

/**
 * Binds MineFragment.EmineServiceItem entries into item_mine_service cells. Each cell gets its
 * text and an icon loaded by Glide from a resource id, plus a tip badge shown or removed per item.
 * A click handler is attached on every bind and forwards the item to the listener, if one is set.
 */
public class MineServiceAdapter extends SimpleRecycleListAdapter {

    private MineServiceItemClickListener itemClickListener;
    /**
     * Computed once when the adapter is created, as a quarter of the screen width minus 64dp. On a
     * 1080px screen at density 3 this gives (1080 - 192) / 4 = 222px; with a 144px icon,
     * itemTextWidth is 78px.
     */
    private int itemWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(64)) / 4;
    private int itemIconSize = DisplayUtil.dp2px(48);
    private int itemTextWidth = itemWidth - itemIconSize;

    public MineServiceAdapter(List list) {
        super(R.layout.item_mine_service, list);
    }

    @Override
    protected void fillData(SimpleRecycleViewHolder holder, int position, Object emineServiceItem, List list) {
        convertItem(holder, position, (MineFragment.EmineServiceItem) emineServiceItem, list);
    }


    protected void convertItem(SimpleRecycleViewHolder simpleRecycleViewHolder, int position, MineFragment.EmineServiceItem itemData, List<MineFragment.EmineServiceItem> list) {
        simpleRecycleViewHolder.setText(R.id.tv, itemData.getContent());
        ImageView imageView = (ImageView) simpleRecycleViewHolder.findViewById(R.id.iv);
        // The Glide request is tied to the cell view's context, and into() replaces any earlier
        // request on this ImageView, so a recycled cell does not show its previous icon.
        Glide.with(simpleRecycleViewHolder.getConvertView().getContext()).load(itemData.getResId()).into(imageView);
        simpleRecycleViewHolder.itemView.setOnClickListener(v -> {
            onItemClicked(itemData, v);
        });
        TextView tvTips = (TextView) simpleRecycleViewHolder.findViewById(R.id.tv_tip);
        // GONE rather than INVISIBLE, so a hidden tip takes no space in the cell layout.
        tvTips.setVisibility(itemData.isShowTips()?View.VISIBLE:View.GONE);
    }

    private void onItemClicked(MineFragment.EmineServiceItem itemData, View v) {
        // Checked at click time, so a listener set after binding still receives clicks from rows
        // bound earlier.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(itemData);
        }
    }

    public void setItemClickListener(MineServiceItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface MineServiceItemClickListener {
        void onItemClick(MineFragment.EmineServiceItem itemData);
    }
}
