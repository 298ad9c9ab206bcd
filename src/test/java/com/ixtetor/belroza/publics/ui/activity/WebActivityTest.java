/*
 * Robolectric test that WebActivity, started for an advert page, shows the page title in the
 * action bar. The test logs in, idles three seconds of looper time and presses back. It then
 * checks that the activity is finishing and polls the backend log for an advertUpdate request
 * carrying id "1" and stay "4".
 */
package com.ixtetor.belroza.publics.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.publics.bean.WebPageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** An advert page shows its title and, on leaving, reports the seconds it was shown. */
    @Test
    public void advertPageShowsTitleAndReportsStayOnLeaving() throws Exception {
        TestBackend.login("13800000001");
        WebPageInfo page = new WebPageInfo();
        page.id = "1";
        page.title = "新用户充值优惠";
        page.url = "https://api.parking.example/pages/ad1.html";
        WebActivity.start(page, 1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, started).setup().get();

        assertEquals("新用户充值优惠", ((TextView) activity.findViewById(R.id.tv_actionbar_center)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        // The line matched is the one Backend.api logs for every request: "request", the path
        // without /cloud/app/, then the JSON body. The [^\n]* lets other fields sit between id and
        // stay on that same line.
        TestBackend.waitFor(() -> TestBackend.log().matches(
                "(?s).*request adver/advertUpdate \\{\"id\":\"1\",[^\\n]*\"stay\":\"4\"\\}.*"));
    }
}
