/*
 * Shows ParkingPermit entries as monthly card rows and forwards taps on each row's renew button to
 * an optional OnRenewClickListener. bindItem stores the permit in the button's tag and makes the
 * adapter itself the click handler. onClick reads the tag back, so the button carries its own
 * row's permit and no position lookup is needed. Empty text fields fall back to the tx_default
 * string.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.ParkingPermit;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

/**
 * @description: 月卡adapter
 */

public class MonthlyCardAdapter extends BaseListAdapter<ParkingPermit> implements View.OnClickListener {


    /**
     * Receives the tapped button and the permit that was bound to that row.
     */
    public interface OnRenewClickListener {
        void onRenewClick(View view, ParkingPermit parkingPermit);
    }

    /**
     * May stay null; onClick then drops renew taps silently.
     */
    private OnRenewClickListener listener;

    public void setListener(OnRenewClickListener listener) {
        this.listener = listener;
    }


    public MonthlyCardAdapter(Activity context, List<ParkingPermit> dataSource) {
        super(context, dataSource);
    }

    @Override
    public void bindItem(ViewHolder holder, ParkingPermit monthlyCard, int position) {

        TextView parkNameTv = holder.getView(R.id.tv_park_name);
        TextView carNumberTv = holder.getView(R.id.tv_car_num);
        TextView endDateTv = holder.getView(R.id.tv_date);
        TextView dayCountTv = holder.getView(R.id.tv_day_count);
        TextView renewTv = holder.getView(R.id.bt_renew);

        if (!TextUtils.isEmpty(monthlyCard.getParkName())) {
            parkNameTv.setText(monthlyCard.getParkName());
        } else {
            parkNameTv.setText(R.string.tx_default);
        }

        if (!TextUtils.isEmpty(monthlyCard.getCarNum())) {
            carNumberTv.setText(monthlyCard.getCarNum());
        } else {
            carNumberTv.setText(R.string.tx_default);
        }

        if (!TextUtils.isEmpty(monthlyCard.getEndDate())) {
            // The end date is inserted into the monthly_card_date format string rather than shown
            // raw.
            endDateTv.setText(context.getString(R.string.monthly_card_date, monthlyCard.getEndDate()));
        } else {
            endDateTv.setText(R.string.tx_default);
        }

        // getDays has no empty check and is always formatted through monthly_card_day_count.
        dayCountTv.setText(context.getString(R.string.monthly_card_day_count,
                monthlyCard.getDays()));


        // The tag is overwritten on every bind, so a reused button always points at the permit of
        // the row it now shows.
        renewTv.setTag(monthlyCard);
        renewTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        ParkingPermit item = (ParkingPermit) v.getTag();
        // A view with no ParkingPermit tag is ignored before its id is even checked.
        if (item == null) return;
        switch (v.getId()) {

            case R.id.bt_renew:
                if (null != listener) listener.onRenewClick(v, item);
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_monthly_card_item;
    }
}
