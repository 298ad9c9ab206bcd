/*
 * Robolectric test of the photo preview screen. Three image items are passed with start index 1,
 * and the activity is built from the recorded start intent. The indicator must read "2/3" (the
 * position shown one-based) and then follow the ViewPager to "3/3". The test then calls the tap
 * listener of the pager's last child directly and, after a second of looper time, expects the top
 * bar to be gone.
 */
package com.ixtetor.belroza.publics.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.bean.ValueItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /** Opens at the given photo as "n/total", follows paging, and a tap hides the top bar. */
    @Test
    public void pagesShowPositionAndTapTogglesTopBar() {
        ArrayList<ValueItem> photos = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            photos.add(new ValueItem("https://api.parking.example/files/ad" + i + ".png"));
        }
        PreviewActivity.start(photos, 1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
        TextView indicator = activity.findViewById(R.id.tv_indicator);
        ViewPager pager = activity.findViewById(R.id.vp_image);

        assertEquals("2/3", indicator.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());

        // The tap is simulated by invoking the PhotoView's own listener, not by a touch event, so
        // the test does not depend on the view's layout or size.
        PhotoView page = (PhotoView) pager.getChildAt(pager.getChildCount() - 1);
        page.getOnViewTapListener().onViewTap(page, 0, 0);
        // A second of looper time lets any delayed or animated hide run before the visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_top_bar).getVisibility());
    }
}
