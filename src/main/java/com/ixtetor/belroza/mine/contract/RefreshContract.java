package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

/**
 * Contract for a list screen that can be told auto pay has been opened.
 */
public interface RefreshContract {

    abstract class RefreshPresenter extends BasePresenter<RefreshView> {
        public RefreshPresenter(Activity activity, RefreshView view) {
            super(activity, view);
        }
    }

    interface RefreshView extends BaseListView {
        void showAutoPayOpened();
    }
}
