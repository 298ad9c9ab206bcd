/*
 * Inflates give_dialog in onCreate and closes itself when bt_ok is pressed; setContent writes
 * straight into the inflated TextViews.
 */
package com.ixtetor.belroza.mine.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixtetor.belroza.R;

/**
 * Shows a recharge bonus plan's name and description; setContent is called after show.
 */
public class GiveDialog extends Dialog {

    public GiveDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.give_dialog);
        findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * tv_name and tv_info exist only after onCreate has set the content view, which Dialog runs
     * during the first show().
     */
    public void setContent(String name, String info) {
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        ((TextView) findViewById(R.id.tv_info)).setText(info);
    }
}
