/*
 * Runs the parking-fee payment screen end to end against the test backend. It covers wallet
 * payment from an arrears record and from Home, a WeChat payment the user cancels, and an Alipay
 * payment. Each test logs in, opens screens through the intents the app itself fires, and waits
 * for the three payment channels and a default choice to load. It then reads the due amount from
 * the screen and checks the wallet balance and the result page.
 */
package com.ixtetor.belroza.home.ui.activtiy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.mine.ui.activity.ParkingRecordHistoryDetailActivity;
import com.ixtetor.belroza.mine.ui.activity.PayResultActivity;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.bean.WebPageInfo;
import com.ixtetor.belroza.publics.ui.activity.WebActivity;
import com.ixtetor.belroza.publics.ui.adapter.PaymentAdapter;
import com.ixtetor.belroza.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import static com.ixtetor.belroza.mine.MineTests.newestWalletEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParkingFeeActivityTest {
    /**
     * This is set by waitForChannels and read by text and choose, so choose only works after a fee
     * screen has been opened.
     */
    private ParkingFeeActivity fee;


    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        // The screen is built from the intent the app actually started, so it sees the same extras
        // as on a device.
        return Robolectric.buildActivity(screen, TestBackend.started(screen)).setup().get();
    }

    private static BigDecimal balance() {
        // Parsing the balance text as a BigDecimal keeps before-minus-due exact, with no
        // floating-point rounding.
        return new BigDecimal(AppApi.getInstance().getMyWallet().blockingFirst().getData().getBalance());
    }

    /** Opens the fee screen for the plate's current order, as Home does, and waits for its channels. */
    private PaymentAdapter openFee(String phone, String plate) throws Exception {
        TestBackend.login(phone);
        // start fires the intent with the order nested in the backend's reply. open then picks it
        // up from the started queue.
        ParkingFeeActivity.start(AppApi.getInstance().queryOrderByCarNum(plate).blockingFirst().getNested(), 1);
        return waitForChannels(open(ParkingFeeActivity.class));
    }

    private PaymentAdapter waitForChannels(ParkingFeeActivity screen) throws Exception {
        fee = screen;
        PaymentAdapter channels = (PaymentAdapter) ((RecyclerView) fee.findViewById(R.id.rv_payment)).getAdapter();
        // Channels arrive asynchronously. Both the count of 3 and a non-null selection must hold
        // before a test can check the default or change it.
        TestBackend.waitFor(() -> channels.getItemCount() == 3 && channels.getSelected() != null);
        return channels;
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void choose(PaymentAdapter channels, String value) {
        // Idling first lays out the rows. findViewHolderForAdapterPosition returns null for a row
        // that is not laid out.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < channels.getItemCount(); i++) {
            if (value.equals(channels.getData().get(i).getValue())) {
                ((RecyclerView) fee.findViewById(R.id.rv_payment)).findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // This confirms that the tap moved the selection. A value that matches no row fails here.
        assertEquals(value, channels.getSelected().getValue());
    }

    @Test
    public void arrearsPaidFromTheWalletEndOnTheSuccessPageWithItsAdvert() throws Exception {
        TestBackend.login("13800000003");
        ParkingRecordHistoryDetailActivity.launch("O1008", "1", 2);
        ParkingRecordHistoryDetailActivity detail = open(ParkingRecordHistoryDetailActivity.class);
        // The plate text appears only after the order detail reply is shown.
        TestBackend.waitFor(() -> "渝C33333".equals(text(detail, R.id.tv_car_num)));
        // The status must be status_0 before payment.
        assertEquals(detail.getString(R.string.parking_record_detail_order_status_0), text(detail, R.id.tv_status));
        detail.findViewById(R.id.bt_pay).performClick();
        // The detail screen's pay button is what starts the fee screen this line opens.
        PaymentAdapter channels = waitForChannels(open(ParkingFeeActivity.class));
        BigDecimal due = new BigDecimal(text(fee, R.id.tv_amount_2));
        assertEquals("渝C33333", text(fee, R.id.tv_car_num));
        // The default channel for this user is the wallet, value "8".
        assertEquals("8", channels.getSelected().getValue());
        BigDecimal before = balance();

        fee.findViewById(R.id.bt_pay).performClick();
        PayResultActivity result = open(PayResultActivity.class);
        assertEquals(fee.getString(R.string.parking_fee_success), text(result, R.id.tv_result));
        // The wallet must drop by exactly the amount the screen showed, for example from 100.00
        // with 12.00 due to 88.00.
        assertEquals(before.subtract(due), balance());
        // A successful payment closes the detail screen that led to it.
        assertTrue(detail.isFinishing());
        // The newest wallet entry is of type 8.
        assertEquals(fee.getString(R.string.my_wallet_detail_type_8), newestWalletEntry());
        // Reopening the same order, now with 1 as the last argument, must show status_31 once it
        // has been paid.
        ParkingRecordHistoryDetailActivity.launch("O1008", "1", 1);
        ParkingRecordHistoryDetailActivity paid = open(ParkingRecordHistoryDetailActivity.class);
        TestBackend.waitFor(() -> fee.getString(R.string.parking_record_detail_order_status_31).equals(text(paid, R.id.tv_status)));

        // The advert on the result page loads after the page opens, so the test waits for it to be
        // shown before tapping it.
        TestBackend.waitFor(() -> result.findViewById(R.id.iv_adv).isShown());
        result.findViewById(R.id.iv_adv).performClick();
        // The tapped advert opens WebActivity, which carries the page data under this extra key.
        WebPageInfo page = open(WebActivity.class).getIntent().getParcelableExtra("extra_is_share_data");
        assertEquals("缴费成功", page.title);
    }

    /** At the default screen size every channel row is laid out: the user switches to Alipay, then back to the wallet. */
    @Test
    public void walletRowTappedPaysTheParkedCar() throws Exception {
        PaymentAdapter channels = openFee("13800000001", "渝A67890");
        // Both values are read before any tap, so the check after paying compares against the
        // balance at the start.
        BigDecimal due = new BigDecimal(text(fee, R.id.tv_amount_2)), before = balance();
        // The paid-amount row's label is a child view inside the row with id tv_paid.
        assertEquals(fee.getString(R.string.home_fee_paid), ((TextView) fee.findViewById(R.id.tv_paid).findViewById(R.id.tv_text_iv_tx)).getText().toString());
        choose(channels, "11");
        choose(channels, "8");
        fee.findViewById(R.id.bt_pay).performClick();
        // The success page appears and the wallet is charged, even though the user switched
        // channels before paying.
        assertEquals(fee.getString(R.string.parking_fee_success), text(open(PayResultActivity.class), R.id.tv_result));
        assertEquals(before.subtract(due), balance());
    }

    @Test
    public void weChatPaymentTheUserCancelsEndsOnTheFailurePage() throws Exception {
        PaymentAdapter channels = openFee("13800000002", "渝B22222");
        assertEquals("观音桥路边停车位", text(fee, R.id.tv_park_name));
        // For this user the default channel is "14", the WeChat channel the test name refers to.
        assertEquals("14", channels.getSelected().getValue());
        fee.findViewById(R.id.bt_pay).performClick();
        // The backend logs "channel 14" when it handles the payment request, so the app has asked
        // to pay before the answer is faked.
        TestBackend.waitFor(() -> TestBackend.log().contains("channel 14"));

        // WeChat's answer comes back through its SDK channel to the app's WXPayEntryActivity.
        PayResp resp = new PayResp();
        // A cancel code makes WXPayEntryActivity broadcast is_pay_success as false.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The SDK's receiving side expects this token key in the bundle before it accepts the
        // message.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = fee.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        // The message is sent as an intent to WXPayEntryActivity, and open below takes it from the
        // started queue.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Building the entry activity runs onCreate, which hands the intent to the SDK. The SDK
        // calls onResp, which broadcasts the result and finishes the activity.
        open(WXPayEntryActivity.class);

        // The failure page appears only after the fee screen has received the broadcast.
        assertEquals(fee.getString(R.string.parking_fee_fail), text(open(PayResultActivity.class), R.id.tv_result));
    }

    @Test
    public void alipayPaymentEndsUnpaidOnTheFailurePage() throws Exception {
        PaymentAdapter channels = openFee("13800000002", "渝B22222");
        choose(channels, "11");
        fee.findViewById(R.id.bt_pay).performClick();
        // Paying through the Alipay channel in this environment is expected to end on the failure
        // page.
        assertEquals(fee.getString(R.string.parking_fee_fail), text(open(PayResultActivity.class), R.id.tv_result));
    }
}
