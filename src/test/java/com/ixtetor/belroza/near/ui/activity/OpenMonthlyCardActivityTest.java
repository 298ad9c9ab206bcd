/*
 * Tests the monthly-card purchase screen for parks taken from the card-selling list. open()
 * launches the screen and waits until the account's plate shows, which marks the load. plus()
 * computes expected dates in the screen's yyyy-MM-dd format, so the assertions compare strings.
 * The tests cover end date and total against the count, wallet payment behind the agreement check,
 * and renewal starting after the current card.
 */
package com.ixtetor.belroza.near.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.mine.model.ParkingPermit;
import com.ixtetor.belroza.mine.ui.activity.PayResultActivity;
import com.ixtetor.belroza.near.parking.CarPark;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.ui.activity.WebActivity;
import com.ixtetor.belroza.publics.ui.adapter.PaymentAdapter;
import com.ixtetor.belroza.publics.ui.view.CommonItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.ixtetor.belroza.mine.MineTests.click;
import static com.ixtetor.belroza.mine.MineTests.newestWalletEntry;
import static com.ixtetor.belroza.mine.MineTests.started;
import static com.ixtetor.belroza.mine.MineTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenMonthlyCardActivityTest {

    /** A park selling monthly cards, as the Near tab's sub-tab 1 lists it. */
    static CarPark cardPark(String id) {
        // Fails with an AssertionError carrying the id when the park is absent, so the failure
        // names the missing park.
        for (CarPark park : AppApi.getInstance().getCardOpenParkInfo("106.5336", "29.5750").blockingFirst().getItems())
            if (id.equals(park.getCarParkId())) return park;
        throw new AssertionError(id);
    }

    /**
     * Returns the text of a CommonItemView's right-hand label, where the screen shows its values.
     */
    private static String right(Activity screen, int id) {
        return ((CommonItemView) screen.findViewById(id)).getTvRightText().getText().toString();
    }

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /** start moved by amount of field, then by days. */
    private static String plus(String start, int field, int amount, int days) throws Exception {
        // Calendar is lenient, so an out-of-range field rolls over: month 11 plus 1 becomes month
        // 0 of the next year, and day 0 becomes the last day of the month before. For example, a
        // start on the 10th with MONTH, 1, -1 gives the 9th of the following month.
        Calendar c = Calendar.getInstance();
        c.setTime(DAY.parse(start));
        c.set(field, c.get(field) + amount);
        c.set(Calendar.DATE, c.get(Calendar.DATE) + days);
        return DAY.format(c.getTime());
    }

    private static OpenMonthlyCardActivity open(String parkId) throws Exception {
        OpenMonthlyCardActivity.launch(cardPark(parkId));
        OpenMonthlyCardActivity screen = started(OpenMonthlyCardActivity.class);
        TestBackend.waitFor(() -> "渝C33333".equals(right(screen, R.id.bt_car_num)));
        return screen;
    }

    /** End date and total follow start and count: months end the day before the same date n months on, days n-1 days on. */
    @Test
    public void endDateAndTotalFollowStartAndCount() throws Exception {
        TestBackend.login("13800000003");
        OpenMonthlyCardActivity months = open("P1002");
        String start = right(months, R.id.bt_start_time);
        // Defaults are count 1, one month and a total of 300.00. The minus button is disabled
        // because the count cannot go below 1.
        assertEquals(plus(start, Calendar.MONTH, 1, -1), right(months, R.id.bt_end_time));
        assertEquals("300.00", text(months, R.id.tv_amount_all));
        assertFalse(months.findViewById(R.id.bt_cut).isEnabled());
        click(months.findViewById(R.id.bt_add));
        click(months.findViewById(R.id.bt_add));
        // Two taps on add take the count from 1 to 3, so the end moves three months on and the
        // total becomes 3 × 300.00 = 900.00.
        assertEquals("3", text(months, R.id.tv_count));
        assertEquals(plus(start, Calendar.MONTH, 3, -1), right(months, R.id.bt_end_time));
        assertEquals("900.00", text(months, R.id.tv_amount_all));

        // P1004 counts days: a count of 3 ends 2 days after the start and costs 45.00. That is
        // 15.00 per unit, the amount the wallet test expects to be charged there.
        OpenMonthlyCardActivity days = open("P1004");
        click(days.findViewById(R.id.bt_add));
        click(days.findViewById(R.id.bt_add));
        assertEquals(plus(right(days, R.id.bt_start_time), Calendar.DATE, 2, 0), right(days, R.id.bt_end_time));
        assertEquals("45.00", text(days, R.id.tv_amount_all));
    }

    @Test
    public void opensACardPayingWithTheWalletAndShowsTheAgreement() throws Exception {
        TestBackend.login("13800000003");
        BigDecimal before = new BigDecimal(AppApi.getInstance().getMyWallet().blockingFirst().getData().getBalance());
        OpenMonthlyCardActivity screen = open("P1004");
        click(screen.findViewById(R.id.bt_agreement));
        // getNextStartedActivity consumes the WebActivity intent started by the agreement tap.
        Intent agreement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());

        // Pay stays disabled until the agree box is checked.
        assertFalse(screen.findViewById(R.id.bt_pay).isEnabled());
        click(screen.findViewById(R.id.iv_check_agree));
        PaymentAdapter channels = (PaymentAdapter) ((android.support.v7.widget.RecyclerView) screen.findViewById(R.id.rv_payment)).getAdapter();
        TestBackend.waitFor(() -> channels.getItemCount() > 0 && channels.getBalance() != null);
        assertEquals("8", channels.getSelected().getValue());
        click(screen.findViewById(R.id.bt_pay));
        PayResultActivity result = started(PayResultActivity.class);
        // The success flag's extra key is the fixed prefix joined to PayResultActivity's class
        // name.
        assertTrue(result.getIntent().getBooleanExtra("EXTRA_DATA_PAY_RESULT" + PayResultActivity.class.getName(), false));
        assertEquals(before.subtract(new BigDecimal("15.00")),
                new BigDecimal(AppApi.getInstance().getMyWallet().blockingFirst().getData().getBalance()));
        assertEquals(screen.getString(R.string.my_wallet_detail_type_2), newestWalletEntry());
        boolean listed = false;
        // |= keeps listed true once any card matches both the park and the plate.
        for (ParkingPermit card : AppApi.getInstance().getUserCardList().blockingFirst().getPermits())
            listed |= "P1004".equals(card.getCarParkId()) && "渝C33333".equals(card.getCarNum());
        assertTrue(listed);
    }

    /** Renewal (from Mine's card list): the plate is fixed and the card starts the day after the current one ends. */
    @Test
    public void renewalStartsAfterTheCurrentCard() throws Exception {
        TestBackend.login("13800000001");
        // substring(0, 10) keeps the yyyy-MM-dd part of the end and drops anything after it.
        String end = AppApi.getInstance().getUserCardInfoByCarNum("P1002", "渝A12345").blockingFirst().getNested()
                .getCardInfo().getEndDate();
        OpenMonthlyCardActivity.launchRenewMonthlyCard(cardPark("P1002"), "渝A12345");
        OpenMonthlyCardActivity screen = started(OpenMonthlyCardActivity.class);
        String next = plus(end.substring(0, 10), Calendar.DATE, 1, 0);
        TestBackend.waitFor(() -> next.equals(right(screen, R.id.bt_start_time)));
        assertEquals("渝A12345", right(screen, R.id.bt_car_num));
        // The plate is shown but not clickable, so it cannot be changed on renewal.
        assertFalse(screen.findViewById(R.id.bt_car_num).isClickable());
        assertEquals(screen.getString(R.string.near_renew_monthly_card_bt), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }
}
