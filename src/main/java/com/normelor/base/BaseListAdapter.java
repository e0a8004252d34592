package com.normelor.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list that its owner hands in with setList and may change afterwards,
 * calling notifyDataSetChanged.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> list = new ArrayList<T>();

    public BaseListAdapter() {
    }

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<T> list) {
        // Keeps the given list itself, so later changes show after notifyDataSetChanged. A null
        // list shows as empty.
        this.list = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside the list throws, and the list view only asks for positions below
        // getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items move.
        return position;
    }
}
