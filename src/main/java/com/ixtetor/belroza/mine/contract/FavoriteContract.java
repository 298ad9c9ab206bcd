package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

/**
 * Contract for a screen told separately of the profile and of the wallet info, both as UserInfo.
 */
public interface FavoriteContract {

    abstract class FavoritePresenter extends BasePresenter<FavoriteView> {
        public FavoritePresenter(Activity activity, FavoriteView view) {
            super(activity, view);
        }
    }

    interface FavoriteView extends BaseListView {
        void showWalletInfo(UserInfo new_item);

        void showUserInfo(UserInfo old_item);
    }
}
