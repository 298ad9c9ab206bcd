/*
 * Fills a user center screen from two separate requests that onLoadData starts one after the
 * other. Offline, the view's empty state is shown and neither request is sent. Each request has
 * its own subscriber. On success it unwraps getData(); on failure or error it passes null. So the
 * two parts of the screen update on their own, and one failing does not stop the other. The
 * profile request passes false to the shared Rx transformer, while the home-info request passes
 * true.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;

import com.ixtetor.belroza.mine.contract.FavoriteContract;
import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;
import io.reactivex.disposables.Disposable;

/**
 * Serves one screen with two requests. The profile goes to showUserInfo and the home info
 * (balance, cards, coupons) goes to showWalletInfo, and both are typed as UserInfo.
 */
public class UserCenterPresenter extends FavoriteContract.FavoritePresenter {
    private static final String TAG = "com.ixtetor.belroza.mine.c.m";

    public UserCenterPresenter(Activity context, FavoriteContract.FavoriteView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }

        // loadHomeInfo is started straight after loadProfile without waiting for its result;
        // nothing here orders the two results.
        loadProfile();
        loadHomeInfo();
    }

    private void loadProfile() {
        ApiSubscriber<UserInfo> subscriber = new ApiSubscriber<UserInfo>(context, view) {
            @Override
            public void onSuccess(UserInfo mineInfo) {
                // Each callback in this class returns early when the view field is null.
                if (UserCenterPresenter.this.view == null) {
                    return;
                }
                // The view gets the inner data from the response, not the UserInfo wrapper.
                UserCenterPresenter.this.view.showUserInfo(mineInfo.getData());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (UserCenterPresenter.this.view == null) {
                    return;
                }
                // Failure and error both pass null, so showUserInfo must accept null.
                UserCenterPresenter.this.view.showUserInfo(null);
            }

            @Override
            protected void showApiError(ApiException e) {
                if (UserCenterPresenter.this.view == null) {
                    return;
                }
                UserCenterPresenter.this.view.showUserInfo(null);
            }
        };

        // Besides the endpoint and the view method, the false passed here is the only difference
        // from the home-info request, which passes true.
        Disposable rs = AppApi.getInstance().getMyProfile()
                .compose(RxTransformers.<UserInfo>transformer(false, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(rs);
    }

    private void loadHomeInfo() {
        ApiSubscriber<UserInfo> subscriber = new ApiSubscriber<UserInfo>(context, view) {
            @Override
            public void onSuccess(UserInfo mineInfo) {
                if (UserCenterPresenter.this.view == null) {
                    return;
                }
                // Unwrapped the same way as the profile, but the result goes to showWalletInfo.
                UserCenterPresenter.this.view.showWalletInfo(mineInfo.getData());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (UserCenterPresenter.this.view == null) {
                    return;
                }
                // Likewise, showWalletInfo must accept null after either kind of failure.
                UserCenterPresenter.this.view.showWalletInfo(null);
            }

            @Override
            protected void showApiError(ApiException e) {
                if (UserCenterPresenter.this.view == null) {
                    return;
                }
                UserCenterPresenter.this.view.showWalletInfo(null);
            }
        };

        Disposable rs = AppApi.getInstance().getUserHomeInfo()
                .compose(RxTransformers.<UserInfo>transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(rs);
    }
}
