package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

/**
 * Contract for a list screen that is told when an appeal has been sent.
 */
public interface SettingsContract {

    abstract class SettingsPresenter extends BasePresenter<SettingsView> {
        public SettingsPresenter(Activity activity, SettingsView view) {
            super(activity, view);
        }

    }

    interface SettingsView extends BaseListView {
        void showAppealSent();
    }
}
