/*
 * Robolectric tests for the order lists under the Mine tab, run as a logged-in user. Each test
 * builds a list activity, waits for the BaseListAdapter on public_rv to fill from the backend,
 * clicks a row and checks the detail screen that starts. The helpers look up lists under a given
 * root view, so the same code serves whole activities and the two fragments of the parking-record
 * screen. Screen launches are read from the shadow application, and backend calls are counted in
 * TestBackend's request log to prove a reload happened.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.home.ui.activtiy.ParkingFeeActivity;
import com.ixtetor.belroza.mine.model.PagedResult;
import com.ixtetor.belroza.mine.model.ParkingPermit;
import com.ixtetor.belroza.mine.model.RenewalRecord;
import com.ixtetor.belroza.mine.ui.fragment.ParkingRecordHistoryFragment;
import com.ixtetor.belroza.mine.ui.fragment.ParkingRecordToBePaidFragment;
import com.ixtetor.belroza.near.ui.activity.OpenMonthlyCardActivity;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.ui.view.EnhanceTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.ixtetor.belroza.mine.MineTests.click;
import static com.ixtetor.belroza.mine.MineTests.started;
import static com.ixtetor.belroza.mine.MineTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab's order lists: parking records, reservations, monthly cards and their renewals. */
@RunWith(RobolectricTestRunner.class)
public class MyParkingRecordListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.login("13800000001");
    }

    /**
     * Searches only below root, so passing a fragment's view keeps the two record tabs' lists
     * apart.
     */
    static RecyclerView list(View root) {
        return root.findViewById(R.id.public_rv);
    }

    static List data(View root) {
        return ((BaseListAdapter) list(root).getAdapter()).getData();
    }

    /**
     * Returns the view of the first attached fragment of the given type, and fails the test with
     * that type's simple name if none is attached.
     */
    private static View fragmentView(Activity screen, Class<? extends Fragment> type) {
        for (Fragment f : ((MyParkingRecordListActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The class of the next screen the app starts (waits for it). */
    private static String nextScreen() throws Exception {
        // The one-element array lets the lambda store the intent it polled, since a lambda may
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity hands out each started intent once, so every poll sees only
        // launches not yet read.
        TestBackend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /**
     * Counts occurrences of path in the log; the -1 limit keeps trailing empty pieces, so a log
     * "a,b" split on "b" gives ["a",""] and counts 1 instead of 0.
     */
    private static int requests(String path) throws Exception {
        return TestBackend.log().split(path, -1).length - 1;
    }

    @Test
    public void recordTabsListTheirOwnRecordsAndAnUnpaidOneOpensWithPay() throws Exception {
        MyParkingRecordListActivity screen = Robolectric.buildActivity(MyParkingRecordListActivity.class).setup().get();
        // Both fragment views are taken right after setup, before either list has data, and the
        // helpers keep reading through them.
        View toBePaid = fragmentView(screen, ParkingRecordToBePaidFragment.class);
        View history = fragmentView(screen, ParkingRecordHistoryFragment.class);
        // The two lists load independently, so the wait needs both to be non-empty before either
        // is read.
        TestBackend.waitFor(() -> data(toBePaid).size() > 0 && data(history).size() > 0);
        assertEquals("O1007", ((PagedResult) data(toBePaid).get(0)).getRecordId());
        assertEquals("O1006", ((PagedResult) data(history).get(0)).getRecordId());
        // The first to-be-paid row must show the status-0 label from resources.
        assertEquals(screen.getString(R.string.parking_record_detail_order_status_0),
                ((TextView) list(toBePaid).getChildAt(0).findViewById(R.id.tv_status)).getText().toString());

        // selecting the history tab reloads the history list
        int before = requests("queryParkingHistoryRecord");
        ((EnhanceTabLayout) screen.findViewById(R.id.tab_layout)).getTabLayout().getTabAt(1).select();
        // The count must exceed the one taken before the select, so requests made during setup
        // cannot satisfy the wait.
        TestBackend.waitFor(() -> requests("queryParkingHistoryRecord") > before);

        click(list(toBePaid).getChildAt(0));
        // The detail activity is built from the intent the click started and kept as a controller,
        // so a later newIntent reaches this same instance.
        ActivityController<ParkingRecordHistoryDetailActivity> shown = Robolectric.buildActivity(
                ParkingRecordHistoryDetailActivity.class, TestBackend.started(ParkingRecordHistoryDetailActivity.class)).setup();
        ParkingRecordHistoryDetailActivity detail = shown.get();
        TestBackend.waitFor(() -> text(detail, R.id.tv_park_name).equals("观音桥路边停车位"));
        assertEquals("渝A12345", text(detail, R.id.tv_car_num));
        // For the unpaid order the pay button is visible, and pressing it must start
        // ParkingFeeActivity.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_pay).getVisibility());
        click(detail.findViewById(R.id.bt_pay));
        assertEquals(ParkingFeeActivity.class.getName(), nextScreen());

        // a history order opened while this screen is still open brings it back with that order
        click(list(history).getChildAt(0));
        // newIntent hands the history row's intent to the existing detail instance; the wait then
        // requires the order id to switch to that history record's.
        shown.newIntent(TestBackend.started(ParkingRecordHistoryDetailActivity.class));
        TestBackend.waitFor(() -> text(detail, R.id.tv_order_id).contains("O1006"));
        // An order from the history list hides the pay button.
        assertEquals(View.GONE, detail.findViewById(R.id.bt_pay).getVisibility());
    }

    /** A tab text size set in sp shows at that size on a dense screen (2 px to the sp). */
    @Test
    @Config(qualifiers = "xhdpi")
    public void tabTextSizeSetInSpIsShownAtThatSize() {
        Activity screen = Robolectric.buildActivity(MyParkingRecordListActivity.class).setup().get();
        // The activity only supplies a context; the tab layout is built separately from an
        // attribute set that gives etlTextSize as 15sp.
        EnhanceTabLayout tabs = new EnhanceTabLayout(screen,
                Robolectric.buildAttributeSet().addAttribute(R.attr.etlTextSize, "15sp").build());
        tabs.addTab("停车记录");
        // At xhdpi the density is 2, so 15sp is 30 px with the default font scale; the 0.5
        // tolerance allows rounding.
        assertEquals(30f, ((TextView) tabs.getCustomViewList().get(0).findViewById(R.id.tv_title)).getTextSize(), 0.5f);
    }

    @Test
    public void reservationOpensItsDetail() throws Exception {
        BookingOrderListActivity screen = Robolectric.buildActivity(BookingOrderListActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // The decor view lets the same list helpers search the whole activity.
        TestBackend.waitFor(() -> data(root).size() > 0);
        click(list(root).getChildAt(0));
        BookingOrderDetailActivity detail = started(BookingOrderDetailActivity.class);
        TestBackend.waitFor(() -> text(detail, R.id.tv_park_name).equals("龙头寺公园停车场"));
        assertEquals("渝A12345", text(detail, R.id.tv_car_num));
        // A reservation's detail shows the booking_order_detail_status string as its status.
        assertEquals(detail.getString(R.string.booking_order_detail_status), text(detail, R.id.tv_status));
    }

    @Test
    public void monthlyCardShowsDaysLeftAndRenewsInTheNearTab() throws Exception {
        MyMonthlyCardListActivity screen = Robolectric.buildActivity(MyMonthlyCardListActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        TestBackend.waitFor(() -> data(root).size() > 0);
        ParkingPermit card = (ParkingPermit) data(root).get(0);
        assertEquals("北城天街地下停车场", card.getParkName());
        View row = list(root).getChildAt(0);
        // The label is the monthly_card_day_count format filled with the card's own day count, so
        // the check follows whatever days the backend sends.
        assertEquals(screen.getString(R.string.monthly_card_day_count, card.getDays()),
                ((TextView) row.findViewById(R.id.tv_day_count)).getText().toString());
        click(row.findViewById(R.id.bt_renew));
        // Renewing opens OpenMonthlyCardActivity, whose distance field must read 2.68km for this
        // park.
        assertEquals("2.68km", text(started(OpenMonthlyCardActivity.class), R.id.tv_park_distance));

        // Renewal orders are listed on their own screen; checking only the leading 300 of the
        // money accepts any formatting of the decimals.
        MonthlyCardOrderListActivity orders = Robolectric.buildActivity(MonthlyCardOrderListActivity.class).setup().get();
        View ordersRoot = orders.getWindow().getDecorView();
        TestBackend.waitFor(() -> data(ordersRoot).size() > 0);
        assertTrue(((RenewalRecord) data(ordersRoot).get(0)).getMoney().startsWith("300"));
    }
}
