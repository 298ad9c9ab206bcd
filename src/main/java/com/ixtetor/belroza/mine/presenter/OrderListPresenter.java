/*
 * Pages through the berth subscription list: onLoadData resets to page 1 and clears the cached
 * orders before fetching, and onRefreshData fetches the next page and appends it. Both share
 * pageIndex and the items list, which accumulates every order loaded so far and is passed whole to
 * the view on each update. When a next-page fetch fails, errors or returns no orders, pageIndex is
 * stepped back so a later refresh asks for the same page again, and the view gets showList(items,
 * true) after a no-more-data toast.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.ParkingOrder;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.base.BaseListView;
import com.ixtetor.belroza.publics.base.BasePresenter;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class OrderListPresenter extends BasePresenter<BaseListView> {
    private static final String TAG = "com.ixtetor.belroza.mine.c.c";

    /**
     * Number of the last page requested: 1 after onLoadData, raised before each refresh request
     * and lowered again when that page brings nothing.
     */
    private int pageIndex;

    private List<ParkingOrder> items = new ArrayList<>();

    public OrderListPresenter(Activity activity, BaseListView view) {
        super(activity, view);
    }

    @Override
    public void onLoadData() {
        if (!NetworkUtils.isConnected()) {
            view.showEmpty();
            return;
        }
        // Resetting before the fetch makes a reload replace the list rather than extend it, e.g.
        // after pages 1 to 3 a reload requests page 1 into an empty list.
        pageIndex = 1;
        items.clear();
        loadFirstPage();
    }

    private void loadFirstPage() {
        ApiSubscriber<ParkingOrder> subscriber = new ApiSubscriber<ParkingOrder>(context, view) {
            @Override
            public void onSuccess(ParkingOrder result) {
                if (OrderListPresenter.this.view == null) return;
                appendPage(result);
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (OrderListPresenter.this.view == null) return;
                showEmptyView();
            }

            @Override
            protected void showApiError(ApiException e) {
                if (OrderListPresenter.this.view == null) return;
                showEmptyView();
            }
        };
        Disposable subscription = AppApi.getInstance()
                .getBerthSubscribeList(String.valueOf(pageIndex))
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }

    private void appendPage(ParkingOrder result) {
        if (view == null) return;
        if (result.getParent() != null) {
            List<ParkingOrder> temps = result.getParent().getOrders();
            if (temps == null || temps.size() == 0) {
                showEmptyView();
            } else {
                items.addAll(temps);
            }
            view.showData(items);
        } else {
            showEmptyView();
        }
    }

    @Override
    protected void onRefreshData() {
        // Offline, pageIndex is left unchanged and the current items are shown again after the
        // toast.
        if (!NetworkUtils.isConnected()) {
            view.showToast(R.string.net_empty_tip_2);
            view.showData(items);
            return;
        }
        ApiSubscriber<ParkingOrder> subscriber = new ApiSubscriber<ParkingOrder>(context, view) {
            @Override
            public void onSuccess(ParkingOrder result) {
                appendNextPage(result);
            }

            @Override
            protected void showApiFailure(ApiException e) {
                // The page number was raised before the request, so it is lowered here; e.g. with
                // page 2 loaded the request asked for page 3, and pageIndex returns to 2.
                pageIndex--;
                if (OrderListPresenter.this.view == null) return;
                OrderListPresenter.this.view.showToast(R.string.common_none_more_data);
                OrderListPresenter.this.view.showList(items, true);
            }

            @Override
            protected void showApiError(ApiException e) {
                pageIndex--;
                if (OrderListPresenter.this.view == null) return;
                // Codes 1002 and 10021 add a network toast only when some orders are already
                // shown; the no-more-data toast and showList follow in every case.
                if (!items.isEmpty() && (e.getCode() == 1002 || e.getCode() == 10021)) {
                    OrderListPresenter.this.view.showToast(R.string.net_empty_tip_2);
                }
                OrderListPresenter.this.view.showToast(R.string.common_none_more_data);
                OrderListPresenter.this.view.showList(items, true);
            }
        };
        Disposable subscription = AppApi.getInstance()
                .getBerthSubscribeList(String.valueOf(++pageIndex))
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(subscription);
    }

    private void appendNextPage(ParkingOrder result) {
        if (view == null) return;
        if (result.getParent() != null) {
            List<ParkingOrder> temps = result.getParent().getOrders();
            if (temps == null || temps.size() == 0) {
                --pageIndex;
                view.showToast(R.string.common_none_more_data);
                view.showList(items, true);
            } else {
                items.addAll(temps);
                view.showData(items);
            }
        } else {
            --pageIndex;
            view.showToast(R.string.common_none_more_data);
            view.showList(items, true);
        }
    }

    /**
     * Shows the ic_no_data image with booking_order_empty_tip and does nothing when the view is
     * null.
     */
    public void showEmptyView() {
        if (view == null) return;
        view.showStatus(R.mipmap.ic_no_data, R.string.booking_order_empty_tip, R.string.empty);
    }
}
