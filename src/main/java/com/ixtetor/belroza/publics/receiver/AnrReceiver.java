/*
 * On its broadcast, logs that the app stopped responding. It then calls the activity stack's
 * finishAndFindActivity with MainActivity and relaunches MainActivity.
 */
package com.ixtetor.belroza.publics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtetor.belroza.main.ui.activity.MainActivity;
import com.ixtetor.belroza.publics.util.ActivityStack;
import com.ixtetor.belroza.publics.util.LogUtil;

public class AnrReceiver extends BroadcastReceiver
{
    private String tag = AnrReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent)
    {
        LogUtil.logError(tag,"程序停止响应了");
        ActivityStack.getInstance().finishAndFindActivity(MainActivity.class);
        MainActivity.launch();
    }
}
