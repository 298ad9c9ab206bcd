/*
 * Drives the berth reservation screen end to end under Robolectric for a logged-in account. The
 * first test opens the screen for park P1002 from the sub-park list, checks how the entry-time
 * picker corrects a time too far ahead or already past, then pays on the fee screen and checks the
 * wallet and the reservation list. The second test books and pays through AppApi, then reopens the
 * screen for that order and changes its hours. Both tests cancel the reservation they made; the
 * first finds it by comparing the reservation ids from before and after.
 */
package com.ixtetor.belroza.near.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belroza.widget.view.WheelView;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.near.parking.ParkOrder;
import com.ixtetor.belroza.near.parking.ParkRecord;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.ui.adapter.PaymentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.ixtetor.belroza.mine.MineTests.click;
import static com.ixtetor.belroza.mine.MineTests.clickInDialog;
import static com.ixtetor.belroza.mine.MineTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BerthSubscribeActivityTest {

    /**
     * Reads the wallet balance as a BigDecimal. assertEquals on BigDecimal uses equals, which also
     * compares scale, so the balance must carry as many decimals as before minus 10.00.
     */
    private static BigDecimal balance() {
        return new BigDecimal(AppApi.getInstance().getMyWallet().blockingFirst().getData().getBalance());
    }

    /**
     * Returns the account's reservation ids at one park as a set, so a later snapshot minus this
     * one leaves only the reservations made in between.
     */
    private static Set<String> reservations(String parkId) {
        Set<String> ids = new HashSet<>();
        for (ParkRecord r : AppApi.getInstance().getUserBerthSubscribeList().blockingFirst().getChildren())
            if (parkId.equals(r.getCarParkId())) ids.add(r.getId());
        return ids;
    }

    /**
     * Walks the view tree depth first and collects WheelViews in child order; the test takes index
     * 0 as the day wheel and index 1 as the hour wheel.
     */
    private static void wheels(View view, List<WheelView> found) {
        if (view instanceof WheelView) found.add((WheelView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), found);
    }

    @Test
    public void reservesABerthAndPaysWithTheWallet() throws Exception {
        TestBackend.login("13800000003");
        BigDecimal before = balance();
        Set<String> earlier = reservations("P1002");
        CarPark park = null;
        // park stays null if P1002 is not listed; if it is listed twice, the last match wins.
        for (CarPark p : AppApi.getInstance().getSubParkList("106.5336", "29.5750", "1").blockingFirst().getItems())
            if ("P1002".equals(p.getCarParkId())) park = p;
        BerthSubscribeActivity.startForPark(park);
        BerthSubscribeActivity reserve = started(BerthSubscribeActivity.class);
        // The OK button is enabled only once the screen has loaded, so the steps below wait for
        // it.
        TestBackend.waitFor(() -> reserve.findViewById(R.id.bt_ok).isEnabled());

        // At 05:xx, an entry at 07:00 tomorrow is more than a day ahead: replaced, with the tip.
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset in hours is (5 - utcHour + 36) % 24 - 12, which lies in -12..11 and makes
        // local time 05:xx. For utcHour 10 it is 31 % 24 - 12 = -5, and 10 - 5 = 5. For utcHour 20
        // it is 9, and 20 + 9 = 29, which is 05 the next day. The +36 keeps the dividend
        // non-negative.
        TimeZone.setDefault(new SimpleTimeZone(((5 - utcHour + 36) % 24 - 12) * 3600000, "T05"));
        try {
            click(reserve.findViewById(R.id.bt_in_time));
            List<WheelView> tomorrow = new ArrayList<>();
            wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tomorrow);
            tomorrow.get(0).setCurrentItem(1);
            tomorrow.get(1).setCurrentItem(7);
            clickInDialog(reserve.getString(android.R.string.ok));
            assertEquals(reserve.getString(R.string.berth_subscribe_in_time_tip), ShadowToast.getTextOfLatestToast());
        } finally {
            TimeZone.setDefault(zone);
        }
        // The next assertion expects the same tip text, so clearing the toast makes it pass only
        // on a new toast.
        ShadowToast.reset();

        // An entry hour already past today is replaced by the earliest allowed one, with the tip.
        click(reserve.findViewById(R.id.bt_in_time));
        List<WheelView> dayAndHour = new ArrayList<>();
        wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dayAndHour);
        // Day 0, hour 0 is midnight at the start of today, an hour already past.
        dayAndHour.get(0).setCurrentItem(0);
        dayAndHour.get(1).setCurrentItem(0);
        clickInDialog(reserve.getString(android.R.string.ok));
        assertEquals(reserve.getString(R.string.berth_subscribe_in_time_tip), ShadowToast.getTextOfLatestToast());

        click(reserve.findViewById(R.id.bt_ok));
        BerthSubscribeFeeActivity fee = started(BerthSubscribeFeeActivity.class);
        PaymentAdapter channels = (PaymentAdapter) ((RecyclerView) fee.findViewById(R.id.rv_payment)).getAdapter();
        // Waits for the channels and a default choice; value "8" must be preselected without any
        // tap.
        TestBackend.waitFor(() -> channels.getItemCount() > 0 && channels.getSelected() != null);
        assertEquals("8", channels.getSelected().getValue());
        click(fee.findViewById(R.id.bt_pay));
        TestBackend.waitFor(() -> fee.findViewById(R.id.v_berth_subscribe_result).getVisibility() == View.VISIBLE);
        assertEquals(fee.getString(R.string.berth_subscribe_pay_success), ((TextView) fee.findViewById(R.id.tv_result)).getText().toString());
        assertEquals(before.subtract(new BigDecimal("10.00")), balance());

        // Exactly one new reservation must appear, and it is cancelled so this run's booking does
        // not stay on the account.
        Set<String> now = reservations("P1002");
        now.removeAll(earlier);
        assertEquals(1, now.size());
        AppApi.getInstance().cancelSubscription(now.iterator().next()).blockingFirst();
    }

    @Test
    public void modifiesTheHoursOfAReservation() throws Exception {
        TestBackend.login("13800000003");
        // Books and pays through the API with the order's money and start time, so the modify
        // screen opens on a paid reservation.
        ParkOrder order = AppApi.getInstance().submitBerthSubscribe("P1002", "", "").blockingFirst().getNested();
        AppApi.getInstance().createPaymentByWallet(order.getMoney(), "P1002", 1, order.getStartTime(), "渝C33333").blockingFirst();
        BerthSubscribeActivity.startForOrder(order.getId());
        BerthSubscribeActivity modify = started(BerthSubscribeActivity.class);
        SeekBar hours = modify.findViewById(R.id.v_sb);
        // The seek bar's max reaching 12 marks that the order has loaded.
        TestBackend.waitFor(() -> hours.getMax() == 12);
        hours.setProgress(3);
        click(modify.findViewById(R.id.bt_ok));
        // Confirming finishes the screen; the hour count of 3 is then read back from the backend.
        TestBackend.waitFor(modify::isFinishing);
        assertEquals("预约已修改", ShadowToast.getTextOfLatestToast());
        assertEquals(3, AppApi.getInstance().getBerthSubscribeById(order.getId()).blockingFirst().getNested().getOldHour());
        assertTrue(AppApi.getInstance().cancelSubscription(order.getId()).blockingFirst().isSuccess());
    }
}
