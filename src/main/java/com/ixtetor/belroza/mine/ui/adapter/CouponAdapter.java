/*
 * Supplies the my_coupon_item layout for a list of Announcement items.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.Announcement;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

/**
 * 优惠券
 */
public class CouponAdapter extends BaseListAdapter<Announcement> {

    public CouponAdapter(Activity context, List<Announcement> data) {
        super(context, data);
    }

    @Override
    public void bindItem(ViewHolder holder, Announcement item, int position) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.my_coupon_item;
    }

}
