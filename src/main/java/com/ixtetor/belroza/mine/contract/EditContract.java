package com.ixtetor.belroza.mine.contract;

import android.app.Activity;

import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;

/**
 * Contract for a list screen told of an already bound plate, a finished bind and an auto pay
 * change.
 */
public interface EditContract {

    abstract class EditPresenter extends BasePresenter<EditView> {
        public EditPresenter(Activity activity, EditView view) {
            super(activity, view);
        }
    }

    interface EditView extends BaseListView {
        void showPlateBound(String plate);

        void showBindDone();

        void showAutoPayChanged();
    }
}
