/*
 * Loads the pay channel list and wallet balance for a berth screen and starts a payment for a
 * ParkOrder by one of three pay ways. onLoadData starts the two loading requests, and dispatch
 * picks one payment request by its pay way number. Each request builds an ApiSubscriber that
 * routes the server result to a BerthView callback. It then runs the AppApi call through
 * RxTransformers.transformer with the view. All three payment requests send the same five
 * ParkOrder fields.
 */
package com.ixtetor.belroza.near.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.near.contract.BerthContract;
import com.ixtetor.belroza.near.parking.ParkOrder;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.bean.DataMessage;
import com.ixtetor.belroza.publics.bean.PayChannel;
import com.ixtetor.belroza.publics.bean.WxPayInfo;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;

import io.reactivex.disposables.Disposable;

/**
 * Presenter for the berth screen. Every request is saved in pendingRequests so it can be cancelled.
 * Every callback returns early when view is null, so a result that arrives with no view shows
 * nothing.
 */
public class BerthPresenterImpl extends BerthContract.BerthPresenter {

    public BerthPresenterImpl(Activity context, BerthContract.BerthView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        //没有网络时给网络指示
        if (!NetworkUtils.isNetworkAvailable()) {
            // view must be non-null here, because this call is made without the null check the
            // callbacks use. With no network, neither request below is sent.
            view.showEmpty();
            return;
        }


        // The channel list is requested before the balance, but neither request waits for the
        // other's result, and each updates a different part of the view.
        loadPayChannels();
        loadBalance();

    }


    /**
     * Loads the wallet balance into showBalance. On failure it shows the server message only when
     * that message is not empty, and otherwise leaves the view unchanged.
     */
    private void loadBalance() {

        ApiSubscriber<UserInfo> subscriber = new ApiSubscriber<UserInfo>(context, view) {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }
                // The balance is read from the nested data object and passed on as the server's
                // string, with no formatting.
                BerthPresenterImpl.this.view.showBalance(userInfo.getData().getBalance());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    BerthPresenterImpl.this.view.onError(e.getErrorMessage());
                }

            }

            @Override
            protected void showApiError(ApiException e) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    BerthPresenterImpl.this.view.onError(e.getErrorMessage());
                }
            }
        };

        // Unlike every other request in this class, this one passes false as the first transformer
        // argument.
        Disposable subscription = AppApi.getInstance().getMyWallet()
                .compose(RxTransformers.transformer(false, view))
                .subscribeWith(subscriber);
        //保存以取消
        pendingRequests.addSubscription(subscription);
    }


    /**
     * Loads the pay channels and passes only the children list of the returned PayChannel to
     * showItems. Any failure or error calls showEmpty and ignores the server message, so a failed
     * channel load shows the empty state even when the balance loaded.
     */
    private void loadPayChannels() {

        ApiSubscriber<PayChannel> subscriber = new ApiSubscriber<PayChannel>(context, view) {
            @Override
            public void onSuccess(PayChannel payChannel) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }

                BerthPresenterImpl.this.view.showItems(payChannel.getChildren());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }

                BerthPresenterImpl.this.view.showEmpty();
            }

            @Override
            protected void showApiError(ApiException e) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }

                BerthPresenterImpl.this.view.showEmpty();
            }
        };

        Disposable subscription = AppApi.getInstance().querySupportPayWays()
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        //保存以取消
        pendingRequests.addSubscription(subscription);
    }


    /**
     * Starts the payment request that matches payWay: 8 runs payWithBalance, 11 runs payWithAlipay
     * and 14 runs payWithWechat. Any other value sends nothing and calls no view method, so the
     * caller gets no pay result. park must be non-null, because each request reads its fields.
     */
    public void dispatch(ParkOrder park, int payWay) {
        switch (payWay) {
            case 8:
                payWithBalance(park);
                break;
            case 11:
                payWithAlipay(park);
                break;
            case 14:
                payWithWechat(park);
                break;
        }
    }



    /**
     * Request for pay way 8. Failures show a non-empty server message and then always call
     * showPayResult(false).
     */
    private void payWithBalance(ParkOrder park) {

        ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view) {
            @Override
            public void onSuccess(ApiResponse response) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }
                // A wallet payment ends here with showPayResult(true). The other two pay ways
                // instead hand off to startAlipay or startWechatPay and never call
                // showPayResult(true) themselves.
                BerthPresenterImpl.this.view.showPayResult(true);
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    BerthPresenterImpl.this.view.onError(e.getErrorMessage());
                }
                // showPayResult(false) runs after the message step even when the message was
                // empty, so the view is always told that the payment failed.
                BerthPresenterImpl.this.view.showPayResult(false);
            }

            @Override
            protected void showApiError(ApiException e) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    BerthPresenterImpl.this.view.onError(e.getErrorMessage());
                }
                BerthPresenterImpl.this.view.showPayResult(false);
            }
        };

        // All three payment requests pass the same fields in the same order: money, car park id,
        // old hour, start time and car number.
        Disposable subscription = AppApi.getInstance().createPaymentByWallet(park.getMoney(), park.getCarParkId(), park.getOldHour(), park.getStartTime(), park.getCarNum())
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        //保存以取消
        pendingRequests.addSubscription(subscription);
    }


    /**
     * Request for pay way 11. The returned data string goes to startAlipay.
     */
    private void payWithAlipay(ParkOrder park) {

        ApiSubscriber<DataMessage> subscriber = new ApiSubscriber<DataMessage>(context, view) {
            @Override
            public void onSuccess(DataMessage dataMessage) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }
                // The response's data string becomes the order info for startAlipay. No pay result
                // is shown on this success path.
                BerthPresenterImpl.this.view.startAlipay(dataMessage.getData());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    BerthPresenterImpl.this.view.onError(e.getErrorMessage());
                }
                BerthPresenterImpl.this.view.showPayResult(false);
            }

            @Override
            protected void showApiError(ApiException e) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    BerthPresenterImpl.this.view.onError(e.getErrorMessage());
                }
                BerthPresenterImpl.this.view.showPayResult(false);
            }
        };

        Disposable subscription = AppApi.getInstance().createPaymentByAliPay(park.getMoney(), park.getCarParkId(), park.getOldHour(), park.getStartTime(), park.getCarNum())
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        //保存以取消
        pendingRequests.addSubscription(subscription);
    }


    /**
     * Request for pay way 14. The pay data inside the response goes to startWechatPay.
     */
    private void payWithWechat(ParkOrder park) {

        ApiSubscriber<WxPayInfo> subscriber = new ApiSubscriber<WxPayInfo>(context, view) {
            @Override
            public void onSuccess(WxPayInfo wxPayInfo) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }
                // Only the pay data inside the response reaches startWechatPay. As with pay way
                // 11, success on this path shows no pay result.
                BerthPresenterImpl.this.view.startWechatPay(wxPayInfo.getPayData());
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    BerthPresenterImpl.this.view.onError(e.getErrorMessage());
                }
                BerthPresenterImpl.this.view.showPayResult(false);
            }

            @Override
            protected void showApiError(ApiException e) {
                if (BerthPresenterImpl.this.view == null) {
                    return;
                }
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    BerthPresenterImpl.this.view.onError(e.getErrorMessage());
                }
                BerthPresenterImpl.this.view.showPayResult(false);
            }
        };

        Disposable subscription = AppApi.getInstance().createPaymentByWeChat(park.getMoney(), park.getCarParkId(), park.getOldHour(), park.getStartTime(), park.getCarNum())
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        //保存以取消
        pendingRequests.addSubscription(subscription);
    }

}
