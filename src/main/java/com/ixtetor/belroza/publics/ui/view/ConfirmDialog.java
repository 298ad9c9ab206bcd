/*
 * The builder collects the layout, texts and listeners, and build passes the builder to the
 * private constructor. The constructor inflates the layout, fills in the views and wires both
 * buttons to the builder's listeners. The button handlers read the builder's listener fields at
 * click time, so changing the builder after build still changes what the buttons call.
 * OnConfirmListener serves confirm-only dialogs, and ConfirmDialogListener serves dialogs that
 * also have cancel.
 */
package com.ixtetor.belroza.publics.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixtetor.belroza.R;

/**
 * Message dialog with a confirm and an optional cancel button; built by ConfirmDialogBuilder.
 * Layouts given to setLayout use the ids tv_dialog_title, tv_dialog_message, bt_dialog_confirm and
 * bt_dialog_cancel.
 */
public class ConfirmDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm(View view);
    }

    public interface ConfirmDialogListener {
        void onConfirm(View view);

        void onCancel(View view);
    }

    private TextView titleText;
    private TextView messageText;
    private TextView confirmButton;
    private TextView cancelButton;

    private ConfirmDialog(final ConfirmDialogBuilder builder) {
        super(builder.context, R.style.ConfirmDialog);
        setContentView(builder.layoutId);
        // Title and cancel views may be missing from a custom layout and are null-checked later.
        // The message view and confirm button are used without a check, so every layout must
        // contain them.
        titleText = findViewById(R.id.tv_dialog_title);
        messageText = findViewById(R.id.tv_dialog_message);
        confirmButton = findViewById(R.id.bt_dialog_confirm);
        cancelButton = findViewById(R.id.bt_dialog_cancel);
        // A null text leaves the layout's own text in place; for example, without setConfirmText
        // the layout's confirm label stays.
        setMessage(builder.message);
        setConfirmText(builder.confirmText);
        setCancelText(builder.cancelText);
        // Neither button dismisses the dialog here, so the listeners have to close it themselves.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When both listener kinds are set, OnConfirmListener wins and
                // ConfirmDialogListener.onConfirm is not called.
                if (builder.confirmListener != null) {
                    builder.confirmListener.onConfirm(v);
                } else if (builder.listener != null) {
                    builder.listener.onConfirm(v);
                }
            }
        });
        if (cancelButton != null) {
            // Only ConfirmDialogListener has onCancel, so without one the cancel button is hidden.
            if (builder.listener == null) {
                cancelButton.setVisibility(View.GONE);
            }
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.listener != null) {
                        builder.listener.onCancel(v);
                    }
                }
            });
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleText != null) {
            titleText.setText(title);
            // A null or empty title hides the title view instead of leaving a blank line.
            titleText.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setMessage(String message) {
        if (message != null) {
            messageText.setText(message);
        }
    }

    public void setConfirmText(String text) {
        if (text != null) {
            confirmButton.setText(text);
        }
    }

    public void setCancelText(String text) {
        if (text != null && cancelButton != null) {
            cancelButton.setText(text);
        }
    }

    public static class ConfirmDialogBuilder {
        private Context context;
        /**
         * Layout used when setLayout is not called.
         */
        private int layoutId = R.layout.confirm_dialog;
        private String message;
        private String confirmText;
        private String cancelText;
        private ConfirmDialogListener listener;
        private OnConfirmListener confirmListener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public ConfirmDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public ConfirmDialogBuilder setListener(ConfirmDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Stored apart from the two-button listener; the constructor's confirm handler decides
         * which one runs.
         */
        public ConfirmDialogBuilder setListener(OnConfirmListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
