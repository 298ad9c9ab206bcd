/*
 * Cycles the titles of a TreeNode list through two stacked TextViews every eight seconds, sliding
 * one up and out as the next slides in. setList loads the items and, when there is more than one,
 * appends the first again at the end. startScroll shows item 0 and, for more than one entry, posts
 * scrollRunnable on a Handler tied to the constructing thread's Looper. Each run flips
 * showingFirst, writes the current and next titles, animates both banners by scrollDistance, and
 * posts itself again; window attach and detach pause and resume the loop.
 */
package com.ixtetor.belroza.publics.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.bean.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class ScrollTextView extends LinearLayout {
    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View v = LayoutInflater.from(context).inflate(R.layout.widget_scroll_text_layout, this);
        firstBanner = (TextView) v.findViewById(R.id.tv_banner1);
        secondBanner = (TextView) v.findViewById(R.id.tv_banner2);
        handler = new Handler();
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace for list A,B (items A,B,A): run 1 shows A then B and B slides in; run 2
                // slides A in with currentIndex at 2; run 3 resets to 0 and slides B in again.
                showingFirst = !showingFirst;
                // 设置新文本之前，先改变currentIndex大小
                if (currentIndex == items.size() - 1) {
                    currentIndex = 0;
                }

                if (showingFirst) {
                    firstBanner.setText(items.get(currentIndex++).getTitle());
                    secondBanner.setText(items.get(currentIndex).getTitle());
                } else {
                    secondBanner.setText(items.get(currentIndex++).getTitle());
                    firstBanner.setText(items.get(currentIndex).getTitle());
                }

                // When showingFirst is true, the first banner moves from 0 to -scrollDistance
                // (out) and the second from scrollDistance to 0 (in); when false, the roles swap.
                // The values are pixels of translationY.
                firstFrom = showingFirst ? 0 : scrollDistance;
                firstTo = showingFirst ? -scrollDistance : 0;
                final ObjectAnimator animator = ObjectAnimator.ofFloat(firstBanner, "translationY", firstFrom, firstTo).setDuration(300);
                animator.start();
                secondFrom = showingFirst ? scrollDistance : 0;
                secondTo = showingFirst ? 0 : -scrollDistance;
                final ObjectAnimator animator2 = ObjectAnimator.ofFloat(secondBanner, "translationY", secondFrom, secondTo).setDuration(300);
                animator2.start();
                // Posting again at the end keeps the loop going until removeCallbacks cancels it.
                handler.postDelayed(scrollRunnable, 8 * 1000);
            }
        };
    }

    private Handler handler;
    private TextView firstBanner;
    private TextView secondBanner;

    private boolean showingFirst = false;
    private List<TreeNode> items = new ArrayList<TreeNode>();
    private int currentIndex = 0;
    private int scrollDistance = 100;
    private Runnable scrollRunnable;
    private int firstFrom;
    private int firstTo;
    private int secondFrom;
    private int secondTo;
    /**
     * Guards startScroll so repeated calls do not post the runnable twice.
     */
    private boolean scrolling = false;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public List<TreeNode> getList() {
        return items;
    }

    /**
     * After a run, currentIndex points at the title that just slid in; this throws on an empty
     * list.
     */
    public TreeNode getCurrent() {
        return items.get(currentIndex);
    }

    /**
     * Copies the entries into items and starts again from item 0. items must be non-empty before
     * startScroll, which reads item 0.
     */
    public void setList(List<TreeNode> list) {
        items.clear();
        currentIndex = 0;
        items.addAll(list);
        // Example: a one-item list gets no copy, and startScroll then cancels any pending run
        // instead of starting one.
        if (list.size() > 1) {
            items.add(list.get(0));
        }
    }

    /**
     * Throws if items is empty. The first slide happens eight seconds after this call.
     */
    public void startScroll() {
        firstBanner.setText(items.get(0).getTitle());
        if (items.size() > 1) {
            if (!scrolling) {
                scrolling = true;
                handler.postDelayed(scrollRunnable, 8 * 1000);
            }
        } else {
            scrolling = false;
            handler.removeCallbacks(scrollRunnable);
        }

    }

    // The loop stops while the view is off the window and goes on when it is back.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first makes sure only one run is pending, and the eight-second wait starts
        // again from the attach.
        if (scrolling) {
            handler.removeCallbacks(scrollRunnable);
            handler.postDelayed(scrollRunnable, 8 * 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(scrollRunnable);
    }
}
