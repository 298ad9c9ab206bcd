/*
 * Fills monthly-card order rows from RenewalRecord items with plate, amount, park name, renewal
 * count, payment date, and start and end dates. Empty text fields fall back to tx_default. The
 * amount goes through company_element, with "00.00" for text that TextHelper rejects.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.RenewalRecord;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

/**
 * 月卡订单列表
 */
public class MonthlyCardOrderAdapter extends BaseListAdapter<RenewalRecord> {

    public MonthlyCardOrderAdapter(Activity context, List<RenewalRecord> data) {
        super(context, data);
    }

    @Override
    public void bindItem(ViewHolder holder, RenewalRecord item, int position) {
        TextView tvCarNum = holder.getView(R.id.tv_car_num);
        TextView tvAmount = holder.getView(R.id.tv_amount);
        TextView tvParkName = holder.getView(R.id.tv_park_name);
        TextView tvCount = holder.getView(R.id.tv_count);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvStartDate = holder.getView(R.id.tv_start_date);
        TextView tvOrderDate = holder.getView(R.id.tv_order_date);
        if (!TextUtils.isEmpty(item.getCarNum())) {
            tvCarNum.setText(item.getCarNum());
        } else {
            tvCarNum.setText(R.string.tx_default);
        }
        // An accepted amount is passed unchanged, so its precision is whatever the record holds.
        String money = "00.00";
        if (TextHelper.isDecimalNumber(item.getMoney())
                || TextHelper.isDigitsOnly(item.getMoney())) {
            money = item.getMoney();
        }
        tvAmount.setText(context.getString(R.string.company_element, money));
        if (!TextUtils.isEmpty(item.getParkName())) {
            tvParkName.setText(item.getParkName());
        } else {
            tvParkName.setText(R.string.tx_default);
        }
        // Card type 1 formats the renewal count with monthly_card_order_count. Any other type uses
        // the _day variant with the same number.
        if (item.getCardType() == 1) {
            tvCount.setText(context.getString(R.string.monthly_card_order_count, item.getRenewNum()));
        } else {
            tvCount.setText(context.getString(R.string.monthly_card_order_count_day, item.getRenewNum()));
        }
        // Unlike the other fields, an empty payment date is still wrapped in
        // monthly_card_order_pay_date, with the tx_default text as its argument, so the label
        // stays around the placeholder.
        if (!TextUtils.isEmpty(item.getTxDate())) {
            tvTime.setText(context.getString(R.string.monthly_card_order_pay_date, item.getTxDate()));
        } else {
            tvTime.setText(context.getString(R.string.monthly_card_order_pay_date, context.getString(R.string.tx_default)));
        }
        if (!TextUtils.isEmpty(item.getStartDate())) {
            tvStartDate.setText(item.getStartDate());
        } else {
            tvStartDate.setText(R.string.tx_default);
        }
        // The tv_order_date view receives the record's end date.
        if (!TextUtils.isEmpty(item.getEndDate())) {
            tvOrderDate.setText(item.getEndDate());
        } else {
            tvOrderDate.setText(R.string.tx_default);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.monthly_card_order_item;
    }

}
