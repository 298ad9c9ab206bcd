/*
 * Drives the Near tab of MainActivity: the map and its markers, the park panel, the list pages
 * under the map and the reservation cards. setUp logs in, grants location, storage and camera
 * permissions, sets the device position through a system property and builds MainActivity. Each
 * test then calls openNear(), which switches to the tab and waits for the first list page. The
 * helpers look up views in the fragment, in the park panel or in one bottom page, and send raw
 * touch events to the map.
 */
package com.ixtetor.belroza.near.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapView;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.main.ui.activity.MainActivity;
import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.near.parking.ParkOrder;
import com.ixtetor.belroza.near.parking.ParkRecord;
import com.ixtetor.belroza.near.ui.activity.BerthSubscribeActivity;
import com.ixtetor.belroza.near.ui.activity.QrResultActivity;
import com.ixtetor.belroza.near.ui.activity.SearchResultActivity;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.helper.FragmentTabManager;
import com.ixtetor.belroza.publics.ui.view.EnhanceTabLayout;
import com.ixtetor.belroza.zxinglibrary.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.ixtetor.belroza.mine.MineTests.click;
import static com.ixtetor.belroza.mine.MineTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearFragmentTest {
    private MainActivity main;
    private NearFragment near;

    @Before
    public void setUp() throws Exception {
        TestBackend.login("13800000003");
        // Granted up front so the location, map and scanner code do not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Position given as latitude then longitude; the locate check below expects 29.575 back.
        System.setProperty(AMapLocationClient.POSITION_PROPERTY, "29.5750,106.5336");
        // nearMode is static, so it is set before the activity is built.
        MainActivity.nearMode = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void openNear() throws Exception {
        // Tab widget child 1 is the Near tab, whose fragment carries the tab_two tag.
        click(((FragmentTabManager) main.findViewById(R.id.ft_main_tabHost)).getTabWidget().getChildAt(1));
        near = (NearFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_two));
        // Lets delayed work run before waiting for the first page, then idles again so the rows
        // are laid out.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TestBackend.waitFor(() -> rows(0).getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private RecyclerView rows(int mode) {
        // FragmentPagerAdapter tags pages "android:switcher:<pager id>:<position>", so mode is the
        // page position in vp_bottom. If that page does not exist yet, getView is called on null.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_bottom + ":" + mode)
                .getView().findViewById(R.id.public_rv);
    }

    private View view(int id) {
        return near.getView().findViewById(id);
    }

    /** A view of the park panel (the rows under the map hold the same ids). */
    private View panel(int id) {
        // Searching inside ll_click_bottom avoids matching the same id in a list row.
        return view(R.id.ll_click_bottom).findViewById(id);
    }

    private void touch(View map, int action, float x, float y) {
        // Builds a single-pointer event with down time 0. DOWN then UP at one point is a tap; a
        // MOVE between them makes a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void listsNearbyParksAndATappedMarkerShowsItsPanel() throws Exception {
        openNear();
        CarPark first = (CarPark) ((BaseListAdapter) rows(0).getAdapter()).getItem(0);
        assertEquals("观音桥路边停车位", first.getParkName());
        MapView map = (MapView) view(R.id.b_map_view);
        assertFalse(map.getMap().getMapScreenMarkers().isEmpty());
        // The map is centred on the location fix, which is this park's position: tap just above the centre.
        touch(map, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f - 5);
        touch(map, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f - 5);
        assertEquals(View.VISIBLE, view(R.id.ll_click_bottom).getVisibility());
        assertEquals("观音桥路边停车位", ((TextView) panel(R.id.tv_park_name)).getText().toString());
        RecyclerView services = (RecyclerView) view(R.id.rv_support);
        TestBackend.waitFor(() -> services.getAdapter().getItemCount() > 0);
        // The panel's services must be exactly online payment, then electronic invoice.
        assertEquals(Arrays.asList(main.getString(R.string.online_payment), main.getString(R.string.electronic_invoice)),
                ((BaseListAdapter) services.getAdapter()).getData());
    }

    @Test
    public void draggingTheMapReloadsAroundTheNewCentreAndLocateComesBack() throws Exception {
        openNear();
        MapView map = (MapView) view(R.id.b_map_view);
        // Dragging the finger 300 px down pulls the map south, so the new centre is north of
        // 29.575 and must exceed 29.6.
        touch(map, MotionEvent.ACTION_DOWN, 100, 100);
        touch(map, MotionEvent.ACTION_MOVE, 100, 400);
        touch(map, MotionEvent.ACTION_UP, 100, 400);
        double lat = Double.parseDouble(AppPreferences.getInstance().getSelectLat());
        assertTrue(lat > 29.6);
        // Parks reloaded around the far centre show their distance in kilometres.
        TestBackend.waitFor(() -> rows(0).getAdapter().getItemCount() > 0
                && ((CarPark) ((BaseListAdapter) rows(0).getAdapter()).getItem(0)).getDistanceText().endsWith("km"));
        click(view(R.id.bt_location));
        // Locate stores the position's latitude as "29.575", without the property's trailing zero.
        assertEquals("29.575", AppPreferences.getInstance().getSelectLat());
    }

    @Test
    public void navigationHandsTheParkToAnInstalledMapApp() throws Exception {
        openNear();
        click(rows(0).findViewHolderForAdapterPosition(0).itemView);
        // With no such package installed, the button only shows the not-installed toast.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_amap));
        assertEquals(main.getString(R.string.un_installed_amap_tip), ShadowToast.getTextOfLatestToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        // Registers a package of that name through the shadow package manager, so the second tap
        // finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_amap));
        // The route intent targets that package and carries the park's latitude in its data.
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        assertTrue(route.getDataString().contains("29.575"));
    }

    /** A reservation card on sub-tab 2 (berth lock park): scan its lock, then cancel it. */
    @Test
    public void reservationsCanBeScannedAndCancelled() throws Exception {
        // Books and pays at P1003 before the tab opens, so its card is among those loaded.
        ParkOrder order = AppApi.getInstance().submitBerthSubscribe("P1003", "", "").blockingFirst().getNested();
        AppApi.getInstance().createPaymentByWallet(order.getMoney(), "P1003", 1, order.getStartTime(), "渝C33333").blockingFirst();
        openNear();
        ((EnhanceTabLayout) view(R.id.tab_layout)).getTabLayout().getTabAt(2).select();
        ViewPager cards = (ViewPager) view(R.id.vp_booking_order);
        TestBackend.waitFor(() -> cards.getAdapter().getCount() >= 1);
        // Recorded so the cancel step can check that exactly one card goes away.
        int count = cards.getAdapter().getCount();
        click(card(cards, "龙头寺公园停车场").findViewById(R.id.bt_scan_code));
        Intent scanner = started(CaptureActivity.class).getIntent();
        // Rebuilds CaptureActivity from its own start intent with EXTRA_CONTENT added;
        // QrResultActivity must then start and report the lock lowered.
        Robolectric.buildActivity(CaptureActivity.class, scanner.putExtra(CaptureActivity.EXTRA_CONTENT, "LOCK-P1003-01")).setup();
        QrResultActivity result = started(QrResultActivity.class);
        assertEquals("车位锁已降下，请停车入位", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());

        click(card(cards, "龙头寺公园停车场").findViewById(R.id.bt_cancel));
        // Only the dialog's confirm button sends the cancel.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_confirm));
        TestBackend.waitFor(() -> cards.getAdapter().getCount() == count - 1);
        assertEquals("预约已取消，预约费已退回钱包", ShadowToast.getTextOfLatestToast());
    }

    private View card(ViewPager cards, String parkName) {
        // Searches only the cards the ViewPager holds as children; returns null when none shows
        // that name.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (parkName.equals(((TextView) card.findViewById(R.id.tv_park_name)).getText().toString())) return card;
        }
        return null;
    }

    /** At three reservations the berth panel's book button is off; below three it is on and the panel opens the booking. */
    @Test
    public void threeReservationsStopNewBookings() throws Exception {
        openNear();
        ((EnhanceTabLayout) view(R.id.tab_layout)).getTabLayout().getTabAt(2).select();
        // Both lists of the tab have arrived (showBerthOrders pads the card pager).
        TestBackend.waitFor(() -> rows(2).getAdapter().getItemCount() > 0 && view(R.id.vp_booking_order).getPaddingLeft() > 0);
        // Feeds three empty records straight in, then reselects park 0 so the panel reads the new
        // count.
        near.showBerthOrders(Arrays.asList(new ParkRecord(), new ParkRecord(), new ParkRecord()));
        near.selectPark(0);
        assertFalse(panel(R.id.bt_berth).isEnabled());
        // Clears earlier starts, so the check below sees only the one from the panel click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Two records, one below the limit, enable the button again.
        near.showBerthOrders(Arrays.asList(new ParkRecord(), new ParkRecord()));
        near.selectPark(0);
        assertTrue(panel(R.id.bt_berth).isEnabled());
        click(view(R.id.ll_click_bottom));
        assertEquals(BerthSubscribeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheSearchBarOpensTheSearch() throws Exception {
        openNear();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(view(R.id.v_search));
        assertEquals(SearchResultActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Home's shortcuts, one after the other, each land on their own sub-tab with its list. */
    @Test
    public void homeShortcutsOpenTheRequestedSubTab() throws Exception {
        // Reserve, card, then reserve again: the last round checks that sub-tab 2 is reached again
        // after Near was left on sub-tab 1.
        int[] buttons = {R.id.bt_reserve_parking_space, R.id.bt_open_monthly_card, R.id.bt_reserve_parking_space};
        int[] modes = {2, 1, 2};
        FragmentTabManager tabs = main.findViewById(R.id.ft_main_tabHost);
        for (int i = 0; i < buttons.length; i++) {
            // Each round goes back to Home, tab child 0, before pressing the shortcut.
            click(tabs.getTabWidget().getChildAt(0));
            click(main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_one)).getView().findViewById(buttons[i]));
            near = (NearFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_two));
            assertEquals(modes[i], ((EnhanceTabLayout) view(R.id.tab_layout)).getTabLayout().getSelectedTabPosition());
            assertEquals(modes[i], ((ViewPager) view(R.id.vp_bottom)).getCurrentItem());
            // Copied into an effectively final local for the lambda.
            int mode = modes[i];
            TestBackend.waitFor(() -> rows(mode).getAdapter().getItemCount() > 0);
        }
    }
}
