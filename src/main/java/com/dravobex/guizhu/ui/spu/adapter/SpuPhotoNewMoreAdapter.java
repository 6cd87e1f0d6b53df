/*
 * Binds the sub-photos inside one photo group, each with a sample image, a title and an optional
 * captured photo. There is no example image and no count tip. The base adapter's `fillData` passes
 * each bean to `bindItem`. Taps are reported through this class's own `OperateListener`. Unlike
 * the group-level adapter, `readOnly` is checked inside both the delete and the photo handlers.
 */
package com.dravobex.guizhu.ui.spu.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.SpuAddPhotoAdapterBean;

import java.util.List;

public class SpuPhotoNewMoreAdapter extends SimpleRecycleListAdapter {

    private OperateListener operateListener;
    private boolean readOnly = false;

    public SpuPhotoNewMoreAdapter(List<SpuAddPhotoAdapterBean> beans) {
        super(R.layout.item_sku_photo_new_more, beans);
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    protected void bindItem(SimpleRecycleViewHolder holder, final int position, final SpuAddPhotoAdapterBean data, List<SpuAddPhotoAdapterBean> list) {
        ImageView ivSimple = (ImageView) holder.findViewById(R.id.iv_simple);
        TextView tvTitle = (TextView) holder.findViewById(R.id.tv_title);

        LinearLayout llPhoto = (LinearLayout) holder.findViewById(R.id.ll_photo);
        RelativeLayout rlDel = (RelativeLayout) holder.findViewById(R.id.rl_del);

        Glide.with(holder.getConvertView().getContext()).load(data.simpleResId).into(ivSimple);
        tvTitle.setText(data.content);

        RelativeLayout rlImg = (RelativeLayout) holder.findViewById(R.id.rl_img);
        ImageView ivImg = (ImageView) holder.findViewById(R.id.iv_img);
        ConstraintLayout clContainer = (ConstraintLayout) holder.findViewById(R.id.cl_container);

        // The selected flag is true while no photo path is set, matching the empty-slot styling of
        // the group list.
        clContainer.setSelected(TextUtils.isEmpty(data.path));

        // Delete is shown on every item whenever the adapter is editable; this list has no group
        // items to exclude.
        rlDel.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        rlDel.setOnClickListener(v -> onDeleteClick(position, data, v));
        llPhoto.setOnClickListener(v -> onPhotoClick(position, data, v));

        // Only a non-empty path shows the captured image container and loads it with Glide.
        if (!TextUtils.isEmpty(data.path)) {
            rlImg.setVisibility(View.VISIBLE);
            Glide.with(holder.getConvertView().getContext()).load(data.path).into(ivImg);
        } else {
            rlImg.setVisibility(View.GONE);
        }

        // The preview tap is not blocked by readOnly.
        ivImg.setOnClickListener(v -> onPreClick(data, position, v));
    }

    /**
     * Casts each element to SpuAddPhotoAdapterBean, so the list given to the constructor must hold
     * only that type.
     */
    @Override
    protected void fillData(SimpleRecycleViewHolder holder, int position, Object data, List list) {
        bindItem(holder, position, (SpuAddPhotoAdapterBean) data, list);
    }


    /**
     * Checks readOnly again, so a delete can't be reported even if the button was shown before
     * readOnly changed.
     */
    private void onDeleteClick(int position, SpuAddPhotoAdapterBean data, View view) {
        if (operateListener != null && !readOnly) {

            operateListener.operate(Operate.Delete, position, data);
        }
    }

    /**
     * Capturing is refused in read-only mode; the tap is simply ignored.
     */
    private void onPhotoClick(int position, SpuAddPhotoAdapterBean data, View view) {
        if (operateListener != null && !readOnly) {
            operateListener.operate(Operate.Photo, position, data);
        }
    }

    /**
     * A bean with `more` set still routes to goMoreEx, as in the group-level adapter; otherwise
     * the tap is reported as Pre.
     */
    private void onPreClick(SpuAddPhotoAdapterBean bean, int position, View view) {
        if (operateListener != null) {
            if (bean.more) {
                operateListener.operate(Operate.goMoreEx, position, bean);
            } else {
                operateListener.operate(Operate.Pre, position, bean);
            }
        }
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public interface OperateListener {
        void operate(Operate operate, int position, SpuAddPhotoAdapterBean data);
    }

    /**
     * These values match SpuPhotoNewAdapter.Operate, but the two are distinct nested types, so a
     * listener written for one adapter can't be passed to the other.
     */
    public enum Operate {
        Photo,
        Delete,
        Pre,
        goMoreEx
    }
}
