/*
 * Tests behaviour list screens share: the title and load-failed page when a request is refused,
 * paging on pull-up and pull-down, and the loading dialog closing with its screen. Paging is
 * checked in TestBackend's request log. count() tallies message-list requests per page number, and
 * each wait compares with a count taken beforehand, because the first load is already logged.
 */
package com.ixtetor.belroza.publics.base;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.mine.ui.activity.MonthlyCardOrderListActivity;
import com.ixtetor.belroza.mine.ui.activity.MyMsgListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** Signed out, the backend refuses the request (403): the screen keeps its title and shows the load-failed page. */
    @Test
    public void screenShowsTitleAndLoadFailPageWhenBackendRefuses() throws Exception {
        // With the session cleared, the request goes out without a login and is refused.
        UserSessionPrefs.getInstance().clear();
        MonthlyCardOrderListActivity activity = Robolectric.buildActivity(MonthlyCardOrderListActivity.class).setup().get();

        TextView title = activity.findViewById(R.id.tv_actionbar_center);
        assertEquals(activity.getString(R.string.monthly_card_order_title), title.getText().toString());
        // statusView becoming visible marks that the refused reply has been handled.
        TestBackend.waitFor(() -> activity.statusView.getVisibility() == View.VISIBLE);
        assertTrue(activity.findViewById(R.id.iv_page_load_fail).isShown());
    }

    /** Pull-up asks for the next page, pull-down for page 1 again. */
    @Test
    public void listLoadsNextPageOnLoadMoreAndFirstPageOnRefresh() throws Exception {
        TestBackend.login("13800000001");
        MyMsgListActivity activity = Robolectric.buildActivity(MyMsgListActivity.class).setup().get();
        TestBackend.waitFor(() -> activity.adapter.getDataCount() > 0);
        int rows = activity.adapter.getDataCount();
        int firstPages = count("\"pageNum\":\"1\"");
        int secondPages = count("\"pageNum\":\"2\"");
        // Cleared so the wait below passes only on a toast from the load-more.
        ShadowToast.reset();

        activity.onLoadMore(activity.refreshLayout);
        // Page 2 brings nothing new, so the toast is no-more-data and the row count stays the
        // same.
        TestBackend.waitFor(() -> count("\"pageNum\":\"2\"") > secondPages && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.common_none_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(rows, activity.adapter.getDataCount());

        activity.onRefresh(activity.refreshLayout);
        TestBackend.waitFor(() -> count("\"pageNum\":\"1\"") > firstPages);
        // After the refresh, the list holds page 1 again with the same number of rows.
        TestBackend.waitFor(() -> activity.adapter.getDataCount() == rows);
    }

    /** A screen finished by code while its loading dialog shows closes the dialog as it goes. */
    @Test
    public void loadingDialogClosesWithItsScreen() throws Exception {
        TestBackend.login("13800000001");
        ActivityController<MyMsgListActivity> screen = Robolectric.buildActivity(MyMsgListActivity.class).setup();
        TestBackend.waitFor(() -> screen.get().adapter.getDataCount() > 0);
        // Called directly to put up the loading dialog; idling the looper lets it show.
        screen.get().onRequestStart();
        ShadowLooper.idleMainLooper();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        screen.get().finish();
        // Runs the lifecycle to destroy after finish, so the dialog is closed during teardown.
        screen.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    private static int count(String pageParam) throws Exception {
        // Counts log lines that mention both the message-list path and the given page parameter.
        String[] lines = TestBackend.log().split("\n");
        int n = 0;
        for (String line : lines) {
            if (line.contains("systemMessage/systemMessageList") && line.contains(pageParam)) {
                n++;
            }
        }
        return n;
    }
}
