/*
 * Fills feedback-history rows from Feedback items, showing type name, plate, park name and time.
 * Unlike the order adapters, a field with empty text is hidden with GONE instead of showing a
 * placeholder, so a row shows only the fields that have content.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.Feedback;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

/**
 * 反馈
 */
public class FeedbackAdapter extends BaseListAdapter<Feedback> {

    public FeedbackAdapter(Activity context, List<Feedback> data) {
        super(context, data);
    }

    @Override
    public void bindItem(ViewHolder holder, Feedback item, int position) {
        TextView tvType = holder.getView(R.id.tv_type);
        TextView tvCarNum = holder.getView(R.id.tv_car_num);
        TextView tvParkName = holder.getView(R.id.tv_park_name);
        TextView tvTime = holder.getView(R.id.tv_time);
        if (!TextUtils.isEmpty(item.getTypeName())) {
            tvType.setText(item.getTypeName());
            // Both branches set visibility, so if a row view is reused for another item, it never
            // keeps a GONE left over from the previous one.
            tvType.setVisibility(View.VISIBLE);
        } else {
            tvType.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getCarNum())) {
            tvCarNum.setText(item.getCarNum());
            tvCarNum.setVisibility(View.VISIBLE);
        } else {
            tvCarNum.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getParkName())) {
            tvParkName.setText(item.getParkName());
            tvParkName.setVisibility(View.VISIBLE);
        } else {
            tvParkName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getFeedbackTime())) {
            // The time is wrapped in the feedback_history_time format rather than shown raw.
            tvTime.setText(context.getString(R.string.feedback_history_time, item.getFeedbackTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_item;
    }

}
