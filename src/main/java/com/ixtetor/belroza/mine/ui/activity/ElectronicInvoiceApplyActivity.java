/*
 * Invoice application form for a set of orders handed over as an intent extra, along with a record
 * type code. initData sums the orders' amounts and joins their ids into a comma-separated string,
 * and the detail requests reuse both. The totals are only non-zero if orderList was already read
 * from the intent by then. isCompany decides which fields show, which are required for submit, and
 * which presenter calls load details and submit. Detail replies arrive in showData, and the detail
 * button hands that list to ElectronicInvoiceApplyDetailActivity. showResult clears the selection
 * on an open list screen and closes this one.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.ProfileContract;
import com.ixtetor.belroza.mine.model.ElectronicInvoice;
import com.ixtetor.belroza.mine.model.InvoiceApply;
import com.ixtetor.belroza.mine.presenter.ActionPresenter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.ActivityStack;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.ixtetor.belroza.publics.util.TextHelper;
import com.ixtetor.belroza.publics.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ElectronicInvoiceApplyActivity extends BaseActivity<ActionPresenter> implements TextWatcher, ProfileContract.ProfileView {

    private ImageView companyCheck, personalCheck;
    private TextView amountText, detailButtonText, taxTip, submitButton, nameTip;
    private View divider;
    private EditText taxEdit, emailEdit, nameEdit;
    /**
     * The orders to invoice, taken from the intent. Both the total and the id string are built
     * from this list.
     */
    private ArrayList<ElectronicInvoice> orderList;
    /**
     * Detail rows from the latest reply. showData clears and refills it, and the detail button
     * passes it on as it stands.
     */
    private ArrayList<InvoiceApply> detailList;
    private int pageType = 2;//1充值记录2停车费记录4车位预约记录5车辆包月续费记录
    /**
     * Starts in company mode, so the tax field is shown and required until the user picks
     * personal.
     */
    private boolean isCompany = true;
    /**
     * Sum of every order amount that parses, built once in initData. It is a double, so each use
     * formats it to 2 decimals first.
     */
    private double totalAmount = 0;
    /**
     * Comma-joined order ids in list order; for example ids A1 and B2 give "A1,B2".
     */
    private String orderIds = "";

    /**
     * Launches through a PendingIntent with request code 2 and FLAG_UPDATE_CURRENT, so a matching
     * pending intent takes these new extras. FLAG_ACTIVITY_NEW_TASK is needed because the start
     * comes from the application context, not an activity. A cancelled PendingIntent is only
     * logged.
     */
    public static void startApply(ArrayList<ElectronicInvoice> orderList, int pageType) {
        Intent intent = new Intent(App.getInstance(), ElectronicInvoiceApplyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putParcelableArrayListExtra("order_list", orderList);
        intent.putExtra("page_type", pageType);
        PendingIntent pi = PendingIntent.getActivity(App.getInstance(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initReceiverAndPresenter() {
        super.initReceiverAndPresenter();
        detailList = new ArrayList<>();
        // Without the extra, pageType keeps its default of 2.
        if (getIntent().hasExtra("page_type")) {
            pageType = getIntent().getIntExtra("page_type", pageType);
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();
        orderList = getIntent().getParcelableArrayListExtra("order_list");
        // A missing or empty list shows a toast and closes the screen. finish does not stop the
        // calling code, so later setup still runs and checks orderList itself.
        if (orderList == null || orderList.size() <= 0) {
            ToastUtils.showShortToast(R.string.invalid_data_toast);
            finish();
        }
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new ActionPresenter(activity, this);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.electronic_invoice_apply_activity);
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.invoice_apply_title), "", 0);
        companyCheck = findViewById(R.id.iv_check_company);
        personalCheck = findViewById(R.id.iv_check_personal);
        nameEdit = findViewById(R.id.et_name);
        taxEdit = findViewById(R.id.et_tax);
        amountText = findViewById(R.id.tv_amount);
        detailButtonText = findViewById(R.id.bt_detail);
        emailEdit = findViewById(R.id.et_email);
        submitButton = findViewById(R.id.bt_ok);
        taxTip = findViewById(R.id.tv_tax_tip);
        divider = findViewById(R.id.v_line_2);
        nameTip = findViewById(R.id.tv_name_tip);
        companyCheck.setOnClickListener(this);
        findViewById(R.id.tv_type_company).setOnClickListener(this);
        personalCheck.setOnClickListener(this);
        findViewById(R.id.tv_type_personal).setOnClickListener(this);
        detailButtonText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(this);
        taxEdit.addTextChangedListener(this);
        emailEdit.addTextChangedListener(this);
        // Applies the default company layout before amounts and details are shown.
        showInvoiceType();
        if (orderList != null && orderList.size() > 0) {
            try {
                // An amount that neither check accepts counts as 0, but its id is still joined.
                // For example, amounts "10" and "2.5" give a total of 12.5 and two ids.
                for (int i = 0; i < orderList.size(); i++) {
                    double price = 0;
                    if (TextHelper.isDecimalNumber(orderList.get(i).getAmount()) || TextHelper.isDigitsOnly(orderList.get(i).getAmount())) {
                        price = Double.parseDouble(orderList.get(i).getAmount());
                    }
                    totalAmount += price;
                    if (TextUtils.isEmpty(orderIds)) {
                        orderIds = orderList.get(i).getOrderId();
                    } else {
                        orderIds = orderIds + "," + orderList.get(i).getOrderId();
                    }
                }
            } catch (Exception e) {
                // An exception keeps the partial total and ids built before it, rather than
                // aborting setup.
                e.printStackTrace();
            }
        }
        // Rounded to 2 decimals for display, as the fetch calls below send it, so 0.1 + 0.2 goes
        // out as "0.30", not "0.30000000000000004".
        amountText.setText(getString(R.string.company_element, DensityUtils.formatDecimal(String.valueOf(totalAmount), 2)));
        //数据加载中
        loadInvoiceDetails();
    }

    /**
     * Requests the invoice detail list for the current type: company uses
     * loadCompanyInvoiceDetails, personal uses loadOwnInvoiceDetails. It runs again on every type
     * switch, and the results land in showData.
     */
    public void loadInvoiceDetails() {
        if (presenter != null) {
            if (isCompany) {
                presenter.loadCompanyInvoiceDetails(pageType, orderIds, DensityUtils.formatDecimal(String.valueOf(totalAmount), 2));
            } else {
                presenter.loadOwnInvoiceDetails(pageType, orderIds, DensityUtils.formatDecimal(String.valueOf(totalAmount), 2));
            }
        }
    }

    /**
     * Enables submit only when the required fields are non-empty: name and email always, plus the
     * tax number in company mode. Email format is not checked here. It runs after every text
     * change and every type switch.
     */
    private void updateSubmitButton() {
        if (isCompany) {
            if (!TextUtils.isEmpty(nameEdit.getText().toString()) && !TextUtils.isEmpty(taxEdit.getText().toString()) && !TextUtils.isEmpty(emailEdit.getText().toString())) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(nameEdit.getText().toString()) && !TextUtils.isEmpty(emailEdit.getText().toString())) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    }

    /**
     * Shows or hides the tax row and its divider, and swaps the name label and hint to match
     * isCompany. Text typed into the tax field stays there while it is hidden.
     */
    private void showInvoiceType() {
        if (isCompany) {
            taxEdit.setVisibility(View.VISIBLE);
            taxTip.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            nameTip.setText(R.string.invoice_apply_company_name);
            nameEdit.setHint(R.string.invoice_apply_company_name_hint);
        } else {
            taxEdit.setVisibility(View.GONE);
            taxTip.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            nameTip.setText(R.string.invoice_apply_personal_name);
            nameEdit.setHint(R.string.invoice_apply_personal_name_hint);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type_company:
            case R.id.iv_check_company:
                isCompany = true;
                companyCheck.setImageResource(R.mipmap.ic_checkbox_pressed);
                personalCheck.setImageResource(R.mipmap.ic_checkbox_normal);
                showInvoiceType();
                // The tax number is required in company mode only, so submit is checked again.
                updateSubmitButton();
                // Each switch reloads the details because company and personal use separate
                // requests. showData replaces the list when the reply arrives.
                loadInvoiceDetails();
                break;
            case R.id.tv_type_personal:
            case R.id.iv_check_personal:
                isCompany = false;
                companyCheck.setImageResource(R.mipmap.ic_checkbox_normal);
                personalCheck.setImageResource(R.mipmap.ic_checkbox_pressed);
                showInvoiceType();
                updateSubmitButton();
                loadInvoiceDetails();
                break;
            case R.id.bt_detail:
                // Passes the rows from the latest reply received, which can be empty if no reply
                // has arrived yet.
                ElectronicInvoiceApplyDetailActivity.startDetail(detailList, isCompany, DensityUtils.formatDecimal(String.valueOf(totalAmount), 2));
                break;
            case R.id.bt_ok:
                // Nothing is sent while there is no presenter.
                if (presenter == null) {
                    return;
                }
                if (orderList != null && orderList.size() > 0) {
                    // Email format is checked only on submit. The error is shown through
                    // showToast and nothing is sent.
                    if (!TextHelper.isEmailAddress(emailEdit.getText().toString())) {
                        showToast(R.string.invoice_apply_email_error);
                        return;
                    }
                    // The total and ids are rebuilt from orderList here instead of reusing the
                    // fields. With the same list the result is the same; for example, 10 and 2.5
                    // go out as "12.50".
                    double price = 0;
                    String ids = "";
                    try {
                        for (int i = 0; i < orderList.size(); i++) {
                            if (TextHelper.isDecimalNumber(orderList.get(i).getAmount()) || TextHelper.isDigitsOnly(orderList.get(i).getAmount())) {
                                price += Double.parseDouble(orderList.get(i).getAmount());
                            }
                            if (TextUtils.isEmpty(ids)) {
                                ids = orderList.get(i).getOrderId();
                            } else {
                                ids = ids + "," + orderList.get(i).getOrderId();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String totalText = DensityUtils.formatDecimal(String.valueOf(price), 2);
                    // A company submit includes the tax number. A personal submit leaves it out,
                    // even if the hidden field still holds text.
                    if (isCompany) {
                        presenter.submitCompanyInvoice(pageType, ids, totalText, nameEdit.getText().toString(),
                                taxEdit.getText().toString(),
                                emailEdit.getText().toString());
                    } else {
                        presenter.submitOwnInvoice(pageType, ids, totalText, nameEdit.getText().toString(),
                                emailEdit.getText().toString());
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * If an ElectronicInvoiceListActivity is open and not finishing, its selection is cleared
     * before this screen closes.
     */
    @Override
    public void showResult() {
        if (ActivityStack.getInstance().findActivity(ElectronicInvoiceListActivity.class) != null &&
                !ActivityStack.getInstance().findActivity(ElectronicInvoiceListActivity.class).isFinishing()) {
            ActivityStack.getInstance().findActivity(ElectronicInvoiceListActivity.class).clearSelection();
        }
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The same watcher is on name, tax and email, so an edit in any of them checks submit again.
     */
    @Override
    public void afterTextChanged(Editable s) {// 在对变化后的数据进行有效的检测
        updateSubmitButton();
    }

    /**
     * A null or empty reply empties detailList, and the button label then shows a count of 0.
     */
    @Override
    public void showData(List data) {
        super.showData(data);
        detailList.clear();
        if (data != null && data.size() > 0) {
            detailList.addAll(data);
        }
        detailButtonText.setText(getString(R.string.invoice_apply_detail_bt, detailList.size()));
    }
}
