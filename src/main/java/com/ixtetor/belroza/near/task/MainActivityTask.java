/*
 * A Runnable that asks the main activity to refresh its nearby tab; it holds the activity only
 * through a weak reference, so a pending task does not keep it alive.
 */
package com.ixtetor.belroza.near.task;

import com.ixtetor.belroza.main.ui.activity.MainActivity;

import java.lang.ref.WeakReference;

public class MainActivityTask implements Runnable {

    private MainActivity activity;
    private WeakReference<MainActivity> activityRef;

    public MainActivityTask(MainActivity activity){
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        // Once the activity has been collected, or release() has cleared the reference, run does
        // nothing.
        MainActivity activity = activityRef.get();
        if (activity == null)
            return;
        activity.refreshNearTab();
    }

    public void release(){
        if (activityRef != null){
            activity = null;
            activityRef.clear();
        }
        System.gc();
    }
}
