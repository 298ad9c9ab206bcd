/*
 * Couples an abstract presenter, built from an Activity and the view and tied to ItemListView by
 * BasePresenter's type parameter, with a view that receives a FeedbackType list and a single
 * Feedback through separate callbacks.
 */
package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.mine.model.Feedback;
import com.ixtetor.belroza.mine.model.FeedbackType;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

import java.util.List;

/**
 * Contract for a list screen showing FeedbackType entries plus a single Feedback through
 * showFeedback.
 */
public interface ItemListContract {

    abstract class ItemListPresenter extends BasePresenter<ItemListView> {
        public ItemListPresenter(Activity activity, ItemListView view) {
            super(activity, view);
        }
    }

    interface ItemListView extends BaseListView {
        void showItemList(List<FeedbackType> result);

        void showFeedback(Feedback result);
    }
}
