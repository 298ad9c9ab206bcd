/*
 * Loads nothing of its own: after the base load step it hands null to the view's showData, so that
 * view must accept a null argument.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;

import com.ixtetor.belroza.mine.contract.EmptyContract;

public class LogoutPresenter extends EmptyContract.EmptyPresenter {
    private static final String TAG = "com.ixtetor.belroza.mine.c.q";

    public LogoutPresenter(Activity context, EmptyContract.EmptyView view) {
        super(context, view);
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();

        view.showData(null);
    }
}
