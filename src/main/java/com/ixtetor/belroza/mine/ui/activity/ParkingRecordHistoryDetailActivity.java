/*
 * Shows one parking order's detail. launch packs the order id, order type and page type into an
 * intent and starts the screen through a PendingIntent, and initAfterView reads them back.
 * getOrderId and getOrderType then expose those values for the TicketContract view. When
 * showOrderDetail receives the order, it fills the text views, builds the time-line rows for the
 * adapter and keeps the order so the pay button can hand it to ParkingFeeActivity. A repeated
 * launch reaches onNewIntent, which rereads the extras and calls loadPageData again.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.home.ui.activtiy.ParkingFeeActivity;
import com.ixtetor.belroza.mine.contract.TicketContract;
import com.ixtetor.belroza.mine.presenter.MineNearbyPresenter;
import com.ixtetor.belroza.mine.ui.adapter.ParkingRecordDetailAdapter;
import com.ixtetor.belroza.near.parking.ParkListResult;
import com.ixtetor.belroza.near.parking.PayItem;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.ixtetor.belroza.publics.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：停车订单记录详情
 *
 */
@SuppressLint("Registered")
public class ParkingRecordHistoryDetailActivity extends BaseActivity<MineNearbyPresenter> implements TicketContract.TicketView {

    /**
     * Extra keys carry the class name as a suffix so they cannot clash with same-named extras of
     * other screens; launch and initAfterView must use these same constants.
     */
    private static final String orderIdExtraKey = "ORDER_ID" + ParkingRecordHistoryDetailActivity.class.getName();
    private static final String orderTypeExtraKey = "ORDER_TYPE" + ParkingRecordHistoryDetailActivity.class.getName();
    private String orderId = "";
    private String orderType = "";
    /**
     * Page mode is 1 unless the launcher passes another value; showOrderDetail shows the pay
     * button for 2 and hides it for any other value.
     */
    private int pageType = 1;

    private RecyclerView payRecycler;
    private ParkingRecordDetailAdapter payAdapter;
    private TextView orderIdText;
    private TextView parkNameText;
    private TextView statusText;
    private TextView numText;
    private TextView carNumText;
    private TextView amountText;
    private TextView longText;
    private TextView payButton;
    /**
     * Last order delivered to showOrderDetail; it stays null until then, and while it is null the
     * pay button does nothing.
     */
    private ParkListResult parkingOrder;

    /**
     * Uses the application context, so FLAG_ACTIVITY_NEW_TASK is needed to start an activity from
     * outside one; REORDER_TO_FRONT reuses a running instance, which then gets the new extras in
     * onNewIntent.
     */
    public static void launch(String orderId, String payType, int pageType) {
        Intent notificationIntent = new Intent(App.getInstance(), ParkingRecordHistoryDetailActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        notificationIntent.putExtra(orderIdExtraKey, orderId);
        notificationIntent.putExtra(orderTypeExtraKey, payType);
        notificationIntent.putExtra("page_type", pageType);
        // FLAG_UPDATE_CURRENT makes a matching pending intent take this call's extras instead of
        // keeping older ones; the request code 2 is the same on every launch.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 2, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try{
            // If the pending intent was cancelled, send throws CanceledException; it is only
            // logged and the screen does not open.
            pendingIntent.send();
        }catch (PendingIntent.CanceledException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();

        // Without the extra, pageType keeps its current value.
        if (getIntent().hasExtra("page_type")) {
            pageType = getIntent().getIntExtra("page_type", pageType);
        }
        orderId = getIntent().getStringExtra(orderIdExtraKey);
        orderType = getIntent().getStringExtra(orderTypeExtraKey);
        // If either value is missing or empty, a toast is shown and the screen finishes.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(orderType)) {
            ToastUtils.showShortToast(R.string.invalid_data_toast);
            finish();
        }
    }

    /**
     * A later launch for another order brings this screen back to the front (REORDER_TO_FRONT)
     * with that order's extras, which are read and loaded here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initAfterView();
        loadPageData();
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        // The presenter is created with this screen as its view; getOrderId and getOrderType on
        // this screen supply the values read in initAfterView.
        presenter = new MineNearbyPresenter(activity, this);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.parking_record_history_detail_activity);
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.parking_record_detail_title), "", 0);

        //初始化界面
        orderIdText = (TextView) findViewById(R.id.tv_order_id);
        parkNameText = (TextView) findViewById(R.id.tv_park_name);
        statusText = (TextView) findViewById(R.id.tv_status);
        numText = (TextView) findViewById(R.id.tv_num);
        carNumText = (TextView) findViewById(R.id.tv_car_num);
        amountText = (TextView) findViewById(R.id.tv_amount);
        longText = (TextView) findViewById(R.id.tv_long);
        payRecycler = (RecyclerView) findViewById(R.id.rv_pay);
        payButton = (TextView) findViewById(R.id.bt_pay);

        // The adapter starts with no data; showOrderDetail later supplies the order status and the
        // rows.
        payAdapter = new ParkingRecordDetailAdapter(activity, null);
        payRecycler.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        payRecycler.setAdapter(payAdapter);

        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_pay) {
            // A tap before the order has arrived is ignored.
            if (parkingOrder != null) {
                //跳转到缴费
                parkingOrder.setOrderId(orderId);
                ParkingFeeActivity.start(parkingOrder, 2);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public String getOrderType() {
        return orderType;
    }

    @Override
    public void showOrderDetail(ParkListResult cardTicket) {
        // A null order leaves both the screen and parkingOrder unchanged.
        if (cardTicket == null) {
            return;
        }
        this.parkingOrder = cardTicket;

        // The adapter gets the order status here and its rows at the end of this method.
        payAdapter.setOrderStatus(parkingOrder.getOrderStatus());

        // Empty fields leave the text view's existing text in place rather than clearing it.
        if (!TextUtils.isEmpty(cardTicket.getRecordId())) {
            orderIdText.setText(getString(R.string.parking_record_detail_order_id, cardTicket.getRecordId()));
        }
        if (!TextUtils.isEmpty(cardTicket.getParkName())) {
            parkNameText.setText(cardTicket.getParkName());
        }

        statusText.setText(cardTicket.getOrderStatusText());

        if (pageType == 2) {
            payButton.setVisibility(View.VISIBLE);
        } else {
            payButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cardTicket.getNum())) {
            numText.setText(cardTicket.getNum());
        }
        if (!TextUtils.isEmpty(cardTicket.getCarNum())) {
            carNumText.setText(cardTicket.getCarNum());
        }

        //实付
        String shouldPay = "00.00";
        // The amount is used only if it is a decimal or digits-only string: "12.50" or "8" is
        // shown as is, while "abc" leaves "00.00".
        if (TextHelper.isDecimalNumber(cardTicket.getShouldPay()) || TextHelper.isDigitsOnly(cardTicket.getShouldPay())) {
            shouldPay = cardTicket.getShouldPay();
        }

        // The amount is formatted into the company_element_cn template, and that amount is
        // highlighted inside it with the berth style.
        amountText.setText(TextHelper.highlightKeyword(activity, getString(R.string.company_element_cn, shouldPay), shouldPay, R.style.berth_tx_style));
        //累计停车时长
        if (!TextUtils.isEmpty(cardTicket.getParkingTime())) {
            // The five unit strings (day, hour, two minute forms, second) are highlighted within
            // the duration text.
            longText.setText(TextHelper.highlightFiveKeywords(activity, cardTicket.getParkingTime(),
                    getString(R.string.company_time_day),
                    getString(R.string.company_time_hour),
                    getString(R.string.company_time_minutes),
                    getString(R.string.company_time_minutes_2),
                    getString(R.string.company_time_second),
                    R.style.time_str_tx_style));
        } else {
            // With no parking time, a zero-minute text is built from the company_minutes template
            // and highlighted the same way.
            longText.setText(TextHelper.highlightFiveKeywords(activity, getString(R.string.company_minutes, 0),
                    getString(R.string.company_time_day),
                    getString(R.string.company_time_hour),
                    getString(R.string.company_time_minutes),
                    getString(R.string.company_time_minutes_2),
                    getString(R.string.company_time_second),
                    R.style.time_str_tx_style));
        }

        if (payAdapter != null) {
            List<PayItem> payItems = new ArrayList<>();

            // Rows run from the start time, through the order's pay items, to the leave time, so
            // the adapter always gets at least two rows.
            payItems.add(new PayItem(cardTicket.getStartTime(), getString(R.string.parking_record_detail_start_time)));
            if (cardTicket.getItems() != null && cardTicket.getItems().size() > 0) {
                payItems.addAll(cardTicket.getItems());
            }
            payItems.add(new PayItem(cardTicket.getLeaveTime(), getString(R.string.parking_record_detail_leave_time)));


            payAdapter.setData(payItems);
        }
    }
}
