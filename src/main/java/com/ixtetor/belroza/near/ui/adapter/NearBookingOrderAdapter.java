/*
 * Pages through booking ParkRecords in a ViewPager, one near_booking_order_item page per order.
 * Pages removed in destroyItem are queued and reused by instantiateItem before any new page is
 * inflated. bindView fills in the name, the time window and the amount, and tags each action
 * button with its record. onClick reads that tag and calls the matching OrderActionListener
 * method. Because getItemPosition always returns POSITION_NONE, each setOrders call makes the
 * pager rebuild every page with fresh data.
 */
package com.ixtetor.belroza.near.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.near.parking.ParkRecord;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.util.DateUtils;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NearBookingOrderAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    /**
     * ViewPager中view的缓存队列
     */
    private LinkedList<View> recycledViews = new LinkedList<>();
    /**
     * viewpager的数据总数
     */
    private int itemCount = 0;

    /**
     * This is the adapter's own list: setOrders clears it and copies the caller's items in.
     */
    private List<ParkRecord> orders = new ArrayList<>();

    /**
     * Each method receives the record bound to the tapped button.
     */
    public interface OrderActionListener {
        void onScanCode(ParkRecord record);

        void onNavigate(ParkRecord record);

        void onModify(ParkRecord record);

        void onCancel(ParkRecord record);
    }

    /**
     * When this is null, taps on the action buttons do nothing.
     */
    private OrderActionListener listener;

    public NearBookingOrderAdapter(Activity context) {
        this.context = context;
    }

    public void setOrders(List<ParkRecord> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v;
        if (recycledViews != null && recycledViews.size() > 0) {
            // The oldest queued page is reused first and rebound fully below, so nothing from its
            // previous order remains visible.
            v = recycledViews.getFirst();
            recycledViews.removeFirst();
        } else {
            v = View.inflate(context, R.layout.near_booking_order_item, null);
        }
        //绑定值
        bindView(v, position);
        //添加到容器中
        container.addView(v);
        return v;
    }

    private void bindView(View parentView, int position) {
        LogUtil.logError("bindView",""+position);
        ParkRecord record = orders.get(position);
        TextView parkName = (TextView) parentView.findViewById(R.id.tv_park_name);
        TextView parkType = (TextView) parentView.findViewById(R.id.tv_park_type);
        TextView time = (TextView) parentView.findViewById(R.id.tv_time);
        LinearLayout scanCode = (LinearLayout) parentView.findViewById(R.id.bt_scan_code);
        LinearLayout navigation = (LinearLayout) parentView.findViewById(R.id.bt_navigation);
        TextView modify = (TextView) parentView.findViewById(R.id.bt_modify);
        TextView cancel = (TextView) parentView.findViewById(R.id.bt_cancel);
        TextView shouldPay = (TextView) parentView.findViewById(R.id.tv_pre_amount);
        if (!TextUtils.isEmpty(record.getParkName())) {
            parkName.setText(record.getParkName());
        } else {
            parkName.setText(App.getAppResources().getString(R.string.unknown));
        }
        // The time is reformatted from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd HH:mm, dropping seconds;
        // a missing time or a ParseException keeps the placeholder.
        String startTime = "0000-00-00 00:00";
        if (!TextUtils.isEmpty(record.getStartTime())){
            try {
                startTime = DateUtils.reformatDate(record.getStartTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String endTime = "0000-00-00 00:00";
        if (!TextUtils.isEmpty(record.getEndTime())){
            try {
                endTime = DateUtils.reformatDate(record.getEndTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        time.setText(context.getString(R.string.near_start_time, startTime, endTime));
        // When no amount is given, the placeholder is formatted into company_element.
        String should = "00.00";
        if (!TextUtils.isEmpty(record.getShouldPayMoney())){
            should = record.getShouldPayMoney();
        }
        shouldPay.setText(context.getString(R.string.company_element, should));
        // The scan-code button appears only for flow type 1; every other value hides it.
        if (record.getFlowType() == 1) {
            scanCode.setVisibility(View.VISIBLE);
            // Pages are reused across positions, so the tag is reset on each bind to point at this
            // page's record.
            scanCode.setTag(record);
            scanCode.setOnClickListener(this);
        } else {
            scanCode.setVisibility(View.GONE);
        }
        navigation.setTag(record);
        navigation.setOnClickListener(this);
        modify.setTag(record);
        modify.setOnClickListener(this);
        cancel.setTag(record);
        cancel.setOnClickListener(this);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        if (object != null)
            recycledViews.addLast(view);
    }

    public void setOrderActionListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        ParkRecord record = (ParkRecord) v.getTag();
        // A view without a record tag is ignored.
        if (record == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_scan_code:
                if (listener != null) {
                    listener.onScanCode(record);
                }
                break;
            case R.id.bt_navigation:
                if (listener != null) {
                    listener.onNavigate(record);
                }
                break;
            case R.id.bt_modify:
                if (listener != null) {
                    listener.onModify(record);
                }
                break;
            case R.id.bt_cancel:
                if (listener != null) {
                    listener.onCancel(record);
                }
                break;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        itemCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-instantiate all pages after
        // each change, and through the queue they are rebound to the current orders.
        return POSITION_NONE;
    }
}
