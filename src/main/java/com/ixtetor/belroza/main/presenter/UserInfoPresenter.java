/*
 * Asks the server for the latest APK version. When a newer one is reported, it records that
 * version name in AppPreferences and passes the version details to the view. Request errors are
 * silently ignored.
 */
package com.ixtetor.belroza.main.presenter;

import android.app.Activity;

import com.ixtetor.belroza.main.contract.UserInfoContract;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.bean.VersionInfo;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.util.LogUtil;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;

import io.reactivex.disposables.Disposable;

public class UserInfoPresenter extends UserInfoContract.UserInfoPresenterBase {
    private static final String TAG = "com.ixtetor.belroza.main.d.b";

    public UserInfoPresenter(Activity activity, UserInfoContract.UserInfoView view) {
        super(activity, view);
    }

    public void checkVersion() {
        requestVersion();
    }

    private void requestVersion() {
        ApiSubscriber<VersionInfo> subscriber = new ApiSubscriber<VersionInfo>(context, view) {

            @Override
            protected void showApiFailure(ApiException e) {
            }

            @Override
            protected void showApiError(ApiException e) {
            }

            @Override
            public void onSuccess(VersionInfo versionInfo) {
                // Nothing happens unless subInfo exists and reports hasNewVersion, so an
                // up-to-date reply causes no preference write and no view call.
                if (versionInfo.getSubInfo() != null) {
                    if (versionInfo.getSubInfo().hasNewVersion()) {
                        // The version name is stored before the view check, so it is recorded even
                        // when no screen is left to show it.
                        AppPreferences.getInstance().setNoneUpdate(versionInfo.getSubInfo().getVersionName());
                        if (view == null) {
                            LogUtil.logError(TAG, "mView isNull");
                            return;
                        }
                        // The view receives the nested subInfo, not the outer response.
                        view.showVersionInfo(versionInfo.getSubInfo());
                    }
                }
            }
        };
        Disposable subscription = AppApi.getInstance()
                .getApkVersion()
                .compose(RxTransformers.<VersionInfo>transformer(false, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }
}
