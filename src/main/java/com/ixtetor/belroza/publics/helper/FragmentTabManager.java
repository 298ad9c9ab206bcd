/*
 * Switches main-screen tabs through the support library's fragment tab host.
 */
package com.ixtetor.belroza.publics.helper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The main screen's tab host: the support library's FragmentTabHost under the name its users call.
 * A tab change is carried out at once, so the tab's fragment is in place when setCurrentTab returns.
 */
public class FragmentTabManager extends FragmentTabHost {

    public FragmentTabManager(Context context) {
        super(context);
    }

    public FragmentTabManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentTab(int index) {
        // super.setCurrentTab commits a fragment transaction, and the next line runs it at once;
        // the host's context must be a FragmentActivity or the cast throws.
        super.setCurrentTab(index);
        ((FragmentActivity) getContext()).getSupportFragmentManager().executePendingTransactions();
    }
}
