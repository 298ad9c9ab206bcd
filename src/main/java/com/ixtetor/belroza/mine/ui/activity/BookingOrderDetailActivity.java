/*
 * Shows the details of one reserved parking order. start passes the order id and status as extras
 * whose keys end in the class name. initAfterView reads them and closes the screen with a toast if
 * the id is empty. initData builds the views, the payment list and the status label. The
 * ProfilePresenterImpl asks for the id through getOrderId and delivers the order to showDetail,
 * which fills in the fields.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.InfoContract;
import com.ixtetor.belroza.mine.presenter.ProfilePresenterImpl;
import com.ixtetor.belroza.mine.ui.adapter.ParkingRecordDetailAdapter;
import com.ixtetor.belroza.near.parking.ParkOrder;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.util.ActionBarConstants.ActionBarType;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.ixtetor.belroza.publics.util.ToastUtils;

/**
 * 预约中 的订单详情页
 */
public class BookingOrderDetailActivity extends BaseActivity<ProfilePresenterImpl> implements InfoContract.InfoView {
    private static final String EXTRA_ORDER_ID = "order" + BookingOrderDetailActivity.class.getName();
    private static final String EXTRA_STATUS = "status" + BookingOrderDetailActivity.class.getName();
    /**
     * The "" start value is replaced in initAfterView. getStringExtra gives null when the extra is
     * missing, and TextUtils.isEmpty treats that as empty.
     */
    private String orderId = "";
    private int status;
    private TextView orderIdText;
    private TextView parkNameText;
    private TextView numText;
    private TextView carNumText;
    private TextView amountText;
    private TextView longTimeText;
    private RecyclerView payRecycler;
    private ParkingRecordDetailAdapter payAdapter;

    public static void start(String orderId, int status) {
        Intent activityIntent = new Intent(App.getInstance(), BookingOrderDetailActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activityIntent.putExtra(EXTRA_ORDER_ID, orderId);
        activityIntent.putExtra(EXTRA_STATUS, status);
        // Uses request code 2 with FLAG_UPDATE_CURRENT, like the launchers in BindCarActivity. The
        // extras of an outstanding pending intent with that code are replaced.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 2,
                activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        // A missing status defaults to 1, which shows the booking label. Any value other than 1
        // shows the cancelled label.
        status = getIntent().getIntExtra(EXTRA_STATUS, 1);
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showShortToast(R.string.invalid_data_toast);
            // finish does not stop the rest of the lifecycle at once. It only ends the screen
            // after this method returns.
            finish();
        }
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new ProfilePresenterImpl(activity, this);
    }

    @Override
    protected void initData() {
        setupActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.booking_order_detail_title), "", 0);
        setContentView(R.layout.booking_order_detail_activity);
        orderIdText = findViewById(R.id.tv_order_id);
        parkNameText = findViewById(R.id.tv_park_name);
        numText = findViewById(R.id.tv_num);
        carNumText = findViewById(R.id.tv_car_num);
        amountText = findViewById(R.id.tv_amount);
        longTimeText = findViewById(R.id.tv_long);
        payRecycler = findViewById(R.id.rv_pay);
        TextView statusText = findViewById(R.id.tv_status);

        // The payment adapter starts empty and gets the order's pay list in showDetail.
        payAdapter = new ParkingRecordDetailAdapter(activity, null);
        payRecycler.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        payRecycler.setAdapter(payAdapter);

        if (status == 1) {
            statusText.setText(R.string.booking_order_detail_status);
        } else {
            statusText.setText(R.string.booking_order_detail_status_cancel);
        }
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void showDetail(ParkOrder order) {
        // Each text field is only set when the order's value is non-empty. Otherwise the view
        // keeps its layout text.
        if (!TextUtils.isEmpty(order.getId())) {
            orderIdText.setText(getString(R.string.parking_record_detail_order_id, order.getId()));
        }
        if (!TextUtils.isEmpty(order.getParkName())) {
            parkNameText.setText(order.getParkName());
        }
        if (!TextUtils.isEmpty(order.getLockCode())) {
            numText.setText(order.getLockCode());
        }
        if (!TextUtils.isEmpty(order.getCarNum())) {
            carNumText.setText(order.getCarNum());
        }
        // The amount falls back to "00.00" unless TextHelper accepts it as a decimal or as digits.
        // The same string is then used as the highlighted keyword, so it matches the text it is
        // inserted into.
        String tempShouldPay = "00.00";
        if (TextHelper.isDecimalNumber(order.getShouldPayMoney()) || TextHelper.isDigitsOnly(order.getShouldPayMoney())) {
            tempShouldPay = order.getShouldPayMoney();
        }

        amountText.setText(TextHelper.highlightKeyword(activity, getString(R.string.company_element_cn, tempShouldPay), tempShouldPay, R.style.berth_tx_style));
        // The park hour is turned into a string with String.valueOf, so the keyword matches how
        // the formatted text shows it.
        longTimeText.setText(TextHelper.highlightKeyword(activity, getString(R.string.company_hour, order.getParkHour()), String.valueOf(order.getParkHour()), R.style.berth_tx_style));

        // The null check covers a showDetail call that arrives before initData has built the
        // adapter.
        if (payAdapter != null) {
            payAdapter.setData(order.getPayList());
        }

    }


}
