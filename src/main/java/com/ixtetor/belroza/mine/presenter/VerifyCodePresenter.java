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
 * Requests a code for a mobile number through openAutoPay. The onShow and onHide hooks do nothing.
 */
public class VerifyCodePresenter extends RefreshContract.RefreshPresenter {

    public VerifyCodePresenter(Activity context, RefreshContract.RefreshView view) {
        super(context, view);
    }

    public void sendCode(String mobile) {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.onProgress(R.string.net_empty_tip_2);
            return;
        }

        // requestCode is private and only called here, so type is always 4.
        requestCode(mobile, 4);
    }

    private void requestCode(String mobile, int type) {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view) {

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (VerifyCodePresenter.this.view == null) return;
                // showComplete runs only on success, before the optional message. Failures show
                // text only.
                VerifyCodePresenter.this.view.showComplete();
                if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                    VerifyCodePresenter.this.view.onError(apiResponse.getMessage());
                }
            }

            @Override
            protected void showApiFailure(ApiException error) {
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

        io.reactivex.disposables.Disposable s = AppApi.getInstance()
                .openAutoPay(mobile, type)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);

        pendingRequests.addSubscription(s);
    }

    /**
     * Calling this or onHide has no effect.
     */
    public void onShow() {

    }

    public void onHide() {

    }
}
