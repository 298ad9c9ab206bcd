/*
 * Binds plate strings into car_num_item rows. A null or empty entry is shown as the add-car button
 * label instead of a plate, so such an entry acts as an add item in the list.
 */
package com.ixtetor.belroza.near.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

public class AddCarNumAdapter extends BaseListAdapter<String> {

    public AddCarNumAdapter(Activity context, List<String> datas) {
        super(context, datas);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, String data, int position) {
        TextView textView = viewHolder.getView(R.id.tv_car_num);
        if(TextUtils.isEmpty(data)) {
            textView.setText(R.string.open_monthly_add_car_bt);
        } else {
            textView.setText(data);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.car_num_item;
    }
}
