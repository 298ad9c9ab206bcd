package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.mine.model.FeedbackType;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

import java.util.List;

/**
 * Contract for a list screen that is told a feedback was sent and shows FeedbackType entries.
 */
public interface ListContract {

    abstract class ListPresenter extends BasePresenter<ListView> {
        public ListPresenter(Activity activity, ListView view) {
            super(activity, view);
        }
    }

    interface ListView extends BaseListView {
        void showFeedbackSent();

        void showItems(List<FeedbackType> result);
    }
}
