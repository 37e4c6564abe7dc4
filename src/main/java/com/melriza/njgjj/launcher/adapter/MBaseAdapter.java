/*
 * Base for list adapters: keeps the caller's list and an inflater made from the given context,
 * answers count and item lookups from that list, and leaves getView to subclasses.
 */
package com.melriza.njgjj.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表Adapter基类：保存数据列表和LayoutInflater，子类只需实现getView。
 * The list is held by reference, so a caller that changes it calls notifyDataSetChanged.
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

    protected LayoutInflater mLayoutInflater;
    protected List<T> mDatas;

    public MBaseAdapter(Context context, List<T> datas) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return position;
    }
}
