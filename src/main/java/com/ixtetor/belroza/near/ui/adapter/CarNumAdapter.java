/*
 * Shows plate numbers as selectable chips. A null or empty entry becomes the "other" chip in black
 * on the bind background and is never selected. Real plates use the main colour and are marked
 * selected only when they equal selectedCarNum. setSelectedCarNum redraws every row, so the
 * highlight moves to the new plate.
 */
package com.ixtetor.belroza.near.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;
import com.ixtetor.belroza.publics.util.DensityUtils;

import java.util.List;

public class CarNumAdapter extends BaseListAdapter<String> {

    /**
     * Null or empty means no plate is highlighted.
     */
    private String selectedCarNum;

    public void setSelectedCarNum(String selectedCarNum) {
        this.selectedCarNum = selectedCarNum;
        notifyDataSetChanged();
    }

    public String getSelectedCarNum() {
        return selectedCarNum;
    }

    public CarNumAdapter(Activity context, List<String> datas) {
        super(context, datas);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, String data, int position) {
        TextView textView = viewHolder.getView(R.id.tv_car_num);
        if (TextUtils.isEmpty(data)) {
            textView.setText(R.string.berth_subscribe_other);
            textView.setTextColor(App.getAppResources().getColor(R.color.text_black));
            textView.setBackgroundResource(R.drawable.bg_bind_car_num);
            // Padding of 5dp on all sides is set after the background, because assigning a
            // background can reset a view's padding.
            textView.setPadding(DensityUtils.dpToPx(context, 5F), DensityUtils.dpToPx(context, 5F), DensityUtils.dpToPx(
                    context, 5F), DensityUtils
                    .dpToPx(context, 5F));
            // Rows are recycled, so the selected state is cleared explicitly rather than left from
            // a previous row.
            textView.setSelected(false);

        } else {
            textView.setText(data);
            textView.setTextColor(App.getAppResources().getColor(R.color.text_main));
            textView.setBackgroundResource(R.drawable.bt_main_frame_r_4);
            textView.setPadding(DensityUtils.dpToPx(context, 5F), DensityUtils.dpToPx(context, 5F), DensityUtils.dpToPx(
                    context, 5F), DensityUtils
                    .dpToPx(context, 5F));

            // For example, with selectedCarNum "X1", only the row whose data is "X1" is drawn
            // selected.
            if (!TextUtils.isEmpty(selectedCarNum) && selectedCarNum.equals(data)) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.berth_subscribe_car_num_item;
    }
}
