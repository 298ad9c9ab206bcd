/*
 * Sends a vehicle appeal. The car number, car code, engine code and a file path go to an upload
 * request, and the view learns the outcome through showAppealSent or onError. Apart from the
 * constructor, the only public method is submitAppeal, which checks connectivity and then calls
 * requestAppeal. The request goes through the shared Rx transformer, and its disposable is kept in
 * pendingRequests.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.SettingsContract;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;
import io.reactivex.disposables.Disposable;

public class VehicleBindPresenter extends SettingsContract.SettingsPresenter {
    public VehicleBindPresenter(Activity context, SettingsContract.SettingsView view) {
        super(context, view);
    }

    /**
     * Sends one appeal request. The four fields go to the API unchanged, with no local
     * validation.
     */
    public void submitAppeal(String carNum, String carCode, String engineCode, String filePath) {
        // When offline, a short tip is shown through showToast instead of the empty state, and no
        // request is sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }

        requestAppeal(carNum, carCode, engineCode, filePath);
    }

    /**
     * Every callback returns early when the view field is null, so a response that arrives after
     * that changes nothing.
     */
    private void requestAppeal(String carNum, String carCode, String engineCode, String filePath) {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view) {
            @Override
            public void onSuccess(ApiResponse ret) {
                if (VehicleBindPresenter.this.view == null) {
                    return;
                }
                // Success only calls showAppealSent; the response body is not read.
                VehicleBindPresenter.this.view.showAppealSent();
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (VehicleBindPresenter.this.view == null) {
                    return;
                }

                // An empty error message means the view is told nothing, on both the failure and
                // the error path.
                if (!TextUtils.isEmpty(e.getErrorMsg())) {
                    VehicleBindPresenter.this.view.onError(e.getErrorMsg());
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                if (VehicleBindPresenter.this.view == null) {
                    return;
                }

                if (!TextUtils.isEmpty(e.getErrorMsg())) {
                    VehicleBindPresenter.this.view.onError(e.getErrorMsg());
                }
            }
        };

        // The file is not opened or checked here; only its path is passed on to uploadCarInfo.
        Disposable rs = AppApi.getInstance().uploadCarInfo(carNum, carCode, engineCode, filePath)
                .compose(RxTransformers.<ApiResponse>transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(rs);
    }

}
