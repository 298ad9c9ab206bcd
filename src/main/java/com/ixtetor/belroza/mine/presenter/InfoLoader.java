/*
 * Loads the wallet record list for a BaseListView: onLoadData shows the empty state when offline
 * and otherwise calls getWalletDetail. A success passes result.getRecords() to showData, while
 * both the failure and the error path show the empty state without any message, and the request's
 * Disposable is kept in pendingRequests.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;

import com.ixtetor.belroza.mine.model.AccountRecordList;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;
import io.reactivex.disposables.Disposable;

public class InfoLoader extends BasePresenter<BaseListView> {
    private static final String TAG = "com.ixtetor.belroza.mine.c.a";

    public InfoLoader(Activity activity, BaseListView view) {
        super(activity, view);
    }

    @Override
    public void onLoadData() {
        if (!NetworkUtils.isConnected()) {
            view.showEmpty();
            return;
        }
        loadWalletDetail();
    }

    private void loadWalletDetail() {
        ApiSubscriber<AccountRecordList> subscriber = new ApiSubscriber<AccountRecordList>(context, view) {
            @Override
            public void onSuccess(AccountRecordList result) {
                // The view field is read when the callback runs and checked for null, so a late
                // response after the field is cleared is ignored.
                if (InfoLoader.this.view == null) return;
                InfoLoader.this.view.showData(result.getRecords());
            }

            // Unlike ActionPresenter, error messages are dropped here; the user only sees the
            // empty state.
            @Override
            protected void showApiFailure(ApiException e) {
                if (InfoLoader.this.view == null) return;
                InfoLoader.this.view.showEmpty();
            }

            @Override
            protected void showApiError(ApiException e) {
                if (InfoLoader.this.view == null) return;
                InfoLoader.this.view.showEmpty();
            }
        };
        Disposable subscription = AppApi.getInstance()
                .getWalletDetail()
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }
}
