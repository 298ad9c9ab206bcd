package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

/**
 * Contract for a list screen with a message area that can be shown, hidden and cleared.
 */
public interface EditContract {

    abstract class EditPresenter extends BasePresenter<EditView> {
        public EditPresenter(Activity activity, EditView view) {
            super(activity, view);
        }
    }

    interface EditView extends BaseListView {
        void showMessage(String message);

        void clearContent();

        void hideMessage();
    }
}
