/*
 * RecyclerView holder over itemView that caches child views by id in a SparseArray, so bind code
 * pays for the tree search once for each id that is found.
 */
package com.dormefen.comlib.adapter.recycleview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormefen.comlib.adapter.IViewHolder;

/**
 * ViewHolder that caches the child views it has looked up.
 */
public class SimpleRecycleViewHolder extends RecyclerView.ViewHolder implements IViewHolder<SimpleRecycleViewHolder> {

    /**
     * The cache lives as long as the holder, which RecyclerView reuses across positions, so views
     * found once serve every later bind.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public SimpleRecycleViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends View> V putViewById(int id) {
        View view = itemView.findViewById(id);
        views.put(id, view);
        return (V) view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends View> V findViewById(int id) {
        View view = views.get(id);
        return view != null ? (V) view : putViewById(id);
    }

    @Override
    public View getConvertView() {
        return itemView;
    }

    @Override
    public SimpleRecycleViewHolder setText(int id, String text) {
        // An id with no view is skipped without error; returning this allows chained setText
        // calls.
        TextView textView = findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }
}
