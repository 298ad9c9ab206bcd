package com.ixtetor.http.subscriber.subscription;

import b.a.b.b_2;

import java.util.HashMap;

public class SubscriptionManager {

    private b.a.b.a_2 compositeDisposable = new b.a.b.a_2();
    private HashMap<String, b_2> pendingRequests = new HashMap<>();

    /**
     * 添加请求
     */
    public void addSubscription(b_2 subscription) {
        // clear drops the container, so the next add creates a fresh one and the manager stays
        // usable.
        if (compositeDisposable == null) {
            compositeDisposable = new b.a.b.a_2();
        }
        if (subscription != null) {
            // Null subscriptions are skipped, and nothing is added while compositeDisposable.b()
            // returns true.
            if (!compositeDisposable.b()) {
                compositeDisposable.a(subscription);
            }
        }

    }

    /**
     * 清除所有请求
     */
    public void clear() {
        if (compositeDisposable != null) {
            compositeDisposable.a();
            compositeDisposable = null;
        }
    }
}
