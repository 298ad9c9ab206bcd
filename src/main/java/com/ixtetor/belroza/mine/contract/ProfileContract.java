/*
 * Pairs an abstract presenter with a list view whose only extra callback, showResult, takes no
 * data; ActionPresenter calls it after an invoice submission succeeds.
 */
package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

public interface ProfileContract {

    abstract class ProfilePresenter extends BasePresenter<ProfileView> {
        public ProfilePresenter(Activity activity, ProfileView view) {
            super(activity, view);
        }
    }

    interface ProfileView extends BaseListView {
        void showResult();
    }
}
