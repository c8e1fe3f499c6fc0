/*
 * Holds one inflated list row and caches the child views looked up in it, so an adapter's getView
 * can reuse a recycled row instead of inflating and searching it again. get either returns the
 * holder stored in the row's tag or inflates a new row and tags it. The set methods then fetch
 * each child through the cache and return the holder, so calls can be chained.
 */
package com.up.common.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.common.J;

/**
 * 描述  通用 ViewHolder: keeps the row view and the views found in it.
 */
public class ViewHolder {

    /**
     * Child views keyed by view id, filled lazily by getView, so each id is searched with
     * findViewById once per row.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final Context ctx;
    private final View convertView;

    private ViewHolder(Context ctx, ViewGroup parent, int layoutId) {
        this.ctx = ctx;
        convertView = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
        // Storing the holder in the tag is what lets get recognise and reuse this row when the
        // list recycles it.
        convertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates a new row.
     */
    public static ViewHolder get(Context ctx, View convertView, ViewGroup parent, int layoutId) {
        // A recycled view whose tag is not a ViewHolder is not reused; a fresh row is inflated
        // instead.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(ctx, parent, layoutId);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // An id that is not in the row gives null; because the cache check treats null as not
            // found, such an id is searched again on each call.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageById(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageByUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        J.image().load(ctx, url, iv);
        return this;
    }

    /** Same as setImageByUrl with the avatar placeholder. */
    public ViewHolder setFaceByUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        J.image().loadFace(ctx, url, iv);
        return this;
    }

    /** Sets the view's selected state (its selector shows checked or not). */
    public ViewHolder isSelect(int viewId, boolean select) {
        getView(viewId).setSelected(select);
        return this;
    }
}
