/*
 * Pairs an abstract presenter bound to EmptyView with a view that adds nothing beyond
 * BaseListView, so its screens rely only on inherited callbacks.
 */
package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

public interface EmptyContract {

    abstract class EmptyPresenter extends BasePresenter<EmptyView> {
        public EmptyPresenter(Activity activity, EmptyView view) {
            super(activity, view);
        }
    }

    interface EmptyView extends BaseListView {

    }
}
