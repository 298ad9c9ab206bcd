/*
 * List of issued invoices with pull-to-refresh and no paging. initBeforeView creates an
 * AccountPresenter, and results arrive in showData, where an empty or null reply shows a no-data
 * status instead of passing rows to the base list. Tapping a row opens
 * ElectronicInvoiceDetailActivity for that invoice. The adapter's reapply action opens
 * ElectronicInvoiceResendActivity with the invoice's id and email.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.view.View;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.Invoice;
import com.ixtetor.belroza.mine.presenter.AccountPresenter;
import com.ixtetor.belroza.mine.ui.adapter.InvoiceHistoryAdapter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseWithListViewActivity;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.LogUtil;

import java.util.List;

public class ElectronicInvoiceHistoryListActivity extends BaseWithListViewActivity<AccountPresenter> implements InvoiceHistoryAdapter.ReapplyListener {

    public static void start() {
        AppHelper.getInstance().launchActivity(ElectronicInvoiceHistoryListActivity.class);
    }

    private static final String TAG = ElectronicInvoiceHistoryListActivity.class.getName();

    @Override
    public void initBeforeView() {
        super.initBeforeView();
        LogUtil.logError(TAG, "initPresenter");
        presenter = new AccountPresenter(activity, this);
    }

    @Override
    public void findViews() {
        LogUtil.logError(TAG, "initChildView");
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.invoice_history_title), "", 0);
        actionbar.setBg(R.color.white);
        // The adapter starts with no data; rows come later through super.showData.
        adapter = new InvoiceHistoryAdapter(activity, null);
        initRecyclerView();
        recyclerView.setPadding(0, (int) App.getAppResources().getDimension(R.dimen.interval_item_height), 0, 0);
        //下拉刷新是否开启
        setEnableLoadMore(false);
        // Refresh stays on so the user can pull to load the list again, while load-more is off
        // because there are no pages.
        setEnableRefresh(true);
        ((InvoiceHistoryAdapter) adapter).setListener(this);
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.white, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logError(TAG, "onDestroy");
    }

    /**
     * Casts the row at this position in adapter.getData() to Invoice and opens its detail screen.
     */
    @Override
    public void onItemSelected(int position) {
        //点击事件
        ElectronicInvoiceDetailActivity.start((Invoice) adapter.getData().get(position));
    }

    @Override
    public void showData(List data) {
        // Null or empty replies skip super.showData and show the no-data image and tip instead.
        if (data == null || data.size() == 0) {
            showStatus(R.mipmap.ic_no_data, R.string.electronic_invoice_history_empty_tip, R.string.empty);
        } else {
            super.showData(data);
        }
    }

    /**
     * Resending needs only the invoice id and the email it was sent to.
     */
    @Override
    public void onReapply(View view, Invoice invoice) {
        ElectronicInvoiceResendActivity.start(invoice.getInvoiceId(), invoice.getEmail());
    }
}
