/*
 * Loads one order's details for an InfoContract view: onLoadData shows the empty state when
 * offline and otherwise calls getBerthSubscribeInfo with the id the view returns from getOrderId.
 * On success the ParkOrder from result.getNested() goes to showDetail; on failure or error a
 * non-empty message goes to onError and the empty state is shown as well.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.mine.contract.InfoContract;
import com.ixtetor.belroza.near.parking.ParkOrder;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;
import io.reactivex.disposables.Disposable;

public class ProfilePresenterImpl extends InfoContract.InfoPresenter {
    public ProfilePresenterImpl(Activity activity, InfoContract.InfoView view) {
        super(activity, view);
    }

    @Override
    public void onLoadData() {
        if (!NetworkUtils.isConnected()) {
            view.showEmpty();
            return;
        }
        loadDetail();
    }

    private void loadDetail() {
        ApiSubscriber<ParkOrder> subscriber = new ApiSubscriber<ParkOrder>(context, view) {
            @Override
            public void onSuccess(ParkOrder result) {
                if (ProfilePresenterImpl.this.view == null) return;
                ProfilePresenterImpl.this.view.showDetail(result.getNested());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (ProfilePresenterImpl.this.view == null) return;
                // The message is optional, but showEmpty always follows, so the view is switched
                // to its empty state whether or not there is text to show.
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ProfilePresenterImpl.this.view.onError(e.getErrorMessage());
                }
                ProfilePresenterImpl.this.view.showEmpty();
            }

            @Override
            protected void showApiError(ApiException e) {
                if (ProfilePresenterImpl.this.view == null) return;
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ProfilePresenterImpl.this.view.onError(e.getErrorMessage());
                }
                ProfilePresenterImpl.this.view.showEmpty();
            }
        };
        // getOrderId is read when the request is built, so the view must already hold the order id
        // by the time onLoadData runs.
        Disposable subscription = AppApi.getInstance()
                .getBerthSubscribeInfo(view.getOrderId())
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }
}
