package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

/**
 * Contract for a list screen whose view is told when an invoice has been resent.
 */
public interface ReviewContract {

    abstract class ReviewPresenter extends BasePresenter<ReviewView> {
        public ReviewPresenter(Activity activity, ReviewView view) {
            super(activity, view);
        }
    }

    interface ReviewView extends BaseListView {
        void showResent();
    }
}
