/*
 * Connects an OrderView to AppApi.getInvoicedHistoryDetail. onLoadData checks the network, builds
 * the request and adds its Disposable to pendingRequests, and the ApiSubscriber passes the result
 * to showItem.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;

import com.ixtetor.belroza.mine.contract.OrderContract;
import com.ixtetor.belroza.mine.model.InvoiceResult;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;
import io.reactivex.disposables.Disposable;

/**
 * Fetches one invoice for the id the view supplies and shows it. Any failure ends in the empty
 * state.
 */
public class UserInfoPresenter extends OrderContract.OrderPresenter {
    private static final String TAG = "com.ixtetor.belroza.mine.c.f";

    public UserInfoPresenter(Activity context, OrderContract.OrderView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        // Offline, the empty state is shown without a request.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }
        requestInvoiceDetail();
    }

    private void requestInvoiceDetail() {
        ApiSubscriber<InvoiceResult> subscriber = new ApiSubscriber<InvoiceResult>(context, view) {

            @Override
            public void onSuccess(InvoiceResult invoiceResult) {
                if (UserInfoPresenter.this.view == null) return;
                // showItem receives whatever getInvoice() returns, without a null check.
                UserInfoPresenter.this.view.showItem(invoiceResult.getInvoice());
            }

            @Override
            protected void showApiFailure(ApiException error) {
                if (UserInfoPresenter.this.view == null) return;
                // Both failure paths call showEmpty and show no message text.
                UserInfoPresenter.this.view.showEmpty();
            }

            @Override
            protected void showApiError(ApiException error) {
                if (UserInfoPresenter.this.view == null) return;
                UserInfoPresenter.this.view.showEmpty();
            }
        };

        // getInvoiceId() is read when the request is built, so the view must hold its id before
        // onLoadData runs. Each call reads it again.
        Disposable s = AppApi.getInstance()
                .getInvoicedHistoryDetail(view.getInvoiceId())
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);

        pendingRequests.addSubscription(s);
    }

}
