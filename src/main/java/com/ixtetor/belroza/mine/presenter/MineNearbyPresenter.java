/*
 * Fetches the detail of one parking order for a ticket view. Connectivity is checked first, and
 * when offline the view goes straight to its empty state. On success, only getNested of the result
 * reaches showOrderDetail. On either kind of error, a non-empty message goes to onError and the
 * empty state follows.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.mine.contract.TicketContract;
import com.ixtetor.belroza.near.parking.ParkListResult;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;
import io.reactivex.disposables.Disposable;

/**
 * Loads a single result from getParkingOrderDetail, using the order id and type the view supplies.
 */
public class MineNearbyPresenter extends TicketContract.TicketPresenter {


	public MineNearbyPresenter(Activity context, TicketContract.TicketView view) {
		super(context, view);
	}

	@Override
	public void onLoadData() {
		if (!NetworkUtils.isNetworkAvailable()) {
			view.showEmpty();
			return;
		}
		loadOrderDetail();
	}

	private void loadOrderDetail() {
		ApiSubscriber<ParkListResult> subscriber = new ApiSubscriber<ParkListResult>(context, view) {
			@Override
			public void onSuccess(ParkListResult data) {
				if (MineNearbyPresenter.this.view == null) {
					return;
				}
				// Only the nested part of the result is passed to showOrderDetail; the rest of the
				// ParkListResult is not used.
				view.showOrderDetail(data.getNested());
			}

			@Override
			protected void showApiFailure(ApiException exception) {
				if (MineNearbyPresenter.this.view == null) {
					return;
				}
				if (!TextUtils.isEmpty(exception.getMessage())) {
					view.onError(exception.getMessage());
				}
				view.showEmpty();
			}

			@Override
			protected void showApiError(ApiException exception) {
				if (MineNearbyPresenter.this.view == null) {
					return;
				}
				if (!TextUtils.isEmpty(exception.getMessage())) {
					view.onError(exception.getMessage());
				}
				// The empty state is shown whether or not a message was reported, so an error
				// never leaves the view waiting.
				view.showEmpty();
			}
		};
		Disposable subscription = AppApi.getInstance()
				.getParkingOrderDetail(view.getOrderId(), view.getOrderType())
				.compose(RxTransformers.transformer(true, view))
				.subscribeWith(subscriber);
		pendingRequests.addSubscription(subscription);
	}
}
