/*
 * Menu screen that sends the user to the list of invoiceable orders for one record type. initData
 * sets the layout and routes all four buttons to this activity's onClick. onClick maps each button
 * to a fixed type code for ElectronicInvoiceListActivity.launch, and any other click goes to the
 * base handler.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.view.View;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.AppHelper;

public class ElectronicInvoiceActivity extends BaseActivity {

    public static void start() {
        AppHelper.getInstance().launchActivity(ElectronicInvoiceActivity.class);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.electronic_invoice_activity);
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.electronic_invoice_title), "", 0);
        findViewById(R.id.bt_invoice_parking_service).setOnClickListener(this);
        findViewById(R.id.bt_invoice_recharge).setOnClickListener(this);
        findViewById(R.id.bt_invoice_reserve_parking).setOnClickListener(this);
        findViewById(R.id.bt_invoice_monthly_card_renewal).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The codes follow the pageType comment in ElectronicInvoiceApplyActivity: parking service
        // sends 2, recharge 1, reserve parking 4 and monthly card renewal 5.
        switch (v.getId()) {
            case R.id.bt_invoice_parking_service:
                ElectronicInvoiceListActivity.launch(2);
                break;
            case R.id.bt_invoice_recharge:
                ElectronicInvoiceListActivity.launch(1);
                break;
            case R.id.bt_invoice_reserve_parking:
                ElectronicInvoiceListActivity.launch(4);
                break;
            case R.id.bt_invoice_monthly_card_renewal:
                ElectronicInvoiceListActivity.launch(5);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
