/*
 * Shows a parking order and lets the user pay it through a chosen payment channel. start puts the
 * order and a page type into an intent and fires it through a PendingIntent. initBeforeView
 * creates the presenter, initAfterView reads the extras, and initData builds the views and calls
 * showOrder. The presenter reports back through showPayChannels, showBalance, startAlipay and
 * startWechatPay. Alipay runs on a worker thread and posts its result map to payResultHandler,
 * which calls showPayResult to open the result screen and close this one.
 */
package com.ixtetor.belroza.home.ui.activtiy;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.home.contract.ParkingContract;
import com.ixtetor.belroza.home.presenter.ParkingFeePresenter;
import com.ixtetor.belroza.mine.ui.activity.ParkingRecordHistoryDetailActivity;
import com.ixtetor.belroza.mine.ui.activity.PayResultActivity;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.bean.AlipayResult;
import com.ixtetor.belroza.publics.bean.ParkingOrder;
import com.ixtetor.belroza.publics.bean.PayChannel;
import com.ixtetor.belroza.publics.bean.WxPayInfo;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.ui.adapter.PaymentAdapter;
import com.ixtetor.belroza.publics.ui.view.CommonItemView;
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
 * 缴费支付
 */

public class ParkingFeeActivity extends BaseActivity<ParkingFeePresenter> implements ParkingContract.ParkingView,
        BaseListAdapter.OnItemClickListener {

    /**
     * The key joins "order" with this class's full name, so it cannot collide with extras used by
     * other screens.
     */
    private static final String EXTRA_ORDER = "order" + ParkingFeeActivity.class.getName();
    private RecyclerView paymentRecyclerView;
    private PaymentAdapter paymentAdapter;
    private TextView payButton;
    private TextView inTimeText;
    private TextView parkNameText;
    private TextView durationText;
    private TextView firstAmountText;
    private TextView secondAmountText;
    private TextView carNumText;
    private ParkingOrder parkingOrder;
    /**
     * Stays 1 when the intent has no page_type extra; onClick reads it to choose which presenter
     * call to make.
     */
    private int pageType = 1;
    private CommonItemView paidItemView;

    /**
     * Starts from the App instance rather than an Activity, so FLAG_ACTIVITY_NEW_TASK is required,
     * and REORDER_TO_FRONT brings an existing instance forward. FLAG_UPDATE_CURRENT replaces the
     * extras of a matching pending intent, so the newest order and page type are delivered. A
     * CanceledException is only printed, and then nothing is opened.
     */
    public static void start(ParkingOrder parkingOrder,int pageType) {
        Intent intent = new Intent(App.getInstance(), ParkingFeeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ORDER, parkingOrder);
        intent.putExtra("page_type", pageType);
        PendingIntent pIntent = PendingIntent.getActivity(App.getInstance(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();
        if (getIntent().hasExtra("page_type"))
            pageType = getIntent().getIntExtra("page_type", pageType);

        parkingOrder= getIntent().getParcelableExtra(EXTRA_ORDER);
        if(parkingOrder==null){
            ToastUtils.showShortToast(R.string.invalid_data_toast);
            this.finish();
        }
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        // The presenter gets this activity as its view; onClick still checks it for null before
        // paying.
        presenter = new ParkingFeePresenter(activity, this);
    }

    @Override
    protected void initData() {
        // The payment adapter starts with no data, and showPayChannels fills it later. The pay
        // button and list rows both report to this activity.
        setContentView(R.layout.parking_fee_activtiy);
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.home_parking_fee), "", 0);

        actionbar.setBg(R.color.white);
        carNumText = findViewById(R.id.tv_car_num);
        firstAmountText = findViewById(R.id.tv_amount_1);
        secondAmountText = findViewById(R.id.tv_amount_2);
        durationText = findViewById(R.id.tv_time_long);
        parkNameText = findViewById(R.id.tv_park_name);
        inTimeText= findViewById(R.id.tv_in_time);
        paidItemView= findViewById(R.id.tv_paid);
        paymentRecyclerView = findViewById(R.id.rv_payment);
        payButton = findViewById(R.id.bt_pay);
        paymentAdapter = new PaymentAdapter(activity, null);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(activity);
        manager.setScrollEnabled(false);
        paymentRecyclerView.setLayoutManager(manager);
        paymentRecyclerView.setAdapter(paymentAdapter);
        paymentAdapter.setOnItemClickListener(this);
        payButton.setOnClickListener(this);

        showOrder();
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.white, false);
    }

    /**
     * Each text is set only when its value is non-empty, otherwise the layout's default stays. An
     * amount that is neither decimal nor digits-only falls back to "00.00": a shouldPay of "12.5"
     * shows as is, while "abc" shows "00.00". Only the first amount is wrapped in
     * company_element_cn and highlighted with berth_tx_style; the second is shown bare.
     */
    private void showOrder() {
        if (parkingOrder != null) {
            if(!TextUtils.isEmpty(parkingOrder.getCarNum()))
                carNumText.setText(parkingOrder.getCarNum());

            String firstAmountTotal = TextHelper.isDecimalNumber(parkingOrder.getShouldPay()) || TextHelper.isDigitsOnly(parkingOrder.getShouldPay()) ?
                    parkingOrder.getShouldPay() : "00.00";
            String content = getString(R.string.company_element_cn, firstAmountTotal);

            firstAmountText.setText(TextHelper.highlightKeyword(activity, content, firstAmountTotal, R.style.berth_tx_style));

            if(!TextUtils.isEmpty(parkingOrder.getRealPay()))
                paidItemView.setRightText(getString(R.string.company_element,parkingOrder.getRealPay()) );

            String secondAmountTotal = TextHelper.isDecimalNumber(parkingOrder.getNeedPay()) || TextHelper.isDigitsOnly(parkingOrder.getNeedPay()) ?
                    parkingOrder.getNeedPay() : "00.00";

            secondAmountText.setText(secondAmountTotal);
            // The day, hour, minute and second keywords in the duration are styled with
            // time_str_tx_style. Without a parking time, company_minutes is formatted with 0 and
            // styled the same way.
            if (!TextUtils.isEmpty(parkingOrder.getParkingTime())) {
                String timeText = parkingOrder.getParkingTime();
                durationText.setText(TextHelper.highlightFiveKeywords(activity, timeText, getString(R.string.company_time_day),
                        getString(R.string.company_time_hour), getString(R.string.company_time_minutes),
                        getString(R.string.company_time_minutes_2), getString(R.string.company_time_second), R.style.time_str_tx_style));
            } else {
                String timeText = getString(R.string.company_minutes, 0);
                durationText.setText(TextHelper.highlightFiveKeywords(activity, timeText, getString(R.string.company_time_day),
                        getString(R.string.company_time_hour), getString(R.string.company_time_minutes),
                        getString(R.string.company_time_minutes_2), getString(R.string.company_time_second), R.style.time_str_tx_style));
            }

            if(!TextUtils.isEmpty(parkingOrder.getParkName()))
                parkNameText.setText(parkingOrder.getParkName());

            if(!TextUtils.isEmpty(parkingOrder.getStartTime()))
                inTimeText.setText(parkingOrder.getStartTime());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Pay and repay both use the selected channel's value, which must parse as an int; page
        // type 1 calls pay, 2 calls payArrears, and any other type sends nothing.
        if ((id == R.id.bt_pay || id == R.id.bt_repay) && presenter != null)
            switch (pageType) {
                case 1:
                    presenter.pay(Integer.parseInt(paymentAdapter.getSelected().getValue()));
                    break;
                case 2:
                    presenter.payArrears(Integer.parseInt(paymentAdapter.getSelected().getValue()));
                    break;
            }
        // super.onClick receives every click, pay clicks included, after any presenter call.
        super.onClick(v);
    }

    @Override
    public void showPayChannels(List<PayChannel> channels) {
        if(channels!=null && channels.size()>0){
            payButton.setEnabled(true);
            payButton.setText(R.string.berth_subscribe_pay_ok);
        }else{
            payButton.setEnabled(false);
            payButton.setText(R.string.parking_fee_unable);
        }
        if (paymentAdapter != null)
            paymentAdapter.setData(channels);
    }

    @Override
    public void startAlipay(final String payInfo) {
        if (TextUtils.isEmpty(payInfo))
            return;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payResultHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);
                    alipayResult.getResult();
                    // "9000" is the Alipay status of a successful payment
                    if (TextUtils.equals(alipayResult.getResultStatus(), "9000")) {
                        showPayResult(true);
                    } else {
                        showPayResult(false);
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void startWechatPay(WxPayInfo payInfo) {
        if (payInfo == null)
            return;
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        AppPreferences.getInstance().setWxAppId(payInfo.getAppId());
        api.registerApp(payInfo.getAppId());

        PayReq req = new PayReq();
        req.appId = payInfo.getAppId();
        req.partnerId = payInfo.getPartnerId();
        req.prepayId = payInfo.getPrepayId();
        req.packageValue = payInfo.getPackageInfo();
        req.nonceStr = payInfo.getNonceStr();
        req.timeStamp = payInfo.getTimeStamp();
        req.sign = payInfo.getSign();
        api.sendReq(req);
    }

    /**
     * Here success means the payment succeeded: this opens the result screen with the matching
     * text, closes ParkingRecordHistoryDetailActivity and finishes this screen.
     */
    @Override
    public void showPayResult(boolean success) {
        super.showPayResult(success);
        PayResultActivity.launch(success,success? getString(R.string.parking_fee_success): getString(R.string.parking_fee_fail),
                getString(R.string.home_parking_fee));
        ActivityStack.getInstance().finishAndFindActivity(ParkingRecordHistoryDetailActivity.class);
        this.finish();
    }

    @Override
    public ParkingOrder getParkingDetail() {
        if (parkingOrder == null)
            return new ParkingOrder();
        return  parkingOrder;
    }

    @Override
    public void showBalance(String balance) {
        Double dBalance = 0.00d;
        try {
            if (TextHelper.isDecimalNumber(balance) || TextHelper.isDigitsOnly(balance))
                dBalance = Double.parseDouble(balance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Double dNeedMoney = 0.00d;
        try {
            if (TextHelper.isDecimalNumber(parkingOrder.getNeedPay()) || TextHelper.isDigitsOnly(parkingOrder.getNeedPay()))
                dNeedMoney = Double.parseDouble(parkingOrder.getNeedPay());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // channel 8 when the balance covers the amount due, otherwise channel 14
        if (dBalance >= dNeedMoney)
            paymentAdapter.setSelected(new PayChannel(String.valueOf(8)));
        else
            paymentAdapter.setSelected(new PayChannel(String.valueOf(14)));
        paymentAdapter.setBalance(balance);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (paymentAdapter == null)
            return;
        PayChannel info = paymentAdapter.getData().get(position);
        paymentAdapter.setSelected(info);
    }


}
