/*
 * Exercises the electronic-invoice screens against TestBackend, starting each test signed in as
 * the default account. The end-to-end test pays a reservation from the wallet so there is a record
 * to invoice. It then follows the flow record list → apply form → detail lines → history → invoice
 * detail → resend, using MineTests.started to build each screen from the intent the previous one
 * sent. The other tests feed made-up rows straight into the list and apply screens to check the
 * running count and total and which fields the company and personal forms require. Row data and
 * list views are read through helpers shared with MyParkingRecordListActivityTest.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtetor.belroza.R;
import com.ixtetor.belroza.TestBackend;
import com.ixtetor.belroza.mine.model.ElectronicInvoice;
import com.ixtetor.belroza.mine.model.Invoice;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.ixtetor.belroza.mine.MineTests.click;
import static com.ixtetor.belroza.mine.MineTests.started;
import static com.ixtetor.belroza.mine.MineTests.text;
import static com.ixtetor.belroza.mine.ui.activity.MyParkingRecordListActivityTest.data;
import static com.ixtetor.belroza.mine.ui.activity.MyParkingRecordListActivityTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** E-invoices: pick records, apply (company or personal), the history, the detail and a resend. */
@RunWith(RobolectricTestRunner.class)
public class ElectronicInvoiceListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.login("13800000001");
    }

    /**
     * The TypeToken keeps the element type, so Gson builds ElectronicInvoice objects rather than
     * maps. The test strings use single quotes and unquoted keys, which Gson's lenient parsing in
     * fromJson accepts.
     */
    private static ArrayList<ElectronicInvoice> rows(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<ElectronicInvoice>>() {}.getType());
    }

    /**
     * setText does not go through key events, but text watchers on the field still fire, so the
     * button states react as they would to typing.
     */
    private static void type(View screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    @Test
    public void appliedInvoiceAppearsInTheHistoryWithItsAmount() throws Exception {
        // a reservation paid from the wallet becomes an invoiceable record (U3 pays: repeatable)
        TestBackend.login("13800000003");
        // blockingFirst makes each backend call finish before the next step. The wallet payment
        // must succeed, or there is no record to invoice.
        AppApi.getInstance().submitBerthSubscribe("P1002", "北城天街地下停车场", "").blockingFirst();
        // The reservation start is two hours (7,200,000 ms) from now, in the "yyyy-MM-dd HH:mm"
        // format the call takes.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 7200000));
        assertTrue(AppApi.getInstance().createPaymentByWallet("10.00", "P1002", 1, start, "渝C33333").blockingFirst().isSuccess());

        ElectronicInvoiceActivity entry = Robolectric.buildActivity(ElectronicInvoiceActivity.class).setup().get();
        click(entry.findViewById(R.id.bt_invoice_reserve_parking));
        ElectronicInvoiceListActivity records = started(ElectronicInvoiceListActivity.class);
        View root = records.getWindow().getDecorView();
        TestBackend.waitFor(() -> data(root).size() > 0);
        // The rows are copied before anything is selected. Their amounts are summed and formatted
        // to two decimals; for example 10.0 becomes "10.00". That string must later match the
        // history's invoice money and the detail screen.
        List<?> picked = new ArrayList<>(data(root));
        double total = 0;
        for (Object r : picked) total += Double.parseDouble(((ElectronicInvoice) r).getAmount());
        String amount = String.format("%.2f", total);
        // Check-all selects every listed row, so the application covers all of the copied rows.
        click(records.findViewById(R.id.iv_check_all));
        click(records.findViewById(R.id.bt_next));

        ElectronicInvoiceApplyActivity apply = started(ElectronicInvoiceApplyActivity.class);
        View form = apply.getWindow().getDecorView();
        // The detail button's text carries the number of records; waiting for it to match the
        // copied count shows the form has its order list.
        TestBackend.waitFor(() -> text(apply, R.id.bt_detail).equals(apply.getString(R.string.invoice_apply_detail_bt, picked.size())));
        click(apply.findViewById(R.id.bt_detail));
        ElectronicInvoiceApplyDetailActivity lines = started(ElectronicInvoiceApplyDetailActivity.class);
        assertEquals(picked.size(), data(lines.getWindow().getDecorView()).size());

        // Filled only after returning from the detail lines screen, on the same apply form view
        // tree captured earlier.
        type(form, R.id.et_name, "重庆云泊科技有限公司");
        type(form, R.id.et_tax, "91500000MA5U000001");
        type(form, R.id.et_email, "finance@mail.example");
        click(apply.findViewById(R.id.bt_ok));
        TestBackend.waitFor(apply::isFinishing);

        ElectronicInvoiceHistoryListActivity history = Robolectric.buildActivity(ElectronicInvoiceHistoryListActivity.class).setup().get();
        View historyRoot = history.getWindow().getDecorView();
        // Earlier runs leave invoices in the history, so the wait is for a top entry with this
        // run's company name, not merely a non-empty list.
        TestBackend.waitFor(() -> data(historyRoot).size() > 0
                && "重庆云泊科技有限公司".equals(((Invoice) data(historyRoot).get(0)).getInvoiceCompanyName()));
        assertEquals(amount, ((Invoice) data(historyRoot).get(0)).getInvoiceMoney());

        click(list(historyRoot).getChildAt(0));
        ElectronicInvoiceDetailActivity detail = started(ElectronicInvoiceDetailActivity.class);
        TestBackend.waitFor(() -> text(detail, R.id.tv_company_tax_number).equals("91500000MA5U000001"));
        assertEquals(detail.getString(R.string.company_element, amount), text(detail, R.id.tv_amount));

        // The resend button sits inside the same history row. The resend screen must arrive
        // prefilled with the email from the application.
        click(list(historyRoot).getChildAt(0).findViewById(R.id.bt_re));
        ElectronicInvoiceResendActivity resend = started(ElectronicInvoiceResendActivity.class);
        assertEquals("finance@mail.example", text(resend, R.id.et));
        type(resend.getWindow().getDecorView(), R.id.et, "boss@mail.example");
        click(resend.findViewById(R.id.bt_ok));
        TestBackend.waitFor(resend::isFinishing);
        // TestBackend logs the address the invoice was resent to, so the new address must appear
        // there.
        assertTrue(TestBackend.log().contains("resent to boss@mail.example"));
    }

    @Test
    public void selectionCountsRowsAndTotalsTheirAmounts() throws Exception {
        Intent intent = new Intent(App.getInstance(), ElectronicInvoiceListActivity.class).putExtra("page_type", 3);
        ElectronicInvoiceListActivity records = Robolectric.buildActivity(ElectronicInvoiceListActivity.class, intent).setup().get();
        View root = records.getWindow().getDecorView();
        // no records of type 3: wait for the empty page, then show three rows
        TestBackend.waitFor(() -> shows(root, records.getString(R.string.electronic_invoice_empty_tip)));
        // Three rows with amounts 12.5, the non-numeric "abc", and 3.
        records.showData(rows("[{id:'a',orderId:'a',money:'12.5'},{id:'b',orderId:'b',money:'abc'},{id:'c',orderId:'c',money:'3'}]"));
        TestBackend.waitFor(() -> {
            // Each poll advances the looper 50 ms so the list can lay out the new rows.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return list(root).getChildCount() >= 2;
        });

        click(list(root).getChildAt(0));
        click(list(root).getChildAt(1));
        // Rows a and b give 12.5 plus nothing for "abc": count 2, "12.50". Check-all adds c: 12.5
        // + 3 = "15.50" with count 3. Pressing it again clears everything: 0 and "0.00", and next
        // is disabled.
        assertEquals(records.getString(R.string.electronic_invoice_list_tip, 2, "12.50"), text(records, R.id.tv_count_amount));
        assertTrue(records.findViewById(R.id.bt_next).isEnabled());
        click(records.findViewById(R.id.iv_check_all));
        assertEquals(records.getString(R.string.electronic_invoice_list_tip, 3, "15.50"), text(records, R.id.tv_count_amount));
        click(records.findViewById(R.id.iv_check_all));
        assertEquals(records.getString(R.string.electronic_invoice_list_tip, 0, "0.00"), text(records, R.id.tv_count_amount));
        assertFalse(records.findViewById(R.id.bt_next).isEnabled());
    }

    @Test
    public void companyNeedsATaxNumberAndPersonalDoesNot() throws Exception {
        // One made-up record with amount 8 stands for the records picked on the list screen.
        Intent intent = new Intent(App.getInstance(), ElectronicInvoiceApplyActivity.class)
                .putParcelableArrayListExtra("order_list", rows("[{id:'x',orderId:'x',money:'8'}]"));
        ElectronicInvoiceApplyActivity apply = Robolectric.buildActivity(ElectronicInvoiceApplyActivity.class, intent).setup().get();
        View form = apply.getWindow().getDecorView();
        View ok = apply.findViewById(R.id.bt_ok);
        TestBackend.waitFor(() -> ShadowToast.shownToastCount() > 0); // the preview's answer to the made-up record
        type(form, R.id.et_name, "重庆云泊科技有限公司");
        type(form, R.id.et_email, "finance");
        // In company mode, name and email without a tax number leave OK disabled; the tax number
        // enables it.
        assertFalse(ok.isEnabled());
        type(form, R.id.et_tax, "91500000MA5U000001");
        assertTrue(ok.isEnabled());
        click(ok);
        // The email "finance" passes the enable check but is rejected when OK is tapped, with the
        // email error toast.
        assertEquals(apply.getString(R.string.invoice_apply_email_error), ShadowToast.getTextOfLatestToast());

        click(apply.findViewById(R.id.tv_type_personal));
        // Personal mode hides the tax field and relabels the name. An empty tax number keeps OK
        // enabled, while switching back to company mode disables it again.
        assertEquals(View.GONE, apply.findViewById(R.id.et_tax).getVisibility());
        assertEquals(apply.getString(R.string.invoice_apply_personal_name), text(apply, R.id.tv_name_tip));
        type(form, R.id.et_tax, "");
        assertTrue(ok.isEnabled());
        click(apply.findViewById(R.id.tv_type_company));
        assertFalse(ok.isEnabled());
    }

    private static boolean shows(View view, String text) {
        // Unlike MineTests.find, this requires the view to be shown, so the empty-page text counts
        // only once it is actually displayed.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
