/*
 * Confirms that an appeal was sent and shows the stored customer service number. Tapping the tip
 * opens the phone dialer with that number. The action bar and status bar are white.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.AppHelper;

/**
 * 申诉结果
 */
public class MyCarAppealSuccessActivity extends BaseActivity {

    public static void start() {
        AppHelper.getInstance().launchActivity(MyCarAppealSuccessActivity.class);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.my_car_appeal_success_activity);
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT,
                getString(R.string.my_vehicle_appeal_title), "", 0);
        actionbar.setBg(R.color.white);
        TextView tvTip = (TextView) findViewById(R.id.tv_tip);
        // The number is read from AppPreferences here and read again for the dial intent.
        tvTip.setText(getString(R.string.my_vehicle_appeal_success_tip, AppPreferences.getInstance().getCustomerTel()));
        tvTip.setOnClickListener(this);
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.white, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_tip) {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:".concat(AppPreferences.getInstance().getCustomerTel()));
            intent.setData(data);
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }
}
