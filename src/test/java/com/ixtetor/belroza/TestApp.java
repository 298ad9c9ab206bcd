/*
 * The application class for every Robolectric test. Before the real App.onCreate runs, it clears
 * by reflection the static "instance" field of each listed singleton and FileProvider's root
 * cache. App.onCreate then builds them again against the new test's context. It also gives the
 * ActivityManager shadow one running process named after the package, which app code that checks
 * for its own process expects.
 */
package com.ixtetor.belroza;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.content.FileProvider;

import com.ixtetor.belroza.publics.base.App;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the tests run it (robolectric.properties): Robolectric makes a new Application for
 * every test while static fields live on, so the singletons holding the previous test's context
 * are dropped before App.onCreate makes them again.
 */
public class TestApp extends App implements TestLifecycleApplication {
    /**
     * Each class here needs a static field named exactly "instance". A rename makes the lookup
     * fail, and onCreate rethrows that as IllegalStateException before the app starts.
     */
    private static final String[] SINGLETONS = {
            "com.ixtetor.belroza.publics.base.App",
            "com.ixtetor.belroza.main.user.UserSessionPrefs",
            "com.ixtetor.belroza.main.user.UserDao",
            "com.ixtetor.belroza.publics.database.AppPreferences",
            "com.ixtetor.belroza.publics.database.BelrozaDatabase",
            "com.ixtetor.belroza.publics.api.AppApi",
            "com.ixtetor.belroza.publics.util.AppHelper",
            "com.ixtetor.belroza.publics.util.NotificationHelper",
    };

    @Override
    public void onCreate() {
        try {
            for (String name : SINGLETONS) {
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                // Setting the static field to null makes the next getInstance call build a fresh
                // object on this test's context.
                field.set(null, null);
            }
            // FileProvider keeps each authority's roots, under the test's own folders, in a cache.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // This must come after the reset. Run earlier, App.onCreate would reuse singletons that
        // hold the previous test's context.
        super.onCreate();
        // A device lists the app's own process among the running ones (AppHelper.isAppProcessRunning
        // reads it); Robolectric lists none.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // The package name is the default process name for the app, so this one entry stands for
        // the app's own process.
        process.processName = getPackageName();
        shadowOf((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /**
     * The three lifecycle hooks are required by TestLifecycleApplication and do nothing; all
     * resetting happens in onCreate.
     */
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
