/*
 * Robolectric tests that host MineFragment in a bare FragmentActivity and commit it with
 * commitNow, so its views exist at once. Each test first sets up a session through TestBackend.
 * The first test saves a nickname through the edit screen and expects the tab to show it together
 * with the masked phone, the wallet amount and a dial intent. The second plants a bad token and
 * expects the tab's own request to end the session and open login.
 */
package com.ixtetor.belroza.mine.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.main.ui.activity.LoginActivity;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.mine.ui.activity.EditNicknameActivity;
import com.ixtetor.belroza.publics.database.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixtetor.belroza.mine.MineTests.click;
import static com.ixtetor.belroza.mine.MineTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void newNicknameShowsOnTheTabWithMaskedPhoneWalletAndServiceDial() throws Exception {
        TestBackend.login("13800000002");
        // The time-based suffix makes the name differ from the saved one, since an unchanged name
        // leaves OK disabled; the remainder keeps it to at most five digits.
        String name = "车主" + System.currentTimeMillis() % 100000;
        EditNicknameActivity edit = Robolectric.buildActivity(EditNicknameActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et)).setText(name);
        click(edit.findViewById(R.id.bt_ok));
        // Saving is asynchronous; waiting for the edit screen to finish makes sure the backend
        // holds the new name before the tab loads.
        TestBackend.waitFor(edit::isFinishing);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        // Name and wallet come from separate loads, so both are waited for before anything is
        // asserted.
        TestBackend.waitFor(() -> text(host, R.id.tv_name).equals(name) && text(host, R.id.tv_my_wallet).startsWith("¥"));
        // The middle four digits of the logged-in number are masked.
        assertEquals("138****0002", text(host, R.id.tv_phone));
        assertEquals("0", text(host, R.id.tv_coupon));

        click(host.findViewById(R.id.bt_contact_customer_service));
        // The support button opens the dialer with the tel: number from stored preferences rather
        // than placing a call.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + AppPreferences.getInstance().getCustomerTel(), dial.getData().toString());
    }

    /** A token the server no longer knows: the tab's own request is refused, the session cleared and login opened. */
    @Test
    public void refusedSessionOnTheTabOpensLogin() throws Exception {
        TestBackend.login("13800000002");
        // Only the stored token is replaced, so the session still counts as logged in until the
        // tab's request is refused.
        UserSessionPrefs.getInstance().setToken("expired-token");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        // The refused request must lead to LoginActivity being started.
        TestBackend.started(LoginActivity.class);
        assertFalse(UserSessionPrefs.getInstance().isLoggedIn());
    }
}
