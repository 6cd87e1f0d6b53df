/*
 * The base class holds the list; this layer creates the holders and routes each bind to fillData,
 * which subclasses implement.
 */
package com.dormefen.comlib.adapter.recycleview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器：每行用 layoutId 创建，数据在 fillData 中绑定。
 */
public abstract class SimpleRecycleListAdapter<T> extends RecycleListAdapter<T, SimpleRecycleViewHolder> {

    private final int layoutId;

    public SimpleRecycleListAdapter(int layoutId) {
        this(layoutId, null);
    }

    public SimpleRecycleListAdapter(int layoutId, List<T> list) {
        super(list);
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public SimpleRecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows share layoutId; the parent supplies layout params but
        // the view is not attached, since RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SimpleRecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleRecycleViewHolder holder, int position) {
        // getItem yields null for an out-of-range position, and the live list is passed along so
        // fillData can read neighbouring items.
        fillData(holder, position, getItem(position), mData);
    }

    protected abstract void fillData(SimpleRecycleViewHolder holder, int position, T item, List<T> list);
}
