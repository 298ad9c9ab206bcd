/*
 * Backs a wallet and recharge screen through the AddressContract view. When online, onLoadData
 * starts three separate requests in order: pay channels, recharge plans and wallet balance. Each
 * has its own subscriber, so the results can arrive in any order, and each fills its own part of
 * the view. recharge sends an amount to the WeChat or Alipay endpoint chosen by channelType and
 * passes the returned payment data to the view. Every callback does nothing once the view field is
 * null, and each Disposable goes into pendingRequests.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.mine.contract.AddressContract;
import com.ixtetor.belroza.mine.model.RechargePlan;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.bean.DataMessage;
import com.ixtetor.belroza.publics.bean.PayChannel;
import com.ixtetor.belroza.publics.bean.WxPayInfo;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;
import io.reactivex.disposables.Disposable;

public class MineHomePresenter extends AddressContract.AddressPresenter {
	private static final String TAG = MineHomePresenter.class.getName();
	
	public MineHomePresenter(Activity context, AddressContract.AddressView view) {
		super(context, view);
	}

	@Override
	public void onLoadData() {
		if (!NetworkUtils.isNetworkAvailable()) {
			view.showEmpty();
			return;
		}
		// None of the three calls depends on another, so one failing does not stop the others from
		// finishing.
		loadPayChannels();
		loadRechargePlans();
		loadWallet();
	}

	private void loadWallet(){
		ApiSubscriber<UserInfo> subscriber = new ApiSubscriber<UserInfo>(context, view) {
			@Override
			public void onSuccess(UserInfo data) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				// The balance goes through DensityUtils.formatDecimal with 2 as its second
				// argument before display; a failure leaves whatever balance the view already
				// shows.
				view.showBalance(DensityUtils.formatDecimal(data.getData().getBalance(),2));
			}

			@Override
			protected void showApiFailure(ApiException exception) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				if (!TextUtils.isEmpty(exception.getMessage())) {
					view.onError(exception.getMessage());
				}
			}

			@Override
			protected void showApiError(ApiException exception) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				if (!TextUtils.isEmpty(exception.getMessage())) {
					view.onError(exception.getMessage());
				}
			}
		};
		Disposable subscription = AppApi.getInstance()
				.getMyWallet()
				.compose(RxTransformers.transformer(false, view))
				.subscribeWith(subscriber);
		pendingRequests.addSubscription(subscription);
	}

	private void loadPayChannels() {
		ApiSubscriber<PayChannel> subscriber = new ApiSubscriber<PayChannel>(context, view){
			@Override
			public void onSuccess(PayChannel data) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				view.showData(data.getChildren());
			}

			@Override
			protected void showApiFailure(ApiException exception) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				if (!TextUtils.isEmpty(exception.getMessage())) {
					view.onError(exception.getMessage());
				}
				// The empty state follows whether or not a message was reported, so a failed
				// channel load always ends in the empty view.
				view.showEmpty();
			}

			@Override
			protected void showApiError(ApiException exception) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				if (!TextUtils.isEmpty(exception.getMessage())) {
					view.onError(exception.getMessage());
				}
				view.showEmpty();
			}
		};
		Disposable subscription = AppApi.getInstance()
				.getRechargePayWays()
				.compose(RxTransformers.transformer(true, view))
				.subscribeWith(subscriber);
		pendingRequests.addSubscription(subscription);
	}

	private void loadRechargePlans() {
		ApiSubscriber<RechargePlan> subscriber = new ApiSubscriber<RechargePlan>(context, view) {
			@Override
			public void onSuccess(RechargePlan data) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				view.showList(data.getPlans());
			}

			@Override
			protected void showApiFailure(ApiException exception) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				// Null tells showList that no plans were loaded, and no error message is shown for
				// either kind of error.
				view.showList(null);
			}

			@Override
			protected void showApiError(ApiException exception) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				view.showList(null);
			}
		};
		Disposable subscription = AppApi.getInstance()
				.getRechargeActivityDiscounts()
				.compose(RxTransformers.transformer(true, view))
				.subscribeWith(subscriber);
		pendingRequests.addSubscription(subscription);
	}

	public void recharge(String amount, int channelType) {
		if (!NetworkUtils.isNetworkAvailable()) {
			view.showToast(R.string.net_empty_tip_2);
			return;
		}
		// Only 14 (to rechargeByWeChat) and 11 (to rechargeByAliPay) start a request. Any other
		// value is ignored with no feedback, even though the network check has passed.
		switch (channelType) {
			case 14:// 0x0E
				rechargeByWeChat(amount);
				break;

			case 11:// 0x0B
				rechargeByAliPay(amount);
				break;

			default:
				break;
		}
	}

	/**
	 * amount is sent as the caller gives it; this class does not check or reformat it.
	 */
	private void rechargeByWeChat(String amount) {
		ApiSubscriber<WxPayInfo> subscriber = new ApiSubscriber<WxPayInfo>(context, view){

			@Override
			public void onSuccess(WxPayInfo data) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				// Only the pay data from the response reaches the view.
				view.payByWeChat(data.getPayData());
			}

			@Override
			protected void showApiFailure(ApiException exception) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				if (!TextUtils.isEmpty(exception.getMessage())) {
					view.onError(exception.getMessage());
				}
			}

			@Override
			protected void showApiError(ApiException exception) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				if (!TextUtils.isEmpty(exception.getMessage())) {
					view.onError(exception.getMessage());
				}
			}
		};
		// Once payByWeChat is reached, the recharge is up to the view and the server response;
		// this presenter keeps no record of the pending payment.
		Disposable subscription = AppApi.getInstance()
				.rechargeByWeChat(amount)
				.compose(RxTransformers.transformer(true, view))
				.subscribeWith(subscriber);
		pendingRequests.addSubscription(subscription);
	}

	private void rechargeByAliPay(String amount) {
		ApiSubscriber<DataMessage> subscriber = new ApiSubscriber<DataMessage>(context, view) {
			@Override
			public void onSuccess(DataMessage data) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				// For Alipay, the DataMessage's getData value is handed to payByAlipay unchanged.
				view.payByAlipay(data.getData());
			}

			@Override
			protected void showApiFailure(ApiException exception) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				if (!TextUtils.isEmpty(exception.getMessage())) {
					view.onError(exception.getMessage());
				}
			}
			@Override
			protected void showApiError(ApiException exception) {
				if (MineHomePresenter.this.view == null) {
					return;
				}
				if (!TextUtils.isEmpty(exception.getMessage())) {
					view.onError(exception.getMessage());
				}
			}
		};
		Disposable subscription = AppApi.getInstance()
				.rechargeByAliPay(amount)
				.compose(RxTransformers.transformer(true, view))
				.subscribeWith(subscriber);
		pendingRequests.addSubscription(subscription);
	}
}
