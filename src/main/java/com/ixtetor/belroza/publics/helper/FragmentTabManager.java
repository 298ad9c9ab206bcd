package com.ixtetor.belroza.publics.helper;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The main screen's tab host: the support library's FragmentTabHost under the name its users call.
 */
public class FragmentTabManager extends FragmentTabHost {

    public FragmentTabManager(Context context) {
        super(context);
    }

    public FragmentTabManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
