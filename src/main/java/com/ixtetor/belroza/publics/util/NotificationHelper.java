/*
 * Builds notifications for a foreground service that open MainActivity when tapped. On API 26 and
 * above it first registers two channels: one default channel with lights and vibration turned off,
 * and one quiet channel with no sound or vibration. Both are created in the constructor, so every
 * new instance registers them again, and getInstance makes the shared one lazily.
 * buildNotification reads QuietModeHelper at build time to choose the channel. Because of that, a
 * change of quiet mode affects only notifications built afterwards. Each notification is marked
 * with FLAG_FOREGROUND_SERVICE.
 */
package com.ixtetor.belroza.publics.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.ui.activity.MainActivity;
import com.ixtetor.belroza.publics.base.App;

import java.util.HashMap;

public class NotificationHelper
{
    private static final String TAG = "com.ixtetor.belroza.publics.g.m";

    public static int FOREGROUND_NOTIFICATION_ID = 1;
    public static int MAX_NOTIFICATION_COUNT = 10;
    private static NotificationHelper instance;
    private NotificationManager notificationManager;
    private HashMap<Integer, Notification> notifications = new HashMap<Integer, Notification>();

    public NotificationHelper()
    {
        notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        createChannels();
    }

    public static NotificationHelper getInstance()
    {
        // The instance is made on the first call, and making it also registers the channels.
        if (instance == null)
        {
            synchronized (NotificationHelper.class)
            {
                instance = new NotificationHelper();
            }
        }

        return instance;
    }

    private void createChannels()
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            // create android channel
            NotificationChannel mChannel = new NotificationChannel(
                    "GeiLiForegroundServiceChannel", App.getAppResources().getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            mChannel.setDescription("GeiLi");
            mChannel.enableLights(true);

            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.RED);
            // The pattern first: setting a non-empty one turns vibration back on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mChannel.enableVibration(false);

            // Once a channel exists, the platform ignores later changes to its sound, vibration
            // and lights for that ID; only name and description can still be updated.
            notificationManager.createNotificationChannel(mChannel);

            NotificationChannel quietChannel = new NotificationChannel(
                    "GeiLiForegroundServiceQuietChannel", App.getAppResources().getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);

            quietChannel.enableVibration(false);
            // A null sound URI and null attributes make this channel play no sound.
            quietChannel.setSound(null, null);
            notificationManager.createNotificationChannel(quietChannel);
        }
    }

    public Notification buildNotification(final String title, final String content)
    {
        Intent mRetentionIntent = new Intent(App.getInstance(), MainActivity.class);
        // Tapping the notification starts MainActivity through the application context.
        PendingIntent mRetentionPendingIntent = PendingIntent.getActivity(App.getInstance(), 1, mRetentionIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

        Notification.Builder notificationBuilder = new Notification.Builder(App.getInstance())
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_download)
                .setVibrate(new long[]{0})
                .setLargeIcon(BitmapFactory.decodeResource(App.getAppResources(), R.mipmap.ic_launcher))
                .setContentIntent(mRetentionPendingIntent);

        // Quiet mode routes the notification to the silent channel. Channels exist only from API
        // 26, so below that no channel is set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            if (QuietModeHelper.isQuietMode())
            {
                notificationBuilder.setChannelId("GeiLiForegroundServiceQuietChannel");
            }
            else
            {
                notificationBuilder.setChannelId("GeiLiForegroundServiceChannel");
            }
        }

        Notification notification = notificationBuilder.build();
        // OR-ing keeps the flags that build() set and adds the foreground-service marker.
        notification.flags = notification.flags | Notification.FLAG_FOREGROUND_SERVICE;

        return notification;
    }
}
