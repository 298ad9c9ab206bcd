/*
 * Holds the web activity only through a weak reference, so a pending tick never keeps a closed
 * screen alive. When run it calls tickStayTime on the activity, or does nothing once the activity
 * has been collected.
 */
package com.ixtetor.belroza.publics.task;

import com.ixtetor.belroza.publics.ui.activity.WebActivity;

import java.lang.ref.WeakReference;

/** One-second tick of the advert page's stay time. */
public class WeakWebActivityRunnable implements Runnable {
    private WeakReference<WebActivity> activityRef;

    public WeakWebActivityRunnable(WebActivity activity) {
        activityRef = new WeakReference<WebActivity>(activity);
    }

    @Override
    public void run() {
        WebActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.tickStayTime();
    }
}
