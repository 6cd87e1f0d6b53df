/*
 * Binds photo slots into a recycler list, one row per slot. Each row shows a sample image, a title
 * and an example image, plus the captured photo once a path is set. Items with `more` set stand
 * for a group of sub-photos: they show a count tip instead of a delete button. The base adapter
 * calls `fillData`, which casts the item and hands it to `bindItem`. Taps on the photo area, the
 * delete button and the captured image all go to one `OperateListener` as an `Operate` value with
 * the row position and bean. `readOnly` is read both when binding and when handling taps.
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

public class SpuPhotoNewAdapter extends SimpleRecycleListAdapter {

    /**
     * When null, every tap handler returns without doing anything.
     */
    private OperateListener operateListener;
    /**
     * There is no notify call here, so changing this only affects rows bound afterwards and taps
     * handled afterwards.
     */
    private boolean readOnly = false;

    public SpuPhotoNewAdapter(List<SpuAddPhotoAdapterBean> beans) {
        super(R.layout.item_sku_photo_new, beans);
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Builds the row from the bean's fields alone, so a recycled holder gets every visibility,
     * text and listener reset on each bind.
     */
    protected void bindItem(SimpleRecycleViewHolder holder, final int position, final SpuAddPhotoAdapterBean data, List<SpuAddPhotoAdapterBean> list) {
        View vvShape1 = holder.findViewById(R.id.vv_shape_1);
        View vvShape2 = holder.findViewById(R.id.vv_shape_2);
        ImageView ivSimple = (ImageView) holder.findViewById(R.id.iv_simple);
        TextView tvTitle = (TextView) holder.findViewById(R.id.tv_title);
        ImageView ivEx = (ImageView) holder.findViewById(R.id.iv_ex);
        LinearLayout llPhoto = (LinearLayout) holder.findViewById(R.id.ll_photo);
        RelativeLayout rlDel = (RelativeLayout) holder.findViewById(R.id.rl_del);
        ConstraintLayout clContainer = (ConstraintLayout) holder.findViewById(R.id.cl_container);

        // The selected flag is true only while the slot has no photo path, so any selector
        // drawables in the layout can style unfilled slots differently.
        clContainer.setSelected(TextUtils.isEmpty(data.path));


        vvShape1.setVisibility(data.more ? View.VISIBLE : View.INVISIBLE);
        vvShape2.setVisibility(data.more ? View.VISIBLE : View.INVISIBLE);

        vvShape1.setSelected(TextUtils.isEmpty(data.path));
        vvShape2.setSelected(TextUtils.isEmpty(data.path));


        Glide.with(holder.getConvertView().getContext()).load(data.simpleResId).into(ivSimple);
        tvTitle.setText(data.content);
        Glide.with(holder.getConvertView().getContext()).load(data.exResId).into(ivEx);

        RelativeLayout rlImg = (RelativeLayout) holder.findViewById(R.id.rl_img);
        ImageView ivImg = (ImageView) holder.findViewById(R.id.iv_img);
        final TextView tvTips = (TextView) holder.findViewById(R.id.tv_tips);

        llPhoto.setOnClickListener(v -> SpuPhotoNewAdapter.this.onPhotoClick(data, position, v));


        // The delete button appears only on single (non-group) items, and only when the adapter is
        // editable.
        if (!data.more && !readOnly) {
            rlDel.setVisibility(View.VISIBLE);
        } else {
            rlDel.setVisibility(View.GONE);
        }
        tvTips.setVisibility(data.more ? View.VISIBLE : View.GONE);
        if (data.more) {
            // The group's own path decides which label is shown; the sub-items' paths are used
            // only for the count.
            if (TextUtils.isEmpty(data.path)) {
                // An empty group shows the total number of sub-items, e.g. a moreList of 3 gives
                // "拍照3张".
                tvTips.setText("拍照" + data.moreList.size() + "张");
            } else {
                // Counts only the sub-items whose path is non-empty, e.g. 3 sub-items with 2 paths
                // set gives "查看2张".
                int count = 0;
                for (SpuAddPhotoAdapterBean subItem : data.moreList) {
                    if (!TextUtils.isEmpty(subItem.path)) {
                        count = count + 1;
                    }
                }
                tvTips.setText("查看" + count + "张");
            }
        } else {
            tvTips.setText("");
        }
        // The listener is attached even when the button is gone, since the button's visibility was
        // already decided above.
        rlDel.setOnClickListener(v -> onDeleteClick(position, data, v));

        // The captured image container is shown only when a path exists, and Glide loads that path
        // into it.
        if (!TextUtils.isEmpty(data.path)) {
            rlImg.setVisibility(View.VISIBLE);
            Glide.with(holder.getConvertView().getContext()).load(data.path).into(ivImg);
        } else {
            rlImg.setVisibility(View.GONE);
        }
        // The listener is always attached, but it can only be reached while rlImg is visible.
        ivImg.setOnClickListener(v -> onPreClick(data, position, v));

    }


    /**
     * This is the base adapter's bind hook; it assumes every list element is a
     * SpuAddPhotoAdapterBean and would throw ClassCastException otherwise.
     */
    @Override
    protected void fillData(SimpleRecycleViewHolder holder, int position, Object data, List list) {
        bindItem(holder, position, (SpuAddPhotoAdapterBean) data, list);
    }


    /**
     * A tap on a group item always opens it with goMoreEx, even when read-only. A tap on a single
     * item asks for a new Photo only when editable.
     */
    private void onPhotoClick(SpuAddPhotoAdapterBean bean, int position, View view) {
        if (operateListener != null) {
            if (bean.more) {
                operateListener.operate(Operate.goMoreEx, position, bean);
            } else if (!readOnly) {
                operateListener.operate(Operate.Photo, position, bean);
            }
        }
    }

    /**
     * Does not check readOnly itself; bindItem already hides the delete button for read-only and
     * group items.
     */
    private void onDeleteClick(int position, SpuAddPhotoAdapterBean data, View view) {
        if (operateListener != null) {

            operateListener.operate(Operate.Delete, position, data);
        }
    }

    /**
     * Preview is allowed in read-only mode. Group items route to goMoreEx and single items route
     * to Pre.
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
     * Photo and Delete come from single items, Pre comes from tapping a single item's captured
     * image, and goMoreEx comes from tapping a group item.
     */
    public enum Operate {
        Photo,
        Delete,
        Pre,
        goMoreEx
    }
}
