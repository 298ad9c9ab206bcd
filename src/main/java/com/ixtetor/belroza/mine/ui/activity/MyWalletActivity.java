/*
 * A wallet screen that shows the balance and tops it up. The user picks a preset amount or types
 * one, chooses a payment channel, and submits; the presenter then calls back payByAlipay or
 * payByWeChat. The typed box and the presets are kept mutually exclusive. Each amount change
 * reruns updateGiveInfo, which finds the bonus plan with the largest threshold the amount reaches
 * and rewrites the recharge button label. Alipay runs on a worker thread and posts its result to
 * payHandler on the main thread. WeChat payment is handed off through the WeChat SDK.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.AddressContract;
import com.ixtetor.belroza.mine.model.GiveAmountItem;
import com.ixtetor.belroza.mine.model.RechargePlan;
import com.ixtetor.belroza.mine.presenter.MineHomePresenter;
import com.ixtetor.belroza.mine.ui.adapter.WalletAmountAdapter;
import com.ixtetor.belroza.mine.ui.view.GiveDialog;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.bean.AlipayResult;
import com.ixtetor.belroza.publics.bean.PayChannel;
import com.ixtetor.belroza.publics.bean.WxPayInfo;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.ui.activity.PreviewActivity;
import com.ixtetor.belroza.publics.ui.adapter.PaymentAdapter;
import com.ixtetor.belroza.publics.ui.view.CustomLinearLayoutManager;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.ixtetor.belroza.publics.util.SoftInputAdjuster;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyWalletActivity extends BaseActivity<MineHomePresenter> implements TextWatcher, AddressContract.AddressView, BaseListAdapter.OnItemClickListener {

    private TextView balanceText;
    private TextView balanceDetailButton;

    private EditText amountInput;
    private RecyclerView paymentList;
    private PaymentAdapter paymentAdapter;
    private RecyclerView amountList;
    private WalletAmountAdapter amountAdapter;
    private TextView rechargeButton;
    private LinearLayout giveLayout;
    private TextView giveAmountText;
    /**
     * Index into the four presets (50, 100, 200, 300), so the default is the second one. It is
     * used whenever the typed amount is empty, a lone dot or not above 0.
     */
    private int defaultAmountIndex = 1;
    /**
     * Bonus plans from the presenter. The list is created before the views so that updateGiveInfo
     * never sees null, and showList replaces its contents.
     */
    private List<RechargePlan> giveRules;
    /**
     * The plan last chosen by updateGiveInfo. The description button opens the dialog only when
     * this is set.
     */
    private RechargePlan selectedGiveRule;
    private GiveDialog giveDialog;

    public static void start() {
        AppHelper.getInstance().launchActivity(MyWalletActivity.class);
    }

    @Override
    protected void initReceiverAndPresenter() {
        super.initReceiverAndPresenter();
        giveRules = new ArrayList<>();
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new MineHomePresenter(activity, this);
    }

    @Override
    protected void initData() {
        // Set up before the layout is inflated, so the content can move when the soft keyboard
        // opens over the amount box.
        SoftInputAdjuster.assist(this);
        setContentView(R.layout.my_wallet_activity);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        balanceDetailButton = (TextView) findViewById(R.id.bt_balance_detail);
        amountInput = (EditText) findViewById(R.id.et_other_money);
        paymentList = (RecyclerView) findViewById(R.id.rv_payment);
        amountList = (RecyclerView) findViewById(R.id.rv_amount);
        rechargeButton = (TextView) findViewById(R.id.bt_recharge);
        giveLayout = (LinearLayout) findViewById(R.id.ll_give);
        giveAmountText = (TextView) findViewById(R.id.tv_give_amount);

        // 重新设置透明actionbar的高度
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        // The layout is transparent behind the status bar, so the title row is pushed down by the
        // status bar height.
        layoutParams.topMargin = PreviewActivity.getStatusBarHeight(activity);

        amountInput.addTextChangedListener(this);
        titleLayout.setLayoutParams(layoutParams);

        balanceDetailButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        findViewById(R.id.bt_back_wallet).setOnClickListener(this);
        findViewById(R.id.bt_description).setOnClickListener(this);

        this.setPageLoading(true);

        paymentAdapter = new PaymentAdapter(activity, null);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(activity);
        // Scrolling is turned off on the channel list, which sits inside the page layout.
        layoutManager.setScrollEnabled(false);
        paymentList.setLayoutManager(layoutManager);
        paymentList.setAdapter(paymentAdapter);
        paymentAdapter.setOnItemClickListener(this);
        // 对于充值金额列表
        List<GiveAmountItem> amountItems = new ArrayList<>();
        amountItems.add(new GiveAmountItem(50));
        amountItems.add(new GiveAmountItem(100));
        amountItems.add(new GiveAmountItem(200));
        amountItems.add(new GiveAmountItem(300));
        amountAdapter = new WalletAmountAdapter(activity, amountItems);
        // The default preset is highlighted from the start, so getRechargeAmount has a value
        // before anything is typed.
        amountAdapter.setSelectedAmount(amountAdapter.getItem(defaultAmountIndex));
        amountList.setLayoutManager(new GridLayoutManager(activity, 4));
        amountList.setAdapter(amountAdapter);
        amountAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Preset and typed amounts are exclusive. Picking a preset clears any typed value
                // first, as clearing it brings back the default preset.
                if (!TextUtils.isEmpty(amountInput.getText().toString())) {
                    amountInput.setText("");
                }
                amountAdapter.setSelectedAmount(amountAdapter.getItem(position));
                updateGiveInfo();
            }
        });

        amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard Go action submits, and only while the recharge button is
                // enabled. It uses the same amount and channel as a tap on the button. Every path
                // returns false, so the key event is not consumed.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if(rechargeButton.isEnabled()) {
                        if (paymentAdapter == null) {
                            return false;
                        }
                        // The selected channel's value must be a whole number, because
                        // Integer.parseInt turns it into the channel code sent to the presenter.
                        presenter.recharge(getRechargeAmount(), Integer.parseInt(paymentAdapter.getSelected().getValue()));
                    }
                    return false;
                }

                return false;
            }
        });
    }

    @Override
    protected void applyActionbarColor() {
        // The transparent bar paints under the status bar, so the padding on the root view is
        // removed.
        applyTransparentActionbar();
        rootView.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back, including after a payment, the amount and channel go
        // back to their defaults.
        resetAmountSelection();
    }

    private void resetAmountSelection() {
        // Clearing the text fires afterTextChanged. That restores the default preset and
        // recomputes the bonus and button label.
        amountInput.setText("");
        amountAdapter.setSelectedAmount(amountAdapter.getItem(defaultAmountIndex));

        // A channel is preselected only once the channel list has arrived. Before showData runs,
        // nothing is selected.
        if (paymentAdapter != null && paymentAdapter.getData().size() > 0) {
            paymentAdapter.setSelected(paymentAdapter.getData().get(0));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_recharge:
                if (paymentAdapter == null) {
                    return;
                }
                // Submits the typed or preset amount. For example, a typed 12.5 is sent as 12.50.
                // The channel's value is parsed as an integer code.
                presenter.recharge(getRechargeAmount(), Integer.parseInt(paymentAdapter.getSelected().getValue()));
                break;
            case R.id.bt_balance_detail:
                BalanceDetailListActivity.start();
                break;
            case R.id.bt_back_wallet:
                handleBack();
                break;
            case R.id.bt_description:
                // The description button does nothing until updateGiveInfo has matched a bonus
                // plan.
                if (selectedGiveRule != null) {
                    showGiveDialog();
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void showGiveDialog() {
        // Showing a dialog on a finishing activity is skipped, because the window it would attach
        // to is going away.
        if (activity.isFinishing()) {
            return;
        }

        if (giveDialog == null) {
            giveDialog = new GiveDialog(activity);
        }

        giveDialog.show();
        // The text is set after show(), so the same dialog instance is reused each time and shows
        // the current plan.
        giveDialog.setContent(selectedGiveRule.getName(), selectedGiveRule.getInfo());
    }

    private void dismissGiveDialog() {
        if (giveDialog != null) {
            if (giveDialog.isShowing()) {
                giveDialog.cancel();
            }

            // The reference is dropped, so the next showGiveDialog builds a fresh dialog.
            giveDialog = null;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            // what == 1 is the Alipay result posted from the pay thread in payByAlipay. Only status
            // "9000" counts as success. Any other status is reported as failure.
            if (msg.what == 1) {
                AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);
                alipayResult.getResult();
                if (TextUtils.equals(alipayResult.getResultStatus(), "9000")) {
                    showPayResult(true);
                } else {
                    showPayResult(false);
                }
            }
        }
    };

    /**
     * A typed amount above 0 wins. Otherwise the adapter's selected amount is used. The
     * result is always formatted to 2 decimal places, and the same string feeds the presenter, the
     * plan match and the button label.
     */
    private String getRechargeAmount() {
        String amount = amountInput.getText().toString();

        // For example, empty text or a lone "." is empty once dots are removed, and "0" parses to
        // 0, so each of these falls back to the highlighted preset. A typed "75" is kept and
        // becomes "75.00".
        if (TextUtils.isEmpty(amount.replace(".", "")) || Float.parseFloat(amount) <= 0F) {
            amount = String.valueOf(amountAdapter.getSelectedAmount().getGiveAmount());
        }

        return DensityUtils.formatDecimal(amount, 2);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Input is limited to two decimals. For example, "12.345" splits into "12" and "345". The
        // fraction is longer than two digits, so the text is rewritten with two decimals, which
        // fires this watcher again, and the cursor moves to the end.
        if (!TextUtils.isEmpty(s.toString()) && s.toString().contains(".")) {
            String[] priceStrArray = s.toString().split("\\.");
            if (priceStrArray.length > 1) {
                if (priceStrArray[1].length() > 2) {
                    float priceF = Float.parseFloat(s.toString());
                    String reservedPrice = DensityUtils.formatDecimal(String.valueOf(priceF), 2);
                    amountInput.setText(reservedPrice);
                    amountInput.setSelection(reservedPrice.length());
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A positive typed amount clears the preset highlight. Empty, a lone "." or 0 brings back
        // the default preset, and the bonus line and button text are recomputed either way.
        if (!TextUtils.isEmpty(s.toString().replace(".", "")) && Float.parseFloat(s.toString()) > 0F) {
            amountAdapter.setSelectedAmount(null);
        } else {
            amountAdapter.setSelectedAmount(amountAdapter.getItem(defaultAmountIndex));
        }
        updateGiveInfo();
    }

    @Override
    public void showPayResult(boolean show) {
        super.showPayResult(show);
        // Every showPayResult call here also opens PayResultActivity. true shows the success text
        // and false the failure text.
        PayResultActivity.launch(show, show ? getString(R.string.recharge_success) : getString(R.string.recharge_fail), getString(R.string.recharge_title));
    }

    @Override
    public void showBalance(String result) {
        // 展示余额
        balanceText.setText(result);
    }

    /**
     * The order info string comes from the presenter. Empty input starts no payment.
     */
    @Override
    public void payByAlipay(final String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            return;
        }

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread
                // and not the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                // what = 1 is the code payHandler checks. The raw result map is passed as obj for
                // AlipayResult to read.
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void payByWeChat(WxPayInfo result) {
        if (result == null) {
            return;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(this, null);

        // The app id from the server response is saved to preferences and also registered with the
        // WeChat API before the request is sent.
        AppPreferences.getInstance().setWxAppId(result.getAppId());
        api.registerApp(result.getAppId());
        // Every PayReq field is copied unchanged from the server's WxPayInfo, including the
        // signature. The result is not handled in this class.
        PayReq request = new PayReq();
        request.appId = result.getAppId();
        request.partnerId = result.getPartnerId();
        request.prepayId = result.getPrepayId();
        request.packageValue = result.getPackageInfo();
        request.nonceStr = result.getNonceStr();
        request.timeStamp = result.getTimeStamp();
        request.sign = result.getSign();
        api.sendReq(request);
    }

    @Override
    public void showList(List<RechargePlan> result) {
        // The list is cleared first, so a null or empty result leaves no plans. In that case
        // updateGiveInfo skips the bonus step and only relabels the button.
        giveRules.clear();
        if (result != null && result.size() > 0) {
            giveRules.addAll(result);
        }

        updateGiveInfo();
    }

    public void updateGiveInfo() {
        try {
            // Example: plan thresholds 100, 200 and 500 with an amount of 300.00 give valid plans
            // 100 and 200. The largest, 200, is chosen and its give amount is shown. With 50.00 no
            // plan qualifies and the bonus line is hidden. A plan amount that is not numeric is
            // treated as 0 in the first loop.
            if (giveRules != null && giveRules.size() > 0) {
                Double paymentAmount = Double.parseDouble(getRechargeAmount());
                List<RechargePlan> validPlans = new ArrayList<>();
                for (RechargePlan plan : giveRules) {
                    Double price = 0.0;
                    if (TextHelper.isDecimalNumber(plan.getRechargeAmount()) ||
                            TextHelper.isDigitsOnly(plan.getRechargeAmount())) {
                        price = Double.parseDouble(plan.getRechargeAmount());
                    }
                    if (paymentAmount >= price) {
                        validPlans.add(plan);
                    }
                }

                if (validPlans.size() > 0) {
                    RechargePlan maxPrice = null;
                    for (RechargePlan plan : validPlans) {
                        if (maxPrice == null) {
                            maxPrice = plan;
                        } else {
                            // On a tie the earlier plan is kept, because only a strictly larger
                            // threshold replaces the current choice.
                            if (Double.parseDouble(maxPrice.getRechargeAmount()) <
                                    Double.parseDouble(plan.getRechargeAmount())) {
                                maxPrice = plan;
                            }
                        }
                    }

                    if (maxPrice != null) {
                        selectedGiveRule = maxPrice;
                        giveLayout.setVisibility(View.VISIBLE);
                        giveAmountText.setText(getString(R.string.my_wallet_recharge_give, maxPrice.getGiveAmount()));
                    }
                } else {
                    giveLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any parse error is caught, so the bonus line keeps its previous state, and the
            // button label below is still updated.
            e.printStackTrace();
        }

        // The label always shows the same formatted amount that a submit would send.
        rechargeButton.setText(getString(R.string.my_wallet_recharge_bt_tx, getRechargeAmount()));
    }

    @Override
    public void onItemClick(View view, int pos) {
        if (paymentAdapter == null) {
            return;
        }

        // pos indexes the adapter's current channel data, so it assumes showData has filled the
        // list.
        PayChannel channel = paymentAdapter.getData().get(pos);
        paymentAdapter.setSelected(channel);
    }

    @Override
    public void showData(List list) {
        super.showData(list);
        if (paymentAdapter != null) {
            // 判断若有数据，则设置默认选中项目
            paymentAdapter.setData(list);
            if (list != null && list.size() > 0) {
                paymentAdapter.setSelected((PayChannel) list.get(0));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is cancelled and released with the activity, so it is not left showing after
        // the window is gone.
        dismissGiveDialog();
    }
}
