/*
 * Shows each photo slot as a sample image with a caption, overlaid by the photo collected for that
 * slot when it loads. Remote photos, recognised by a path starting with "http", use Glide's memory
 * and disk caches, while local files bypass both. The overlay is made visible on every bind and
 * hidden when its load fails, so a slot without a usable photo shows only the sample.
 */
package com.dravobex.guizhu.ui.spu.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.SpuAddPhotoBean;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;

import java.util.List;

public class SpuPhotoAdapter extends SimpleRecycleListAdapter {
    @Override
    protected void fillData(SimpleRecycleViewHolder holder, int position, Object item, List list) {
        bindItem(holder, position, (SpuAddPhotoBean) item, list);
    }

    protected void bindItem(final SimpleRecycleViewHolder holder, final int position, final SpuAddPhotoBean item, final List<SpuAddPhotoBean> list) {
        final ImageView iv = (ImageView) holder.findViewById(R.id.iv);
        final ImageView dstView = (ImageView) holder.findViewById(R.id.iv_dst);
        // The overlay is reset to visible first because a recycled row may have been hidden by an
        // earlier failed load.
        dstView.setVisibility(View.VISIBLE);
        Glide.with(holder.getConvertView().getContext()).load(item.simpleResId).into(iv);
        holder.setText(R.id.tv, item.content);
        RequestOptions options;
        if (item.path != null && item.path.startsWith("http")) {
            options = new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL);
        } else {
            // Skipping both caches makes each bind decode the local file as it currently is on
            // disk.
            options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        Glide.with(holder.getConvertView().getContext()).load(item.path).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                dstView.setVisibility(View.GONE);
                // Returning false lets Glide continue its normal failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false leaves Glide to set the drawable on dstView itself.
                return false;
            }
        }).into(dstView);
        // The click handler is attached only if listener is already set when the row binds; rows
        // bound earlier get none.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QAPMActionInstrumentation.onClickEventEnter(v, this);
                    listener.onPhotoClick(position);
                    QAPMActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Package-private; it must be assigned before rows are bound for taps to be reported.
     */
    OnPhotoClickListener listener;

    /**
     * Protected, so only subclasses and same-package code can construct it; it passes 0 where the
     * other adapters pass a layout id, and no list.
     */
    protected SpuPhotoAdapter() {
        super(0);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }
}
