/*
 * Resends an invoice for an order to an email address through AppApi.resendInvoice and reports the
 * outcome on a ReviewView. submit checks the network first. The request is composed with
 * RxTransformers, and its Disposable is added to pendingRequests. Only success reaches showResent;
 * both failure paths show a non-empty error message through onError and do nothing else.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.ReviewContract;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;
import io.reactivex.disposables.Disposable;

public class PasswordPresenter extends ReviewContract.ReviewPresenter {

    public PasswordPresenter(Activity context, ReviewContract.ReviewView view) {
        super(context, view);
    }

    /**
     * Offline, a toast is shown and no request is made. Otherwise orderId and email are passed on
     * without checks.
     */
    public void submit(String orderId, String email) {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }

        requestSubmit(orderId, email);
    }

    private void requestSubmit(String orderId, String email) {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view) {

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (PasswordPresenter.this.view == null) return;
                // The server message is shown only when it is not empty. showResent runs on every
                // success, with or without a message.
                if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                    // The success message also goes through onError, so the view uses that method
                    // for any server text, not only for errors.
                    PasswordPresenter.this.view.onError(apiResponse.getMessage());
                }
                PasswordPresenter.this.view.showResent();
            }

            @Override
            protected void showApiFailure(ApiException error) {
                // An empty failure message leaves the view with no call at all.
                if (PasswordPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(error.getMessage())) {
                    PasswordPresenter.this.view.onError(error.getMessage());
                }
            }

            @Override
            protected void showApiError(ApiException error) {
                if (PasswordPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(error.getMessage())) {
                    PasswordPresenter.this.view.onError(error.getMessage());
                }
            }
        };

        Disposable s = AppApi.getInstance()
                .resendInvoice(orderId, email)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);

        pendingRequests.addSubscription(s);
    }
}
