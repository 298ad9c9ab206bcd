/*
 * Robolectric tests that log in through TestBackend, start each Mine-tab list screen with setup(),
 * and read the adapter behind its shared public_rv RecyclerView to check what the backend
 * returned. Loading is asynchronous, so each check first waits until the adapter holds data. The
 * balance test then feeds its own JSON through showData and idles the main looper so the row binds
 * before its text is read. The coupon test instead searches the whole view tree for the
 * empty-state text.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.mine.model.AccountRecord;
import com.ixtetor.belroza.mine.model.Announcement;
import com.ixtetor.belroza.publics.base.BaseListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Mine tab's plain lists: messages, balance changes, coupons. */
@RunWith(RobolectricTestRunner.class)
public class MyMsgListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.login("13800000002");
    }

    /**
     * Reaches the items through the BaseListAdapter on R.id.public_rv, so it only works for
     * screens whose layout has that id and that adapter type; the raw List means callers must cast
     * each element.
     */
    private static List data(android.app.Activity screen) {
        return ((BaseListAdapter) ((RecyclerView) screen.findViewById(R.id.public_rv)).getAdapter()).getData();
    }

    @Test
    public void systemMessagesAreListed() throws Exception {
        MyMsgListActivity messages = Robolectric.buildActivity(MyMsgListActivity.class).setup().get();
        // The list fills asynchronously, so reading index 0 before this wait could hit an empty
        // list.
        TestBackend.waitFor(() -> data(messages).size() > 0);
        assertEquals("春节期间停车收费调整", ((Announcement) data(messages).get(0)).getTitle());
    }

    @Test
    public void balanceChangesAreListed() throws Exception {
        BalanceDetailListActivity detail = Robolectric.buildActivity(BalanceDetailListActivity.class).setup().get();
        TestBackend.waitFor(() -> data(detail).size() > 0);
        // The last item of the loaded list is the one checked, so this assertion depends on the
        // order in which the backend returns records.
        AccountRecord first = (AccountRecord) data(detail).get(data(detail).size() - 1);
        assertEquals(0, first.getType());

        // a record without an amount is listed without one
        detail.showData(new Gson().fromJson("[{type:1,balance:'5.00'}]", new TypeToken<List<AccountRecord>>() {}.getType()));
        // The wait checks both the adapter data and the child count, because a RecyclerView lays
        // out rows only after main-looper work runs; the 50 ms idle on each poll drives that work.
        RecyclerView rows = detail.findViewById(R.id.public_rv);
        TestBackend.waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return data(detail).size() == 1 && rows.getChildCount() == 1;
        });
        // The JSON gives type 1 and no amount, and the expected text is the sign alone, with no
        // number after it.
        assertEquals("＋", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
    }

    @Test
    public void couponTabsShowTheirEmptyStates() {
        MyCouponListActivity coupons = Robolectric.buildActivity(MyCouponListActivity.class).setup().get();
        // Idling the main looper lets posted work run before the tree is searched, so views added
        // after setup can be found.
        ShadowLooper.idleMainLooper();
        assertTrue(contains(coupons.getWindow().getDecorView(), coupons.getString(R.string.coupon_empty_tip_1)));
    }

    /**
     * Depth-first search of the view tree that returns true at the first TextView whose text
     * equals the string exactly; views that are neither TextView nor ViewGroup count as no match.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
