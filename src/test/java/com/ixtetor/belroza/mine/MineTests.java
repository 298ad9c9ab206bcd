/*
 * Static helpers for the Mine-tab Robolectric tests. They click views after resetting the app's
 * rapid-click stamp and poll through TestBackend.waitFor for screens the app starts, dialogs it
 * shows and list rows it loads. started and the dialog helpers hand back real views or activities,
 * so a test can chain one screen into the next. Every click idles the main looper before and
 * after, so queued work from earlier steps runs first and the click's own effects are visible when
 * it returns.
 */
package com.ixtetor.belroza.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.mine.ui.activity.BalanceDetailListActivity;
import com.ixtetor.belroza.publics.util.AppHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Function;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers shared by the Mine-tab tests. */
public final class MineTests {
    /**
     * Only static helpers; never instantiated.
     */
    private MineTests() {
    }

    /**
     * Clicks a view as a user would, not twice within 0.5 s: the screens drop such clicks
     * (AppHelper.isRapidRepeat, whose static stamp outlives each test's clock, so it is cleared).
     */
    public static void click(View view) {
        try {
            // The stamp is a static field, so it is set with a null receiver. If the field is
            // renamed, the lookup fails and every click throws IllegalStateException.
            Field stamp = AppHelper.class.getDeclaredField("lastCheckTime");
            stamp.setAccessible(true);
            stamp.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Idling first runs pending layout and posted work, so the view is in its current state
        // when it is clicked.
        ShadowLooper.idleMainLooper();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The label of the newest entry on the wallet's balance detail screen. */
    public static String newestWalletEntry() throws Exception {
        // A new balance detail screen is built each call. Its rows arrive asynchronously, and
        // child 0 is the top row once at least one exists.
        RecyclerView rows = Robolectric.buildActivity(BalanceDetailListActivity.class).setup().get().findViewById(R.id.public_rv);
        TestBackend.waitFor(() -> rows.getChildCount() > 0);
        return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_type)).getText().toString();
    }

    /** Waits for the app to start the given screen and builds it from the started intent. */
    public static <T extends Activity> T started(Class<T> screen) throws Exception {
        // A one-element array lets the lambda record the match, because it may only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        TestBackend.waitFor(() -> {
            // Each call consumes one started intent, so intents for other screens are discarded
            // while polling and cannot be found by a later call.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    /** Waits for a showing dialog with a view of this id (newest first) and clicks it. */
    public static void clickInDialog(int id) throws Exception {
        View[] found = new View[1];
        // The assignment inside the condition keeps the view found on the successful poll for the
        // click that follows.
        TestBackend.waitFor(() -> (found[0] = inDialogs(d -> d.findViewById(id))) != null);
        click(found[0]);
    }

    /** Waits for a showing dialog with a view showing this text (newest first) and clicks it. */
    public static void clickInDialog(String label) throws Exception {
        View[] found = new View[1];
        TestBackend.waitFor(() -> (found[0] = inDialogs(d -> find(d.getWindow().getDecorView(), label))) != null);
        click(found[0]);
    }

    private static View inDialogs(Function<Dialog, View> lookup) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the most recently shown dialog backwards and skips closed ones, so a stale
        // dialog with the same view id never wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? lookup.apply(dialogs.get(i)) : null;
            if (view != null) return view;
        }
        return null;
    }

    private static View find(View view, String label) {
        // Depth-first in child order, returning the first TextView whose text matches exactly;
        // contentEquals compares against the CharSequence whatever its concrete type.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
