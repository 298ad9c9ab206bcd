/*
 * Binds NearbyPark search results into search_park_item, highlighting the current keyword in both
 * the park name and the district full name with search_park_key_tx_style.
 */
package com.ixtetor.belroza.near.ui.adapter;

import android.app.Activity;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.near.parking.NearbyPark;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;
import com.ixtetor.belroza.publics.util.TextHelper;

import java.util.List;

public class SearchParkAdapter extends BaseListAdapter<NearbyPark> {

    private String keyword;

    public SearchParkAdapter(Activity context, List<NearbyPark> datas) {
        super(context, datas);
    }

    /**
     * This does not redraw rows; SearchResultActivity sets it just before reloading data, so only
     * rows bound afterwards use it.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void bindItem(ViewHolder viewHolder, NearbyPark data, int position) {
        viewHolder.setText(R.id.tv_park_name, TextHelper.highlightKeyword(this.context, data
                .getParkName(), keyword, R.style.search_park_key_tx_style));
        viewHolder.setText(R.id.tv_park_address, TextHelper.highlightKeyword(this.context, data.getDicFullName(),
                keyword, R.style.search_park_key_tx_style));
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_park_item;
    }
}
