/*
 * Shows a parking-berth reservation order, passed in as a Parcelable extra, and pays for it
 * through a payment channel the user picks. start() sends the intent, initAfterView reads the
 * order, and initData builds the views and fills in the order's details. BerthPresenterImpl
 * supplies the channel list through showItems and the balance through showBalance, which
 * preselects a channel. The pay buttons hand the order and the channel value back to the
 * presenter, which calls startAlipay or startWechatPay. The Alipay outcome comes back from a
 * worker thread through payHandler and ends in showPayResult.
 */
package com.ixtetor.belroza.near.ui.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.near.contract.BerthContract;
import com.ixtetor.belroza.near.parking.ParkOrder;
import com.ixtetor.belroza.near.presenter.BerthPresenterImpl;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.bean.AlipayResult;
import com.ixtetor.belroza.publics.bean.PayChannel;
import com.ixtetor.belroza.publics.bean.WxPayInfo;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.ui.adapter.PaymentAdapter;
import com.ixtetor.belroza.publics.ui.view.CustomLinearLayoutManager;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.ActivityStack;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.ixtetor.belroza.publics.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

/**
 * 泊位预约缴费页
 */
public class BerthSubscribeFeeActivity extends BaseActivity<BerthPresenterImpl>
        implements BerthContract.BerthView, BaseListAdapter.OnItemClickListener {
    /**
     * Class name is appended to the key so this extra cannot clash with keys used by other
     * activities.
     */
    private static final String ORDER_EXTRA_KEY = "order" + BerthSubscribeFeeActivity.class.getName();

    private View resultView;
    private ImageView ivResult;
    private TextView tvResult;
    private TextView tvTip;
    private TextView btRepay;
    private TextView tvCarNum;
    private TextView tvAmount1;
    private TextView tvAmount2;
    private TextView tvTimeLong;
    private TextView tvParkName;
    private TextView tvInTime;
    private RecyclerView rvPayment;
    private PaymentAdapter paymentAdapter;

    /**
     * Set once in initAfterView from the intent; fillOrderInfo, onClick and showPayResult all read
     * it.
     */
    private ParkOrder berthOrder;

    /**
     * Static so callers without an Activity can open the page: it uses the application context,
     * which is why FLAG_ACTIVITY_NEW_TASK is required.
     */
    public static void start(ParkOrder order) {
        Intent intent = new Intent(App.getInstance(), BerthSubscribeFeeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.putExtra(ORDER_EXTRA_KEY, order);
        // Request code 2 with FLAG_UPDATE_CURRENT means a matching pending intent is reused with
        // its extras replaced, so the newest order is always the one delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();

        // Returns null if start() was bypassed or the extra is missing, in which case a toast is
        // shown and the activity finishes.
        berthOrder = getIntent().getParcelableExtra(ORDER_EXTRA_KEY);
        if (berthOrder == null) {
            ToastUtils.showShortToast(R.string.invalid_data_toast);
            finish();
        }
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();

        presenter = new BerthPresenterImpl(activity, this);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.berth_subscribe_fee_activtiy);

        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT,
                getString(R.string.berth_subscribe_pay_title), "", 0);
        actionbar.setBg(R.color.white);

        resultView = findViewById(R.id.v_berth_subscribe_result);
        ivResult = (ImageView) findViewById(R.id.iv_result);
        tvResult = (TextView) findViewById(R.id.tv_result);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        btRepay = (TextView) findViewById(R.id.bt_repay);

        tvCarNum = (TextView) findViewById(R.id.tv_car_num);
        tvAmount1 = (TextView) findViewById(R.id.tv_amount_1);
        tvAmount2 = (TextView) findViewById(R.id.tv_amount_2);
        tvTimeLong = (TextView) findViewById(R.id.tv_time_long);
        tvParkName = (TextView) findViewById(R.id.tv_park_name);
        tvInTime = (TextView) findViewById(R.id.tv_in_time);

        rvPayment = (RecyclerView) findViewById(R.id.rv_payment);
        // Created with no data; the presenter fills it later through showItems.
        paymentAdapter = new PaymentAdapter(activity, null);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(activity);
        // Scrolling is turned off, so the list relies on the surrounding layout to show all
        // channels.
        layoutManager.setScrollEnabled(false);
        rvPayment.setLayoutManager(layoutManager);
        rvPayment.setAdapter(paymentAdapter);
        paymentAdapter.setOnItemClickListener(this);

        // Both buttons send their clicks to onClick below, which handles them the same way.
        btRepay.setOnClickListener(this);
        findViewById(R.id.bt_pay).setOnClickListener(this);

        fillOrderInfo();
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.white, false);
    }

    /**
     * Does nothing when berthOrder is null, leaving the layout's default texts in place.
     */
    private void fillOrderInfo() {
        if (berthOrder != null) {
            tvCarNum.setText(berthOrder.getCarNum());

            // This is the fallback when the order's money is neither a decimal nor plain digits.
            // tvAmount2 keeps this plain value because showBalance parses it back.
            String money = "00.00";
            if (TextHelper.isDecimalNumber(berthOrder.getMoney()) || TextHelper.isDigitsOnly(berthOrder.getMoney())) {
                money = berthOrder.getMoney();
            }
            tvAmount1.setText(TextHelper.highlightKeyword(activity, getString(R.string.company_element_cn, money),
                    money, R.style.berth_tx_style));
            tvAmount2.setText(money);

            // The hour count is formatted into the string and also passed as the keyword, so only
            // the number gets berth_tx_style.
            tvTimeLong.setText(TextHelper.highlightKeyword(activity,
                    getString(R.string.company_hour, berthOrder.getOldHour()),
                    String.valueOf(berthOrder.getOldHour()), R.style.berth_tx_style));

            tvParkName.setText(berthOrder.getParkName());
            tvInTime.setText(berthOrder.getStartTime());
        }
    }

    @Override
    public void onClick(View v) {
        // A first payment and a retry after failure take the same path: the same order is
        // dispatched again with whatever channel is selected at that moment.
        switch (v.getId()) {
            case R.id.bt_pay:
            case R.id.bt_repay:
                if (presenter != null) {
                    // The selected channel's value must be an integer string. This relies on
                    // showBalance or onItemClick having already picked a channel.
                    presenter.dispatch(berthOrder, Integer.parseInt(paymentAdapter.getSelected().getValue()));
                }
                break;
        }
        // Runs for every click, including the two pay buttons, so the base class still sees them.
        super.onClick(v);
    }

    @Override
    public void showItems(List<PayChannel> items) {
        // Guards against the presenter calling back before initData has created the adapter.
        if (paymentAdapter != null) {
            paymentAdapter.setData(items);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1 is the what-code posted by the Alipay runnable in startAlipay.
                case 1:
                    // msg.obj is the Map returned by PayTask.payV2 in startAlipay; the cast
                    // depends on what 1 is only ever posted with.
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showPayResult(true);

                    } else {
                        showPayResult(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void startAlipay(final String orderInfo) {
        // An empty order string from the presenter starts no payment and shows no result.
        if (TextUtils.isEmpty(orderInfo)) {
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends, which is why this runs on a separate
                // thread rather than the main one.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // Hands the result map back to the main thread, since views must not be updated
                // from this worker thread.
                payHandler.sendMessage(msg);
            }
        };

        // 在子线程中调起支付宝支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void startWechatPay(WxPayInfo payInfo) {
        // A null payload starts nothing and shows no result.
        if (payInfo == null) {
            return;
        }

        IWXAPI msgApi = WXAPIFactory.createWXAPI(BerthSubscribeFeeActivity.this, null);

        // The app id is stored in preferences and registered before the request is sent, so the
        // API is set up for this app id.
        AppPreferences.getInstance().setWxAppId(payInfo.getAppId());
        msgApi.registerApp(payInfo.getAppId());

        PayReq req = new PayReq();
        req.appId = payInfo.getAppId();
        req.partnerId = payInfo.getPartnerId();
        req.prepayId = payInfo.getPrepayId();
        req.packageValue = payInfo.getPackageInfo();
        req.nonceStr = payInfo.getNonceStr();
        req.timeStamp = payInfo.getTimeStamp();
        req.sign = payInfo.getSign();

        // Only hands the request to WeChat; this method returns without an outcome and never calls
        // showPayResult.
        msgApi.sendReq(req);
    }

    @Override
    public void showPayResult(boolean success) {
        super.showPayResult(success);

        resultView.setVisibility(View.VISIBLE);

        // A flowType other than 0 or 1 leaves tvTip's previous text unchanged.
        switch (berthOrder.getFlowType()) {
            case 0:
                tvTip.setText(R.string.berth_subscribe_flow_type_tip_0);
                break;
            case 1:
                tvTip.setText(R.string.berth_subscribe_flow_type_tip_1);
                break;
        }

        // On success the repay button is hidden; on failure it is shown so onClick can retry.
        if (success) {
            ivResult.setImageResource(R.mipmap.ic_pay_success);
            tvResult.setText(R.string.berth_subscribe_pay_success);
            btRepay.setVisibility(View.GONE);

            // Only the success path calls finishAndFindActivity for BerthSubscribeActivity; a
            // failure leaves the activity stack as it is.
            ActivityStack.getInstance().finishAndFindActivity(BerthSubscribeActivity.class);
        } else {
            btRepay.setVisibility(View.VISIBLE);

            ivResult.setImageResource(R.mipmap.ic_pay_fail);
            tvResult.setText(R.string.berth_subscribe_pay_fail);
        }
    }

    @Override
    public void showBalance(String balance) {
        // Input that is not numeric, or that fails to parse, stays 0 and does not throw.
        double doubleBalance = 0;
        try {
            if (TextHelper.isDecimalNumber(balance) || TextHelper.isDigitsOnly(balance)) {
                doubleBalance = Double.parseDouble(balance);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reads the plain amount from tvAmount2 rather than tvAmount1, whose text carries
        // formatting around the number.
        double doubleAmount2 = 0;
        try {
            if (TextHelper.isDecimalNumber(tvAmount2.getText().toString())
                    || TextHelper.isDigitsOnly(tvAmount2.getText().toString())) {
                doubleAmount2 = Double.parseDouble(tvAmount2.getText().toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Example: balance "20.00" and amount "15.50" give 20.0 >= 15.5, so the channel with value
        // "8" is preselected; balance "abc" gives 0 < 15.5, so "14" is chosen. With the "00.00"
        // amount any balance, even an invalid one, selects "8".
        if (doubleBalance >= doubleAmount2) {
            paymentAdapter.setSelected(new PayChannel(String.valueOf(8)));
        } else {
            paymentAdapter.setSelected(new PayChannel(String.valueOf(14)));
        }
        // The raw balance string is passed to the adapter unchanged, not the parsed double.
        paymentAdapter.setBalance(balance);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (paymentAdapter == null) {
            return;
        }

        // The position indexes the adapter's current data, and the tapped channel replaces any
        // selection made earlier by showBalance.
        PayChannel payItem = paymentAdapter.getData().get(position);
        paymentAdapter.setSelected(payItem);
    }
}
