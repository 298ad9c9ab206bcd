/*
 * Creates, loads and changes a berth subscription for a park detail view. onLoadData picks a
 * request by the view's page type. submitSubscribe sends a change that uses the view's order id
 * and entry time. Each request wraps an AppApi call in RxTransformers.transformer and handles the
 * result in an ApiSubscriber that does nothing when view is null.
 */
package com.ixtetor.belroza.near.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.near.contract.ParkDetailContract;
import com.ixtetor.belroza.near.parking.ParkOrder;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;

import io.reactivex.disposables.Disposable;

/**
 * Presenter for the park detail screen. Status 1 submits a subscription for the shown park. Status
 * 2 loads an existing one using the view's order id.
 */
public class ParkDetailPresenterImpl extends ParkDetailContract.ParkDetailPresenter {

    private static final String TAG = "com.ixtetor.belroza.near.c.b";

    public ParkDetailPresenterImpl(Activity context, ParkDetailContract.ParkDetailView view) {
        super(context, view);
    }

    /**
     * The network check runs before the page type is read, so with no network showEmpty is shown
     * for any page type. Page type 1 runs loadSubscribe and 2 runs loadOrder. Any other value
     * sends no request and leaves the view as it is.
     */
    @Override
    public void onLoadData() {

        //没有网络时给网络指示
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }


        switch (view.getPageType()) {
            case 1:
                loadSubscribe();
                break;
            case 2:
                loadOrder();
                break;

        }

    }


    /**
     * Sends a new subscription built from the park id and park name of getParkInfo, which is read
     * twice and must be non-null, and from the view's entry time. Both failure paths ignore the
     * server message and always show the fixed berth_subscribe_tip toast.
     */
    private void loadSubscribe() {

        ApiSubscriber<ParkOrder> subscriber = new ApiSubscriber<ParkOrder>(context, view) {
            @Override
            public void onSuccess(ParkOrder park) {
                if (ParkDetailPresenterImpl.this.view == null) {
                    return;
                }

                // showOrder receives getNested(), the order held inside the response, not the
                // response object itself; loadOrder does the same.
                ParkDetailPresenterImpl.this.view.showOrder(park.getNested());

            }

            @Override
            protected void showApiFailure(ApiException exception) {
                if (ParkDetailPresenterImpl.this.view == null) {
                    return;
                }

                ParkDetailPresenterImpl.this.view.showToast(R.string.berth_subscribe_tip);
            }

            @Override
            protected void showApiError(ApiException exception) {
                if (ParkDetailPresenterImpl.this.view == null) {
                    return;
                }
                ParkDetailPresenterImpl.this.view.showToast(R.string.berth_subscribe_tip);
            }
        };

        Disposable subscription = AppApi.getInstance().submitBerthSubscribe(view.getParkInfo().getCarParkId(), view.getParkInfo().getParkName(), view.getInTime())
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);


        //保存以取消
        pendingRequests.addSubscription(subscription);


    }


    /**
     * Fetches an existing subscription by the view's order id. On failure, a non-empty server
     * message goes to onError, an empty one shows nothing, and showOrder is never called, so the
     * view keeps what it already showed.
     */
    private void loadOrder() {

        ApiSubscriber<ParkOrder> subscriber = new ApiSubscriber<ParkOrder>(context, view) {
            @Override
            public void onSuccess(ParkOrder park) {
                if (ParkDetailPresenterImpl.this.view == null) {
                    return;
                }

                ParkDetailPresenterImpl.this.view.showOrder(park.getNested());
            }

            @Override
            protected void showApiFailure(ApiException exception) {
                if (ParkDetailPresenterImpl.this.view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(exception.getErrorMessage())) {
                    ParkDetailPresenterImpl.this.view.onError(exception.getErrorMessage());
                }
            }

            @Override
            protected void showApiError(ApiException exception) {
                if (ParkDetailPresenterImpl.this.view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(exception.getErrorMessage())) {
                    ParkDetailPresenterImpl.this.view.onError(exception.getErrorMessage());
                }
            }
        };

        // getOrderId serves as the id for this lookup and for the modification below.
        Disposable subscription = AppApi.getInstance().getBerthSubscribeById(view.getOrderId())
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        //保存以取消
        pendingRequests.addSubscription(subscription);
    }


    /**
     * Changes the subscription to the given hours and car number. With no network it shows the
     * net_empty_tip_2 toast and sends nothing. Unlike onLoadData, it does not switch the view to
     * empty, so the current order stays on screen.
     */
    public void submitSubscribe(int hours, String carNum) {

        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }

        requestSubscribe(hours, carNum);
    }


    private void requestSubscribe(int hours, String carNum) {

        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view) {
            @Override
            public void onSuccess(ApiResponse data) {
                if (ParkDetailPresenterImpl.this.view == null) {
                    return;
                }
                // On success, a non-empty server message is passed to onError, the same callback
                // the failures use, and onSubscribeSuccess is then always called.
                if (!TextUtils.isEmpty(data.getMessage())) {
                    ParkDetailPresenterImpl.this.view.onError(data.getMessage());
                }
                ParkDetailPresenterImpl.this.view.onSubscribeSuccess();
            }

            // Neither failure path calls onSubscribeSuccess, so the view is told of success only
            // after a successful response.
            @Override
            protected void showApiFailure(ApiException exception) {
                if (ParkDetailPresenterImpl.this.view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(exception.getErrorMessage())) {
                    ParkDetailPresenterImpl.this.view.onError(exception.getErrorMessage());
                }
            }

            @Override
            protected void showApiError(ApiException exception) {
                if (ParkDetailPresenterImpl.this.view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(exception.getErrorMessage())) {
                    ParkDetailPresenterImpl.this.view.onError(exception.getErrorMessage());
                }
            }
        };

        // hours and carNum come from the caller, while the order id and entry time are read from
        // the view when the request is sent.
        Disposable subscription = AppApi.getInstance().modifyBerthSubscribe(view.getOrderId(), hours, view.getInTime(), carNum)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        //保存以取消
        pendingRequests.addSubscription(subscription);
    }


}
