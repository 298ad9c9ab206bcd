/*
 * Drives the car, card and payment screen by sending server requests through AppApi and handing
 * each result to the CarView. Most public entry points first check the network, then call a
 * private fetch or pay method that builds an ApiSubscriber, composes the request with
 * RxTransformers and registers the returned Disposable with pendingRequests. Callbacks return
 * early when view is null. Otherwise success passes one part of the response to a view method, and
 * failures show a non-empty error message followed by an empty state, a null result or a failed
 * pay result, or do nothing at all. onLoadData starts three requests at once, while the card and
 * payment requests start only when the screen calls loadCardInfo, loadCardInfoForCar or
 * handleAction.
 */
package com.ixtetor.belroza.near.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.mine.model.MineProfile;
import com.ixtetor.belroza.near.contract.CarContract.CarPresenter;
import com.ixtetor.belroza.near.contract.CarContract.CarView;
import com.ixtetor.belroza.near.parking.CarInfo;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.bean.DataMessage;
import com.ixtetor.belroza.publics.bean.DataResult;
import com.ixtetor.belroza.publics.bean.PayChannel;
import com.ixtetor.belroza.publics.bean.WxPayInfo;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;
import io.reactivex.disposables.Disposable;

/**
 * Presenter for the car, card and payment screen. Every request is registered with pendingRequests.
 */
public class NearbyInfoPresenter extends CarPresenter {

    public NearbyInfoPresenter(Activity context, CarView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        // When offline, the screen gets the empty state and none of the three requests below is
        // sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }

        // The order matters. fetchPayChannels reads view.getCompanyId() at call time, before
        // fetchBalance has even started, so the pay-way list uses the company id already on the
        // view, not the balance the wallet response sets later.
        fetchPayChannels();
        fetchAgreementUrl();
        fetchBalance();
    }

    public void loadCardInfo() {
        // Unlike the other entry points, this one has no network check, so the card request is
        // built even when offline.
        fetchCardInfo();
    }

    /**
     * Passes the wallet balance from getMyWallet to showBalance. Failures only show a non-empty
     * message and leave the car type as it was.
     */
    private void fetchBalance() {
        ApiSubscriber<UserInfo> apiSubscriber = new ApiSubscriber<UserInfo>(context, view) {

            @Override
            public void onSuccess(UserInfo userInfo) {
                if (view == null) return;

                // Only the balance inside the response's data reaches the view, and the rest of
                // UserInfo is dropped.
                view.showBalance(userInfo.getData().getBalance());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;

                // TextUtils.isEmpty is true for null as well as for an empty string, so a failure
                // whose message is missing passes with no visible sign.
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }
            }
        };

        // This request and both card requests pass false to the transformer, while every other
        // request in this class passes true.
        Disposable rs = AppApi.getInstance()
                .getMyWallet()
                .compose(RxTransformers.transformer(false, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }

    /**
     * Loads card info for the park id the view holds at the moment of the call. The second
     * argument true marks these results as coming from this request, since fetchCardInfoForCar
     * passes false to the same view method.
     */
    private void fetchCardInfo() {
        ApiSubscriber<CarInfo> apiSubscriber = new ApiSubscriber<CarInfo>(context, view) {

            @Override
            public void onSuccess(CarInfo carInfo) {
                if (view == null) return;

                view.showCarInfo(carInfo.getNested(), true);
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;

                // Both failure kinds become a null car with no error message, so showCarInfo has
                // to accept null.
                view.showCarInfo(null, true);
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;

                view.showCarInfo(null, true);
            }
        };

        Disposable rs = AppApi.getInstance()
                .getUserCardInfo(view.getParkId())
                .compose(RxTransformers.transformer(false, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }

    /**
     * The pay-way list depends on getCompanyId at call time. Failures show any non-empty message and
     * then the empty state.
     */
    private void fetchPayChannels() {
        ApiSubscriber<PayChannel> apiSubscriber = new ApiSubscriber<PayChannel>(context, view) {

            @Override
            public void onSuccess(PayChannel payData) {
                if (view == null) return;

                // Only the children list of the response is shown.
                view.showData(payData.getChildren());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }

                // The empty state follows the optional message, so every failure ends there
                // whether or not any text was shown.
                view.showEmpty();
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }

                view.showEmpty();
            }
        };

        Disposable rs = AppApi.getInstance()
                .getPayWayList(view.getCompanyId())
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }

    /**
     * Stores the agreement data returned by getLicenseUrl(3) in AppPreferences instead of showing
     * it, and no view method is called on any path.
     */
    private void fetchAgreementUrl() {
        ApiSubscriber<DataResult> apiSubscriber = new ApiSubscriber<DataResult>(context, view) {

            @Override
            public void onSuccess(DataResult dataResult) {
                // The null check applies even though only preferences are written, so a response
                // that arrives after view has become null is not stored.
                if (view == null) return;
                AppPreferences.getInstance().setAgreementMonthlyCard(dataResult.getData());
            }

            // Neither failure kind shows anything, and the previously stored agreement value stays
            // as it was.
            @Override
            protected void showApiFailure(ApiException e) {

            }

            @Override
            protected void showApiError(ApiException e) {

            }
        };

        Disposable rs = AppApi.getInstance()
                .getLicenseUrl(3)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }

    /**
     * When offline this shows a toast rather than the empty state that onLoadData uses, and no
     * request is sent.
     */
    public void loadCardInfoForCar(String carNo) {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }

        fetchCardInfoForCar(carNo);
    }

    /**
     * Uses the same result path as fetchCardInfo, but passes the flag false, which
     * separates these results from loadCardInfo's, which pass true. Failures pass a null car
     * and show no message.
     */
    private void fetchCardInfoForCar(String carNo) {
        ApiSubscriber<CarInfo> apiSubscriber = new ApiSubscriber<CarInfo>(context, view) {

            @Override
            public void onSuccess(CarInfo carInfo) {
                if (view == null) return;

                view.showCarInfo(carInfo.getNested(), false);
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;
                view.showCarInfo(null, false);
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;
                view.showCarInfo(null, false);
            }
        };

        // The park id is read from the view when the request is built and sent together with carNo
        // exactly as given.
        Disposable rs = AppApi.getInstance()
                .getUserCardInfoByCarNum(view.getParkId(), carNo)
                .compose(RxTransformers.transformer(false, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }

    /**
     * order is passed unchanged to whichever of the three payment requests the channel selects.
     */
    public void handleAction(MineProfile order, int payChannel) {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }

        // payChannel selects which payment request is sent; other values do nothing
        switch (payChannel)
        {
            case 8 :
                payWithBalance(order);
                break;
            case 11 :
                payWithAlipay(order);
                break;
            case 14 :
                payWithWechat(order);
                break;
        }
    }

    /**
     * Channel 14: the pay data goes to startWechatPay. Failures show any non-empty message and then
     * call showPayResult(false).
     */
    private void payWithWechat(MineProfile order) {
        ApiSubscriber<WxPayInfo> apiSubscriber = new ApiSubscriber<WxPayInfo>(context, view) {

            @Override
            public void onSuccess(WxPayInfo wxPayInfo) {
                if (view == null) return;

                // Only getPayData from the response is handed to the view. Success here does not
                // call showPayResult, and only the failure paths of this method do.
                view.startWechatPay(wxPayInfo.getPayData());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }

                // showPayResult(false) runs after the optional message, so the view always learns
                // of the failure even when the message is empty.
                view.showPayResult(false);
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }

                view.showPayResult(false);
            }
        };

        Disposable rs = AppApi.getInstance()
                .createCardManageByWeChat(order)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }

    /**
     * Channel 11: the fee data goes to startAlipay. Failures end the same way as in payWithWechat.
     */
    private void payWithAlipay(MineProfile order) {
        ApiSubscriber<DataMessage> apiSubscriber = new ApiSubscriber<DataMessage>(context, view) {

            @Override
            public void onSuccess(DataMessage payData) {
                if (view == null) return;

                // As with the WeChat channel, success only hands the data on and makes no
                // showPayResult call.
                view.startAlipay(payData.getData());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }

                view.showPayResult(false);
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }

                view.showPayResult(false);
            }
        };

        Disposable rs = AppApi.getInstance()
                .createCardManageByAliPay(order)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }

    /**
     * Channel 8: success calls showPayResult(true) and failures call showPayResult(false), so the
     * view's loading flag follows the outcome of this request.
     */
    private void payWithBalance(MineProfile order) {
        ApiSubscriber<ApiResponse> apiSubscriber = new ApiSubscriber<ApiResponse>(context, view) {

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (view == null) return;

                // Of the three channels, only this one calls showPayResult(true), and it does so
                // directly on success without reading the response body.
                view.showPayResult(true);
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }

                view.showPayResult(false);
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;

                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    view.onError(e.getErrorMessage());
                }

                view.showPayResult(false);
            }
        };

        Disposable rs = AppApi.getInstance()
                .createCardManageByWallet(order)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(apiSubscriber);
        pendingRequests.addSubscription(rs);
    }
}
