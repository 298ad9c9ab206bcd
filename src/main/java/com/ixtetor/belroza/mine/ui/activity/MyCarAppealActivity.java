/*
 * First step of an appeal over a plate: shows a tip naming the plate and passes the plate to the
 * second step when Next is tapped. The plate arrives as the car_num extra. Without it, the field
 * keeps its default and the tip is built with that.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.util.ActionBarConstants;

/**
 * 申诉页面
 */
public class MyCarAppealActivity extends BaseActivity {

    private String carNum = "";

    /**
     * Sent at once as a PendingIntent, with NEW_TASK for the application context and
     * REORDER_TO_FRONT to reuse a running instance. Request code 2 with FLAG_UPDATE_CURRENT
     * refreshes the car_num extra on a repeat call.
     */
    public static void start(String carNum) {
        Intent intent = new Intent(App.getInstance(), MyCarAppealActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("car_num", carNum);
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
        // The hasExtra check keeps the field's default when no plate was passed.
        if (getIntent().hasExtra("car_num"))
            carNum = getIntent().getStringExtra("car_num");
    }

    @Override
    protected void initData() {
        setContentView(R.layout.my_car_appeal_activity);
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT,
                getString(R.string.my_vehicle_appeal_title), "", 0);
        ((TextView) findViewById(R.id.tv_tip)).setText(getString(R.string.my_vehicle_appeal_tip_1, carNum));
        findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_next) {
            // The plate is forwarded unchanged to the second step.
            MyCarAppealNextActivity.start(carNum);
        } else {
            super.onClick(v);
        }
    }
}
