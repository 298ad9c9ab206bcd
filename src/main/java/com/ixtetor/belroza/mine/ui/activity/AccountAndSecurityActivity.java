/*
 * Runs an account-and-security screen whose one item, bt_cancellation, leads through a two-step
 * dialog flow. initData inflates the layout and wires the item to onClick, which opens a confirm
 * dialog. Confirming clears UserSessionPrefs and replaces that dialog with a success notice.
 * Acknowledging the notice asks ActivityStack about UserInfoEditActivity and finishes this screen.
 * Both dialogs share the single cancelDialog field, and dismissDialog must null it between them
 * for the second one to be built.
 */
package com.ixtetor.belroza.mine.ui.activity;

import android.view.View;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.main.user.UserSessionPrefs;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.ui.view.CommonItemView;
import com.ixtetor.belroza.publics.ui.view.ConfirmDialog;
import com.ixtetor.belroza.publics.util.ActionBarConstants.ActionBarType;
import com.ixtetor.belroza.publics.util.ActivityStack;
import com.ixtetor.belroza.publics.util.AppHelper;

public class AccountAndSecurityActivity extends BaseActivity {
    private CommonItemView cancellationButton;

    public static void launch() {
        AppHelper.getInstance().launchActivity(AccountAndSecurityActivity.class);
    }

    @Override
    public void onClick(View v) {
        // Every tap that AppHelper flags as a rapid repeat is dropped before dispatch, including
        // taps that would otherwise go to super.onClick.
        if (AppHelper.getInstance().isRapidRepeat())
            return;

        switch (v.getId()) {
            case R.id.bt_cancellation:
                showCancelConfirmDialog();
                break;
            default:
                super.onClick(v);
                break;
        }

    }

    /**
     * Holds whichever dialog is current, the confirm dialog or the success notice. Null means none
     * is built yet, and dismissDialog resets it to null.
     */
    private ConfirmDialog cancelDialog;

    private void showCancelConfirmDialog() {
        // The dialog is only shown while AppHelper reports the app process running and this
        // activity is neither finishing nor destroyed.
        if (!AppHelper.getInstance().isAppProcessRunning()) {
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // activity is checked on its own because the dialog builder takes it as its context, not this
        // activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A dialog that is still held is reused rather than rebuilt, so the listener attached on
        // first build stays in effect until dismissDialog clears the field.
        if (null == cancelDialog) {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(activity);
            builder.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View v) {
                    // The order matters. dismissDialog nulls cancelDialog first, so
                    // showCancelSuccessDialog builds a fresh confirm-only dialog instead of
                    // reusing this two-button one and its listener.
                    UserSessionPrefs.getInstance().clear();
                    dismissDialog();
                    showCancelSuccessDialog();
                }

                @Override
                public void onCancel(View v) {
                    dismissDialog();
                }
            });
            cancelDialog = builder.build();
        }

        // The texts are applied after show() on every call, so a reused dialog also gets them.
        cancelDialog.show();
        cancelDialog.setMessage(getString(R.string.cancellation_dialog_tip));
        cancelDialog.setCancelText(getString(R.string.cancellation_dialog_bt_1));
        cancelDialog.setConfirmText(getString(R.string.cancellation_dialog_bt_2));
        cancelDialog.setCancelable(true);
    }

    private void showCancelSuccessDialog() {
        // After the confirm path has run dismissDialog, the field is null here, so a new dialog
        // with only a confirm listener is built.
        if (null == cancelDialog) {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(activity);
            builder.setListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm(View v) {
                    dismissDialog();
                    // After the dialog is dismissed, ActivityStack is asked about
                    // UserInfoEditActivity, and then this screen finishes itself.
                    ActivityStack.getInstance().finishAndFindActivity(UserInfoEditActivity.class);
                    finish();
                }
            });
            cancelDialog = builder.build();
        }

        {
            cancelDialog.show();
            cancelDialog.setMessage(getString(R.string.cancellation_dialog_success));
            cancelDialog.setConfirmText(getString(R.string.dialog_got_it_bt));
            cancelDialog.setCancelable(true);
        }
    }

    private void dismissDialog() {
        {
            // The dialog is cancelled only if it is visible. The field is nulled either way, so
            // the next show builds a new dialog.
            if (null != cancelDialog) {
                if (cancelDialog.isShowing()) {
                    cancelDialog.cancel();
                }
                cancelDialog = null;
            }
        }
    }

    @Override
    protected void initData() {
        // The layout must be set before findViewById. The click listener is this activity, whose
        // onClick routes bt_cancellation to the confirm dialog.
        setContentView(R.layout.account_and_security_activity);
        setupActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.my_information_security), "", 0);
        cancellationButton = (CommonItemView) findViewById(R.id.bt_cancellation);
        cancellationButton.setOnClickListener(this);
    }
}
