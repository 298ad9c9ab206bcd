/*
 * Binds each plate string into the bt_car_num text of a home_car_num_item row, and shows the
 * choice through the view's selected state.
 */
package com.ixtetor.belroza.home.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

/**
 * Lists plate strings and marks as selected the row whose text equals selectedCarNum;
 * setSelectedCarNum stores the choice and redraws the rows.
 */
public class CarNumAdapter extends BaseListAdapter<String> {

    private String selectedCarNum;

    /**
     * Redraws every row, since any row may need its selected state turned on or off.
     */
    public void setSelectedCarNum(String selectedCarNum) {
        this.selectedCarNum = selectedCarNum;
        notifyDataSetChanged();
    }

    public CarNumAdapter(Activity activity, List<String> mList) {
        super(activity, mList);
    }

    @Override
    public void bindItem(ViewHolder holder, String item, int position) {
        TextView carNumTextView = holder.getView(R.id.bt_car_num);
        carNumTextView.setText(item);
        // A null or empty selection leaves all rows unselected. If several rows hold the same
        // plate, every one of them is marked.
        if (!TextUtils.isEmpty(selectedCarNum) && selectedCarNum.equals(item))
            carNumTextView.setSelected(true);
        else
            carNumTextView.setSelected(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_car_num_item;
    }
}
