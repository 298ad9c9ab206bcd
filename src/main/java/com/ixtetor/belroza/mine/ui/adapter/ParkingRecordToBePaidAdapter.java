/*
 * Lists unpaid parking records (PagedResult) with car number, amount owed, park name, duration,
 * entry and exit times, and status. The amount comes from getNeedPay. The duration is the
 * difference between the parsed leave and start times, rendered by DateUtils.formatDuration. Every
 * text field except status falls back to tx_default when empty, so the row lays out the same as
 * the history row.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.PagedResult;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;
import com.ixtetor.belroza.publics.util.DateUtils;
import com.ixtetor.belroza.publics.util.TextHelper;

import java.text.ParseException;
import java.util.List;

/**
 * @description: 未缴费adapter
 */

public class ParkingRecordToBePaidAdapter extends BaseListAdapter<PagedResult> {


    public ParkingRecordToBePaidAdapter(Activity context, List<PagedResult> dataSource) {
        super(context, dataSource);
    }

    @Override
    public void bindItem(ViewHolder holder, PagedResult parkingRecord, int position) {

        TextView carNumberTv = holder.getView(R.id.tv_car_num);
        TextView amountTv = holder.getView(R.id.tv_amount);
        TextView parkNameTv = holder.getView(R.id.tv_park_name);
        TextView totalTimeTv = holder.getView(R.id.tv_time);
        TextView inTimeTv = holder.getView(R.id.tv_in_time);
        TextView outTimeTv = holder.getView(R.id.tv_out_time);
        TextView statusTv = holder.getView(R.id.tv_status);

        if (!TextUtils.isEmpty(parkingRecord.getCarNum())) {
            carNumberTv.setText(parkingRecord.getCarNum());
        } else {
            carNumberTv.setText(R.string.tx_default);
        }

        // getNeedPay is shown only when TextHelper sees a decimal or digits-only string. For
        // example, "8" or "8.00" is shown as is, and anything else becomes "00.00" inside the
        // company_element format.
        String pay = "00.00";
        if (TextHelper.isDecimalNumber(parkingRecord.getNeedPay()) || TextHelper.isDigitsOnly(parkingRecord.getNeedPay())) {
            pay = parkingRecord.getNeedPay();
        }
        amountTv.setText(context.getString(R.string.company_element, pay));

        if (!TextUtils.isEmpty(parkingRecord.getParkName())) {
            parkNameTv.setText(parkingRecord.getParkName());
        } else {
            parkNameTv.setText(R.string.tx_default);
        }

        // Remains 0 if either timestamp is missing or unparsable, in which case the duration shows
        // formatDuration(0).
        long total = 0;
        if (!TextUtils.isEmpty(parkingRecord.getStartTime()) && !TextUtils.isEmpty(parkingRecord.getLeaveTime())) {

            try {
                // Leave and start must both be in yyyy-MM-dd HH:mm:ss form. For example, 09:15:00
                // to 09:45:00 on the same day yields 1,800,000 ms.
                long out = DateUtils.parseToMillis(parkingRecord.getLeaveTime(), "yyyy-MM-dd HH:mm:ss");
                long in = DateUtils.parseToMillis(parkingRecord.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                total = out - in;
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }


        totalTimeTv.setText(context.getString(R.string.my_parking_records_long,
                DateUtils.formatDuration(total)));

        if (!TextUtils.isEmpty(parkingRecord.getStartTime())) {
            inTimeTv.setText(parkingRecord.getStartTime());
        } else {
            inTimeTv.setText(R.string.tx_default);
        }

        if (!TextUtils.isEmpty(parkingRecord.getLeaveTime())) {
            outTimeTv.setText(parkingRecord.getLeaveTime());
        } else {
            outTimeTv.setText(R.string.tx_default);
        }

        // getOrderStatusText is set directly, without the empty check used for the other fields.
        statusTv.setText(parkingRecord.getOrderStatusText());

    }


    @Override
    public int getLayoutId() {
        return R.layout.parking_record_to_be_paid_item;
    }
}
