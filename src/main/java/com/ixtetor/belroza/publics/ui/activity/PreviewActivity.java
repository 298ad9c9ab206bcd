/*
 * Shows a list of images full screen in a swipeable pager. start launches the activity with
 * ValueItem images and a start index as extras; initAfterView reads them and finishes on an empty
 * list, and initData lays the window out under the status bar, pushes the top bar below it and
 * binds an ImagePagerAdapter. Tapping a page toggles barsVisible: hideBars slides the top bar up,
 * removes it and then hides the status bar, while showBars restores the status bar first and then
 * slides the bar back. The indicator shows the one-based page number over the list size.
 */
package com.ixtetor.belroza.publics.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.base.App;
import com.ixtetor.belroza.publics.base.BaseActivity;
import com.ixtetor.belroza.publics.bean.ValueItem;
import com.ixtetor.belroza.publics.ui.MyViewPager;
import com.ixtetor.belroza.publics.ui.adapter.ImagePagerAdapter;
import com.ixtetor.belroza.publics.util.QuietModeHelper;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {

    private MyViewPager viewPager;
    private TextView indicator;
    private RelativeLayout topBar;
    private int currentIndex;
    /**
     * Flipped at the start of each toggle, before its animation ends, so a quick second tap
     * already reverses the direction.
     */
    private boolean barsVisible = true;

    private ArrayList<ValueItem> imageList = new ArrayList<>();

    /**
     * Launched through a PendingIntent from the application context with NEW_TASK, so callers need
     * no activity; FLAG_UPDATE_CURRENT makes an existing pending intent with request code 2 carry
     * these new extras.
     */
    public static void start(ArrayList<ValueItem> imgList, int currentIndex) {
        Intent intent = new Intent(App.getInstance(), PreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putParcelableArrayListExtra("imgList", imgList);
        intent.putExtra("index", currentIndex);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView() {
        super.initAfterView();

        imageList = getIntent().getParcelableArrayListExtra("imgList");
        // Without the extra the pager opens on the first image.
        currentIndex = getIntent().getIntExtra("index", 0);

        if (imageList == null || imageList.size() <= 0) {
            finish();
        }
    }

    @Override
    public void initData() {
        // Where a display cutout is supported, content may extend into it on the short edges, so
        // images can fill the whole screen.
        if (QuietModeHelper.supportsDisplayCutout()) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
        // Content is drawn under the status bar, which is why the top bar below gets a top margin
        // equal to the status bar height.
        setFullScreen(true);
        setContentView(R.layout.activity_preview);
        viewPager = findViewById(R.id.vp_image);
        indicator = findViewById(R.id.tv_indicator);
        topBar = findViewById(R.id.rl_top_bar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        layoutParams.topMargin = getStatusBarHeight(this);
        topBar.setLayoutParams(layoutParams);
        setupBackButton();
        setupPager();
        // For currentIndex 2 and five images the label reads 3/5; onPageSelected keeps it in step
        // after that.
        indicator.setText((currentIndex + 1) + "/" + imageList.size());
        viewPager.setCurrentItem(currentIndex);
    }

    private void setupBackButton() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupPager() {
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageList);
        viewPager.setAdapter(adapter);

        // Any tap on any page toggles the bars; position and item are not used.
        adapter.setOnPageClickListener(new ImagePagerAdapter.OnPageClickListener() {
            @Override
            public void onPageClick(int position, ValueItem item) {
                if (barsVisible) {
                    hideBars();
                } else {
                    showBars();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void applyActionbarColor() {
        applyStatusBarColor();
    }

    private void applyStatusBarColor() {
        if (QuietModeHelper.supportsStatusBarColor()) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#373c3d"));
        }
    }

    /**
     * Looks up the platform status_bar_height dimension by name; returns 0 when the platform does
     * not define it, leaving the top bar unshifted.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // true lays the content out under a visible status bar, false also hides the status bar
    private void setFullScreen(boolean enable) {
        if (enable) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * The status bar comes back first; after 100 ms the top bar slides from its current offset
     * back to 0 over 300 ms and is made visible as the animation starts.
     */
    private void showBars() {
        barsVisible = true;
        setFullScreen(true);
        topBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted runnable checks the field again before animating.
                if (topBar != null) {
                    ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(topBar, "translationY",
                            topBar.getTranslationY(), 0).setDuration(300);
                    secondAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (topBar != null) {
                                topBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    secondAnimator.start();
                }
            }
        }, 100);
    }

    /**
     * Slides the bar up by its own height over 300 ms, sets it to GONE at the end and hides the
     * status bar 5 ms later, so the bar is already off screen when the status bar leaves.
     */
    private void hideBars() {
        barsVisible = false;
        ObjectAnimator reqAnimator = ObjectAnimator.ofFloat(topBar, "translationY", 0,
                -topBar.getHeight()).setDuration(300);
        reqAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (topBar != null) {
                    topBar.setVisibility(View.GONE);
                    topBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setFullScreen(false);
                        }
                    }, 5);
                }
            }
        });
        reqAnimator.start();
    }
}
