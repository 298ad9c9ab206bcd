/*
 * Exercises the Home tab of MainActivity against the test backend. Each test logs in through
 * TestBackend, builds MainActivity and finds the Home fragment's view by its tab tag. It then taps
 * views as a user would and waits on looper idles, the backend log or the started-activity queue.
 * Covered are the parked-car fee card, the no-car and unparked states, plate inquiry with its
 * history, and the adverts, notices and shortcuts. A last test drives ScrollTextView on its own.
 */
package com.ixtetor.belroza.home.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.home.ui.activtiy.ParkingFeeActivity;
import com.ixtetor.belroza.main.ui.activity.MainActivity;
import com.ixtetor.belroza.mine.ui.activity.BindCarActivity;
import com.ixtetor.belroza.mine.ui.activity.ElectronicInvoiceActivity;
import com.ixtetor.belroza.mine.ui.activity.MyCarActivity;
import com.ixtetor.belroza.mine.ui.activity.MyMsgListActivity;
import com.ixtetor.belroza.mine.ui.activity.MyWalletActivity;
import com.ixtetor.belroza.near.ui.activity.SearchResultActivity;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.bean.ParkingOrder;
import com.ixtetor.belroza.publics.bean.TreeNode;
import com.ixtetor.belroza.publics.bean.WebPageInfo;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.helper.FragmentTabManager;
import com.ixtetor.belroza.publics.ui.activity.WebActivity;
import com.ixtetor.belroza.publics.ui.view.CarNumKeyboard;
import com.ixtetor.belroza.publics.ui.view.GroupCarNumView;
import com.ixtetor.belroza.publics.ui.view.ScrollTextView;
import com.ixtetor.belroza.publics.ui.view.viewpage.RollPagerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixtetor.belroza.TestBackend.started;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private MainActivity main;
    private View home;

    private void openHome(String phone) throws Exception {
        TestBackend.login(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Home fragment is registered under the tab_one string as its tag, so it is found by
        // that text.
        home = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_one)).getView();
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean shown(int id) {
        // This checks the view's own visibility flag only, unlike isShown, which also needs every
        // parent to be visible.
        return view(id).getVisibility() == View.VISIBLE;
    }


    private String paidPlate() throws Exception {
        // ParkingFeeActivity stores the order under "order" followed by its class name. This
        // returns the plate of the first fee screen started after earlier intents were consumed.
        ParkingOrder order = started(ParkingFeeActivity.class).getParcelableExtra("order" + ParkingFeeActivity.class.getName());
        return order.getCarNum();
    }

    private void clickRow(int list, int position) {
        // 100 ms of looper time lets the list lay out, so the view holder for the position exists.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((RecyclerView) view(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Waits until the stand-in has answered one more user/myCar call (the Home load) and it is shown. */
    private void waitForCars(int callsBefore) throws Exception {
        // The call count has to rise first. Only then can a stale screen not pass for the new
        // result.
        TestBackend.waitFor(() -> myCarCalls() > callsBefore);
        // After the reply is logged, ten rounds of 50 ms real sleep and an idle let the app thread
        // post the result and the view apply it.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static int myCarCalls() throws Exception {
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one always
        // equals the number of occurrences. For example, a log with the marker twice splits into 3
        // pieces and gives 2.
        return TestBackend.log().split("request user/myCar ", -1).length - 1;
    }

    /** Types on the plate keyboard as a user does: tap the second cell, then the keys. */
    private void typePlate(String keys) {
        ((GroupCarNumView) view(R.id.group_car_num)).getChildAt(1).performClick();
        // The keyboard is the content view of the most recently shown popup window.
        CarNumKeyboard keyboard = (CarNumKeyboard) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char c : keys.toCharArray()) {
            // Digits come from the number grid and every other key from the letter grid.
            GridView grid = keyboard.findViewById(Character.isDigit(c) ? R.id.gv_number : R.id.gv_letter);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // getView with a null convertView builds the key view with its click listener, so
                // clicking it acts as a real key press.
                View key = grid.getAdapter().getView(i, null, grid);
                if (String.valueOf(c).contentEquals(((TextView) key).getText())) {
                    key.performClick();
                    // Only the first key with a matching label is pressed for each character.
                    break;
                }
            }
        }
    }

    /**
     * This opens the other-plate form, types the keys after the province character, and submits
     * the inquiry.
     */
    private void inquire(String keys) {
        view(R.id.bt_other_pay).performClick();
        typePlate(keys);
        view(R.id.bt_inquiry_and_payment).performClick();
    }

    @Test
    public void ownParkedCarsShowTheirFeeAndSwitch() throws Exception {
        openHome("13800000001");
        TestBackend.waitFor(() -> shown(R.id.rl_parking_fee) && "渝A12345".equals(text(R.id.tv_car_num)));
        assertEquals("观音桥路边停车位", text(R.id.tv_park_address));
        // The amount must be a yuan sign, an integer with no leading zero, and two decimals. For
        // example ¥12.50 passes, but ¥0.50 and ¥12.5 fail.
        assertTrue(text(R.id.tv_amount).matches("¥[1-9]\\d*\\.\\d\\d"));
        assertEquals(2, ((RecyclerView) view(R.id.rv_car_num)).getAdapter().getItemCount());

        // The second car's fee replaces the first one's on the same card.
        clickRow(R.id.rv_car_num, 1);
        TestBackend.waitFor(() -> "渝A67890".equals(text(R.id.tv_car_num)));
        assertEquals("北城天街地下停车场", text(R.id.tv_park_address));
        view(R.id.bt_pay).performClick();
        assertEquals("渝A67890", paidPlate());
    }

    @Test
    public void noCarShowsTheAddCarPromptUnparkedCarsTheSearchForm() throws Exception {
        // The phone is "139" followed by a number from 10000000 to 99999998, an 11-digit number
        // unknown to the backend, so the account has no cars.
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        // The count is taken before opening Home, so waitForCars sees the load that opening
        // triggers.
        int calls = myCarCalls();
        openHome(phone);
        waitForCars(calls);
        assertTrue(shown(R.id.ll_add_car));
        assertFalse(shown(R.id.ll_parking_fee_search) || shown(R.id.rl_parking_fee));

        // substring(6) of the 11-digit phone gives its last five digits. For phone 13912345678 the
        // plate is 渝Z45678.
        AppApi.getInstance().bindCar("渝Z" + phone.substring(6), 1).blockingFirst();
        calls = myCarCalls();
        FragmentTabManager tabs = main.findViewById(R.id.ft_main_tabHost);
        // Tapping the first tab again makes Home reload the cars, which is the new myCar call
        // counted here.
        tabs.getTabWidget().getChildAt(0).performClick();
        waitForCars(calls);
        assertTrue(shown(R.id.ll_parking_fee_search));
        assertFalse(shown(R.id.ll_add_car) || shown(R.id.rl_parking_fee));
    }

    @Test
    public void anyPlateInquiryEnablesAtSevenCharactersAndKeepsThreeInHistory() throws Exception {
        openHome("13800000001");
        TestBackend.waitFor(() -> shown(R.id.rl_parking_fee));
        view(R.id.bt_other_pay).performClick();
        assertTrue(shown(R.id.ll_parking_fee_search));
        assertEquals(main.getString(R.string.default_car_code_first), ((GroupCarNumView) view(R.id.group_car_num)).getAllContent());
        // 渝B2222 has only six characters, so inquiry stays disabled.
        typePlate("B2222");
        assertFalse(view(R.id.bt_inquiry_and_payment).isEnabled());
        // Typing again from the second cell gives the seven characters of 渝B22222, which enables
        // the button.
        typePlate("B22222");
        assertTrue(view(R.id.bt_inquiry_and_payment).isEnabled());
        view(R.id.bt_inquiry_and_payment).performClick();
        assertEquals("渝B22222", paidPlate());

        inquire("Z00001");
        // An unknown plate shows the search toast instead of a fee screen.
        TestBackend.waitFor(() -> main.getString(R.string.home_parking_search_toast).equals(ShadowToast.getTextOfLatestToast()));
        inquire("Z00002");
        inquire("Z00003");
        inquire("B22222");
        // History is newest first and keeps three entries, and a plate searched again moves to the
        // front. After B22222, Z00001, Z00002, Z00003 and B22222 again, the list is B22222,
        // Z00003, Z00002.
        assertEquals(Arrays.asList("渝B22222", "渝Z00003", "渝Z00002"), AppPreferences.getInstance().getSearchRecordList());
        assertEquals(3, ((RecyclerView) view(R.id.rv_history_car_num)).getAdapter().getItemCount());

        view(R.id.bt_other_pay).performClick();
        // Row 2 in that order is 渝Z00002. Tapping it fills the whole plate, which is long enough
        // to enable inquiry.
        clickRow(R.id.rv_history_car_num, 2);
        assertEquals("渝Z00002", ((GroupCarNumView) view(R.id.group_car_num)).getAllContent());
        assertTrue(view(R.id.bt_inquiry_and_payment).isEnabled());
    }

    @Test
    public void advertsNoticesAndShortcuts() throws Exception {
        openHome("13800000001");
        TestBackend.waitFor(() -> shown(R.id.vp_photo) && shown(R.id.ll_adv) && shown(R.id.ll_news));
        // two adverts: the pager shows a dot for each
        assertEquals(2, ((ViewGroup) ((RollPagerView) view(R.id.vp_photo)).getChildAt(1)).getChildCount());
        assertEquals("月卡特惠", text(R.id.tv_adv_title));
        view(R.id.ll_adv).performClick();
        // The advert's title is passed on to the WebActivity it opens.
        assertEquals("月卡特惠", ((WebPageInfo) started(WebActivity.class).getParcelableExtra("extra_is_share_data")).title);
        view(R.id.tv_notify).performClick();
        started(MyMsgListActivity.class);

        int[] buttons = {R.id.bt_insensitive_payment, R.id.bt_my_wallet, R.id.bt_electronic_invoice, R.id.bt_add_car,
                R.id.bt_home_search, R.id.bt_home_msg};
        Class<?>[] screens = {MyCarActivity.class, MyWalletActivity.class, ElectronicInvoiceActivity.class,
                BindCarActivity.class, SearchResultActivity.class, MyMsgListActivity.class};
        // The buttons and screens are paired by index, so each tap must start the screen at the
        // same position.
        for (int i = 0; i < buttons.length; i++) {
            view(buttons[i]).performClick();
            started(screens[i]);
        }
        view(R.id.bt_open_monthly_card).performClick();
        // The monthly-card button sets nearMode to 1 and switches to tab 1 inside MainActivity
        // instead of starting a new screen.
        assertEquals(1, MainActivity.nearMode);
        assertEquals(1, ((FragmentTabManager) main.findViewById(R.id.ft_main_tabHost)).getCurrentTab());
        view(R.id.bt_reserve_parking_space).performClick();
        assertEquals(2, MainActivity.nearMode);
    }

    private static List<TreeNode> news(String... titles) {
        List<TreeNode> list = new ArrayList<>();
        for (String title : titles) {
            // Gson fills only the title. The titles used here have no quotes, so the built JSON
            // stays valid.
            list.add(new Gson().fromJson("{\"title\":\"" + title + "\"}", TreeNode.class));
        }
        return list;
    }

    /** The notice ticker: a shorter list (even of one) taken while it runs, then its screen closed. */
    @Test
    public void noticeTickerTakesShorterListsAndStopsWithItsScreen() {
        // A plain empty activity hosts the ticker, so the test does not depend on any app screen.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        ScrollTextView ticker = new ScrollTextView(host.get());
        host.get().setContentView(ticker);
        ticker.setList(news("a", "b", "c"));
        ticker.startScroll();
        // 25 s of looper time lets the ticker move on several times while the three-item list
        // runs.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        ticker.setList(news("d", "e"));
        // Setting a shorter list during scrolling restarts at its first item.
        assertEquals("d", ticker.getCurrent().getTitle());
        // A single-item list is set and scrolling started again to check that one item does not
        // break the ticker.
        ticker.setList(news("f"));
        ticker.startScroll();
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);

        ticker.setList(news("g", "h"));
        ticker.startScroll();
        // Destroying the host screen must stop the scrolling.
        host.pause().stop().destroy();
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        // With the screen gone, 8 s later the current item is still "g", so the ticker has not
        // moved on.
        assertEquals("g", ticker.getCurrent().getTitle());
    }
}
