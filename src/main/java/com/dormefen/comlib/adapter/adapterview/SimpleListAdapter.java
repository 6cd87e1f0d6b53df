/*
 * List adapter whose rows all inflate the same layout. getView gets a SimpleViewHolder for the
 * recycled or new row, lets the subclass bind the item at that position through fillData, and
 * returns the holder's row view.
 */
package com.dormefen.comlib.adapter.adapterview;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对 {@link android.widget.AdapterView} 视图设计的 {@link ArrayListAdapter} 实现。
 */
public abstract class SimpleListAdapter<T> extends ArrayListAdapter<T> {

    private int layoutId;

    public SimpleListAdapter(int layoutId) {
        // Starts with an empty ArrayList that the parent adapter holds.
        this(new ArrayList<>(), layoutId);
    }

    public SimpleListAdapter(List<T> list, int layoutId) {
        super(list);
        this.layoutId = layoutId;
    }

    /**
     * Final, so subclasses can change rows only through fillData.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SimpleViewHolder viewHolder = SimpleViewHolder.getViewHolder(convertView, parent, layoutId);
        fillData(getItem(position), viewHolder, position);
        return viewHolder.getConvertView();
    }

    protected abstract void fillData(T t, SimpleViewHolder holder, int position);
}
