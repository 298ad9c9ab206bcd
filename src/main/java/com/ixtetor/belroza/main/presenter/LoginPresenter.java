/*
 * Runs the login screen's network calls: it fetches the service and privacy agreement URLs into
 * AppPreferences, sends an SMS code, and logs in with phone and code. Each request builds an
 * ApiSubscriber that reports back to the view, runs the AppApi call through RxTransformers, and
 * adds the resulting Disposable to the inherited pendingRequests. A successful login stores the
 * user in UserSessionPrefs before calling onLoginSuccess, and any login error clears that session.
 * A sent code makes the view start its countdown.
 */
package com.ixtetor.belroza.main.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.contract.LoginContract;
import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.bean.DataResult;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.util.LogUtil;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;

import io.reactivex.disposables.Disposable;

public class LoginPresenter extends LoginContract.LoginPresenterBase {
    private static final String TAG = "com.ixtetor.belroza.main.d.a";

    public LoginPresenter(Activity activity, LoginContract.LoginView view) {
        super(activity, view);
    }

    @Override
    public void onLoadData() {
        // Without a network no agreement request is made; the view shows its empty state instead.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }

        // The two fetches run independently, so either may finish first, and each writes only its
        // own preference.
        requestAgreement(1);
        requestAgreement(2);
    }

    /**
     * The type is both the request argument and the switch key: 1 stores the service agreement
     * URL, 2 stores the privacy one, and any other value is fetched but never stored. Errors stay
     * silent, so LoginActivity keeps using its built-in agreement URLs when nothing was saved.
     */
    private void requestAgreement(final int type) {
        ApiSubscriber<DataResult> subscriber = new ApiSubscriber<DataResult>(context, view) {
            @Override
            protected void showApiFailure(ApiException e) {
            }

            @Override
            protected void showApiError(ApiException e) {
            }

            @Override
            public void onSuccess(DataResult t) {
                // A detached view means the screen is gone, so the result is dropped and nothing
                // is stored.
                if (view == null) {
                    return;
                }

                switch (type) {
                    case 1:
                        AppPreferences.getInstance().setAgreementService(t.getData());
                        break;
                    case 2:
                        AppPreferences.getInstance().setAgreementPrivacy(t.getData());
                        break;
                }
            }
        };

        Disposable subscription = AppApi.getInstance()
                .getLicenseUrl(type)
                .compose(RxTransformers.<DataResult>transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }

    /***
     * 登陆 业务
     */
    public void login(String phone, String code) {
        // The checks come before any UI feedback: with no view nothing happens, and with no
        // network a toast is shown and no request is made.
        if (view == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            LogUtil.logError(TAG, "没有网络");
            view.showToast(R.string.login_error_network);
            return;
        }

        view.onRequestStart(context.getString(R.string.login_ing));
        performLogin(phone, code);
    }

    private void performLogin(String phone, String code) {
        ApiSubscriber<UserInfo> subscriber = new ApiSubscriber<UserInfo>(context, view) {

            @Override
            protected void showApiFailure(ApiException e) {
                // The session is cleared before the view check, so a failed login leaves no stored
                // user even if the screen has closed.
                clearUserSession();
                if (view == null) {
                    return;
                }
                // An empty server message produces no error text at all.
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                clearUserSession();
                if (view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(UserInfo user) {
                if (view == null) {
                    return;
                }
                // The user is saved before onLoginSuccess, so the session already exists when the
                // main screen opens.
                UserSessionPrefs.getInstance().saveUser(user.getData());
                view.onLoginSuccess();
            }
        };

        Disposable subscription = AppApi.getInstance()
                .login(phone, code)
                .compose(RxTransformers.<UserInfo>transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }

    /***
     * 发送 验证码
     */
    public void sendVerificationCode(String phone) {
        // Unlike login, this makes no network or view check before sending; failures arrive only
        // through the subscriber callbacks.
        requestVerificationCode(phone);
    }

    private void requestVerificationCode(String phone) {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view) {

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }
            }

            @Override
            public void onSuccess(ApiResponse res) {
                if (view == null) {
                    return;
                }
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the code button usable.
                view.startCountdown();
            }
        };

        Disposable subscription = AppApi.getInstance()
                .sendSmsCode(phone)
                .compose(RxTransformers.<ApiResponse>transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }

    /***
     * 清理 用户凭证
     */
    private void clearUserSession() {
        UserSessionPrefs.getInstance().clear();
    }
}
