package com.ixtetor.belroza.mine.ui.activity;

import android.view.View;

import b.e.a.c.a.a_2;
import b.e.a.f.g.l;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.ui.view.CommonItemView;

/**
 * Account and security screen, whose one entry is the account cancellation button. Both dialogs
 * below share the single cancelDialog field.
 */
public class AccountAndSecurityActivity extends BaseActivity {
    private CommonItemView cancellationButton;

    public static void launch() {
        b.e.a.f.g.b_2.c().i(AccountAndSecurityActivity.class);
    }

    @Override
    public void onClick(View v) {
        if (b.e.a.f.g.b_2.c().e())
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

    private com.ixtetor.belroza.publics.ui.view.c_2 cancelDialog;

    private void showCancelConfirmDialog() {
        if (!b.e.a.f.g.b_2.c().g()) {
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // r_2 is checked on its own because the dialog builder takes it as its context, not this
        // activity.
        if (r_2 == null || r_2.isFinishing() || r_2.isDestroyed()) {
            return;
        }
        // The dialog is built once and reused until dismissDialog clears the field.
        if (null == cancelDialog) {
            com.ixtetor.belroza.publics.ui.view.c_2.a_2 builder = new com.ixtetor.belroza.publics.ui.view.c_2.a_2(r_2);
            builder.d(new com.ixtetor.belroza.publics.ui.view.c_2.b_2() {
                @Override
                public void onConfirm(View v) {
                    a_2.d().a();
                    // This must run before showCancelSuccessDialog. Clearing cancelDialog makes
                    // the success dialog be built fresh with its one-button listener instead of
                    // reusing the confirm dialog.
                    dismissDialog();
                    showCancelSuccessDialog();
                }

                @Override
                public void onCancel(View v) {
                    dismissDialog();
                }
            });
            cancelDialog = builder.c();
        }

        // Text and button labels are set again on every call, so a reused dialog shows the same
        // strings.
        cancelDialog.show();
        cancelDialog.k(getString(R.string.cancellation_dialog_tip));
        cancelDialog.i(getString(R.string.cancellation_dialog_bt_1));
        cancelDialog.j(getString(R.string.cancellation_dialog_bt_2));
        cancelDialog.setCancelable(true);
    }

    private void showCancelSuccessDialog() {
        // This builds only when the field is null. If a confirm dialog were still held, it would
        // be reused here with its two-button listener.
        if (null == cancelDialog) {
            com.ixtetor.belroza.publics.ui.view.c_2.a_2 builder = new com.ixtetor.belroza.publics.ui.view.c_2.a_2(r_2);
            builder.e(new com.ixtetor.belroza.publics.ui.view.c_2.c_3() {
                @Override
                public void onConfirm(View v) {
                    dismissDialog();
                    l.g().b(UserInfoEditActivity.class);
                    finish();
                }
            });
            cancelDialog = builder.c();
        }

        {
            cancelDialog.show();
            cancelDialog.k(getString(R.string.cancellation_dialog_success));
            cancelDialog.j(getString(R.string.dialog_got_it_bt));
            cancelDialog.setCancelable(true);
        }
    }

    private void dismissDialog() {
        {
            if (null != cancelDialog) {
                if (cancelDialog.isShowing()) {
                    cancelDialog.cancel();
                }
                // The field is cleared even when the dialog was not showing, so the next show
                // always builds a new dialog.
                cancelDialog = null;
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.account_and_security_activity);
        F1(b.e.a.f.g.f.a_2.ACTIONBAR_TYPE_OF_BACK_CENTER_TEXT, getString(R.string.my_information_security), "", 0);
        cancellationButton = (CommonItemView) findViewById(R.id.bt_cancellation);
        cancellationButton.setOnClickListener(this);
    }
}
