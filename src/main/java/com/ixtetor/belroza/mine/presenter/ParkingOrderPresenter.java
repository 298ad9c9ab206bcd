/*
 * Pages through parking history records for a list view. Loaded rows accumulate in items, and
 * pageIndex holds the number of the last page asked for. onLoadData starts over at page 1 with an
 * empty list, and onRefreshData fetches the next page and appends its rows. If a later page errors
 * or has no rows, pageIndex drops back by one so the same page is asked for next time, and the
 * rows already held are shown again with a no-more-data toast. A first load that errors or finds
 * nothing shows the no-data status through showEmpty.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.PagedResult;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ParkingOrderPresenter extends BasePresenter<BaseListView> {
	private static final String TAG = ParkingOrderPresenter.class.getName();

	/**
	 * This list is kept across refreshes and cleared only at the start of onLoadData; the view is
	 * always given this same list.
	 */
	private List<PagedResult> items = new ArrayList<>();
	/**
	 * Zero until the first onLoadData sets it to 1; each refresh raises it by one before its
	 * request is sent.
	 */
	private int pageIndex;

	public ParkingOrderPresenter(Activity context, BaseListView view) {
		super(context, view);
	}

	@Override
	public void onLoadData() {
		if (!NetworkUtils.isNetworkAvailable()) {
			view.showEmpty();
			return;
		}
		// These are reset before the request is built, so a fresh load never mixes in rows from
		// earlier pages.
		pageIndex = 1;
		items.clear();

		ApiSubscriber<PagedResult> subscriber = new ApiSubscriber<PagedResult>(context, view) {
			@Override
			public void onSuccess(PagedResult data) {
				if (ParkingOrderPresenter.this.view == null) {
					return;
				}
				appendPage(data);
			}

			@Override
			protected void showApiFailure(ApiException exception) {
				if (ParkingOrderPresenter.this.view == null) {
					return;
				}
				ParkingOrderPresenter.this.showEmpty();
			}

			@Override
			protected void showApiError(ApiException exception) {
				if (ParkingOrderPresenter.this.view == null) {
					return;
				}
				ParkingOrderPresenter.this.showEmpty();
			}
		};
		Disposable subscription = AppApi.getInstance()
				.getParkingHistoryRecords(String.valueOf(pageIndex))
				.compose(RxTransformers.transformer(true, view))
				.subscribeWith(subscriber);
		pendingRequests.addSubscription(subscription);
	}

	private void appendPage(PagedResult data) {
		if (null == view) {
			return;
		}

		if (null == data.getParent()) {
			showEmpty();
			return;
		}

		//noinspection unchecked
		List<PagedResult> models = data.getParent().getItems();
		// When the first page has no rows, the no-data status is shown, and showData still
		// receives the cleared items list afterwards.
		if (models == null || models.size() == 0) {
			showEmpty();
		} else {
			items.addAll(models);
		}

		view.showData(items);
	}

	@Override
	protected void onRefreshData() {
		if (!NetworkUtils.isNetworkAvailable()) {
			// Without a network, pageIndex is not touched and the existing rows are shown again
			// after the toast.
			view.showToast(R.string.net_empty_tip_2);
			view.showData(items);
			return;
		}
		ApiSubscriber<PagedResult> subscriber = new ApiSubscriber<PagedResult>(context, view) {
			@Override
			public void onSuccess(PagedResult data) {
				appendPageOrEnd(data);
			}

			@Override
			protected void showApiFailure(ApiException exception) {
				// The decrement comes before the view check, so the page counter is restored even
				// when nothing can be shown. For example, pageIndex 4 for a failed request becomes
				// 3, and the next refresh asks for page 4 again.
				pageIndex--;
				if (view == null) {
					return;
				}
				view.showToast(R.string.common_none_more_data);
				view.showList(items, true);
			}

			@Override
			protected void showApiError(ApiException exception) {
				pageIndex--;
				if (view == null) {
					return;
				}
				// With no rows held, codes 1002 and 10021 get no network toast. Every error still
				// gets the no-more-data toast and showList with true.
				if (!items.isEmpty()){
					if (exception.getCode() == 1002 ||
							exception.getCode() == 10021
							) {
						view.showToast(R.string.net_empty_tip_2);
					}
				}
				view.showToast(R.string.common_none_more_data);
				view.showList(items, true);
			}
		};
		Disposable subscription = AppApi.getInstance()
				.getParkingHistoryRecords(String.valueOf(++pageIndex))
				.compose(RxTransformers.transformer(true, view))
				.subscribeWith(subscriber);
		pendingRequests.addSubscription(subscription);
	}

	private void appendPageOrEnd(PagedResult data) {
		if (null == view) {
			return;
		}

		if (null == data.getParent()) {
			pageIndex--;
			view.showToast(R.string.common_none_more_data);
			view.showList(items, true);
			return;
		}

		//noinspection unchecked
		List<PagedResult> models = data.getParent().getItems();
		// A page with no rows steps back and ends with showList. A page with rows extends items,
		// keeps the new page number, and is shown with showData.
		if (models == null || models.size() == 0) {
			pageIndex--;
			view.showToast(R.string.common_none_more_data);
			view.showList(items, true);
		} else {
			items.addAll(models);
			view.showData(items);
		}
	}

	/**
	 * Reached through ParkingOrderPresenter.this from the first-load subscribers and from
	 * appendPage; it is skipped when view is null.
	 */
	public void showEmpty() {
		if (null == view) {
			return;
		}
		view.showStatus(R.mipmap.ic_no_data, R.string.parking_history_empty_tip, R.string.empty);
	}
}
