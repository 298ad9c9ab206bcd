/*
 * Checks three server outcomes: an authorized call after login, a 403 reply that ends the session
 * and opens login, and an error reply whose server message is toasted. run() composes the call
 * with the same transformer, subscribes a Result and blocks until done is set.
 */
package com.ixtetor.belroza.publics.api;

import android.app.Activity;
import android.content.Context;

import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.main.model.UserInfo;
import com.ixtetor.belroza.main.ui.activity.LoginActivity;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.mine.ui.activity.ElectronicInvoiceActivity;
import com.ixtetor.callback.RequestListener;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Flowable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** AppApi calls through ApiSubscriber, subscribed as the presenters do, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppApiTest {

    /** Keeps what reached onSuccess; failures keep ApiSubscriber's own handling. */
    static class Result<T> extends ApiSubscriber<T> {
        T value;
        /**
         * Set only after ApiSubscriber's own onError or onComplete has run, so a waiter sees their
         * toasts and logout already done.
         */
        boolean done;

        Result(Context context, RequestListener session) {
            super(context, session);
        }

        @Override
        protected void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            done = true;
        }

        @Override
        public void onComplete() {
            super.onComplete();
            done = true;
        }
    }

    static <T> Result<T> run(Flowable<T> call, Result<T> subscriber) throws Exception {
        call.compose(RxTransformers.<T>transformer(false, null)).subscribeWith(subscriber);
        // subscribeWith returns at once; waiting on done makes run synchronous.
        TestBackend.waitFor(() -> subscriber.done);
        return subscriber;
    }

    @Test
    public void authorizedCallCarriesTheStoredTokenAndReturnsTheModel() throws Exception {
        String phone = "13800000001";
        // Requests a code first, so TestBackend has one to hand back for the login.
        run(AppApi.getInstance().sendSmsCode(phone), new Result<>(null, null));
        UserInfo login = run(AppApi.getInstance().login(phone, TestBackend.smsCode(phone)),
                new Result<UserInfo>(null, null)).value;
        // Saving the login data stores the token that the profile call must carry.
        UserSessionPrefs.getInstance().saveUser(login.getData());

        UserInfo profile = run(AppApi.getInstance().getMyProfile(), new Result<UserInfo>(null, null)).value;
        assertEquals(phone, profile.getData().getPhone());
    }

    @Test
    public void reply403DropsTheSessionAndOpensLogin() throws Exception {
        UserSessionPrefs.getInstance().setLoggedIn(true);
        // A logged-in session whose token the backend rejects, so the wallet call gets 403.
        UserSessionPrefs.getInstance().setToken("expired");
        Activity screen = Robolectric.buildActivity(ElectronicInvoiceActivity.class).setup().get();

        Result<UserInfo> result = run(AppApi.getInstance().getMyWallet(),
                new Result<UserInfo>(screen, (RequestListener) screen));

        assertNull(result.value);
        assertFalse(UserSessionPrefs.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorReplyShowsTheServerMessage() throws Exception {
        String phone = "13800000002";
        run(AppApi.getInstance().sendSmsCode(phone), new Result<>(null, null));
        // Uses the real code plus one, wrapped and zero-padded to six digits. For example, 999999
        // gives 1000000 % 1000000 = 0, or "000000", so it never equals the real code.
        String wrong = String.format("%06d", (Integer.parseInt(TestBackend.smsCode(phone)) + 1) % 1000000);

        // The application context lets ApiSubscriber show its toast without a screen.
        run(AppApi.getInstance().login(phone, wrong), new Result<UserInfo>(RuntimeEnvironment.getApplication(), null));

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }
}
