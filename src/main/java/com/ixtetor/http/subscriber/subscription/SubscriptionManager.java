/*
 * Groups the Disposables of running requests in one CompositeDisposable so that clear can cancel
 * them all at once.
 */
package com.ixtetor.http.subscriber.subscription;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class SubscriptionManager {

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private HashMap<String, Disposable> pendingRequests = new HashMap<>();

    /**
     * 添加请求
     */
    public void addSubscription(Disposable subscription) {
        // After clear has nulled the composite, the next add creates a fresh one, so the manager
        // can be reused.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        if (subscription != null) {
            // Null subscriptions are skipped, and nothing is added while compositeDisposable.isDisposed()
            // returns true.
            if (!compositeDisposable.isDisposed()) {
                compositeDisposable.add(subscription);
            }
        }

    }

    /**
     * 清除所有请求
     */
    public void clear() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            // Dropping the disposed composite sends later adds to a new one instead of having them
            // skipped.
            compositeDisposable = null;
        }
    }
}
