/*
 * Declares the login screen contract: the view adds a countdown start and a login-success callback
 * to the list view, and the presenter base binds an Activity to that view.
 */
package com.ixtetor.belroza.main.contract;

import android.app.Activity;

import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

/** 登录 */
public interface LoginContract {
    interface LoginView extends BaseListView {
        void startCountdown() ;

        void onLoginSuccess();
    }

    abstract class LoginPresenterBase extends BasePresenter<LoginView> {

        public LoginPresenterBase(Activity c, LoginView v) {
            super(c, v);
        }

    }
}
