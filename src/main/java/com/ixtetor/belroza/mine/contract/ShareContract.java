package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

/**
 * Contract for a list screen that shows a UserInfo and is told of a saved profile or a logout.
 */
public interface ShareContract {

    abstract class SharePresenter extends BasePresenter<ShareView> {
        public SharePresenter(Activity activity, ShareView view) {
            super(activity, view);
        }
    }

    interface ShareView extends BaseListView {
        void showUserInfo(UserInfo new_item);

        void showProfileUpdated();

        void showLoggedOut();
    }
}
