/*
 * Runnable posted to LoginActivity's handler to drive the code countdown. It holds the activity
 * only weakly and calls tickCountdown on each run, doing nothing once the activity is gone or
 * released.
 */
package com.ixtetor.belroza.main.task;

import com.ixtetor.belroza.main.ui.activity.LoginActivity;

import java.lang.ref.WeakReference;

/** 验证码倒计时 - 延时线程 */
public class CountdownTask implements Runnable {
    private LoginActivity activity;
    private WeakReference<LoginActivity> activityRef;

    public CountdownTask(LoginActivity a) {
        activityRef = new WeakReference<LoginActivity>(a);
    }

    @Override
    public void run() {
        activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.tickCountdown();
    }

    public void release() {
        if (activityRef != null) {
            activity = null;
            activityRef.clear();
        }
        System.gc();
    }

}
