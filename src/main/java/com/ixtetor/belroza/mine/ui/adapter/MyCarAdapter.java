/*
 * Lists ParkingStatus items as car rows, each with an unbind button and a switch image, and
 * forwards taps to an OnCarActionListener. bindItem stores the item in the tags of both views and
 * registers the adapter as their click listener. onClick tells the two views apart by id and
 * passes the tagged item on.
 */
package com.ixtetor.belroza.mine.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.ParkingStatus;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.ViewHolder;

import java.util.List;

/**
 * 我的车辆
 */
public class MyCarAdapter extends BaseListAdapter<ParkingStatus> implements View.OnClickListener {
    private OnCarActionListener listener;

    public void setListener(OnCarActionListener listener) {
        this.listener = listener;
    }

    public MyCarAdapter(Activity context, List<ParkingStatus> data) {
        super(context, data);
    }

    @Override
    public void bindItem(ViewHolder holder, ParkingStatus item, int position) {
        TextView tvCarNum = holder.getView(R.id.tv_car_num);
        TextView btUnbind = holder.getView(R.id.bt_un_bind);
        ImageView ivSwitch = holder.getView(R.id.iv_switch);
        tvCarNum.setText(item.getCarNum());
        btUnbind.setTag(item);
        btUnbind.setOnClickListener(this);
        ivSwitch.setTag(item);
        ivSwitch.setOnClickListener(this);
        // A wgStatus of 0 shows ic_switch; any other value, negative ones included, shows
        // ic_switch_checked. Tapping does not change the image here, so the image changes only
        // when the row is bound again.
        if (item.getWgStatus() == 0) {
            ivSwitch.setImageResource(R.mipmap.ic_switch);
        } else {
            ivSwitch.setImageResource(R.mipmap.ic_switch_checked);
        }
    }

    @Override
    public void onClick(View v) {
        ParkingStatus item = (ParkingStatus) v.getTag();
        // Taps on views without a tag are dropped, and so are taps while no listener is set.
        if (item == null) return;
        int id = v.getId();
        switch (id) {
            case R.id.bt_un_bind:
                if (listener != null) {
                    listener.onUnbindClick(v, item);
                }
                break;
            case R.id.iv_switch:
                if (listener != null) {
                    listener.onSwitchClick(v, item);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_car_item;
    }

    /**
     * Each callback receives the tapped view and the row's ParkingStatus.
     */
    public interface OnCarActionListener {
        void onUnbindClick(View view, ParkingStatus item);

        void onSwitchClick(View view, ParkingStatus item);

    }
}
