package com.up.wardrobe.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.up.wardrobe.R;
import com.up.wardrobe.model.SecondTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Type names as tags for FlowTagLayout; a tag's selected state is drawn by item_tag.
 */
public class TagAdapter extends BaseAdapter {

    private Context ctx;
    private final List<SecondTypeModel> list = new ArrayList<>();

    public TagAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void clearAndAddAll(List<SecondTypeModel> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SecondTypeModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_tag, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_tag)).setText(getItem(position).getTypeName());
        return convertView;
    }
}
