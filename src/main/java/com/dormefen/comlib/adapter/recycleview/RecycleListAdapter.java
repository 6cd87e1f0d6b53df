package com.dormefen.comlib.adapter.recycleview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} over a list of items. The list given is used as it is (not
 * copied); appending switches to an own ArrayList when the list given cannot grow.
 */
public abstract class RecycleListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mData;

    public RecycleListAdapter(List<T> list) {
        mData = list == null ? new ArrayList<>() : list;
    }

    public List<T> getData() {
        return mData;
    }

    /** Replaces the items (null clears them) and redraws. */
    public void setData(List<T> list) {
        mData = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /** Appends the items at the end. */
    public void addItems2Last(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (!(mData instanceof ArrayList)) {
            mData = new ArrayList<>(mData);
        }
        int start = mData.size();
        mData.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
