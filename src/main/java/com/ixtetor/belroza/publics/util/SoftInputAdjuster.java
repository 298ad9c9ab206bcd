/*
 * Resizes an activity's content view to the part of the window left visible, so a shown soft
 * keyboard does not cover it. assist attaches a global layout listener to the first child of
 * android.R.id.content; on each layout pass the visible height is measured and, when it has
 * changed, written into that child's layout params. The listener keeps the instance reachable for
 * as long as the view tree holds it.
 */
package com.ixtetor.belroza.publics.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftInputAdjuster {

    public static void assist(Activity activity) {
        new SoftInputAdjuster(activity);
    }

    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int previousHeight;

    private SoftInputAdjuster(final Activity activity) {
        // The content root must have at least one child, and that child's params must be
        // FrameLayout.LayoutParams, or the cast or getChildAt fails here.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                adjustContentHeight(activity);
            }
        });
        // Taking the params after registering works because the listener fires on a later layout
        // pass, not during registration.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    // 调整视图区域的大小
    private void adjustContentHeight(Activity activity) {
        int visibleHeight = computeVisibleHeight(activity);
        // Only a changed height leads to requestLayout, which itself causes another layout pass
        // and another call here.
        if (visibleHeight != previousHeight) {
            // 计算键盘高度（虚拟按键高度）
            int visibleRootHeight = contentView.getRootView().getHeight();
            int screenVirtualKeyHeight = visibleRootHeight - visibleHeight;
            int visualHeight;
            // A gap over a quarter of the root height is taken as the keyboard: a 2000 px root
            // with 1200 px visible gives an 800 px gap, over 500, and a height of 1200; a 100 px
            // gap from the navigation bar stays under the threshold.
            if (screenVirtualKeyHeight > visibleRootHeight / 4) { // 虚拟键盘显示
                visualHeight = visibleRootHeight - screenVirtualKeyHeight;
            } else {
                visualHeight = visibleHeight; // 虚拟键盘未显示
            }
            contentParams.height = visualHeight;
            contentView.requestLayout();
            previousHeight = visibleHeight;
        }
    }

    // 计算视图可视高度
    private int computeVisibleHeight(Activity activity) {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // From KitKat the bottom edge alone is the height, measured from the top of the screen and
        // including the status bar; earlier versions subtract the top edge.
        if (AndroidVersion.isKitKatOrAbove()) {
            return r.bottom;
        } else {
            return r.bottom - r.top;
        }
    }
}
