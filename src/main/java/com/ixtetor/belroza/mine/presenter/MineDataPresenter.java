/*
 * Fetches the user's card renewal records and shows them in a list view. When offline it shows the
 * view's empty state and sends no request. Otherwise one request runs through the shared Rx
 * transformer. Its subscriber passes the records to showData on success and calls showEmpty on
 * both kinds of API failure.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;

import com.ixtetor.belroza.mine.model.RenewalRecord;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;
import io.reactivex.disposables.Disposable;

public class MineDataPresenter extends BasePresenter<BaseListView> {
    private static final String TAG = "com.ixtetor.belroza.mine.c.n";

    public MineDataPresenter(Activity context, BaseListView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        // Connectivity is checked first so that no request starts offline; the view's empty state
        // stands in for the list.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }

        loadRenewalRecords();
    }

    private void loadRenewalRecords() {
        ApiSubscriber<RenewalRecord> subscriber = new ApiSubscriber<RenewalRecord>(context, view) {
            @Override
            public void onSuccess(RenewalRecord ret) {
                // Each callback checks the view field first and drops the result when it is null.
                if (MineDataPresenter.this.view == null) {
                    return;
                }
                // Only the record list inside the response goes to showData, not the whole
                // response.
                MineDataPresenter.this.view.showData(ret.getRecords());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (MineDataPresenter.this.view == null) {
                    return;
                }
                MineDataPresenter.this.view.showEmpty();
            }

            @Override
            protected void showApiError(ApiException e) {
                if (MineDataPresenter.this.view == null) {
                    return;
                }
                MineDataPresenter.this.view.showEmpty();
            }
        };

        // The disposable is kept in the base class's pendingRequests, so this request is held with
        // the presenter's others.
        Disposable rs = AppApi.getInstance().getUserCardRenewInfo()
                .compose(RxTransformers.<RenewalRecord>transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(rs);
    }
}
