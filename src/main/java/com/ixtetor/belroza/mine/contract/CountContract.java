package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

/**
 * Contract for a list screen whose view also reports its page type.
 */
public interface CountContract {

    abstract class CountPresenter extends BasePresenter<CountView> {
        public CountPresenter(Activity activity, CountView view) {
            super(activity, view);
        }
    }

    interface CountView extends BaseListView {
        int getPageType();
    }
}
