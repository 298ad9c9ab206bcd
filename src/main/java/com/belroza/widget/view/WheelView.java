/*
 * Keeps two pieces of state, the current index and a pixel offset, and draws the rows around
 * current shifted by that offset. The ScrollListener callbacks turn drag deltas into whole-row
 * moves of current plus a remainder in offset. onFlingFinished asks the scroller to cover the
 * remainder to the nearest row, and onScrollFinished zeroes offset and notifies the
 * OnSelectListener. setupPickerDialog is a static helper that builds the shared dialog frame
 * around any number of wheels.
 */
package com.belroza.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items, scrolled and flung through FlingScroller; the middle row is the
 * current item.
 */
public class WheelView extends View implements FlingScroller.ScrollListener {

    public interface OnSelectListener {
        void onSelected(WheelView wheel, int index);
    }

    /**
     * Five rows set the measured height; onDraw paints one extra row past each edge so a row
     * sliding in is already visible.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<>();
    private final FlingScroller scroller;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    /**
     * Always within 0..items.size()-1 when items is non-empty, and 0 when it is empty.
     */
    private int current;
    /**
     * Positive values move the rows down; after each onScroll its magnitude is below one row
     * height, and it returns to 0 when scrolling finishes.
     */
    private int offset;
    private OnSelectListener listener;

    public WheelView(Context context) {
        super(context);
        // 40 dp per row converted to pixels. The text uses 16 sp through scaledDensity, so it
        // follows the user's font scale.
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new FlingScroller(context, this);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> values, int index) {
        items.clear();
        items.addAll(values);
        offset = 0;
        // Out-of-range indexes clamp to the nearest end, and an empty list gives 0. Unlike
        // setCurrentItem, this does not notify the listener.
        current = Math.max(0, Math.min(items.size() - 1, index));
        invalidate();
    }

    public void setCurrentItem(int index) {
        offset = 0;
        current = Math.max(0, Math.min(items.size() - 1, index));
        invalidate();
        if (listener != null) {
            listener.onSelected(this, current);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at five rows whatever the parent's spec; only the width follows the
        // spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int middle = getHeight() / 2;
        // With VISIBLE_ITEMS at 5, i runs from -3 to 3.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = current + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs on
            // the row's centre line.
            float y = middle + i * itemHeight + offset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(index), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return items.isEmpty() || scroller.handleTouchEvent(event);
    }

    @Override
    public void onScrollStart() {
    }

    /**
     * A downward delta moves the rows down, so each full row height brings the previous item to
     * the middle.
     */
    @Override
    public void onScroll(int delta) {
        offset += delta;
        // Integer division truncates toward zero, so both directions behave the same. Worked
        // example with itemHeight 100 and current 5: offset 250 gives target 3 and offset 50, and
        // offset -250 gives target 7 and offset -50.
        int target = Math.max(0, Math.min(items.size() - 1, current - offset / itemHeight));
        offset -= (current - target) * itemHeight;
        current = target;
        // At either end the rows cannot be pulled past the edge, so the leftover offset is
        // dropped.
        if ((current == 0 && offset > 0) || (current == items.size() - 1 && offset < 0)) {
            offset = 0;
        }
        invalidate();
    }

    /**
     * Snaps to the nearest row.
     */
    @Override
    public void onFlingFinished() {
        // Measures from the nearest row boundary. With itemHeight 100, an offset of 70 becomes
        // distance -30 (30 short of the next row position), while an offset of 30 stays 30.
        int distance = offset;
        if (distance > itemHeight / 2) {
            distance -= itemHeight;
        } else if (distance < -itemHeight / 2) {
            distance += itemHeight;
        }
        if (distance != 0) {
            scroller.smoothScrollBy(distance, 0);
        }
    }

    @Override
    public void onScrollFinished() {
        // Offset is cleared before notifying, so the listener sees the wheel at rest on current.
        offset = 0;
        invalidate();
        if (listener != null) {
            listener.onSelected(this, current);
        }
    }

    /**
     * Bottom picker frame shared by the wheel dialogs: cancel, title and OK above the wheels side
     * by side. Returns the title view.
     */
    public static TextView setupPickerDialog(Dialog dialog, View.OnClickListener onCancel,
                                             View.OnClickListener onOk, WheelView... wheels) {
        Context context = dialog.getContext();
        // The platform requires window features to be requested before setContentView, so this
        // comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = barText(context, context.getString(android.R.string.cancel), onCancel);
        TextView title = barText(context, null, null);
        TextView ok = barText(context, context.getString(android.R.string.ok), onOk);
        bar.addView(cancel);
        // Zero width with weight 1 makes the title take all the space between cancel and OK; the
        // wheels below share the row width equally in the same way.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        for (WheelView wheel : wheels) {
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return title;
    }

    private static TextView barText(Context context, String text, View.OnClickListener listener) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setOnClickListener(listener);
        return view;
    }
}
