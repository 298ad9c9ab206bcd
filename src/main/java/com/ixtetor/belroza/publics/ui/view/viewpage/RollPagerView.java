/*
 * Wraps an inner ViewPager and a row of dots. The view is itself the Runnable: it is posted to its
 * own message queue, and each run turns one page and reposts itself after playDelay ms. restart
 * removes any pending run before posting, so only one loop runs at a time. Data changes and
 * setPlayDelay restart the loop, and detaching removes it. Page changes and data changes rebuild
 * the dots.
 */
package com.ixtetor.belroza.publics.ui.view.viewpage;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtetor.belroza.R;

/**
 * A pager that turns its pages by itself, going back to the first after the last, with a row of
 * dots marking the current page. While touched it keeps the nest parent from taking the gesture.
 */
public class RollPagerView extends RelativeLayout implements Runnable {
    private final ViewPager viewPager;
    private final LinearLayout hintView;
    private ViewGroup nestParent;
    /**
     * Default of three seconds between turns, in milliseconds.
     */
    private long playDelay = 3000;

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hintView = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(hintView, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showHint();
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // setAdapter does not start the loop itself; it starts on the adapter's first
        // notifyDataSetChanged or on setPlayDelay.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showHint();
                restart();
            }
        });
    }

    public void setPlayDelay(long delayMillis) {
        playDelay = delayMillis;
        restart();
    }

    public void setHintPadding(int left, int top, int right, int bottom) {
        hintView.setPadding(left, top, right, bottom);
    }

    public void setNestParent(ViewGroup parent) {
        nestParent = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (nestParent != null) {
            int action = ev.getActionMasked();
            // Keeps the parent from intercepting from the down event until the finger lifts or the
            // gesture is cancelled, then lets it intercept again.
            nestParent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void run() {
        // With 0 or 1 pages the loop stops because it does not repost; a later data change or
        // setPlayDelay starts it again.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count > 1) {
            // The modulo wraps around: with 3 pages, page 2 goes to (2+1)%3, which is 0.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            postDelayed(this, playDelay);
        }
    }

    private void restart() {
        // Removing first keeps two chains of posts from running together, which would turn pages
        // twice as often.
        removeCallbacks(this);
        postDelayed(this, playDelay);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending run so that a detached view stops turning pages.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    private void showHint() {
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        hintView.removeAllViews();
        // A single page gets no dots. Each dot is inflated fresh, and the current page's dot is
        // the selected one.
        for (int i = 0; i < count && count > 1; i++) {
            View dot = LayoutInflater.from(getContext()).inflate(R.layout.roll_pager_dot, hintView, false);
            dot.setSelected(i == viewPager.getCurrentItem());
            hintView.addView(dot);
        }
    }
}
