/*
 * Loads system messages page by page into one growing list. onLoadData resets pageIndex to 1,
 * clears items and asks for the first page. onRefreshData then asks for the next page and appends
 * to the same list. pageIndex is shared by both paths: it is raised before each follow-up request
 * and lowered again when that page fails or comes back empty, so a later refresh asks for the same
 * page number again. A first load that fails or comes back empty ends in the presenter's own
 * showEmpty status.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.Announcement;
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

public class PagedOrderListPresenter extends BasePresenter<BaseListView> {
    private static final String TAG = "com.ixtetor.belroza.mine.c.s";
    /**
     * Number of the last page requested; it is 1 after onLoadData and is sent to the server as a
     * string.
     */
    private int pageIndex;
    /**
     * Every message fetched since the last onLoadData; the same list object goes to the view each
     * time.
     */
    private List<Announcement> items = new ArrayList<>();

    public PagedOrderListPresenter(Activity context, BaseListView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }

        // Resetting both here makes onLoadData a fresh start, page 1 with an empty list, even
        // after several refreshes.
        pageIndex = 1;
        items.clear();
        ApiSubscriber<Announcement> subscriber = new ApiSubscriber<Announcement>(context, view) {
            @Override
            public void onSuccess(Announcement ret) {
                if (PagedOrderListPresenter.this.view == null) {
                    return;
                }

                handlePage(ret);
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (PagedOrderListPresenter.this.view == null) {
                    return;
                }

                // Calls the presenter's showEmpty, which shows the message-specific status, not
                // the view's plain empty state.
                PagedOrderListPresenter.this.showEmpty();
            }

            @Override
            protected void showApiError(ApiException e) {
                if (PagedOrderListPresenter.this.view == null) {
                    return;
                }

                PagedOrderListPresenter.this.showEmpty();
            }
        };

        Disposable rs = AppApi.getInstance().getSystemMessages(String.valueOf(pageIndex))
                .compose(RxTransformers.<Announcement>transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(rs);
    }

    private void handlePage(Announcement page) {
        if (view == null) {
            return;
        }

        // A response with no parent carries no page and is handled like an empty one.
        if (page.getParent() == null) {
            showEmpty();
            return;
        }

        List<Announcement> msgs = page.getParent().getItems();
        if (msgs == null || msgs.size() == 0) {
            showEmpty();
        } else {
            // The messages are appended, but onLoadData has just cleared the list, so after the
            // first page it holds only that page.
            items.addAll(msgs);
        }

        view.showData(items);
    }

    @Override
    protected void onRefreshData() {
        // Offline, the list already loaded is shown again with a tip, and pageIndex is left as it
        // was.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            view.showData(items);
            return;
        }

        ApiSubscriber<Announcement> subscriber = new ApiSubscriber<Announcement>(context, view) {
            @Override
            public void onSuccess(Announcement ret) {
                handleNextPage(ret);
            }

            @Override
            protected void showApiFailure(ApiException e) {
                // Undoes the increment made when the request was built, so the failed page is
                // asked for again next time; this runs even when the view is null.
                --pageIndex;
                if (PagedOrderListPresenter.this.view == null) {
                    return;
                }

                PagedOrderListPresenter.this.view.showToast(R.string.common_none_more_data);
                PagedOrderListPresenter.this.view.showList(items, true);
            }

            @Override
            protected void showApiError(ApiException e) {
                --pageIndex;
                if (PagedOrderListPresenter.this.view == null) {
                    return;
                }

                // The extra network tip appears only when the code is 1002 or 10021 and some
                // messages are already listed; the no-more-data toast follows in every case.
                if (!items.isEmpty()) {
                    if (e.getCode() == 1002 || e.getCode() == 10021) {
                        PagedOrderListPresenter.this.view.showToast(R.string.net_empty_tip_2);
                    }
                }

                PagedOrderListPresenter.this.view.showToast(R.string.common_none_more_data);
                PagedOrderListPresenter.this.view.showList(items, true);
            }
        };

        // This is a pre-increment. After onLoadData pageIndex is 1, so the first refresh asks for
        // "2". If page 2 is empty, handleNextPage drops pageIndex back to 1 and the next refresh
        // asks for "2" again.
        Disposable rs = AppApi.getInstance().getSystemMessages(String.valueOf(++pageIndex))
                .compose(RxTransformers.<Announcement>transformer(true, view))
                .subscribeWith(subscriber);
        pendingRequests.addSubscription(rs);
    }

    private void handleNextPage(Announcement page) {
        if (view == null) {
            return;
        }

        if (page.getParent() == null) {
            // A missing parent is treated as the end of the list: the index is restored and
            // showList gets the current items with true.
            --pageIndex;
            view.showToast(R.string.common_none_more_data);
            view.showList(items, true);
            return;
        }

        List<Announcement> msgs = page.getParent().getItems();
        if (msgs == null || msgs.size() == 0) {
            --pageIndex;
            view.showToast(R.string.common_none_more_data);
            view.showList(items, true);
        } else {
            // On a non-empty page the new messages join the earlier ones, and the whole list goes
            // to showData.
            items.addAll(msgs);
            view.showData(items);
        }
    }

    /**
     * Public, so it can also be called from outside; it does nothing when the view is null.
     */
    public void showEmpty() {
        if (view == null) {
            return;
        }
        view.showStatus(R.mipmap.ic_no_msg, R.string.msg_empty_tip, R.string.empty);
    }
}
