/*
 * Lets the user enter an email address to which an invoice is resent. The invoice id and an
 * optional prefilled address come from launch extras. The OK button checks the address format and
 * then passes the id and the address to the presenter's submit, and the showResent callback closes
 * the screen. A text watcher undoes multi-character insertions that contain invalid characters,
 * and it shows the clear button and enables OK only while the field is not empty.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.mine.contract.ReviewContract;
import com.ixtetor.belroza.mine.presenter.PasswordPresenter;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.ui.activity.PreviewActivity;
import com.ixtetor.belroza.publics.ui.view.statusbar.StatusBarHelper;
import com.ixtetor.belroza.publics.util.ActionBarConstants;
import com.ixtetor.belroza.publics.util.AppHelper;
import com.ixtetor.belroza.publics.util.TextHelper;

public class ElectronicInvoiceResendActivity extends BaseActivity<PasswordPresenter> implements TextWatcher, ReviewContract.ReviewView {
    private static final String TAG = ElectronicInvoiceResendActivity.class.getName();
    /**
     * Extra keys carry the class name as a suffix, so they cannot collide with plain "InvoiceId"
     * or "email" keys in the same intent.
     */
    private static final String EXTRA_INVOICE_ID = "InvoiceId" + ElectronicInvoiceResendActivity.class.getName();
    private static final String EXTRA_EMAIL = "email" + ElectronicInvoiceResendActivity.class.getName();

    /**
     * previousText and selectionEnd record the text and the cursor just before each user edit, so
     * a rejected insertion can be undone.
     */
    private String previousText;
    private int selectionEnd;
    /**
     * Set while this class itself calls setText to restore text, so the watcher skips checking
     * that programmatic change.
     */
    private boolean restoringText;

    private EditText emailEdit;
    private TextView okButton;
    private ImageView clearButton;

    private String invoiceId, email;

    /**
     * Launched from the application context with NEW_TASK and REORDER_TO_FRONT, through a
     * PendingIntent with request code 2 and FLAG_UPDATE_CURRENT; a CanceledException is only
     * printed.
     */
    public static void start(String invoiceId, String email) {
        Intent nfIntent = new Intent(App.getInstance(), ElectronicInvoiceResendActivity.class);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        nfIntent.putExtra(ElectronicInvoiceResendActivity.EXTRA_INVOICE_ID, invoiceId);
        nfIntent.putExtra(ElectronicInvoiceResendActivity.EXTRA_EMAIL, email);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 2, nfIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();
        // Each extra is read only when present, so a missing extra leaves the field null.
        if (getIntent().hasExtra(EXTRA_INVOICE_ID)) {
            invoiceId = getIntent().getStringExtra(EXTRA_INVOICE_ID);
        }
        if (getIntent().hasExtra(EXTRA_EMAIL)) {
            email = getIntent().getStringExtra(EXTRA_EMAIL);
        }
    }

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        presenter = new PasswordPresenter(activity, this);
    }

    @Override
    protected void initData() {
        // Uses the nickname-editing layout; its edit text, clear button and OK button serve the
        // email field here.
        setContentView(R.layout.edit_nickname_activity);
        emailEdit = (EditText) findViewById(R.id.et);
        clearButton = (ImageView) findViewById(R.id.bt_clear);
        okButton = (TextView) findViewById(R.id.bt_ok);
        setupActionbar(ActionBarConstants.ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.invoice_history_bt), "", 0);
        okButton.setText(R.string.ok);
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // A prefilled address puts the cursor at its end. With no address the OK button starts
        // disabled, because the watcher only reacts to later edits.
        if (!TextUtils.isEmpty(email)) {
            emailEdit.setText(email);
            emailEdit.setSelection(emailEdit.getText().length());
        } else {
            okButton.setEnabled(false);
        }
        clearButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Attached after the prefill, so the setText above neither runs the invalid-character
        // check nor updates the buttons.
        emailEdit.addTextChangedListener(this);
    }

    @Override
    protected void applyActionbarColor() {
        StatusBarHelper.setStatusBarColor(activity, R.color.gray_light, true);
        // Pads the root view by the status bar height so the content starts below the status bar.
        rootView.setPadding(0, PreviewActivity.getStatusBarHeight(activity), 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are dropped, for every view, before
        // any handling.
        if (AppHelper.getInstance().isRapidRepeat()) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_ok:
                if (presenter != null) {
                    // An address that fails the email format check shows a toast and is not
                    // submitted.
                    if (!TextHelper.isEmailAddress(emailEdit.getText().toString())) {
                        showToast(R.string.invoice_apply_email_error);
                        return;
                    }
                    presenter.submit(invoiceId, emailEdit.getText().toString());
                }
                break;

            case R.id.bt_clear:
                // Clearing the field runs afterTextChanged, which hides the clear button and
                // disables OK.
                emailEdit.setText("");
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Skipped during a restore so that the snapshot from before the rejected edit is not
        // overwritten.
        if (!restoringText) {
            selectionEnd = emailEdit.getSelectionEnd();
            previousText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!restoringText) {
            // Only insertions of two or more characters are checked; the inserted run is read from
            // the old cursor position. For example, with the cursor at 3 and a 2-character paste,
            // s[3..5) is tested. The length check keeps subSequence within the text.
            if (count >= 2 && s.length() >= selectionEnd + count && TextHelper.containsInvalidChars(s.subSequence(selectionEnd, selectionEnd + count).toString())) {
                // The flag is set before setText because setText calls back into this watcher at
                // once; that nested onTextChanged clears the flag in the else branch.
                restoringText = true;
                showToast(R.string.not_support_emoji);
                emailEdit.setText(previousText);
                Spannable spannable = emailEdit.getText();
                if (spannable != null) {
                    // Moves the cursor to the end of the restored text.
                    Selection.setSelection(spannable, spannable.length());
                }
            }
        } else {
            restoringText = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, restores included: the clear button is visible and OK is
        // enabled exactly when the field has text.
        if (!TextUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(s.toString())) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }

    @Override
    public void showResent() {
        // ReviewView callback that closes the screen once the presenter reports the resend.
        finish();
    }
}
