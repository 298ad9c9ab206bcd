package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;

import com.ixtetor.belroza.mine.contract.FavoriteContract;
import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException2;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;
import b.a.b.b_2;

/**
 * Serves one screen with two requests. The profile goes to showRemoved and the vehicles go to
 * showAdded, and both are typed as UserInfo.
 */
public class UserCenterPresenter extends FavoriteContract.FavoritePresenter {
    private static final String TAG = "com.ixtetor.belroza.mine.c.m";

    public UserCenterPresenter(Activity context, FavoriteContract.FavoriteView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        // When offline, no request is sent and the view shows its empty state.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }

        // The two requests run independently. Either may finish first, and one failing does not
        // stop the other.
        loadProfile();
        loadVehicles();
    }

    private void loadProfile() {
        ApiSubscriber<UserInfo> subscriber = new ApiSubscriber<UserInfo>(context, view) {
            @Override
            public void onSuccess(UserInfo mineInfo) {
                // This callback runs after the request completes, so the view is checked again
                // rather than assumed present.
                if (UserCenterPresenter.this.view == null) {
                    return;
                }
                UserCenterPresenter.this.view.showRemoved(mineInfo.getData());
            }

            @Override
            protected void showApiFailure(ApiException2 e) {
                if (UserCenterPresenter.this.view == null) {
                    return;
                }
                // Failure and error both pass null, so showRemoved must accept null.
                UserCenterPresenter.this.view.showRemoved(null);
            }

            @Override
            protected void showApiError(ApiException2 e) {
                if (UserCenterPresenter.this.view == null) {
                    return;
                }
                UserCenterPresenter.this.view.showRemoved(null);
            }
        };

        b_2 rs = AppApi.getInstance().getProfile()
                .a(RxTransformers.<UserInfo>transformer(false, view))
                .c(subscriber);
        subscriptions.a(rs);
    }

    private void loadVehicles() {
        ApiSubscriber<UserInfo> subscriber = new ApiSubscriber<UserInfo>(context, view) {
            @Override
            public void onSuccess(UserInfo mineInfo) {
                if (UserCenterPresenter.this.view == null) {
                    return;
                }
                UserCenterPresenter.this.view.showAdded(mineInfo.getData());
            }

            @Override
            protected void showApiFailure(ApiException2 e) {
                if (UserCenterPresenter.this.view == null) {
                    return;
                }
                // Likewise, showAdded must accept null after either kind of failure.
                UserCenterPresenter.this.view.showAdded(null);
            }

            @Override
            protected void showApiError(ApiException2 e) {
                if (UserCenterPresenter.this.view == null) {
                    return;
                }
                UserCenterPresenter.this.view.showAdded(null);
            }
        };

        b_2 rs = AppApi.getInstance().getVehicles()
                .a(RxTransformers.<UserInfo>transformer(true, view))
                .c(subscriber);
        subscriptions.a(rs);
    }
}
