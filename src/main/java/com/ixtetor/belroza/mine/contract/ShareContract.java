package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

/**
 * Contract for a list screen that shows a UserInfo option and opens or closes a dialog.
 */
public interface ShareContract {

    abstract class SharePresenter extends BasePresenter<ShareView> {
        public SharePresenter(Activity activity, ShareView view) {
            super(activity, view);
        }
    }

    interface ShareView extends BaseListView {
        void showOption(UserInfo new_item);

        void showDialog();

        void dismissDialog();
    }
}
