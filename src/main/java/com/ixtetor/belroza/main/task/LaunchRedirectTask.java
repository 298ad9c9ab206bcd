/*
 * Picks the first screen after launch: MainActivity when UserSessionPrefs reports a logged-in
 * user, LoginActivity otherwise. It then hands WelcomeActivity to
 * ActivityStack.finishAndFindActivity.
 */
package com.ixtetor.belroza.main.task;

import com.ixtetor.belroza.main.ui.activity.LoginActivity;
import com.ixtetor.belroza.main.ui.activity.MainActivity;
import com.ixtetor.belroza.main.ui.activity.WelcomeActivity;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.publics.util.ActivityStack;

/** APP启动重定向任务 */
public class LaunchRedirectTask implements Runnable {

    @Override
    public void run() {
        // 如果已经登陆，进入主页面，否则进入登陆页面
        if (UserSessionPrefs.getInstance().isLoggedIn()) {
            MainActivity.launch();
        } else {
            LoginActivity.launch();
        }

        // The chosen screen is launched first, so the welcome screen is removed only after its
        // replacement has been started.
        ActivityStack.getInstance().finishAndFindActivity(WelcomeActivity.class);
    }
}
