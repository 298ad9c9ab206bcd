package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

/**
 * Contract for a list screen told separately when a UserInfo entry is added or removed.
 */
public interface FavoriteContract {

    abstract class FavoritePresenter extends BasePresenter<FavoriteView> {
        public FavoritePresenter(Activity activity, FavoriteView view) {
            super(activity, view);
        }
    }

    interface FavoriteView extends BaseListView {
        void showAdded(UserInfo new_item);

        void showRemoved(UserInfo old_item);
    }
}
