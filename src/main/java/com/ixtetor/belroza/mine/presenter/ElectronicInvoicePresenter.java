/*
 * Pages through electronic invoice records of the type that view.getPageType() returns and keeps
 * them in invoices for the view. onLoadData resets page to 1, clears the list and loads the first
 * page. onRefreshData loads the next page and appends it. page is raised before each next-page
 * request and lowered again when that request fails or returns nothing, so a later refresh asks
 * for the same page again. ElectronicInvoice is used both as the response wrapper, through
 * getData().getList(), and as the list element.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.CountContract;
import com.ixtetor.belroza.mine.model.ElectronicInvoice;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ElectronicInvoicePresenter extends CountContract.CountPresenter {
    /**
     * Holds the records from every loaded page. This same list object is passed to each showData
     * and showList call.
     */
    private List<ElectronicInvoice> invoices;
    /**
     * Holds the 1-based number of the last page requested. onLoadData sets it to 1, and the
     * next-page path moves it up or down by one.
     */
    private int page;

    public ElectronicInvoicePresenter(Activity context, CountContract.CountView view) {
        super(context, view);
        invoices = new ArrayList<>();
    }

    @Override
    public void onLoadData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }
        page = 1;
        invoices.clear();
        requestRecords();
    }

    private void requestRecords() {
        ApiSubscriber<ElectronicInvoice> subscriber =
                new ApiSubscriber<ElectronicInvoice>(context, view) {

            @Override
            public void onSuccess(ElectronicInvoice invoice) {
                if (ElectronicInvoicePresenter.this.view == null) return;
                onInvoicesLoaded(invoice);
            }

            @Override
            protected void showApiFailure(ApiException error) {
                if (ElectronicInvoicePresenter.this.view == null) return;
                showEmptyView();
            }

            @Override
            protected void showApiError(ApiException error) {
                if (ElectronicInvoicePresenter.this.view == null) return;
                showEmptyView();
            }
        };

        // The invoice type comes from view.getPageType(). The page number is the one onLoadData just set.
        Disposable s = AppApi.getInstance()
                .queryInvoiceRecords(view.getPageType(), page)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);

        pendingRequests.addSubscription(s);
    }

    /**
     * Handles the first page. A null getData() shows the empty status and returns. A null or empty
     * list shows the empty status and still calls showData with invoices, which onLoadData
     * cleared, so the view gets an empty list.
     */
    private void onInvoicesLoaded(ElectronicInvoice invoice) {
        if (view == null) return;
        if (invoice.getData() == null) {
            showEmptyView();
            return;
        }
        List<ElectronicInvoice> list = invoice.getData().getList();
        if (list == null || list.size() == 0) {
            showEmptyView();
        } else {
            invoices.addAll(list);
        }
        view.showData(invoices);
    }

    @Override
    protected void onRefreshData() {
        // Offline, a toast is shown and the current list is shown again. No request is made, so
        // page does not change.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            view.showData(invoices);
            return;
        }
        requestMoreRecords();
    }

    private void requestMoreRecords() {
        ApiSubscriber<ElectronicInvoice> subscriber =
                new ApiSubscriber<ElectronicInvoice>(context, view) {

            @Override
            public void onSuccess(ElectronicInvoice invoice) {
                // There is no view check here because onMoreLoaded does it; with no view it
                // returns without lowering page.
                onMoreLoaded(invoice);
            }

            @Override
            protected void showApiFailure(ApiException error) {
                // page is lowered before the view check, so it is restored even when there is no
                // view. Example: after page 1 the request asked for page 2; on failure page goes
                // back to 1 and the next refresh asks for page 2 again.
                page --;
                if (ElectronicInvoicePresenter.this.view == null) return;
                ElectronicInvoicePresenter.this.view.showToast(R.string.common_none_more_data);
                ElectronicInvoicePresenter.this.view.showList(invoices, true);
            }

            @Override
            protected void showApiError(ApiException error) {
                page --;
                if (ElectronicInvoicePresenter.this.view == null) return;
                // these codes also show the no-network tip when a list is already shown
                if (!invoices.isEmpty() && (error.getCode() == 1002
                        || error.getCode() == 10021)) {
                    ElectronicInvoicePresenter.this.view.showToast(R.string.net_empty_tip_2);
                }
                // This toast and showList(invoices, true) run on every error, whatever its code.
                ElectronicInvoicePresenter.this.view.showToast(R.string.common_none_more_data);
                ElectronicInvoicePresenter.this.view.showList(invoices, true);
            }
        };

        // ++page raises the counter before the call, so the page sent is one past the last page
        // loaded.
        Disposable s = AppApi.getInstance()
                .queryInvoiceRecords(view.getPageType(), ++ page)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);

        pendingRequests.addSubscription(s);
    }

    /**
     * A null getData() and a null or empty list are handled the same way. page is lowered, a
     * no-more-data toast is shown and the current list is kept with showList(invoices, true).
     * Otherwise the new records are appended and the whole list goes to showData.
     */
    private void onMoreLoaded(ElectronicInvoice invoice) {
        if (view == null) return;
        if (invoice.getData() == null) {
            page --;
            view.showToast(R.string.common_none_more_data);
            view.showList(invoices, true);
            return;
        }
        List<ElectronicInvoice> list = invoice.getData().getList();
        if (list == null || list.size() == 0) {
            page --;
            view.showToast(R.string.common_none_more_data);
            view.showList(invoices, true);
        } else {
            invoices.addAll(list);
            view.showData(invoices);
        }
    }

    /**
     * Shows the status view with the no-data image and the electronic invoice empty tip.
     */
    public void showEmptyView() {
        if (view == null) return;
        view.showStatus(R.mipmap.ic_no_data, R.string.electronic_invoice_empty_tip,
                R.string.empty);
    }

}
