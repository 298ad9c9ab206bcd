/*
 * Runs a delayed close of a screen's loading dialog without keeping that screen in memory.
 */
package com.ixtetor.belroza.publics.task;

import com.ixtetor.belroza.publics.base.BaseActivity;

import java.lang.ref.WeakReference;

/** Loading dialog timeout: closes the dialog of a screen that is still alive. */
public class WeakActivityRunnable implements Runnable {
    private WeakReference<BaseActivity> activityRef;

    public WeakActivityRunnable(BaseActivity activity) {
        activityRef = new WeakReference<BaseActivity>(activity);
    }

    @Override
    public void run() {
        // Null once the activity has been collected or release was called; the run then does
        // nothing.
        BaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.onFinish();
    }

    public void release() {
        activityRef.clear();
    }
}
