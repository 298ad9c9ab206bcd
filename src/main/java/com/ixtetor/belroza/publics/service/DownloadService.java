/*
 * Downloads an update APK in the background and hands it to the installer. onStartCommand sets the
 * shared ActionBarConstants downloading flag, resets the counters, resolves the target paths,
 * enters the foreground with a notification and runs DownloadTask on a new thread. DownloadTask
 * prepares the file, streams the URL from MainActivity.updateInfo into it through downloadFile,
 * and posts a result to ServiceHandler: 0 for a non-empty download, 1 for a missing URL, an empty
 * body or an exception. ServiceHandler runs on the main thread, clears the flag, and either shows
 * the failure text or starts the install (or the unknown-sources settings on Android O and later)
 * and stops the service.
 */
package com.ixtetor.belroza.publics.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.ui.activity.MainActivity;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.ActivityStack;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.FileUtils;
import com.ixtetor.belroza.publics.util.NotificationHelper;
import com.ixtetor.belroza.publics.util.StoragePaths;
import com.ixtetor.belroza.publics.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    /**
     * Target directory and APK file, assigned only when external storage is mounted at the time of
     * the start.
     */
    private File downloadDir = null;
    private File apkFile = null;
    /**
     * Counters reset on every accepted start; downloadFile keeps its own local byte count.
     */
    int progress = 0;
    long downloadedSize = 0;
    int errorCount = 0;
    private Intent launchIntent = null;
    private PendingIntent pendingIntent = null;
    private Notification.Builder notificationBuilder;
    /**
     * Built with the no-argument Handler constructor on the thread that creates the service, so
     * its messages are handled on the main thread, where the notification and installer calls run.
     */
    private Handler handler = new ServiceHandler(DownloadService.this);

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts nothing.
        if (intent != null) {
            // The process-wide downloading flag turns a second start during a download into a
            // no-op; only ServiceHandler clears it, so every path of DownloadTask has to post a
            // message.
            if (!ActionBarConstants.ActionBarFlags.downloading) {
                ActionBarConstants.ActionBarFlags.downloading = true;
                ToastUtils.showShortToast(R.string.update_start_toast);
                downloadedSize = 0;
                errorCount = 0;
                progress = 0;

                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    downloadDir = new File(StoragePaths.getDownloadDir());
                    apkFile = new File(FileUtils.getApkPath());
                }

                notificationBuilder = new Notification.Builder(getApplicationContext());
                launchIntent = new Intent();
                pendingIntent = PendingIntent.getActivity(DownloadService.this, 0, launchIntent, 0);
                // The service enters the foreground before the worker thread starts, so the
                // notification exists for the whole download.
                showNotification(getString(R.string.app_name), getString(R.string.update_ing));
                new Thread(new DownloadTask()).start();

            }
        }


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class DownloadTask implements Runnable {

        /**
         * Obtained once, when the task is built; what starts at 0, which ServiceHandler treats as
         * success.
         */
        Message message = handler.obtainMessage();

        @Override
        public void run() {
            message.what = 0;
            try {
                // Creating the directory and the empty file only prepares the target; downloadFile
                // overwrites the file anyway.
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                if (!apkFile.exists()) {
                    apkFile.createNewFile();

                }
                if (MainActivity.updateInfo == null || TextUtils.isEmpty(MainActivity.updateInfo.getDownloadUrl())) {
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    // size is the number of bytes actually written, not the Content-Length header.
                    long size = downloadFile(MainActivity.updateInfo.getDownloadUrl(), apkFile);
                    if (size > 0) {
                        handler.sendMessage(message);
                    } else {
                        // An empty body is no APK: reported as a failure, which clears the flag.
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            } catch (Exception e) {
                // Any failure thrown here, including from downloadFile, is reported as code 1.
                e.printStackTrace();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    class ServiceHandler extends Handler {

        private DownloadService service = null;

        public ServiceHandler(DownloadService service) {
            this.service = service;
        }

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message m) {
            switch (m.what) {
                // Code 1 replaces the foreground notification with the failure text; this case
                // does not call stopSelf.
                case 1:
                    showNotification(getString(R.string.app_name), getString(R.string.no_network_download_fail_toast));
                    ActionBarConstants.ActionBarFlags.downloading = false;
                    return;
                case 0:
                    // The flag is cleared before installing, so a new start is accepted even if
                    // the install is not completed.
                    ActionBarConstants.ActionBarFlags.downloading = false;
                    // From Android O the app needs the user's permission to install packages;
                    // without it the user is sent to the settings screen and the APK is not
                    // installed on this pass.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!AppHelper.getInstance().canRequestInstall(App.getInstance())) {
                            openUnknownSourcesSettings();
                        } else {
                            AppHelper.getInstance().installApk(apkFile);
                        }
                    } else {
                        AppHelper.getInstance().installApk(apkFile);
                    }
                    service.stopSelf();
                    return;
                default:
                    service.stopSelf();
                    return;
            }
        }
    }

    /**
     * Launched from MainActivity, so the result, under request code 177, is delivered to that
     * activity rather than to this service.
     */
    private void openUnknownSourcesSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        Activity mainActivity = ActivityStack.getInstance().findActivity(MainActivity.class);
        mainActivity.startActivityForResult(intent, 177);
    }

    /**
     * Always uses notification id 2, so each call, including every progress update, replaces the
     * previous text instead of adding a notification.
     */
    private void showNotification(String title, String msg) {
        Notification notification = NotificationHelper.getInstance().buildNotification(title, msg);
        startForeground(2, notification);
    }


    /**
     * Throws to the caller after the finally block has disconnected and closed both streams.
     */
    @SuppressLint("NewApi")
    public long downloadFile(String url, File file) throws Exception {

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        int totalSize;
        long downloadedSize;

        try {
            URL downUrl = new URL(url);
            urlConnection = (HttpURLConnection) downUrl.openConnection();
            urlConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            // Waits at most 10 seconds to connect and 20 seconds for each read.
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(20 * 1000);

            totalSize = urlConnection.getContentLength();
            downloadedSize = 0;

            int count = 0;
            int lastTempCount = 0;
            int responseCode = urlConnection.getResponseCode();
            if (404 == responseCode) {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }

            inputStream = urlConnection.getInputStream();
            // false opens the file for overwriting, discarding bytes from an earlier attempt.
            fileOutputStream = new FileOutputStream(file, false);

            byte buffer[] = new byte[4096];

            int readsize = 0;

            while ((readsize = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, readsize);
                downloadedSize += readsize;
                count = (int) (100L * downloadedSize / totalSize);
                // the notification is refreshed in steps of about ten percent
                if (count >= lastTempCount) {
                    // With a 100000-byte body and full 4096-byte reads: 4% sets the threshold to
                    // 5, 8% to 9, 12% to 19, and nothing more is shown until 20% (threshold 29),
                    // so below ten percent nearly every chunk refreshes and above it about every
                    // ten points.
                    if (count < 10) {
                        ++count;
                    } else {
                        count = lastTempCount + 10;
                    }
                    // The shown percentage is recomputed from the byte count, so it is the real
                    // value and not the stepped threshold.
                    showNotification(getString(R.string.update_ing), (int) (100L * downloadedSize / totalSize) + "%");
                    lastTempCount = count;
                }
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (inputStream != null) {
                inputStream.close();
            }

            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
        return downloadedSize;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // true also removes the notification posted by startForeground.
        stopForeground(true);
    }
}
