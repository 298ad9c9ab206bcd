/*
 * Drives an item-list screen through AppApi with two requests. One fetches the feedback type tree,
 * whose children go to showItemList. The other fetches a single feedback by id, which goes to
 * showFeedback. Both follow the same pattern: an offline check that shows the empty state, an
 * ApiSubscriber whose failure handlers show any non-empty message through onError and then give
 * the view null, and a Disposable added to pendingRequests. The two requests share no state, so
 * they can be issued in any order.
 */
package com.ixtetor.belroza.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtetor.belroza.mine.contract.ItemListContract;
import com.ixtetor.belroza.mine.model.FeedbackResult;
import com.ixtetor.belroza.mine.model.FeedbackType;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.rx.RxTransformers;
import com.ixtetor.http.subscriber.ApiSubscriber;
import io.reactivex.disposables.Disposable;

/**
 * Holds two independent requests. onLoadData fetches the item list from getFeedbackTypes, and
 * loadFeedback fetches one entry by id from getFeedbackById.
 */
public class InvoiceDetailPresenter extends ItemListContract.ItemListPresenter {
    private static final String TAG = "com.ixtetor.belroza.mine.c.i";

    public InvoiceDetailPresenter(Activity context, ItemListContract.ItemListView view) {
        super(context, view);
    }

    @Override
    public void onLoadData() {
        // Offline, the empty state replaces the list and no request is made.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }
        requestList();
    }

    private void requestList() {
        ApiSubscriber<FeedbackType> subscriber = new ApiSubscriber<FeedbackType>(context, view) {
            @Override
            public void onSuccess(FeedbackType type) {
                if (InvoiceDetailPresenter.this.view == null) return;
                // getChildren() is forwarded without a check, so a null here reaches showItemList
                // just as the null from the failure path does.
                InvoiceDetailPresenter.this.view.showItemList(type.getChildren());
            }

            @Override
            protected void showApiFailure(ApiException error) {
                if (InvoiceDetailPresenter.this.view == null) return;
                // onError receives only non-empty messages. showItemList(null) follows whether or
                // not a message was shown.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    InvoiceDetailPresenter.this.view.onError(error.getMessage());
                }
                InvoiceDetailPresenter.this.view.showItemList(null);
            }

            @Override
            protected void showApiError(ApiException error) {
                // This handles an error the same way showApiFailure does, so the view sees no
                // difference between the two paths.
                if (InvoiceDetailPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(error.getMessage())) {
                    InvoiceDetailPresenter.this.view.onError(error.getMessage());
                }
                InvoiceDetailPresenter.this.view.showItemList(null);
            }
        };

        Disposable s = AppApi.getInstance()
                .getFeedbackTypes()
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);

        pendingRequests.addSubscription(s);
    }

    /**
     * feedbackId is forwarded unchanged to getFeedbackById; nothing here checks it.
     */
    public void loadFeedback(String feedbackId) {
        // Offline, loadFeedback shows the empty state rather than a message. No request is made.
        if (!NetworkUtils.isNetworkAvailable()) {
            view.showEmpty();
            return;
        }

        requestFeedback(feedbackId);
    }

    private void requestFeedback(String feedbackId) {
        ApiSubscriber<FeedbackResult> subscriber =
                new ApiSubscriber<FeedbackResult>(context, view) {

            @Override
            public void onSuccess(FeedbackResult result) {
                if (InvoiceDetailPresenter.this.view == null) return;
                // Whatever getFeedback() returns is passed straight to showFeedback.
                InvoiceDetailPresenter.this.view.showFeedback(result.getFeedback());
            }

            @Override
            protected void showApiFailure(ApiException error) {
                if (InvoiceDetailPresenter.this.view == null) return;
                // After any message, the view gets showFeedback(null), so it must treat null as no
                // result.
                if (!TextUtils.isEmpty(error.getMessage())) {
                    InvoiceDetailPresenter.this.view.onError(error.getMessage());
                }
                InvoiceDetailPresenter.this.view.showFeedback(null);
            }

            @Override
            protected void showApiError(ApiException error) {
                if (InvoiceDetailPresenter.this.view == null) return;
                if (!TextUtils.isEmpty(error.getMessage())) {
                    InvoiceDetailPresenter.this.view.onError(error.getMessage());
                }
                InvoiceDetailPresenter.this.view.showFeedback(null);
            }
        };

        Disposable s = AppApi.getInstance()
                .getFeedbackById(feedbackId)
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber);

        pendingRequests.addSubscription(s);
    }

}
