/*
 * Checks the splash routing and the login screen against the test backend. Before each test the
 * saved session is cleared, so every test starts logged out. Clicks are spaced by real time
 * because the screen ignores rapid repeats. Requests are awaited through TestBackend, and login
 * codes are read from the backend's log. Timers such as the splash delay and the code countdown
 * are advanced on Robolectric's clock.
 */
package com.ixtetor.belroza.main.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.main.user.UserDao;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.publics.bean.WebPageInfo;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.ui.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixtetor.belroza.TestBackend.started;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * This number already has parked cars and orders in the backend, the same data the Home tests
     * use.
     */
    private static final String PHONE = "13800000001";
    private LoginActivity login;

    @Before
    public void setUp() {
        // Clearing the session here is why the splash test first routes to login.
        UserSessionPrefs.getInstance().clear();
    }


    /** The screen drops clicks closer than 0.5 s apart (AppHelper.isRapidRepeat, real time). */
    private void click(int id) throws InterruptedException {
        // 510 ms of real sleep is just over the 0.5 s repeat window, so the click is never
        // dropped.
        Thread.sleep(510);
        login.findViewById(id).performClick();
        // The idle runs any work the click posted before the test checks the screen.
        ShadowLooper.idleMainLooper();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void splashOpensLoginWhenLoggedOutAndMainWhenLoggedIn() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        // 1.5 s of looper time lets the splash delay run out and the next screen start.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNotNull(started(LoginActivity.class));

        // With a saved session, the second splash goes to MainActivity instead.
        TestBackend.login(PHONE);
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertNotNull(started(MainActivity.class));
    }

    @Test
    public void codeRequestCountsDownAndLoginOpensMainAndSavesUser() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final TextView codeButton = login.findViewById(R.id.bt_verification_code);
        type(R.id.et_phone, PHONE);
        click(R.id.bt_verification_code);
        // The button is disabled only once the code request has succeeded and the countdown has
        // started.
        TestBackend.waitFor(() -> !codeButton.isEnabled());
        // The countdown text starts at 60 seconds.
        assertEquals(login.getString(R.string.verification_code_tip_2, 60), codeButton.getText().toString());

        // The value chosen always differs from the real code: 111111 if the code sent was 000000,
        // otherwise 000000.
        type(R.id.et_verification_code, "000000".equals(TestBackend.smsCode(PHONE)) ? "111111" : "000000");
        // Ticking the agreement is needed before login can be tapped.
        click(R.id.iv_check_agreement);
        click(R.id.bt_login);
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The wrong-code toast shows the server's message as it is, and no session is saved.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSessionPrefs.getInstance().isLoggedIn());

        // 61 s of looper time lets the 60 s countdown end, so the code button is enabled again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        click(R.id.bt_verification_code);
        TestBackend.waitFor(() -> !codeButton.isEnabled());
        // smsCode returns the last code in the log, which is the one from the second request.
        type(R.id.et_verification_code, TestBackend.smsCode(PHONE));
        click(R.id.bt_login);
        assertNotNull(started(MainActivity.class));
        assertTrue(UserSessionPrefs.getInstance().isLoggedIn());
        // A successful login also stores the user locally, where it can be found by phone.
        assertEquals(PHONE, UserDao.getInstance().findByPhone(PHONE).getPhone());
    }

    @Test
    public void inputRules() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView loginButton = login.findViewById(R.id.bt_login);
        click(R.id.bt_verification_code);
        ShadowLooper.idleMainLooper();
        // With an empty phone, the hint string is shown as a toast.
        assertEquals(login.getString(R.string.login_phone_number_hint), ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone, "1380000");
        click(R.id.bt_verification_code);
        ShadowLooper.idleMainLooper();
        // With seven digits, a different tip is shown, no request is sent, and the button stays
        // enabled.
        assertEquals(login.getString(R.string.login_phone_number_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.bt_verification_code).isEnabled());

        type(R.id.et_phone, PHONE);
        type(R.id.et_verification_code, "12345");
        click(R.id.iv_check_agreement);
        // A five-digit code keeps login disabled even with the agreement ticked.
        assertFalse(loginButton.isEnabled());
        type(R.id.et_verification_code, "123456");
        assertTrue(loginButton.isEnabled());
        // The agreement icon toggles, so a second tap unticks it and login is disabled again.
        click(R.id.iv_check_agreement);
        assertFalse(loginButton.isEnabled());
    }

    @Test
    public void agreementsOpenInWebActivityWithTheServersUrls() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement URLs come from the server into AppPreferences after the screen opens, so
        // both must be non-empty before tapping.
        TestBackend.waitFor(() -> !AppPreferences.getInstance().getAgreementService().isEmpty()
                && !AppPreferences.getInstance().getAgreementPrivacy().isEmpty());
        click(R.id.bt_user_agreement);
        Intent agreement = started(WebActivity.class);
        WebPageInfo page = agreement.getParcelableExtra("extra_is_share_data");
        assertEquals("https://api.parking.example/pages/service.html", page.url);
        // Closing it posts the page's stats with no token: the logged-out user stays on this login screen.
        int sent = TestBackend.log().split("request adver/advertUpdate", -1).length;
        WebActivity web = Robolectric.buildActivity(WebActivity.class, agreement).setup().get();
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestBackend.waitFor(() -> TestBackend.log().split("request adver/advertUpdate", -1).length > sent);
        // Once the request has been logged, half a second of real time and an idle let its reply
        // be handled. A toast or a new screen would show up then.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(R.id.bt_privacy_agreement);
        page = started(WebActivity.class).getParcelableExtra("extra_is_share_data");
        assertEquals("https://api.parking.example/pages/privacy.html", page.url);
    }
}
