/*
 * Read-only list of the invoice detail rows gathered on the apply screen. The rows, the company
 * flag and the already formatted total arrive as extras and are read in initAfterView. findViews
 * adds a header with the total and row count when rows exist. It then shows the rows with
 * InvoiceApplyDetailAdapter, with refresh and load-more both turned off.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.InvoiceApply;
import com.ixtetor.belroza.mine.ui.adapter.InvoiceApplyDetailAdapter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseWithListViewActivity;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.ixtetor.belroza.publics.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class ElectronicInvoiceApplyDetailActivity extends BaseWithListViewActivity {
    private ArrayList<InvoiceApply> orderList;
    private boolean isCompany = true;
    /**
     * Replaced in initAfterView by the TOTAL_AMOUNT_KEY extra.
     */
    private String totalAmount = "00.00";
    /**
     * Both keys end with the class name, and startDetail and initAfterView use the same constants
     * to write and read them.
     */
    public static final String IS_COMPANY_KEY = "is_company" + ElectronicInvoiceApplyDetailActivity.class.getName();
    public static final String TOTAL_AMOUNT_KEY = "total_amount" + ElectronicInvoiceApplyDetailActivity.class.getName();

    /**
     * Same PendingIntent launch as the apply screen: request code 2, FLAG_UPDATE_CURRENT and a new
     * task from the application context. A cancelled send is only logged.
     */
    public static void startDetail(ArrayList<InvoiceApply> orderList, boolean isCompany, String totalAmount) {
        Intent intent = new Intent(App.getInstance(), ElectronicInvoiceApplyDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putParcelableArrayListExtra("order_list", orderList);
        intent.putExtra(IS_COMPANY_KEY, isCompany);
        intent.putExtra(TOTAL_AMOUNT_KEY, totalAmount);
        PendingIntent pi = PendingIntent.getActivity(App.getInstance(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();
        orderList = getIntent().getParcelableArrayListExtra("order_list");
        // Missing rows close the screen with a toast. The total and flag extras are still read
        // afterwards, because finish does not return early.
        if (orderList == null || orderList.size() <= 0) {
            ToastUtils.showShortToast(R.string.invalid_data_toast);
            finish();
        }
        totalAmount = getIntent().getStringExtra(TOTAL_AMOUNT_KEY);
        isCompany = getIntent().getBooleanExtra(IS_COMPANY_KEY, false);
    }

    @Override
    public void findViews() {
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.invoice_apply_detail_title), "", 0);

        // The header is built only when rows exist. The total is formatted to 2 decimals again and
        // placed next to the row count.
        if (orderList != null && orderList.size() > 0) {
            View headerView = LayoutInflater.from(activity).inflate(R.layout.electronic_invoice_header_layout, null);
            ((TextView) headerView.findViewById(R.id.tv_amount_all)).setText(getString(R.string.company_element_cn, DensityUtils.formatDecimal(String.valueOf(totalAmount), 2)));
            ((TextView) headerView.findViewById(R.id.tv_invoice_count)).setText(getString(R.string.invoice_apply_detail_size, orderList.size()));
            headerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addHeaderView(headerView);
        }
        adapter = new InvoiceApplyDetailAdapter(activity, orderList);
        initRecyclerView();
        // The cast holds only while the base layout keeps recyclerView inside a
        // SmartRefreshLayout. The list gets side margins, wraps its height and sits on a rounded
        // white background.
        SmartRefreshLayout.LayoutParams params = (SmartRefreshLayout.LayoutParams) recyclerView.getLayoutParams();
        params.rightMargin = (int) getResources().getDimension(R.dimen.public_margin);
        params.leftMargin = (int) getResources().getDimension(R.dimen.public_margin);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        recyclerView.setLayoutParams(params);
        recyclerView.setBackgroundResource(R.drawable.bg_white_r_10);
        setEnableLoadMore(false);
        setEnableRefresh(false);
    }

    /**
     * Tapping a row does nothing.
     */
    @Override
    public void onItemSelected(int position) {

    }
}
