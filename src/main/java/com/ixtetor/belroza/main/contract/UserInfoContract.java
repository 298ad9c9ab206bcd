/*
 * Pairs the user info view, which receives version details to show, with an abstract presenter
 * base that ties an Activity to that view through BasePresenter.
 */
package com.ixtetor.belroza.main.contract;

import android.app.Activity;

import com.ixtetor.belroza.publics.bean.VersionInfo;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

public interface UserInfoContract {

    interface UserInfoView extends BaseListView {

        void showVersionInfo(VersionInfo result);
    }

    abstract class UserInfoPresenterBase extends BasePresenter<UserInfoView> {

        public UserInfoPresenterBase(Activity c, UserInfoView v) {
            super(c, v);
        }
    }
}
