/*
 * Base presenter holding a view and context between construction and detachView, plus a
 * SubscriptionManager for pending requests. loadData and refreshData run the subclass hooks only
 * while a view is attached, so after detachView they just log.
 */
package com.ixtetor.belroza.publics.base;

import android.content.Context;

import com.ixtetor.belroza.publics.util.LogUtil;
import com.ixtetor.http.subscriber.subscription.SubscriptionManager;

public abstract class BasePresenter<T> {
    private static final String TAG = "com.ixtetor.belroza.publics.base.b";

    protected T view;
    protected Context context;
    protected SubscriptionManager pendingRequests = new SubscriptionManager();

    public BasePresenter() {}

    public BasePresenter(Context context, T view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Clears pending requests before dropping the context and view references; later loadData and
     * refreshData calls return early.
     */
    public void detachView() {
        pendingRequests.clear();
        context = null;
        view = null;
    }

    protected void onLoadData(){}

    protected void onRefreshData(){}

    public void loadData() {
        if (view == null) {
            LogUtil.logError(TAG, "mView isNull");
            return;
        }
        onLoadData();
    }

    public void refreshData() {
        if (view == null) {
            LogUtil.logError(TAG, "mView isNull");
            return;
        }
        onRefreshData();
    }
}
