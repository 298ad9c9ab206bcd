/*
 * Drives a parking payment screen. onLoadData, pay and payArrears each check the network and then
 * the view's parking detail before building any request. Every request follows one pattern: an
 * ApiSubscriber whose success hook and two failure hooks call back into the view, composed with
 * RxTransformers.transformer and stored in the inherited pendingRequests. pay and payArrears fan
 * out to six private senders, three each, and all six read their arguments from the same parking
 * detail object at the moment they run.
 */
package com.ixtetor.belroza.home.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.home.contract.ParkingContract;
import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.bean.DataMessage;
import com.ixtetor.belroza.publics.bean.PayChannel;
import com.ixtetor.belroza.publics.bean.WxPayInfo;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;
import io.reactivex.disposables.Disposable;

/**
 * Loads the pay channels and wallet balance, and runs the payment
 * requests selected by channel (8, 11 or 14).
 */

public class ParkingFeePresenter extends ParkingContract.ParkingBasePresenter {


    /**
     * Hands both arguments to the base presenter, which provides the context, view and
     * pendingRequests used below.
     */
    public ParkingFeePresenter(Activity context, ParkingContract.ParkingView view) {
        super(context, view);
    }

    /**
     * Returns early with no request when offline or when there is no parking detail; otherwise it
     * sends exactly two requests.
     */
    @Override
    public void onLoadData() {
        // The network check comes first, so an offline screen shows the empty state even when no
        // parking detail is set.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }
        // loadPayChannels dereferences getParkingDetail().getCompanyId(), so this guard must stay
        // ahead of both loaders.
        if (view.getParkingDetail() == null) return;
        // Both requests start at once and run on their own, so their responses can arrive in
        // either order.
        loadPayChannels();
        loadWallet();
    }

    /**
     * On either failure hook this only reports a non-empty message, so the balance shown before
     * stays as it was.
     */
    private void loadWallet() {
        ApiSubscriber<UserInfo> subscriber = new ApiSubscriber<UserInfo>(context, view) {
            @Override
            public void onSuccess(UserInfo res) {
                // Responses arrive asynchronously, so each callback checks view for null before
                // touching it.
                if (view == null) return;
                view.showBalance(res.getData().getBalance());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;
                // An empty error message produces no onError call, so the user sees nothing for
                // it.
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
        // This is the only request here that composes the transformer with false. All the others
        // pass true.
        Disposable subscription = AppApi.getInstance().getMyWallet().compose(RxTransformers.transformer(false, view)).subscribeWith(subscriber);
        // Each subscription is kept in compositeDisposable so all pending requests can be disposed
        // together.
        pendingRequests.addSubscription(subscription);
    }

    /**
     * Unlike loadWallet, a failure here still updates the view, by passing null to showPayChannels
     * instead of reporting a message.
     */
    private void loadPayChannels() {
        ApiSubscriber<PayChannel> subscriber = new ApiSubscriber<PayChannel>(context, view) {
            @Override
            public void onSuccess(PayChannel res) {
                if (view == null) return;
                // The response's children go on unchanged, so an empty list reaches the view as
                // given.
                view.showPayChannels(res.getChildren());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;
                // Both failure paths pass null, so showPayChannels must accept null as well as the
                // children of a successful response.
                view.showPayChannels(null);
            }

            @Override
            protected void showApiError(ApiException e) {
                if (view == null) return;
                view.showPayChannels(null);
            }
        };
        // The detail is read again here rather than passed in, so this depends on onLoadData
        // having just checked it for null.
        Disposable subscription = AppApi.getInstance().getPayWayList(view.getParkingDetail().getCompanyId()).compose(RxTransformers.transformer(true, view)).subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }


    /**
     * Types 8, 11 and 14 select the same three pairs as payArrears: payByWallet with
     * payArrearsByWallet, payByAlipay with payArrearsByAlipay, and payByWechat with
     * payArrearsByWechat. Any other type does nothing. A number changed here has to change in
     * payArrears too.
     */
    public void pay(int type) {
        // Same two guards as payArrears in the same order: the network first, with a toast, then
        // the parking detail, with no message.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }
        if (view.getParkingDetail() == null) return;
        // Worked example: pay(11), online and with a detail, runs payByAlipay, whose success
        // passes the DataMessage data to startAlipay; pay(9) sends nothing.
        switch (type) {
            case 8:
                payByWallet();
                break;
            case 11:
                payByAlipay();
                break;
            case 14:
                payByWechat();
                break;

        }
    }

    /**
     * Uses the same type codes as pay but runs the arrears request of each pair.
     * Offline, it reports through showToast with a string resource, not showEmpty as onLoadData
     * does.
     */
    public void payArrears(int type) {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            return;
        }
        // Every request below reads its arguments from getParkingDetail(), so a missing detail
        // ends the call quietly before any request is built.
        if (view.getParkingDetail() == null) return;
        // Worked example: payArrears(8) runs payArrearsByWallet, whose success calls
        // showPayResult(true) directly.
        switch (type) {
            case 8:
                payArrearsByWallet();
                break;
            case 11:
                payArrearsByAlipay();
                break;
            case 14:
                payArrearsByWechat();
                break;
        }

    }


    /**
     * Success from the server alone completes a wallet payment, so onSuccess reports
     * showPayResult(true) instead of passing data on for a further payment step.
     */
    private void payByWallet() {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view) {
            @Override
            public void onSuccess(ApiResponse res) {
                if (view == null) return;
                // A successful wallet payment carries no message; the view gets only true.
                view.showPayResult(true);
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (view == null) return;
                // The error text is shown only when it is non-empty, but the loading state is
                // always reset afterwards.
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
        // The service requests use one of two argument sets. This one and payByAlipay and
        // payByWechat send car number, amount due, order id and type. payArrearsByWechat,
        // payArrearsByAlipay and payArrearsByWallet send amount due, order id, pay level and
        // order type instead.
        Disposable subscription = AppApi.getInstance().createParkingPayByWallet(
                view.getParkingDetail().getCarNum(),
                view.getParkingDetail().getNeedPay(),
                view.getParkingDetail().getOrderId(),
                String.valueOf(view.getParkingDetail().getType())).compose(RxTransformers.transformer(true, view)).subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }

    /**
     * Success here reports no pay result; it passes the returned data to startAlipay, and only the
     * failure hooks call showPayResult.
     */
    private void payByAlipay() {
        ApiSubscriber<DataMessage> subscriber = new ApiSubscriber<DataMessage>(context, view) {
            @Override
            public void onSuccess(DataMessage res) {
                if (view == null) return;
                // payByAlipay and payArrearsByAlipay both hand the response's data text to
                // startAlipay.
                view.startAlipay(res.getData());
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
        // The type goes out as String.valueOf(getType()), whereas the arrears senders pass
        // getPayMode() and getOrderType() unconverted.
        Disposable subscription = AppApi.getInstance().createParkingPayByAliPay(
                view.getParkingDetail().getCarNum(),
                view.getParkingDetail().getNeedPay(),
                view.getParkingDetail().getOrderId(),
                String.valueOf(view.getParkingDetail().getType())).compose(RxTransformers.transformer(true, view)).subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }


    /**
     * The callbacks match payByAlipay, except that success passes WxPayInfo.getPayData() to
     * startWechatPay.
     */
    private void payByWechat() {
        ApiSubscriber<WxPayInfo> subscriber = new ApiSubscriber<WxPayInfo>(context, view) {
            @Override
            public void onSuccess(WxPayInfo res) {
                if (view == null) return;
                // payByWechat and payArrearsByWechat both hand the same getPayData() field to
                // startWechatPay, so the view cannot tell from the data which request produced
                // it.
                view.startWechatPay(res.getPayData());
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
        Disposable subscription = AppApi.getInstance().createParkingPayByWeChat(
                view.getParkingDetail().getCarNum(),
                view.getParkingDetail().getNeedPay(),
                view.getParkingDetail().getOrderId(),
                String.valueOf(view.getParkingDetail().getType())).compose(RxTransformers.transformer(true, view)).subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }


    /**
     * The callbacks are copies of payByWechat's and only the request differs, so a change to
     * either one's result handling has to be made in both.
     */
    private void payArrearsByWechat() {
        ApiSubscriber<WxPayInfo> subscriber = new ApiSubscriber<WxPayInfo>(context, view) {
            @Override
            public void onSuccess(WxPayInfo res) {
                if (view == null) return;
                view.startWechatPay(res.getPayData());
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
        Disposable subscription = AppApi.getInstance().createPayInBackByWeChat(
                view.getParkingDetail().getNeedPay(),
                view.getParkingDetail().getOrderId(),
                view.getParkingDetail().getPayMode(),
                view.getParkingDetail().getOrderType()).compose(RxTransformers.transformer(true, view)).subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }


    /**
     * Arrears counterpart of payByAlipay with identical callbacks; only the request and its
     * arguments differ.
     */
    private void payArrearsByAlipay() {
        ApiSubscriber<DataMessage> subscriber = new ApiSubscriber<DataMessage>(context, view) {
            @Override
            public void onSuccess(DataMessage res) {
                if (view == null) return;
                view.startAlipay(res.getData());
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
        Disposable subscription = AppApi.getInstance().createPayInBackByAliPay(
                view.getParkingDetail().getNeedPay(),
                view.getParkingDetail().getOrderId(),
                view.getParkingDetail().getPayMode(),
                view.getParkingDetail().getOrderType()).compose(RxTransformers.transformer(true, view)).subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }

    /**
     * Arrears counterpart of payByWallet: here too, the server's success alone is reported as
     * showPayResult(true).
     */
    private void payArrearsByWallet() {
        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view) {
            @Override
            public void onSuccess(ApiResponse res) {
                if (view == null) return;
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
        Disposable subscription = AppApi.getInstance().createPayInBackByWallet(
                view.getParkingDetail().getNeedPay(),
                view.getParkingDetail().getOrderId(),
                view.getParkingDetail().getPayMode(),
                view.getParkingDetail().getOrderType()).compose(RxTransformers.transformer(true, view)).subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);

    }

}
