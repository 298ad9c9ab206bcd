/*
 * Manages the user's vehicles. onLoadData fetches them into the view, bindCar adds a plate, and
 * switchAutoPay changes the auto-pay setting of one car using wgStatus. Each request goes through
 * the shared Rx transformer and is kept in pendingRequests, and each callback returns without
 * touching the view when the view is null. Errors reach the view through onError only when they
 * carry a non-empty message. The one special case is code 202 on the bind failure path, which
 * calls showPlateBound instead.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.EditContract;
import com.ixtetor.belroza.mine.model.ParkingStatus;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.LogUtil;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;
import io.reactivex.disposables.Disposable;

public class PlateBindPresenter extends EditContract.EditPresenter {
    /**
     * An instance field, not a static constant; it tags the log line written for code 202.
     */
    private String TAG = PlateBindPresenter.class.getName();

    public PlateBindPresenter(Activity context, EditContract.EditView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        // Offline at load time the view's empty state is shown and no request is made.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }

        loadPlates();
    }

    private void loadPlates() {
        ApiSubscriber<ParkingStatus> subscriber = new ApiSubscriber<ParkingStatus>(context, view) {
            @Override
            public void onSuccess(ParkingStatus ret) {
                if (PlateBindPresenter.this.view == null) {
                    return;
                }
                // Only the vehicle list from the status response goes to showData.
                PlateBindPresenter.this.view.showData(ret.getVehicles());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (PlateBindPresenter.this.view == null) {
                    return;
                }

                // A failed load shows no empty state here; the view only gets onError, and only
                // when the message is non-empty.
                if (!TextUtils.isEmpty(e.getErrorMsg())) {
                    PlateBindPresenter.this.view.onError(e.getErrorMsg());
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                if (PlateBindPresenter.this.view == null) {
                    return;
                }

                if (!TextUtils.isEmpty(e.getErrorMsg())) {
                    PlateBindPresenter.this.view.onError(e.getErrorMsg());
                }
            }
        };

        Disposable rs = AppApi.getInstance().getMyCar()
                .compose(RxTransformers.<ParkingStatus>transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(rs);
    }

    /**
     * No connectivity check is made here before the request, unlike switchAutoPay.
     */
    public void bindCar(final String plate, int type) {
        // plate and type are passed on unchanged; nothing here limits the values type may take.
        requestBindCar(plate, type);
    }

    /**
     * plate is final so the anonymous subscriber can hand it to showPlateBound on code 202.
     */
    private void requestBindCar(final String plate, int type) {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view) {
            @Override
            public void onSuccess(ApiResponse ret) {
                if (PlateBindPresenter.this.view == null) {
                    return;
                }
                // On success, the view is told the bind is done.
                PlateBindPresenter.this.view.showBindDone();
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (PlateBindPresenter.this.view == null) {
                    return;
                }

                // 202: the plate is already bound
                if (e.getCode() == 202) {
                    // The log call runs before the view is told, and the early return stops the
                    // generic onError below from also firing for this code.
                    LogUtil.logError(TAG, "该车牌已经被绑定");
                    PlateBindPresenter.this.view.showPlateBound(plate);
                    return;
                }

                if (!TextUtils.isEmpty(e.getErrorMsg())) {
                    PlateBindPresenter.this.view.onError(e.getErrorMsg());
                }
            }

            // The error path has no 202 branch, so only showApiFailure can lead to showPlateBound.
            @Override
            protected void showApiError(ApiException e) {
                if (PlateBindPresenter.this.view == null) {
                    return;
                }

                if (!TextUtils.isEmpty(e.getErrorMsg())) {
                    PlateBindPresenter.this.view.onError(e.getErrorMsg());
                }
            }
        };

        Disposable rs = AppApi.getInstance().bindCar(plate, type)
                .compose(RxTransformers.<ApiResponse>transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(rs);
    }

    /**
     * carId and wgStatus go to the API as given; offline, only a toast is shown and no request is
     * sent.
     */
    public void switchAutoPay(String carId, int wgStatus) {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }

        requestSwitchAutoPay(carId, wgStatus);
    }

    private void requestSwitchAutoPay(String carId, int wgStatus) {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view) {
            @Override
            public void onSuccess(ApiResponse ret) {
                if (PlateBindPresenter.this.view == null) {
                    return;
                }

                // The view is told first. Any server message is then shown through onError
                // even though the call succeeded.
                PlateBindPresenter.this.view.showAutoPayChanged();
                if (!TextUtils.isEmpty(ret.getMessage())) {
                    PlateBindPresenter.this.view.onError(ret.getMessage());
                }
            }

            // On failure the view gets no showAutoPayChanged call, only onError when a message is
            // present.
            @Override
            protected void showApiFailure(ApiException e) {
                if (PlateBindPresenter.this.view == null) {
                    return;
                }

                if (!TextUtils.isEmpty(e.getErrorMsg())) {
                    PlateBindPresenter.this.view.onError(e.getErrorMsg());
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                if (PlateBindPresenter.this.view == null) {
                    return;
                }

                if (!TextUtils.isEmpty(e.getErrorMsg())) {
                    PlateBindPresenter.this.view.onError(e.getErrorMsg());
                }
            }
        };

        // As with the other requests, the disposable is added to pendingRequests right after
        // subscribing.
        Disposable rs = AppApi.getInstance().openAutoPay(carId, wgStatus)
                .compose(RxTransformers.<ApiResponse>transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(rs);
    }
}
