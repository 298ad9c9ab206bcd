/*
 * Both flows check connectivity before any request. Offline, the load shows the view's empty
 * state, while the lookup only shows a toast. Each request goes through the shared Rx transformer
 * and its disposable is kept in pendingRequests. Every callback returns early when the view field
 * is null. The permit load and the car park lookup share no state, so they can be called in any
 * order.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.MapContract;
import com.ixtetor.belroza.mine.model.ParkingPermit;
import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;
import io.reactivex.disposables.Disposable;

/**
 * Handles two flows. On load it fetches parking permits into the list, and searchCarPark looks up a
 * car park by its id and shows its location.
 */
public class ParkingSearchPresenter extends MapContract.MapPresenter {
    private static final String TAG = ParkingSearchPresenter.class.getName();

    public ParkingSearchPresenter(Activity context, MapContract.MapView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }

        loadPermits();
    }

    /**
     * Requests the user's parking permits.
     */
    private void loadPermits() {
        ApiSubscriber<ParkingPermit> subscriber = new ApiSubscriber<ParkingPermit>(context, view) {
            @Override
            public void onSuccess(ParkingPermit permitze) {
                if (ParkingSearchPresenter.this.view == null) {
                    return;
                }

                // On success only the permit list inside the response is passed on.
                ParkingSearchPresenter.this.view.showData(permitze.getPermits());
            }

            // Failure and error both pass null to showData instead of showing an empty state, so
            // the view must accept a null list.
            @Override
            protected void showApiFailure(ApiException e) {
                if (ParkingSearchPresenter.this.view == null) {
                    return;
                }
                ParkingSearchPresenter.this.view.showData(null);
            }

            @Override
            protected void showApiError(ApiException e) {
                if (ParkingSearchPresenter.this.view == null) {
                    return;
                }
                ParkingSearchPresenter.this.view.showData(null);
            }
        };

        Disposable rs = AppApi.getInstance().getUserCardList()
                .compose(RxTransformers.<ParkingPermit>transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(rs);
    }

    /**
     * carParkId is passed on as given, with no check here for null or empty.
     */
    public void searchCarPark(String carParkId) {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }

        requestCarPark(carParkId);
    }

    private void requestCarPark(String carParkId) {
        ApiSubscriber<CarPark> subscriber = new ApiSubscriber<CarPark>(context, view) {
            @Override
            public void onSuccess(CarPark carPark) {
                if (ParkingSearchPresenter.this.view == null) {
                    return;
                }
                // The CarPark from the response is handed to showLocation unchanged.
                ParkingSearchPresenter.this.view.showLocation(carPark);
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (ParkingSearchPresenter.this.view == null) {
                    return;
                }

                // A failure with an empty message leaves the view unchanged, so this presenter
                // shows nothing to the user in that case.
                if (!TextUtils.isEmpty(e.getErrorMsg())) {
                    ParkingSearchPresenter.this.view.onError(e.getErrorMsg());
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                if (ParkingSearchPresenter.this.view == null) {
                    return;
                }

                if (!TextUtils.isEmpty(e.getErrorMsg())) {
                    ParkingSearchPresenter.this.view.onError(e.getErrorMsg());
                }
            }
        };

        // Only the car park id is sent with this lookup.
        Disposable rs = AppApi.getInstance().getDefaultCardOpenParkInfo(carParkId)
                .compose(RxTransformers.<CarPark>transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(rs);
    }
}
