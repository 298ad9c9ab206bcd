/*
 * Drives the app from its launcher activity through up to eight screens without any scripted
 * input. Each round gives the current screen three seconds of looper and background time, saves
 * what it shows, then builds whichever activity it asked to start. The run ends when a screen
 * starts nothing.
 */
package com.ixtetor.belroza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetor.belroza.main.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn -B test -Dtest=StartApp` (see README). Starts the app as the launcher does, lets the code's own
 * flow run, follows each activity it starts, and prints the screen shown with its visible texts and a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        // setup() takes the activity through create, start and resume, so the welcome screen's own
        // timers and requests are already queued.
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        File dir = new File("target/start");
        dir.mkdirs();
        // The limit of eight keeps a screen that keeps restarting itself from looping forever.
        for (int screen = 1; activity != null && screen <= 8; screen++) {
            run(3000);
            show(activity, new File(dir, "screen-" + screen + ".png"));
            // getNextStartedActivity removes the intent it returns. Only the first activity
            // started in a round is followed; any later ones wait for the next round.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Lets the main looper and the app's background work run for the given time. */
    private static void run(long millis) throws InterruptedException {
        // With 3000 ms this makes 30 steps of 100 ms of main-looper time. The 50 ms of real sleep
        // in each step lets replies from other threads post to the looper before the next step.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("SCREEN " + activity.getClass().getName() + " " + texts + " -> " + png);
        // The decor view can have zero size before layout, and createBitmap does not accept a zero
        // width or height, so both are raised to at least 1.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view prunes its whole subtree, so texts under a hidden parent are never listed.
        if (!view.isShown()) return;
        // Empty TextViews are left out, so the printed list holds only text a user could read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
