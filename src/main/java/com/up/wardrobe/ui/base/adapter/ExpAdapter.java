/*
 * Feeds an ExpandableListView with second-level types as groups and their collocations as
 * children. Group rows show the type name; child rows show the collocation's cover image, loaded
 * through J.image(). Child counts are read from each group's collocation list every time they are
 * asked for. So after a caller fills a group's list, it calls refresh, which swaps in the list,
 * notifies, and collapses then expands that group so the new children appear.
 */
package com.up.wardrobe.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.common.J;
import com.up.wardrobe.R;
import com.up.wardrobe.model.CollocationModel;
import com.up.wardrobe.model.SecondTypeModel;

import java.util.List;

/**
 * Second-level types as groups (type name), their collocations as children (cover image).
 * A group whose collocations are not loaded yet has no children.
 */
public class ExpAdapter extends BaseExpandableListAdapter {

    private Context ctx;
    /**
     * May be null, in which case the adapter reports no groups.
     */
    private List<SecondTypeModel> list;

    public ExpAdapter(Context ctx, List<SecondTypeModel> list) {
        this.ctx = ctx;
        this.list = list;
    }

    /**
     * Shows the given list and re-opens group groupPosition so its newly loaded children show.
     */
    public void refresh(List<SecondTypeModel> list, ExpandableListView elv, int groupPosition) {
        this.list = list;
        notifyDataSetChanged();
        // Collapsing before expanding makes the list re-read the group's children even if the
        // group was already open.
        elv.collapseGroup(groupPosition);
        elv.expandGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose collocation list is null has zero children instead of failing.
        List<CollocationModel> children = list.get(groupPosition).getCollocationList();
        return children == null ? 0 : children.size();
    }

    @Override
    public SecondTypeModel getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public CollocationModel getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getCollocationList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so no identity is carried across
        // refreshes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled group row is reused; only its text is set again.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_exp_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_group)).setText(getGroup(groupPosition).getTypeName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_exp_child, parent, false);
        }
        // A recycled cell gets a new load for this child's cover, replacing the image it showed
        // before.
        J.image().load(ctx, getChild(groupPosition, childPosition).getImgCover(), (ImageView) convertView.findViewById(R.id.iv_cover));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
