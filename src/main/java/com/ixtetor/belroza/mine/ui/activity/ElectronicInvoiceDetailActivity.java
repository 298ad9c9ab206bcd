/*
 * Shows one issued invoice: name, tax number, amount, date and email. start passes the Invoice as
 * an extra, initAfterView reads it, and the views are created in initData. getInvoiceId and
 * showItem are the OrderView side given to UserInfoPresenter. showItem stores the value it
 * receives and fills the views from it.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.OrderContract;
import com.ixtetor.belroza.mine.model.Invoice;
import com.ixtetor.belroza.mine.presenter.UserInfoPresenter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.ToastUtils;

public class ElectronicInvoiceDetailActivity extends BaseActivity<UserInfoPresenter> implements OrderContract.OrderView {
    private TextView companyNameText, taxNumberText, amountText, timeText, emailText, taxNumberTip, companyNameTip;
    private View divider;
    private Invoice invoice;
    /**
     * start and initAfterView both use this constant, so the extra is written and read under the
     * same key.
     */
    private static final String INVOICE_KEY = "invoice" + FeedbackDetailActivity.class.getName();

    /**
     * Same PendingIntent launch as the other invoice screens: request code 2, FLAG_UPDATE_CURRENT
     * and a new task from the application context.
     */
    public static void start(Invoice invoice) {
        Intent intent = new Intent(App.getInstance(), ElectronicInvoiceDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(INVOICE_KEY, invoice);
        PendingIntent pi = PendingIntent.getActivity(App.getInstance(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new UserInfoPresenter(activity, this);
    }

    /**
     * A missing invoice closes the screen with a toast. getInvoiceId then returns "".
     */
    @Override
    protected void initAfterView() {
        super.initAfterView();
        invoice = getIntent().getParcelableExtra(INVOICE_KEY);
        if (invoice == null) {
            ToastUtils.showShortToast(R.string.invalid_data_toast);
            finish();
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.electronic_invoice_detail_activity);
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.invoice_detail_title), "", 0);
        // The action bar background and the status bar color set in applyActionbarColor both use
        // main_color.
        actionbar.setBg(R.color.main_color);
        companyNameText = findViewById(R.id.tv_company_name);
        taxNumberText = findViewById(R.id.tv_company_tax_number);
        amountText = findViewById(R.id.tv_amount);
        timeText = findViewById(R.id.tv_time);
        emailText = findViewById(R.id.tv_email);
        taxNumberTip = findViewById(R.id.tv_company_tax_number_tip);
        divider = findViewById(R.id.v_dash_line);
        companyNameTip = findViewById(R.id.tv_company_name_tip);
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.main_color, false);
    }

    @Override
    public void showItem(Invoice value) {
        // The passed value replaces the invoice from the intent, so a later getInvoiceId returns
        // this one's id. A null value leaves every view unchanged.
        this.invoice = value;
        if (this.invoice != null) {
            // Empty fields are skipped, so the view keeps whatever text it already has rather than
            // being cleared.
            if (!TextUtils.isEmpty(this.invoice.getInvoiceCompanyName())) {
                companyNameText.setText(this.invoice.getInvoiceCompanyName());
            }
            // The rule is added to the divider's existing params and applied with setLayoutParams
            // below. A new BELOW rule replaces the earlier one, so repeated calls don't stack.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            // A non-empty tax number marks a company invoice: the tax row shows and the divider
            // sits below it. Otherwise the tax row hides, the label switches to the personal name
            // text, and the divider moves up below the name.
            if (!TextUtils.isEmpty(this.invoice.getTaxNo())) {
                companyNameTip.setText(R.string.invoice_detail_company_name);
                taxNumberText.setText(this.invoice.getTaxNo());
                taxNumberText.setVisibility(View.VISIBLE);
                taxNumberTip.setVisibility(View.VISIBLE);
                params.addRule(RelativeLayout.BELOW, R.id.tv_company_tax_number);
            } else {
                companyNameTip.setText(R.string.invoice_apply_personal_name);
                taxNumberText.setVisibility(View.GONE);
                taxNumberTip.setVisibility(View.GONE);
                params.addRule(RelativeLayout.BELOW, R.id.tv_company_name);
            }
            divider.setLayoutParams(params);
            if (!TextUtils.isEmpty(this.invoice.getInvoiceMoney())) {
                // The amount is shown as received, without the 2-decimal formatting used on the
                // apply screen.
                amountText.setText(getString(R.string.company_element, this.invoice.getInvoiceMoney()));
            }
            if (!TextUtils.isEmpty(this.invoice.getTxDate())) {
                timeText.setText(this.invoice.getTxDate());
            }
            if (!TextUtils.isEmpty(this.invoice.getEmail())) {
                emailText.setText(this.invoice.getEmail());
            }
        }
    }

    @Override
    public String getInvoiceId() {
        if (invoice == null) {
            return "";
        }
        return invoice.getInvoiceId();
    }
}
