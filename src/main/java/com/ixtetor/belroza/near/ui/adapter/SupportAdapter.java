/*
 * Shows each support string as one park_support_item row in tv_support.
 */
package com.ixtetor.belroza.near.ui.adapter;

import android.app.Activity;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

public class SupportAdapter extends BaseListAdapter<String> {

    public SupportAdapter(Activity context, List<String> datas) {
        super(context, datas);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, String data, int position) {
        viewHolder.setText(R.id.tv_support, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.park_support_item;
    }
}
