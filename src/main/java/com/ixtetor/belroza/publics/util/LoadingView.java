/*
 * Builds a loading view from the loading_page layout with the application context. The view gets
 * an optional message line, a fade-in on the whole view and the progress_loading animation on its
 * image. The returned view is detached, and the caller adds it to a parent. getScreenWidth reports
 * the pixel width of the default display through the window manager.
 */
package com.ixtetor.belroza.publics.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.App;

@SuppressLint("InflateParams")
public class LoadingView {
    public static View createLoadingView(String msg) {
        LayoutInflater inflater = LayoutInflater.from(App.getInstance());

        // With a null root the view has no parent, and the layout_ attributes on the XML root are
        // ignored until a caller adds it to a container.
        View loadingLayout = inflater.inflate(R.layout.loading_page, null);

        ImageView progressIv = loadingLayout.findViewById(R.id.iv_progress);
        TextView msgTv = loadingLayout.findViewById(R.id.tv_loading);

        // A null or empty message hides the text with GONE, so it takes no space.
        if (!TextUtils.isEmpty(msg)) {
            msgTv.setVisibility(View.VISIBLE);
            msgTv.setText(msg);
        } else {
            msgTv.setVisibility(View.GONE);
        }

        // Fades from 20% to full opacity over 300 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(300);

        loadingLayout.setAnimation(alphaAnimation);
        loadingLayout.startAnimation(alphaAnimation);

        //Set the loading animation
        Animation progressAnimation = AnimationUtils.loadAnimation(App.getInstance(),
                R.anim.progress_loading);
        progressIv.setAnimation(progressAnimation);
        progressIv.startAnimation(progressAnimation);

        return loadingLayout;
    }

    public static int getScreenWidth() {
        WindowManager windowManager = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);

        @SuppressWarnings("deprecation")
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        return screenWidth;
    }
}
