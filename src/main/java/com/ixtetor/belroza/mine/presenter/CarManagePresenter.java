/*
 * Drives a profile screen through the ShareContract view. onLoadData fetches the user's profile,
 * updateProfile sends an edited UserInfo back, and logout only notifies the view. Each request
 * checks connectivity first, then builds an ApiSubscriber whose callbacks send results or errors
 * to the view. The call is composed with RxTransformers using that view, and its Disposable is
 * added to pendingRequests. Every callback returns early when the presenter's view field is null,
 * so a response that arrives late leaves the screen untouched.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.mine.contract.ShareContract;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.model.ApiResponse;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;
import io.reactivex.disposables.Disposable;

public class CarManagePresenter extends ShareContract.SharePresenter {
	private static final String TAG = CarManagePresenter.class.getName();

	
	public CarManagePresenter(Activity context, ShareContract.ShareView view) {
		super(context, view);
	}

	@Override
	public void onLoadData() {
		// When offline, no request is made and the view goes straight to its empty state.
		if (!NetworkUtils.isNetworkAvailable()) {
			view.showEmpty();
			return;
		}
		loadProfile();
	}
	private void loadProfile() {
		ApiSubscriber<UserInfo> subscriber = new ApiSubscriber<UserInfo>(context, view) {
			@Override
			public void onSuccess(UserInfo data) {
				// The outer presenter's view is checked, not the subscriber's, so a late callback
				// is dropped once the presenter has no view.
				if (CarManagePresenter.this.view == null) {
					return;
				}
				// Only the inner data of the profile response reaches showUserInfo.
				view.showUserInfo(data.getData());
			}

			@Override
			protected void showApiFailure(ApiException exception) {
				if (CarManagePresenter.this.view == null) {
					return;
				}
				view.showEmpty();
			}

			@Override
			protected void showApiError(ApiException exception) {
				// Both kinds of error lead to the same empty state, so the view cannot tell them
				// apart.
				if (CarManagePresenter.this.view == null) {
					return;
				}
				view.showEmpty();
			}
		};
		Disposable subscription = AppApi.getInstance()
				.getMyProfile()
				.compose(RxTransformers.transformer(true, view))
				.subscribeWith(subscriber);
		pendingRequests.addSubscription(subscription);
	}

	public void updateProfile(UserInfo info) {
		// When offline, the edit is not sent and info is not kept for a retry; the toast is the
		// only feedback.
		if (!NetworkUtils.isNetworkAvailable()) {
			view.showToast(R.string.net_empty_tip_2);
			return;
		}
		requestProfileUpdate(info);
	}
	private void requestProfileUpdate(UserInfo info) {
		ApiSubscriber<ApiResponse> subscriber = new ApiSubscriber<ApiResponse>(context, view){
			@Override
			public void onSuccess(ApiResponse data) {
				if (CarManagePresenter.this.view == null){
					return;
				}
				// The view is told only on success.
				view.showProfileUpdated();
			}

			@Override
			protected void showApiFailure(ApiException exception) {
				if (CarManagePresenter.this.view == null) {
					return;
				}
				// The view is not told on failure, and an empty message is dropped without notice.
				if (!TextUtils.isEmpty(exception.getMessage())) {
					view.onError(exception.getMessage());
				}
			}

			@Override
			protected void showApiError(ApiException exception) {
				// The handling here is the same as in showApiFailure: a non-empty message goes to
				// onError, and nothing else happens.
				if (CarManagePresenter.this.view == null) {
					return;
				}
				if (!TextUtils.isEmpty(exception.getMessage())) {
					view.onError(exception.getMessage());
				}
			}
		};
		Disposable subscription = AppApi.getInstance()
				.updateMyProfile(info)
				.compose(RxTransformers.transformer(true, view))
				.subscribeWith(subscriber);
		pendingRequests.addSubscription(subscription);
	}

	/**
	 * No request or local state change happens here; the view alone handles logging out.
	 */
	public void logout(){
		view.showLoggedOut();
	}
}
