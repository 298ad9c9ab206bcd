/*
 * Lists feedback types with a checkbox and holds one selected type. setSelected refreshes the list
 * so that rows whose typeId equals the selection's typeId show the pressed checkbox.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.FeedbackType;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

/**
 * 反馈类型
 */
public class FeedbackTypeAdapter extends BaseListAdapter<FeedbackType> {
    private FeedbackType selected;

    public FeedbackType getSelected() {
        return selected;
    }

    /**
     * Passing null clears the selection, leaving every row unchecked.
     */
    public void setSelected(FeedbackType selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public FeedbackTypeAdapter(Activity context, List<FeedbackType> data) {
        super(context, data);
    }

    @Override
    public void bindItem(ViewHolder holder, FeedbackType item, int position) {
        TextView tvType = holder.getView(R.id.tv_type);
        ImageView ivSelect = holder.getView(R.id.iv_select);
        tvType.setText(item.getTypeName());
        // Matching is by typeId, so a FeedbackType object from another source with the same id
        // still counts as selected.
        if(selected != null && selected.getTypeId().equals(item.getTypeId())){
            ivSelect.setImageResource(R.mipmap.ic_checkbox_pressed);
        }else {
            ivSelect.setImageResource(R.mipmap.ic_checkbox_normal);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_type_item;
    }

}
