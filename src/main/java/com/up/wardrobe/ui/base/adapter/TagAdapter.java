package com.up.wardrobe.ui.base.adapter;

import android.content.Context;

import com.up.common.base.CommonAdapter;
import com.up.common.base.ViewHolder;
import com.up.wardrobe.R;
import com.up.wardrobe.model.SecondTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Type names as tags for FlowTagLayout; a tag's selected state is drawn by item_tag.
 */
public class TagAdapter extends CommonAdapter<SecondTypeModel> {

    public TagAdapter(Context ctx) {
        super(ctx, new ArrayList<SecondTypeModel>(), R.layout.item_tag);
    }

    /** Shows a copy of the given list, so the caller may go on changing its own. */
    public void clearAndAddAll(List<SecondTypeModel> data) {
        NotifyDataChanged(data == null ? new ArrayList<SecondTypeModel>() : new ArrayList<>(data));
    }

    @Override
    public void convert(ViewHolder vh, SecondTypeModel item, int position) {
        vh.setText(R.id.tv_tag, item.getTypeName());
    }
}
