/*
 * Robolectric test of the update download. It fetches the version info from the test backend into
 * MainActivity.updateInfo and runs DownloadService. It waits until an activity start is recorded,
 * then checks three things: the saved APK matches, byte for byte, what the download URL serves; a
 * foreground notification was posted; and the install intent was started. Storage state,
 * StoragePaths and the install permission are all set before the service is created, and readAll
 * fetches the served bytes over the same URL.
 */
package com.ixtetor.belroza.publics.service;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.main.ui.activity.MainActivity;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.FileUtils;
import com.ixtetor.belroza.publics.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /** Downloads the APK the version check names, shows progress in its notification, then starts the install. */
    @Test
    public void downloadsUpdateAndStartsInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before StoragePaths.init and before the service runs, so both see external storage
        // as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StoragePaths.init(app);
        // Makes the shadow package manager answer true to canRequestPackageInstalls for the code
        // under test.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        TestBackend.login("13800000001");
        // Filled from the backend's getApkVersion reply before the service starts; the URL whose
        // bytes are compared below is read from this same object.
        MainActivity.updateInfo = AppApi.getInstance().getApkVersion().blockingFirst().getSubInfo();

        DownloadService service = Robolectric.buildService(DownloadService.class, new Intent()).create().get();
        service.onStartCommand(new Intent(app, DownloadService.class), 0, 1);
        // peekNextStartedActivity looks without consuming, so getNextStartedActivity below still
        // returns that same recorded start, the install intent.
        TestBackend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        File apk = new File(FileUtils.getApkPath());
        byte[] served = readAll(new URL(MainActivity.updateInfo.getDownloadUrl()));
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    private static byte[] readAll(URL url) throws Exception {
        try (java.io.InputStream in = url.openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop ends when read returns -1 at end of stream; with a non-empty buffer, read
            // blocks rather than returning 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
