/*
 * Keeps a process-wide registry of activities: a list that callers add to and remove from, plus a
 * weak reference to whichever activity was last marked current. findActivity scans the list by
 * simple class name, and the finish methods remove entries and call finish on them.
 * finishAllActivities finishes every non-null entry and then empties the list. The list holds
 * strong references, so an activity that is never removed stays referenced by it.
 */
package com.ixtetor.belroza.publics.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 管理所有的Activity
 */

public class ActivityStack {
    private static ActivityStack instance = new ActivityStack();
    /**
     * Weak, so holding it does not keep a destroyed activity alive; getCurrentActivity returns
     * null once it is collected or was never set.
     */
    private WeakReference<Activity> currentActivity;
    private static List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 移除Activity到堆栈
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 查找度栈里的某一个名为activity
     *
     * @param cls 要找的activity的类
     * @return 找到的activity, 没有就null
     */
    public <T extends Activity> T findActivity(Class<T> cls) {
        Activity activity = null;
        for (int i = 0, size = activities.size(); i < size; i++) {
            // Compares simple names, not classes, so classes with the same simple name in
            // different packages match each other; the loop does not stop early, so the last
            // matching entry wins.
            if (activities.get(i).getClass().getSimpleName()
                    .equals(cls.getSimpleName())) {
                activity = activities.get(i);
            }
        }
        // Unchecked cast; null when nothing matched.
        return (T) activity;
    }

    /**
     * 把指定的一个Activity移除并结束
     *
     * @param activity 要关闭的activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null && activities.contains(activity)) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * 查找指定的Activity, 并关闭它
     *
     * @return 又返回找到关闭后的activity
     */
    public <T extends Activity> T finishAndFindActivity(Class<T> cls) {
        finishActivity(findActivity(cls));
        // Searches again after finishing, so the result is another instance of the same class
        // still in the list, or null when none is left.
        return findActivity(cls);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        for (int i = 0, size = activities.size(); i < size; i++) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
        }
        // Cleared only after the loop, so the indices stay stable while each entry is finished.
        activities.clear();
    }
}
