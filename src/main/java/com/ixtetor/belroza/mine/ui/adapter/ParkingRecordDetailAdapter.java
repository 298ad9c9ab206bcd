/*
 * Renders the pay items of one parking record as a vertical timeline, where each row has a circle
 * marker and a connecting line. The line's top and bottom anchors and the marker style depend on
 * whether the row is first, last or in between. The last row's look also depends on orderStatus,
 * which is set from outside through setOrderStatus. Rows without info text hide the content view
 * entirely.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.near.parking.PayItem;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

/**
 * @description: 停车详情 adapter
 */

public class ParkingRecordDetailAdapter extends BaseListAdapter<PayItem> {

    /**
     * Read only for the last row, where it is compared with 0; it stays 0 until setOrderStatus is
     * called.
     */
    private int orderStatus;

    public ParkingRecordDetailAdapter(Activity context, List<PayItem> dataSource) {
        super(context, dataSource);
    }


    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
        // Rebinds all rows so the last row's marker reflects the new status at once.
        notifyDataSetChanged();
    }


    @Override
    public void bindItem(ViewHolder holder, PayItem detail, int position) {

        TextView name = holder.getView(R.id.tv_name);
        TextView time = holder.getView(R.id.tv_time);
        TextView content = holder.getView(R.id.tv_content);
        View v = holder.getView(R.id.v_line);
        ImageView circle = holder.getView(R.id.v_circle);

        // An item without a name is labelled with the parking_record_detail_pay string.
        if (TextUtils.isEmpty(detail.getName())) {
            name.setText(R.string.parking_record_detail_pay);
        } else {
            name.setText(detail.getName());
        }

        if (!TextUtils.isEmpty(detail.getPayTime())) {
            time.setText(detail.getPayTime());
        } else {
            time.setText("0000-00-00 00:00");
        }

        // Content is hidden with GONE rather than left empty, so a row without info takes no space
        // for it.
        if (!TextUtils.isEmpty(detail.getInfo())) {
            content.setText(detail.getInfo());
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }


        // The line view's params are cast to RelativeLayout params and changed in place; every
        // branch sets both ALIGN_TOP and ALIGN_BOTTOM, so anchors from a previous bind are
        // replaced.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v.getLayoutParams();

        // Position 0 is tested first, so a list with a single item gets the first-row style, not
        // the last-row style.
        if (position == 0) {
            // On the first row the line starts at the circle, so nothing is drawn above the first
            // marker.
            p.addRule(RelativeLayout.ALIGN_TOP, R.id.v_circle);
            p.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.v_bottom);

            circle.setImageResource(R.drawable.ic_circle_orange);
            name.setTextColor(context.getResources().getColor(R.color.text_black));

        } else if (position == getDataCount() - 1) {
            // On the last row the line runs from the name down to the circle only, so the timeline
            // ends at this marker.
            p.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_name);
            p.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.v_circle);

            // A status of 0 draws the final step gray with light text; any other value draws the
            // checked icon with black text.
            if (orderStatus == 0) {
                circle.setImageResource(R.drawable.ic_circle_gray);
                name.setTextColor(context.getResources().getColor(R.color.text_gray_light));
            } else {
                circle.setImageResource(R.mipmap.ic_checkbox_pressed);
                name.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        } else {
            // 中间
            p.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_name);
            // Middle rows stretch the line down to v_bottom so it joins the next row's segment.
            p.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.v_bottom);

            circle.setImageResource(R.drawable.ic_circle_orange);
            name.setTextColor(context.getResources().getColor(R.color.text_black));
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.parking_record_history_detail_item;
    }
}
