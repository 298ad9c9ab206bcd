/*
 * Splash screen: it shows the welcome layout, shows or hides the Huawei image, and posts
 * LaunchRedirectTask on the handler to run after 1500 ms. If a launcher MAIN intent opens it in a
 * task that already has other activities, it finishes at once instead of restarting the flow.
 * onDestroy removes the pending task and all other handler messages, so the redirect never runs
 * after the screen is gone.
 */
package com.ixtetor.belroza.main.ui.activity;

import android.content.Intent;
import android.view.View;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.task.LaunchRedirectTask;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.SettingsUtils;

public class WelcomeActivity extends BaseActivity {
    private LaunchRedirectTask splashTask;

    @Override
    protected void initData() {
        splashTask = new LaunchRedirectTask();
        initView();
    }

    protected void initView() {
        // Only a launcher MAIN intent in a non-root task causes the early finish. Other intents in
        // a non-root task still show the splash.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null
                    && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        StatusBarHelper.setLightStatusBar(getWindow(), false);
        setContentView(R.layout.welcome_activity);
        if(SettingsUtils.isHuaweiDevice()){
            findViewById(R.id.iv_hw).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_hw).setVisibility(View.GONE);
        }
        // The redirect task runs 1500 ms after the layout is set.
        handler.postDelayed(splashTask, 1500L);
    }

    @Override
    protected void applyActionbarColor() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelSplash();
    }

    private void cancelSplash() {
        if (handler != null) {
            if (splashTask != null) {
                handler.removeCallbacks(splashTask);
                splashTask = null;
            }
            // Clears every pending callback and message on the handler, not only the splash task.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
