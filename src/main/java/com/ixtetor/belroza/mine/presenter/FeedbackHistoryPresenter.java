/*
 * Pages through feedback history entries from AppApi.getFeedbackList and collects them in
 * feedbacks for a BaseListView. onLoadData starts again from page 1 with an empty list.
 * onRefreshData asks for the next page and appends what arrives. The page number is sent as a
 * decimal string. page goes up by one before each next-page request and down by one when that
 * request fails or brings no entries, so a retry asks for the same page.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.model.Feedback;
import com.ixtetor.belroza.mine.model.FeedbackPage;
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

public class FeedbackHistoryPresenter extends BasePresenter<BaseListView> {
    private static final String TAG = "com.ixtetor.belroza.mine.c.j";

    /**
     * Holds the entries from every loaded page. The same list object is handed to each showData
     * and showList call.
     */
    private List<Feedback> feedbacks;
    /**
     * Holds the number of the last page requested, which is 1 right after onLoadData.
     */
    private int page;

    public FeedbackHistoryPresenter(Activity context, BaseListView view) {
        super(context, view);
        feedbacks = new ArrayList<>();
    }

    @Override
    public void onLoadData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }
        page = 1;
        feedbacks.clear();
        requestFeedbacks();
    }

    private void requestFeedbacks() {
        ApiSubscriber<FeedbackPage> subscriber = new ApiSubscriber<FeedbackPage>(context, view) {

            @Override
            public void onSuccess(FeedbackPage feedbackPage) {
                // The reply comes after the request completes, so the view field is checked for
                // null before it is used.
                if (FeedbackHistoryPresenter.this.view == null) return;
                onFeedbacksLoaded(feedbackPage);
            }

            @Override
            protected void showApiFailure(ApiException error) {
                if (FeedbackHistoryPresenter.this.view == null) return;
                showEmptyView();
            }

            @Override
            protected void showApiError(ApiException error) {
                if (FeedbackHistoryPresenter.this.view == null) return;
                showEmptyView();
            }
        };

        Disposable s = AppApi.getInstance()
                .getFeedbackList(String.valueOf(page))
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);

        pendingRequests.addSubscription(s);
    }

    /**
     * Handles the first page. A null getDetail() shows the empty status and returns. A null or
     * empty item list shows the empty status and still calls showData with feedbacks, which
     * onLoadData cleared, so the view receives an empty list.
     */
    private void onFeedbacksLoaded(FeedbackPage feedbackPage) {
        if (view == null) return;
        if (feedbackPage.getDetail() == null) {
            showEmptyView();
            return;
        }
        List<Feedback> list = feedbackPage.getDetail().getItems();
        if (list == null || list.size() == 0) {
            showEmptyView();
        } else {
            feedbacks.addAll(list);
        }
        view.showData(feedbacks);
    }

    @Override
    protected void onRefreshData() {
        // Offline, only a toast and a re-show of the current list happen. No request is made, so
        // page stays as it is.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showToast(R.string.net_empty_tip_2);
            view.showData(feedbacks);
            return;
        }
        requestMoreFeedbacks();
    }

    private void requestMoreFeedbacks() {
        ApiSubscriber<FeedbackPage> subscriber = new ApiSubscriber<FeedbackPage>(context, view) {

            @Override
            public void onSuccess(FeedbackPage feedbackPage) {
                // onMoreLoaded checks the view itself; with no view it returns before page is
                // lowered.
                onMoreLoaded(feedbackPage);
            }

            @Override
            protected void showApiFailure(ApiException error) {
                // page is lowered ahead of the view check, so the counter is restored either way.
                // Example: with page 3 loaded, the request is sent for 4; on failure page is 3
                // again and the next refresh retries 4.
                page --;
                if (FeedbackHistoryPresenter.this.view == null) return;
                FeedbackHistoryPresenter.this.view.showToast(R.string.common_none_more_data);
                FeedbackHistoryPresenter.this.view.showList(feedbacks, true);
            }

            @Override
            protected void showApiError(ApiException error) {
                page --;
                if (FeedbackHistoryPresenter.this.view == null) return;
                // these codes also show the no-network tip when a list is already shown
                if (!feedbacks.isEmpty() && (error.getCode() == 1002
                        || error.getCode() == 10021)) {
                    FeedbackHistoryPresenter.this.view.showToast(R.string.net_empty_tip_2);
                }
                // This toast and showList(feedbacks, true) are shown on every error, whatever the
                // code.
                FeedbackHistoryPresenter.this.view.showToast(R.string.common_none_more_data);
                FeedbackHistoryPresenter.this.view.showList(feedbacks, true);
            }
        };

        // String.valueOf(++page) raises page first, so after page 1 the request sends "2".
        Disposable s = AppApi.getInstance()
                .getFeedbackList(String.valueOf(++ page))
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);

        pendingRequests.addSubscription(s);
    }

    /**
     * A null getDetail() and a null or empty item list take the same path. page goes down by one,
     * a no-more-data toast is shown and showList(feedbacks, true) is called. Otherwise the entries
     * are appended and the full list goes to showData.
     */
    private void onMoreLoaded(FeedbackPage feedbackPage) {
        if (view == null) return;
        if (feedbackPage.getDetail() == null) {
            page --;
            view.showToast(R.string.common_none_more_data);
            view.showList(feedbacks, true);
            return;
        }
        List<Feedback> list = feedbackPage.getDetail().getItems();
        if (list == null || list.size() == 0) {
            page --;
            view.showToast(R.string.common_none_more_data);
            view.showList(feedbacks, true);
        } else {
            feedbacks.addAll(list);
            view.showData(feedbacks);
        }
    }

    /**
     * Shows the status view with the no-data image and the feedback history empty tip.
     */
    public void showEmptyView() {
        if (view == null) return;
        view.showStatus(R.mipmap.ic_no_data, R.string.feedback_history_empty_tip,
                R.string.empty);
    }
}
