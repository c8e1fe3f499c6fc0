package com.up.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 描述  通用适配器: one item layout, the subclass fills each row in convert. A null list counts as empty.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;
    private int layoutId;

    public CommonAdapter(Context ctx, List<T> list, int layoutId) {
        this.context = ctx;
        this.list = list;
        this.layoutId = layoutId;
    }

    /**
     * Shows the given list (it may be a new list object) and refreshes.
     */
    public void NotifyDataChanged(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.get(context, convertView, parent, layoutId);
        convert(vh, getItem(position), position);
        return vh.getConvertView();
    }

    public abstract void convert(ViewHolder vh, T item, int position);
}
