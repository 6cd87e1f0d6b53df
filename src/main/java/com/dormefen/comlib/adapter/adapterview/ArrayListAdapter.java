/*
 * Base for AdapterView adapters that answer count, item and id from one shared list; subclasses
 * supply getView and read or change mList directly.
 */
package com.dormefen.comlib.adapter.adapterview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link BaseAdapter} over a list of items.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected List<T> mList;

    public ArrayListAdapter(List<T> list) {
        // A null list becomes an empty one, so getCount never meets null.
        mList = list == null ? new ArrayList<>() : list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
