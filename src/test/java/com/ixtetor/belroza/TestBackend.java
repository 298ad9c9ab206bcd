/*
 * Helpers shared by the tests for driving the app against the test backend. The backend writes one
 * log file; smsCode and log read it from the folder two levels above the compiled test resources.
 * waitFor is the common polling loop: it idles the main looper until a condition holds. started
 * and login build on it and on the API singleton.
 */
package com.ixtetor.belroza;

import android.content.Intent;
import android.os.Looper;

import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.publics.api.AppApi;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the backend stand-in's SMS log, waiting for replies, a login through AppApi. */
public final class TestBackend {
    private TestBackend() {
    }

    /** The last login code the stand-in "sent" to this phone (its log), or null. */
    public static String smsCode(String phone) throws Exception {
        String log = new String(Files.readAllBytes(logFile().toPath()), StandardCharsets.UTF_8);
        // The phone is placed into the pattern as it is, which works for a string of digits. Only
        // six-digit codes match.
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(log);
        String code = null;
        // The loop keeps the last match, so after a second request the newer code is returned. If
        // no code is logged the result is null.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Runs the main looper until the condition holds (replies come back on it), at most 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 15 s limit is wall-clock time, not Robolectric's clock, because replies come from
        // real background threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idle() runs only tasks already posted. The short sleep then gives network threads
            // time to post their replies.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the app to start this screen; returns the intent it was started with. */
    public static Intent started(Class<?> screen) throws Exception {
        // A one-slot array carries the result out of the lambda, which can only capture
        // effectively final locals.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each call pops one started intent. Intents for other screens are dropped while
            // waiting, so tests must ask for screens in the order the app starts them.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Logs in as LoginPresenter does (code request, code from the log, login, saved session). */
    public static void login(String phone) throws Exception {
        // blockingFirst waits for the code request to finish, so the code is in the log before
        // smsCode reads it.
        AppApi.getInstance().sendSmsCode(phone).blockingFirst();
        UserInfo user = AppApi.getInstance().login(phone, smsCode(phone)).blockingFirst();
        // Saving the returned user data is what makes the session count as logged in for later
        // screens.
        UserSessionPrefs.getInstance().saveUser(user.getData());
    }

    /** The stand-in's log so far: a line "request <path> <request json>" per call, its SMS codes. */
    public static String log() throws Exception {
        return new String(Files.readAllBytes(logFile().toPath()), StandardCharsets.UTF_8);
    }

    /** BUILD_DIR/backend/backend.log (build/backend.sh links it), found from the test classes. */
    private static File logFile() throws Exception {
        // A file that the build places among the test resources anchors the search.
        File config = new File(TestBackend.class.getResource("/com/android/tools/test_config.properties").toURI());
        // The first three parents step back out of com/android/tools, the fourth is the resource
        // root, and the fifth is the folder above it, where backend/backend.log is expected.
        return new File(config.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile(),
                "backend/backend.log");
    }
}
