/*
 * Pages through waiting-payment records for a list view. All loaded rows are kept in items, and
 * the number of the last requested page is kept in pageIndex. onLoadData resets to page 1 and
 * clears items before requesting, and onRefreshData asks for the next page and appends it. When a
 * later page fails or comes back empty, pageIndex is stepped back so the next refresh asks for
 * that page again, and the view is shown the rows already held. An empty or failed first load
 * switches the view to the no-data status through showEmpty.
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

public class ParkingBillPresenter extends BasePresenter<BaseListView> {
	private static final String TAG = ParkingBillPresenter.class.getName();

	/**
	 * This list grows across pages and is cleared only by onLoadData; showData and showList are
	 * always handed this same list.
	 */
	private List<PagedResult> items = new ArrayList<>();
	/**
	 * The page last asked for: 1 after onLoadData, and raised by one as each onRefreshData request
	 * is built.
	 */
	private int pageIndex;

	public ParkingBillPresenter(Activity context, BaseListView view) {
		super(context, view);
	}

	@Override
	public void onLoadData() {
		if (!NetworkUtils.isNetworkAvailable()) {
			view.showEmpty();
			return;
		}
		// The reset happens before the request is built, so a reload asks for page 1 even after
		// several refreshes.
		pageIndex = 1;
		items.clear();

		ApiSubscriber<PagedResult> subscriber = new ApiSubscriber<PagedResult>(context, view) {
			@Override
			public void onSuccess(PagedResult data) {
				if (ParkingBillPresenter.this.view == null) {
					return;
				}
				appendPage(data);
			}

			@Override
			protected void showApiFailure(ApiException exception) {
				if (ParkingBillPresenter.this.view == null) {
					return;
				}
				ParkingBillPresenter.this.showEmpty();
			}

			@Override
			protected void showApiError(ApiException exception) {
				if (ParkingBillPresenter.this.view == null) {
					return;
				}
				ParkingBillPresenter.this.showEmpty();
			}
		};
		Disposable subscription = AppApi.getInstance()
				.getWaitingPayRecords(String.valueOf(pageIndex))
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
		// An empty first page shows the no-data status and then still passes the cleared items
		// list to showData.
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
			// An offline refresh leaves pageIndex unchanged and shows the current items again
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
				// This undoes the increment made when the request was built, even if the view is
				// gone. For example, a failed request for page 3 returns pageIndex to 2, so the
				// next refresh retries page 3.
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
				// The network toast is added only when rows are already held and the code is 1002
				// or 10021. The no-more-data toast and showList with true follow in every case.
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
				.getWaitingPayRecords(String.valueOf(++pageIndex))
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
		// An empty page steps pageIndex back and passes items to showList with true. A page with
		// rows is appended and shown through showData, and the page number stays advanced.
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
	 * Called from the first-load subscribers through ParkingBillPresenter.this and from
	 * appendPage; it does nothing once view is null.
	 */
	public void showEmpty() {
		if (null == view) {
			return;
		}
		view.showStatus(R.mipmap.ic_no_data, R.string.parking_history_empty_tip, R.string.empty);
	}
}
