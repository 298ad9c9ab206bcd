/*
 * Sends an open-auto-pay request for a car to AppApi.openAutoPay and reports the result on a
 * RefreshView. openAutoPay checks the network and then builds the request with a fixed status
 * value. The request is composed with RxTransformers and subscribed with an ApiSubscriber, and its
 * Disposable is added to pendingRequests. Non-empty server messages, from success or either
 * failure path, go to the view through onError.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.RefreshContract;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;

/**
 * Opens auto pay for a car through openAutoPay. The onShow and onHide hooks do nothing.
 */
public class VerifyCodePresenter extends RefreshContract.RefreshPresenter {

    public VerifyCodePresenter(Activity context, RefreshContract.RefreshView view) {
        super(context, view);
    }

    public void openAutoPay(String carId) {
        // Offline, a toast is shown and no request is made, so showAutoPayOpened is not called.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }

        // requestOpenAutoPay is private and only called here, so wgStatus is always 4.
        requestOpenAutoPay(carId, 4);
    }

    /**
     * carId and wgStatus are passed unchanged to openAutoPay.
     */
    private void requestOpenAutoPay(String carId, int wgStatus) {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view) {

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (VerifyCodePresenter.this.view == null) return;
                // showAutoPayOpened runs only on success, before the optional message. Failures show
                // text only.
                VerifyCodePresenter.this.view.showAutoPayOpened();
                if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                    VerifyCodePresenter.this.view.onError(apiResponse.getMessage());
                }
            }

            @Override
            protected void showApiFailure(ApiException error) {
                // An empty failure message leaves the view without any call.
                if (VerifyCodePresenter.this.view == null) return;
                if (!TextUtils.isEmpty(error.getMessage())) {
                    VerifyCodePresenter.this.view.onError(error.getMessage());
                }
            }

            @Override
            protected void showApiError(ApiException error) {
                if (VerifyCodePresenter.this.view == null) return;
                if (!TextUtils.isEmpty(error.getMessage())) {
                    VerifyCodePresenter.this.view.onError(error.getMessage());
                }
            }
        };

        // Disposable is written with its full package name here because this file does not import
        // it.
        io.reactivex.disposables.Disposable s = AppApi.getInstance()
                .openAutoPay(carId, wgStatus)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);

        pendingRequests.addSubscription(s);
    }

    public void onShow() {

    }

    public void onHide() {

    }
}
