/*
 * Loads one advertisement group for a list view and shows only the children that
 * AppHelper.isWithinSchedule accepts. onLoadData checks connectivity, then loadAdvertisements
 * passes 12, as a string, to getAdvertisingBySite. The filtered children go to showData, and
 * either kind of error passes null to showData instead.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;

import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;
import com.ixtetor.belroza.publics.bean.Advertisement;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CollectionPresenter extends BasePresenter<BaseListView> {
	private static final String TAG = CollectionPresenter.class.getName();

	public CollectionPresenter(Activity context, BaseListView view) {
		super(context, view);
	}

	@Override
	public void onLoadData() {
		if (!NetworkUtils.isNetworkAvailable()) {
			view.showEmpty();
			return;
		}
		loadAdvertisements();
	}

	private void loadAdvertisements() {
		ApiSubscriber<Advertisement> subscriber = new ApiSubscriber<Advertisement>(context, view) {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Advertisement data) {
				if (CollectionPresenter.this.view == null) {
					return;
				}
				// A null or empty children list leaves items empty, so the view gets an empty list
				// rather than null. For example, three children with one outside its schedule
				// yield a list of two, in their original order.
				List<Advertisement> models = data.getChildren();
				List<Advertisement> items = new ArrayList<>();
				if (models != null && models.size() > 0) {
					for (Advertisement ad : models) {
						if (AppHelper.getInstance().isWithinSchedule(ad)) {
							items.add(ad);
						}
					}
				}
				view.showData(items);
			}

			@Override
			protected void showApiFailure(ApiException exception) {
				if (CollectionPresenter.this.view == null) {
					return;
				}
				// Null here, unlike the empty list from onSuccess, is what the view receives for a
				// failed load; no message is shown.
				view.showData(null);
			}

			@Override
			protected void showApiError(ApiException exception) {
				if (CollectionPresenter.this.view == null) {
					return;
				}
				view.showData(null);
			}
		};
		Disposable subscription = AppApi.getInstance()
				.getAdvertisingBySite(String.valueOf(12))
				.compose(RxTransformers.transformer(true, view))
				.subscribeWith(subscriber);
		pendingRequests.addSubscription(subscription);
	}
}
