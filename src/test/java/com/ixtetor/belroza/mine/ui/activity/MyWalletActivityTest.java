/*
 * Robolectric tests of the wallet screen for a logged-in user. setUp builds the screen and waits
 * until the payment-channel list has items and the gift row is visible, since both come from
 * asynchronous loads that every test relies on. The recharge test compares the shown balance with
 * the backend's, takes both payment channels to an unpaid result screen, and confirms the balance
 * did not change. The rules test types into the custom-amount field and checks the recharge button
 * and gift text it produces.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.base.BaseListAdapter;
import com.ixtetor.belroza.publics.database.AppPreferences;
import com.ixtetor.belroza.publics.util.DensityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.ixtetor.belroza.mine.MineTests.click;
import static com.ixtetor.belroza.mine.MineTests.started;
import static com.ixtetor.belroza.mine.MineTests.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {
    /**
     * Rebuilt for each test by setUp.
     */
    private MyWalletActivity wallet;

    @Before
    public void setUp() throws Exception {
        TestBackend.login("13800000002");
        wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TestBackend.waitFor(() -> ((RecyclerView) wallet.findViewById(R.id.rv_payment)).getAdapter().getItemCount() > 0
                && wallet.findViewById(R.id.ll_give).getVisibility() == View.VISIBLE);
    }

    private static String balance() {
        // Reads the balance straight from the backend and formats it to two decimals, giving the
        // text the screen is expected to show.
        return DensityUtils.formatDecimal(AppApi.getInstance().getMyWallet().blockingFirst().getData().getBalance(), 2);
    }

    @Test
    public void balancePlansAndRechargesByWeChatAndAlipayEndingUnpaid() throws Exception {
        String before = balance();
        // The shown balance may update after setUp's wait, so it is waited for rather than read
        // once.
        TestBackend.waitFor(() -> text(wallet, R.id.tv_balance).equals(before));
        assertEquals(2, ((BaseListAdapter) ((RecyclerView) wallet.findViewById(R.id.rv_payment)).getAdapter()).getData().size());
        assertEquals("充值 100.00 元", text(wallet, R.id.bt_recharge));
        assertEquals("赠送 10 元", text(wallet, R.id.tv_give_amount));
        // The description dialog shows the plan's name; it is dismissed so later dialog lookups do
        // not find it.
        click(wallet.findViewById(R.id.bt_description));
        assertEquals("充100送10", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The first channel is WeChat: the server's pay data reaches the WeChat SDK, which answers unpaid.
        click(wallet.findViewById(R.id.bt_recharge));
        // The recharge request is asynchronous; a non-empty stored app id is taken as the sign
        // that the server's pay data arrived before the result broadcast is sent.
        TestBackend.waitFor(() -> !AppPreferences.getInstance().getWxAppId().isEmpty());
        // Sends the pay-finished broadcast with is_pay_success false, which must lead to the
        // failure result screen.
        wallet.sendBroadcast(new Intent("ACTION_PAY_FINISH").putExtra("is_pay_success", false));
        PayResultActivity result = started(PayResultActivity.class);
        assertEquals(wallet.getString(R.string.recharge_fail), text(result, R.id.tv_result));

        // Alipay's SDK answers the order string unpaid as well.
        RecyclerView channels = wallet.findViewById(R.id.rv_payment);
        // Adapter position 1 is the second channel; its holder exists only because the list is
        // already laid out.
        click(channels.findViewHolderForAdapterPosition(1).itemView);
        click(wallet.findViewById(R.id.bt_recharge));
        result = started(PayResultActivity.class);
        assertEquals(wallet.getString(R.string.recharge_fail), text(result, R.id.tv_result));
        // Neither unpaid attempt may change the backend balance.
        assertEquals(before, balance());
    }

    @Test
    public void rechargeAmountRules() {
        EditText other = wallet.findViewById(R.id.et_other_money);
        // The field holds at most two decimals, so 3.456 is shown as 3.46, and an amount this
        // small shows no gift row.
        other.setText("3.456");
        assertEquals("3.46", other.getText().toString());
        assertEquals(View.GONE, wallet.findViewById(R.id.ll_give).getVisibility());
        // 250 earns a 30 gift, where the default 100 earns 10.
        other.setText("250");
        assertEquals("充值 250.00 元", text(wallet, R.id.bt_recharge));
        assertEquals("赠送 30 元", text(wallet, R.id.tv_give_amount));
        click(((RecyclerView) wallet.findViewById(R.id.rv_amount)).getChildAt(2)); // the preset 200
        // Choosing a preset clears the custom field, and the button follows the preset.
        assertEquals("", other.getText().toString());
        assertEquals("充值 200.00 元", text(wallet, R.id.bt_recharge));
        // A lone dot and a zero are not taken as amounts: the button shows 100.00, not the 200
        // preset chosen before.
        other.setText(".");
        assertEquals("充值 100.00 元", text(wallet, R.id.bt_recharge));
        other.setText("0");
        assertEquals("充值 100.00 元", text(wallet, R.id.bt_recharge));
    }
}
