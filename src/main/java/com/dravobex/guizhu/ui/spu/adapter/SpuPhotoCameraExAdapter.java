/*
 * Renders the activity's thumbnail strip: each cell shows a slot background image and marks its
 * container selected when the bean's status is true. The activity flips status on the old and new
 * slots and calls notifyItemChanged, which rebinds the cells through here.
 */
package com.dravobex.guizhu.ui.spu.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.SpuPhotoCameraExBean;

import java.util.List;

/**
 * @描述 SKU 上照片 RecyclerView 的 Adapter
 */
public class SpuPhotoCameraExAdapter extends SimpleRecycleListAdapter{
    @Override
    protected void fillData(SimpleRecycleViewHolder holder, int position, Object item, List list) {
        bindItem(holder, position, (SpuPhotoCameraExBean) item, list);
    }

    public SpuPhotoCameraExAdapter( List list) {
        super(R.layout.item_sku_photo_ex, list);
    }

    protected void bindItem(final SimpleRecycleViewHolder holder, final int position,
                            final SpuPhotoCameraExBean item, final List<SpuPhotoCameraExBean> list) {
        final ImageView iv = (ImageView) holder.findViewById(R.id.iv);
        // setSelected is applied both ways, so a recycled cell drops a previous highlight.
        holder.findViewById(R.id.rl).setSelected(item.status);
        Glide.with(holder.getConvertView().getContext()).load(item.resId).into(iv);
    }





}
