package com.ixtetor.belroza.near.contract;

import android.app.Activity;

import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

/**
 * Smallest contract here: the view only has to expose the search keyword.
 */
public interface NoticeContract {

    abstract class NoticePresenter extends BasePresenter<NoticeView> {

        public NoticePresenter(Activity context, NoticeView view) {
            super(context, view);
        }
    }

    interface NoticeView extends BaseListView {


        String getKeyword();

    }
}
