/*
 * Fills booking-order list rows from ParkingOrder items with plate, amount, park name, hours,
 * start and creation times, and a status label. Each plain text field falls back to the tx_default
 * string when it is empty. The amount goes through the company_element format.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.ParkingOrder;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

/**
 * 预约订单列表
 */
public class BookingOrderAdapter extends BaseListAdapter<ParkingOrder> {

    public BookingOrderAdapter(Activity context, List<ParkingOrder> data) {
        super(context, data);
    }

    @Override
    public void bindItem(ViewHolder holder, ParkingOrder item, int position) {
        TextView tvCarNum = holder.getView(R.id.tv_car_num);
        TextView tvAmount = holder.getView(R.id.tv_amount);
        TextView tvParkName = holder.getView(R.id.tv_park_name);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvStartDate = holder.getView(R.id.tv_start_date);
        TextView tvOrderDate = holder.getView(R.id.tv_order_date);
        TextView tvStatus = holder.getView(R.id.tv_status);
        // TextUtils.isEmpty treats both null and the zero-length string as empty, so either one
        // shows tx_default.
        if (!TextUtils.isEmpty(item.getCarNum())) {
            tvCarNum.setText(item.getCarNum());
        } else {
            tvCarNum.setText(R.string.tx_default);
        }
        // "00.00" is shown when TextHelper accepts the amount as neither a decimal nor a digit
        // string.
        String money = "00.00";
        if (TextHelper.isDecimalNumber(item.getShouldPayMoney())
                || TextHelper.isDigitsOnly(item.getShouldPayMoney())) {
            money = item.getShouldPayMoney();
        }
        // An accepted amount string is passed unchanged as the format argument, so no rounding or
        // padding is applied in this method.
        tvAmount.setText(context.getString(R.string.company_element, money));
        if (!TextUtils.isEmpty(item.getParkName())) {
            tvParkName.setText(item.getParkName());
        } else {
            tvParkName.setText(R.string.tx_default);
        }
        // Park hours go into booking_order_long without an emptiness check, unlike the text fields
        // around them.
        tvTime.setText(context.getString(R.string.booking_order_long, item.getParkHour()));
        if (!TextUtils.isEmpty(item.getStartTime())) {
            tvStartDate.setText(item.getStartTime());
        } else {
            tvStartDate.setText(R.string.tx_default);
        }
        if (!TextUtils.isEmpty(item.getCreateTime())) {
            tvOrderDate.setText(item.getCreateTime());
        } else {
            tvOrderDate.setText(R.string.tx_default);
        }
        // Only status 1 gets booking_order_detail_status. Every other value, including 0 and
        // unknown codes, shows the cancel string.
        if ( item.getStatus() == 1) {
            tvStatus.setText(R.string.booking_order_detail_status);
        }else {
            tvStatus.setText(R.string.booking_order_detail_status_cancel);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.booking_order_item;
    }

}
