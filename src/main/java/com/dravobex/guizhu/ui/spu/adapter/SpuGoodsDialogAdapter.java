/*
 * Binds goods records into picker rows: name, barcode, guide price, badges whose visibility
 * follows the record's flags, and a main picture loaded with Glide. Tapping the picture opens a
 * preview of the same url, and tapping the add icon reports the row position to an optional
 * listener.
 */
package com.dravobex.guizhu.ui.spu.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.GoodsBean;
import com.dravobex.guizhu.ui.settleIn.dialog.ImagePreviewDialog;

import java.util.List;

public class SpuGoodsDialogAdapter extends SimpleRecycleListAdapter {

    public SpuGoodsDialogAdapter( List list) {
        super(R.layout.item_spu_goods, list);
    }

    @Override
    protected void fillData(SimpleRecycleViewHolder holder, int position, Object item, List list) {
        // Each element must be a GoodsBean.GoodsDTO, or the cast throws ClassCastException.
        bindItem(holder, position, (GoodsBean.GoodsDTO) item, list);
    }

    protected void bindItem(SimpleRecycleViewHolder holder, int position, GoodsBean.GoodsDTO dto, List<GoodsBean.GoodsDTO> list) {
        holder.setText(R.id.tv_spu_name, dto.spuName);
        holder.setText(R.id.tv_code, dto.barcode);
        // A null or empty guide price shows "--" instead of a blank field.
        holder.setText(R.id.tv_price, TextUtils.isEmpty(dto.guidePrice) ? "--" : dto.guidePrice);
        // Visibility is set both ways on every bind, so recycled rows never keep a badge from a
        // previous item.
        holder.findViewById(R.id.tv_flag_vi).setVisibility(dto.isViCounter() ? View.VISIBLE : View.GONE);
        holder.findViewById(R.id.ll_easy_err).setVisibility(dto.isEasyErr() ? View.VISIBLE : View.GONE);
        ImageView iv = (ImageView) holder.findViewById(R.id.iv);
        String url = dto.getMainPicUrl();

        Glide.with(holder.itemView.getContext()).load(url).into(iv);
        ((ImageView) holder.findViewById(R.id.iv_storage)).setVisibility(dto.isStorage() ? View.VISIBLE : View.GONE);
        // The url is captured at bind time, so the preview shows the picture this row loaded.
        iv.setOnClickListener(v -> showPicPreview(holder, url, v));
        ((ImageView) holder.findViewById(R.id.iv_add)).setOnClickListener(v -> onAddClick(position, v));
    }

    private static void showPicPreview(SimpleRecycleViewHolder holder, String url, View v) {
        ImagePreviewDialog.INSTANCE.show(holder.itemView.getContext(), url);
    }

    OnAddClickListener listener;

    /**
     * Reports the position from bind time; taps are dropped when no listener is set.
     */
    private void onAddClick(int position, View v) {
        if (listener != null) {
            listener.onAddClick(position);
        }
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddClickListener {
        void onAddClick(int position);
    }

}
