/*
 * Inflates its layout in onCreate, bottom-aligned and full width, and sends both gender buttons
 * and cancel through one onClick. Every click dismisses the dialog first. bt_sex_0 reports 0 and
 * bt_sex_1 reports 1; cancel reports nothing.
 */
package com.ixtetor.belroza.mine.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixtetor.belroza.R;

/**
 * Bottom dialog with the two genders; the listener gets 0 or 1.
 */
public class GenderPickDialog extends Dialog implements View.OnClickListener {
    private GenderSelectListener listener;

    public GenderPickDialog(Activity activity) {
        super(activity);
    }

    public void setOnGenderSelectListener(GenderSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gender_pick_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.bt_sex_0).setOnClickListener(this);
        findViewById(R.id.bt_sex_1).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the null check closes the dialog even when no listener is set.
        dismiss();
        if (listener == null) return;
        if (v.getId() == R.id.bt_sex_0) {
            listener.onGenderSelected(0);
        } else if (v.getId() == R.id.bt_sex_1) {
            listener.onGenderSelected(1);
        }
    }

    /**
     * Called with 0 for bt_sex_0 and 1 for bt_sex_1; cancel never calls it.
     */
    public interface GenderSelectListener {
        void onGenderSelected(int result);
    }
}
