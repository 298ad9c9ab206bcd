/*
 * Lets the user switch on automatic payment for one car, with WeChat, Alipay or balance as the
 * channel. The car id comes in as an intent extra, and a missing or empty id shows a toast and
 * closes the screen. Each channel button stores its code in payType and opens one shared confirm
 * dialog. That dialog's confirm handler reads payType when tapped and calls the presenter to
 * match. The presenter reports success through showAutoPayOpened, which closes the screen.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.RefreshContract;
import com.ixtetor.belroza.mine.presenter.VerifyCodePresenter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.ui.view.ConfirmDialog;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.ToastUtils;

/**
 * 无感支付
 */
public class InsensitivePaymentActivity extends BaseActivity<VerifyCodePresenter> implements RefreshContract.RefreshView {

    private ConfirmDialog dialog;
    /**
     * Suffixed with the class name so the key does not clash with extras used by other screens.
     */
    private static final String EXTRA_CAR_ID = "car_id" + InsensitivePaymentActivity.class.getName();
    private String carId = "";

    /**
     * Wraps the intent in a PendingIntent and sends it at once. NEW_TASK is needed because the
     * start comes from the application context rather than an activity, and REORDER_TO_FRONT
     * brings a running instance forward instead of stacking a new one.
     */
    public static void start(String carId) {
        Intent intent = new Intent(App.getInstance(), InsensitivePaymentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_CAR_ID, carId);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(),
                2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();
        carId = getIntent().getStringExtra(EXTRA_CAR_ID);
        // TextUtils.isEmpty covers both a missing extra, which gives null, and an empty string.
        if (TextUtils.isEmpty(carId)) {
            ToastUtils.showShortToast(R.string.invalid_data_toast);
            finish();
        }
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new VerifyCodePresenter(activity, this);
    }

    // 14: WeChat, 11: Alipay, 8: balance
    private int payType = 14;

    @Override
    protected void initData() {
        setContentView(R.layout.insensitive_payment_activity);
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT,
                getString(R.string.insensitive_payment_title), "", 0);
        findViewById(R.id.bt_insensitive_payment_wx).setOnClickListener(this);
        findViewById(R.id.bt_insensitive_payment_zfb).setOnClickListener(this);
        findViewById(R.id.bt_insensitive_payment_balance).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button sets payType before the dialog opens, so the shared dialog acts on the
        // channel tapped last. Other ids, such as the action bar's, go to the base handler.
        switch (v.getId()) {
            case R.id.bt_insensitive_payment_wx:
                payType = 14;
                showOpenDialog();
                break;
            case R.id.bt_insensitive_payment_zfb:
                payType = 11;
                showOpenDialog();
                break;
            case R.id.bt_insensitive_payment_balance:
                payType = 8;
                showOpenDialog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void showOpenDialog() {
        // The dialog is built once and reused until dismissOpenDialog drops it. Its listener reads
        // payType at confirm time, not at build time.
        if (dialog == null) {
            dialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                    .setMessage(getString(R.string.open_wg_dialog_tip))
                    .setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(View view) {
                            if (presenter != null) {
                                // Code 14 calls onShow, 11 calls onHide and 8 calls openAutoPay
                                // with the car id. Any other value calls nothing.
                                switch (payType) {
                                    case 14:
                                        presenter.onShow();
                                        break;
                                    case 11:
                                        presenter.onHide();
                                        break;
                                    case 8:
                                        presenter.openAutoPay(carId);
                                        break;
                                }
                            }
                            // Confirm and cancel both drop the dialog, so the next tap builds a
                            // fresh one.
                            dismissOpenDialog();
                        }

                        @Override
                        public void onCancel(View view) {
                            dismissOpenDialog();
                        }
                    }).build();
        }
        dialog.show();
    }

    private void dismissOpenDialog() {
        // cancel is called only while the dialog is showing. The field is cleared either way, so a
        // dialog closed with back is not reused.
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void showAutoPayOpened() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any showing dialog so it is not left attached to the finished activity's window.
        dismissOpenDialog();
    }
}
