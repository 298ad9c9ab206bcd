/*
 * Lists plate strings in home_history_car_num_item rows and marks the row whose text equals
 * selectedCarNum as selected. setSelectedCarNum stores a new choice and redraws every row.
 */
package com.ixtetor.belroza.home.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

public class HistoryCarNumAdapter extends BaseListAdapter<String> {

    private String selectedCarNum;

    public void setSelectedCarNum(String selectedCarNum) {
        this.selectedCarNum = selectedCarNum;
        notifyDataSetChanged();
    }

    public HistoryCarNumAdapter(Activity activity, List<String> mList) {
        super(activity, mList);
    }

    @Override
    public void bindItem(ViewHolder holder, String item, int position) {
        TextView carNumTextView = holder.getView(R.id.bt_car_num);
        carNumTextView.setText(item);
        // A null or empty selection marks no row, and duplicate plates equal to it are all marked.
        if (!TextUtils.isEmpty(selectedCarNum) && selectedCarNum.equals(item))
            carNumTextView.setSelected(true);
        else
            carNumTextView.setSelected(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_history_car_num_item;
    }
}
