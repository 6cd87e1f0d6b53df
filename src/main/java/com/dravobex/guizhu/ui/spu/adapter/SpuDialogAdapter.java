/*
 * Lists unit options by name in a selection dialog's rows, drawing each name in selectedColor when
 * its item is selectable and normalColor otherwise. Taps pass the row position to an optional
 * listener.
 */
package com.dravobex.guizhu.ui.spu.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter;
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.internal.SkuCollectNewConfig;

import java.util.List;

public class SpuDialogAdapter<T extends SkuCollectNewConfig.UnitItem> extends SimpleRecycleListAdapter {
    /**
     * Opaque ARGB colors parsed once per adapter instance.
     */
    int normalColor = Color.parseColor("#ff191919");
    int selectedColor = Color.parseColor("#fffe7e41");
    public SpuDialogAdapter( List list) {
        super(R.layout.item_spu_select, list);
    }
    OnItemSelectListener listener;

    @Override
    protected void fillData(SimpleRecycleViewHolder holder, int position, Object item, List list) {
        // This is an unchecked cast, so every list element must be a T.
        bindItem(holder, position, (T) item, list);
    }

    protected void bindItem(final SimpleRecycleViewHolder holder, final int position, final T item, final List<T> list) {
        holder.setText(R.id.tv,item.name);
        TextView textView = ((TextView) holder.findViewById(R.id.tv));
        textView.setText(item.name);
        textView.setTextColor(item.selectable?selectedColor:normalColor);
        // The listener is read at click time, so setting it after binding still works; with none
        // set, taps do nothing.
        holder.itemView.setOnClickListener(v->onItemClick(position,v));
    }

    private void onItemClick(int position, View v) {
        if(listener!=null){
            listener.onSelect(position);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener){
        this.listener = listener;
    }
    public interface OnItemSelectListener{
        void  onSelect(int position);
    }
}
