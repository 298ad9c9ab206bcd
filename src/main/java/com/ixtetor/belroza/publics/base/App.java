/*
 * Sets up process-wide services when the application starts and tracks which activities are alive.
 * onCreate stores the first App as a static instance and initializes the database. It then builds
 * the HTTP client with 30-second timeouts, starts both crash handlers and installs the Rx error
 * handler. Lifecycle callbacks keep ActivityStack in step with the activities: each created
 * activity is added, the resumed one is marked current, and destroyed ones are removed. MultiDex
 * is installed in attachBaseContext, which the platform runs before onCreate.
 */
package com.ixtetor.belroza.publics.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.ixtetor.belroza.publics.database.BelrozaDatabase;
import com.ixtetor.belroza.publics.util.ActivityStack;
import com.ixtetor.belroza.publics.util.CrashHandler;
import com.ixtetor.http.client.ApiClient;
import com.ixtetor.rx.RxTransformers;
import com.tencent.bugly.crashreport.CrashReport;

public class App extends Application
{
    /**
     * Assigned once in onCreate and never replaced; getInstance returns null until onCreate has
     * run.
     */
    protected static App instance;
    /**
     * Goes up in each onActivityStarted and down in each onActivityStopped, so it holds the number
     * of activities started but not yet stopped.
     */
    private int startedActivityCount = 0;

    @Override
    public void onCreate()
    {
        super.onCreate();
        if (instance == null)
        {
            instance = this;
        }
        initLibraries();
        // Both timeouts are in milliseconds: 30000 ms is 30 seconds.
        new ApiClient.Builder()//
                .setApplication(this)//
                .setDebug(true)//
                .setConnectTimeout(30000)//
                .setReadTimeout(30000)//
                .build();
        CrashHandler.getInstance().init(this);
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);

        RxTransformers.initErrorHandler();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle)
            {
                ActivityStack.getInstance().addActivity(activity);
                // Makes the hardware volume keys change the media stream on every activity.
                activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                ActivityStack.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity)
            {

            }

            @Override
            public void onActivityStopped(Activity activity)
            {
                startedActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
            {

            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
                ActivityStack.getInstance().removeActivity(activity);
            }
        });
    }

    public static App getInstance()
    {
        return instance;
    }

    public static Resources getAppResources()
    {
        // Precondition: onCreate must already have set instance, otherwise this dereferences null.
        return instance.getResources();
    }

    private void initLibraries()
    {
        BelrozaDatabase.init(getApplicationContext());
    }

    public void exitApp()
    {
        // Finishes every activity ActivityStack still holds, then ends the process with status 0.
        ActivityStack.getInstance().finishAllActivities();
        System.exit(0);
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Loads the secondary dex files before onCreate runs any code that may live in them.
        MultiDex.install(this);
    }
}
