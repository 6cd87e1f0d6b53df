/*
 * Creates or reuses a row holder inside an AdapterView's getView: getViewHolder hands back the
 * holder stored in a recycled row's tag or inflates a new row and tags it, and findViewById
 * lookups are then cached per id.
 */
package com.dormefen.comlib.adapter.adapterview;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormefen.comlib.adapter.IViewHolder;

/**
 * ViewHolder for AdapterView rows, kept in the row view's tag so recycled rows reuse it.
 */
public class SimpleViewHolder implements IViewHolder<SimpleViewHolder> {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private SimpleViewHolder(View convertView) {
        this.convertView = convertView;
        // Storing itself in the tag is what lets getViewHolder find this holder when the row comes
        // back as convertView.
        convertView.setTag(this);
    }

    /** The holder of a recycled row, or a new row inflated from layoutId. */
    public static SimpleViewHolder getViewHolder(View convertView, ViewGroup parent, int layoutId) {
        // A recycled view whose tag is not a holder of this class is ignored and a fresh row
        // inflated.
        if (convertView != null && convertView.getTag() instanceof SimpleViewHolder) {
            return (SimpleViewHolder) convertView.getTag();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SimpleViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends View> V putViewById(int id) {
        View view = convertView.findViewById(id);
        views.put(id, view);
        return (V) view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends View> V findViewById(int id) {
        View view = views.get(id);
        // A cache miss falls through to putViewById; an id with no view stores null, so it is
        // searched again on the next call.
        return view != null ? (V) view : putViewById(id);
    }

    @Override
    public View getConvertView() {
        return convertView;
    }

    @Override
    public SimpleViewHolder setText(int id, String text) {
        TextView textView = findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }
}
