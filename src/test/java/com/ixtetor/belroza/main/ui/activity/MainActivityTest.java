/*
 * Drives the main screen under Robolectric after signing in to TestBackend, granting location and
 * storage permissions and fixing the location through a system property. Each test gets a freshly
 * built MainActivity with its start-up work run. The tests check the three tab fragments, the
 * stored location fix, the version-update dialog and its download service, and the
 * two-presses-of-back exit. tearDown clears the position property so it does not reach later tests
 * in the same JVM.
 */
package com.ixtetor.belroza.main.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.home.ui.fragment.HomeFragment;
import com.ixtetor.belroza.mine.ui.fragment.MineFragment;
import com.ixtetor.belroza.near.ui.fragment.NearFragment;
import com.ixtetor.belroza.publics.bean.VersionInfo;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.helper.FragmentTabManager;
import com.ixtetor.belroza.publics.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt in setUp for every test, so no tab selection, dialog or back-press state carries
     * from one test to the next.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestBackend.login("13800000003");
        // Granted before the activity is built, so its start-up code finds these permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Must be set before buildActivity so that whatever the activity reads at start already
        // sees it. The comma-separated values begin with latitude 29.5750 and longitude 106.5336,
        // which storesTheLocationFix then expects to find stored.
        System.setProperty(AMapLocationClient.POSITION_PROPERTY, "29.5750,106.5336,重庆市,江北区建新北路");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks start-up posted to the main looper, so the tests see the screen after
        // that work has finished.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        System.clearProperty(AMapLocationClient.POSITION_PROPERTY);
    }

    /**
     * The tab fragments are tagged with their tab titles, so a title resource finds the fragment
     * shown under that tab.
     */
    private Fragment tab(int title) {
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(title));
    }

    @Test
    public void threeTabsSwitchTheirFragments() {
        FragmentTabManager tabs = main.findViewById(R.id.ft_main_tabHost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertTrue(tab(R.string.tab_one) instanceof HomeFragment);
        // Child 2 is the third tab. Idling afterwards lets the fragment switch complete before
        // visibility is checked.
        tabs.getTabWidget().getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tab(R.string.tab_three) instanceof MineFragment && tab(R.string.tab_three).isVisible());
        tabs.getTabWidget().getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tab(R.string.tab_two) instanceof NearFragment && tab(R.string.tab_two).isVisible());
        // Switching tabs must hide the fragment that was shown before, not only show the new one.
        assertFalse(tab(R.string.tab_three).isVisible());
        tabs.getTabWidget().getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(tab(R.string.tab_one).isVisible());
    }

    @Test
    public void storesTheLocationFix() {
        // "29.5750" comes back as "29.575", so the value is stored after passing through a number.
        // The longitude is read through the select getter, so the fix fills that value too.
        assertEquals("29.575", AppPreferences.getInstance().getCurrentLat());
        assertEquals("106.5336", AppPreferences.getInstance().getSelectLng());
    }

    @Test
    public void currentVersionShowsNoDialogANewerOneStartsTheDownload() throws Exception {
        // Start-up asks the backend for the current version. Waiting for that request in the log
        // and then idling lets the reply be handled before checking that no version dialog (one
        // with a title view) appeared.
        TestBackend.waitFor(() -> TestBackend.log().contains("request license/getApkVersion"));
        ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || shown.findViewById(R.id.tv_dialog_title) == null);
        // A newer version with serial 2 and force 1 is shown directly; its title is expected to be
        // formatted with "2.0".
        main.showVersionInfo(new Gson().fromJson("{\"var\":\"2.0\",\"serial\":2,\"force\":1,\"remark\":\"修复问题\","
                + "\"url\":\"https://api.parking.example/files/belroza.apk\"}", VersionInfo.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.version_desc_title, "2.0"),
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Confirming must start DownloadService, read as the next service the application was
        // asked to start.
        dialog.findViewById(R.id.bt_dialog_confirm).performClick();
        assertEquals(DownloadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only arms the exit. After 2.1 s the window has passed, so the second
        // press arms it again instead of leaving; the third press comes right after the second,
        // within two seconds, and moves the task to the back.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Thread.sleep(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }
}
