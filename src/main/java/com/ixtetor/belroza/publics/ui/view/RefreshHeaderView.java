/*
 * Header for SmartRefreshLayout that shows a 30dp loading image centred in the header. It starts
 * the progress_loading animation on the image when the layout starts its refresh animation, and
 * clears it when the refresh finishes.
 */
package com.ixtetor.belroza.publics.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.util.DensityUtils;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * Pull-down header of the list screens: the loading spinner, turning while it refreshes.
 */
public class RefreshHeaderView extends SimpleComponent implements RefreshHeader {
    private ImageView progressView;

    public RefreshHeaderView(Context context) {
        // Null attributes and style 0, because the header is only built from code.
        super(context, null, 0);
        setGravity(Gravity.CENTER);
        progressView = new ImageView(context);
        progressView.setImageResource(R.mipmap.ic_loading);
        int size = DensityUtils.dpToPx(context, 30);
        addView(progressView, new LayoutParams(size, size));
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        progressView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading));
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        progressView.clearAnimation();
        // The return value is the delay in milliseconds before the layout closes the header; 0
        // closes it at once.
        return 0;
    }
}
