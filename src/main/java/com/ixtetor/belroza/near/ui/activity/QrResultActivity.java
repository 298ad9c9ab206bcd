/*
 * Shows the outcome of a QR scan. launchResult puts a success flag and an optional tip into an
 * Intent and fires it through a PendingIntent built on the application context, so it can be
 * called from outside any activity. initAfterView reads both extras and, when the tip is empty,
 * uses the default success or failure message. initData relies on those fields already being set:
 * it builds the screen, shows the message with a matching icon, and shows a tip line with the
 * customer phone number that opens the dialer when tapped.
 */
package com.ixtetor.belroza.near.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.ActionBarConstants;

public class QrResultActivity extends BaseActivity {
    /**
     * The class name is appended so these keys cannot collide with extras from other screens.
     */
    public static final String EXTRA_QR_RESULT_KEY = "EXTRA_DATA_QR_RESULT" + QrResultActivity.class.getName();
    public static final String EXTRA_QR_TIP_KEY = "EXTRA_DATA_QR_TIP" + QrResultActivity.class.getName();


    private boolean success;
    private String tip;

    private ImageView resultImage;
    private TextView resultText;

    public static void launchResult(boolean success, String tip) {
        Intent intent = new Intent(App.getInstance(), QrResultActivity.class);
        // NEW_TASK is required because the Intent is started from the application context rather
        // than from an activity; REORDER_TO_FRONT brings an existing instance forward instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(EXTRA_QR_RESULT_KEY, success);
        intent.putExtra(EXTRA_QR_TIP_KEY, tip);
        // With request code 2 and FLAG_UPDATE_CURRENT, a repeated call replaces the extras of the
        // existing PendingIntent instead of reusing the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 2, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        try {
            // If the PendingIntent was cancelled, the exception is only printed and no screen
            // appears.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();
        tip = getIntent().getStringExtra(EXTRA_QR_TIP_KEY);
        // A missing extra counts as failure.
        success = getIntent().getBooleanExtra(EXTRA_QR_RESULT_KEY, false);
        // For example, launchResult(true, null) leaves tip empty here, so it becomes the
        // qr_success string.
        if (TextUtils.isEmpty(tip)) {
            if (success) {
                tip = getString(R.string.qr_success);
            } else {
                tip = getString(R.string.qr_fail);
            }
        }
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.qr_result_activity);
        resultImage = (ImageView) findViewById(R.id.iv_result);
        resultText = (TextView) findViewById(R.id.tv_result);
        TextView tipText = (TextView) findViewById(R.id.tv_tip);
        resultText.setText(tip);
        if (!success) {
            resultImage.setImageResource(R.mipmap.ic_appeal_fail);
        } else {
            resultImage.setImageResource(R.mipmap.ic_appeal_success);
        }
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT,
                getString(R.string.near_scan_code_stop), "", 0);
        actionbar.setBg(R.color.white);
        tipText.setText(getString(R.string.qr_tip, AppPreferences.getInstance().getCustomerTel()));

        findViewById(R.id.bt_back_qr).setOnClickListener(this);
        tipText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tip:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                intent.setData(Uri.parse("tel:".concat(AppPreferences.getInstance().getCustomerTel())));
                startActivity(intent);
                break;
            case R.id.bt_back_qr:
                handleBack();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.white, false);
    }
}
