/*
 * Loads the invoice history once per onLoadData call and hands it to a BaseListView. The request
 * is built through AppApi and composed with RxTransformers. It is subscribed with an
 * ApiSubscriber, and the resulting Disposable is added to pendingRequests. There is no paging, and
 * both failure paths give the view a null list.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;

import com.ixtetor.belroza.mine.model.InvoiceList;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;
import io.reactivex.disposables.Disposable;

public class AccountPresenter extends BasePresenter<BaseListView> {
    private static final String TAG = "com.ixtetor.belroza.mine.c.g";

    public AccountPresenter(Activity context, BaseListView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        // Offline, the empty state is shown and no request is made.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }
        requestInvoiceHistory();
    }

    private void requestInvoiceHistory() {
        ApiSubscriber<InvoiceList> subscriber = new ApiSubscriber<InvoiceList>(context, view) {

            @Override
            public void onSuccess(InvoiceList invoiceList) {
                // The reply comes after the request completes, so the view field is re-read and
                // checked for null before any call.
                if (AccountPresenter.this.view == null) return;
                AccountPresenter.this.view.showData(invoiceList.getInvoices());
            }

            @Override
            protected void showApiFailure(ApiException error) {
                if (AccountPresenter.this.view == null) return;
                // A failure passes null to showData instead of calling showEmpty, so the view must
                // treat a null list as no data.
                AccountPresenter.this.view.showData(null);
            }

            @Override
            protected void showApiError(ApiException error) {
                if (AccountPresenter.this.view == null) return;
                AccountPresenter.this.view.showData(null);
            }
        };

        Disposable s = AppApi.getInstance()
                .queryInvoicedHistoryList()
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);

        pendingRequests.addSubscription(s);
    }

}
