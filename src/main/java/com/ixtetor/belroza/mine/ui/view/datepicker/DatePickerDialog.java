/*
 * Lets the user pick a date between the builder's bounds on three cascading wheels. The builder
 * gathers the listener, the starting date and the bounds. The dialog keeps the chosen year, month
 * and day in date and hands a copy to the listener on confirm. Each wheel's items depend on the
 * wheels to its left, so onSelected refills the next wheel, and fill keeps the old value where it
 * still fits.
 */
package com.ixtetor.belroza.mine.ui.view.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belroza.widget.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bottom year/month/day wheel dialog limited to [min, max]. Built through DatePickerBuilder, whose
 * selected values are indexes (year - 1, month - 1, day - 1) and whose bounds are plain values.
 */
public class DatePickerDialog extends Dialog implements WheelView.OnSelectListener {

    public interface OnDateSelectListener {
        /**
         * date holds {year, month 1-12, day}.
         */
        void onDateSelected(int[] date);

        void onDateCancel();
    }

    public static class DatePickerBuilder {
        private final Context context;
        private OnDateSelectListener listener;
        private int selectedYear, selectedMonth, selectedDay;
        /**
         * Bounds are inclusive; the month bounds restrict only the first and last years, and the
         * day bounds only the first and last months.
         */
        private int minYear = 1900, minMonth = 1, minDay = 1;
        private int maxYear = 2100, maxMonth = 12, maxDay = 31;

        public DatePickerBuilder(Context context) {
            this.context = context;
            // Defaults the starting date to today, with the month converted from Calendar's
            // 0-based value to 1-12.
            Calendar now = Calendar.getInstance();
            selectedYear = now.get(Calendar.YEAR);
            selectedMonth = now.get(Calendar.MONTH) + 1;
            selectedDay = now.get(Calendar.DAY_OF_MONTH);
        }

        public DatePickerBuilder setOnDateSelectListener(OnDateSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePickerBuilder setSelectedYear(int index) {
            selectedYear = index + 1;
            return this;
        }

        public DatePickerBuilder setSelectedMonth(int index) {
            selectedMonth = index + 1;
            return this;
        }

        public DatePickerBuilder setSelectedDay(int index) {
            selectedDay = index + 1;
            return this;
        }

        public DatePickerBuilder setMinYear(int year) {
            minYear = year;
            return this;
        }

        public DatePickerBuilder setMinMonth(int month) {
            minMonth = month;
            return this;
        }

        public DatePickerBuilder setMinDay(int day) {
            minDay = day;
            return this;
        }

        public DatePickerBuilder setMaxYear(int year) {
            maxYear = year;
            return this;
        }

        public DatePickerBuilder setMaxMonth(int month) {
            maxMonth = month;
            return this;
        }

        public DatePickerBuilder setMaxDay(int day) {
            maxDay = day;
            return this;
        }

        public DatePickerDialog build() {
            return new DatePickerDialog(this);
        }
    }

    private final DatePickerBuilder b;
    private final WheelView yearWheel, monthWheel, dayWheel;
    /**
     * Current {year, month, day}, written only by the constructor and onSelected; confirm hands
     * out a clone, so the listener can't change it.
     */
    private final int[] date = new int[3];

    private DatePickerDialog(final DatePickerBuilder builder) {
        super(builder.context);
        b = builder;
        yearWheel = new WheelView(builder.context);
        monthWheel = new WheelView(builder.context);
        dayWheel = new WheelView(builder.context);
        WheelView.setupPickerDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (b.listener != null) {
                    b.listener.onDateCancel();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (b.listener != null) {
                    b.listener.onDateSelected(date.clone());
                }
            }
        }, yearWheel, monthWheel, dayWheel);
        yearWheel.setOnSelectListener(this);
        monthWheel.setOnSelectListener(this);
        dayWheel.setOnSelectListener(this);
        // Only the year is clamped here; month and day are clamped for display by fill when their
        // wheels are filled.
        date[0] = Math.max(b.minYear, Math.min(b.maxYear, b.selectedYear));
        date[1] = b.selectedMonth;
        date[2] = b.selectedDay;
        // Only the year wheel is filled now; in the shown code the month and day wheels get items
        // only through onSelected.
        fill(yearWheel, b.minYear, b.maxYear, 0);
    }

    /**
     * Keeps each field within the bounds the fields before it allow, and refills the wheels after
     * the one that changed.
     */
    @Override
    public void onSelected(WheelView wheel, int index) {
        if (wheel == yearWheel) {
            // Wheel indexes count from each wheel's first item, so the value is that item plus the
            // index.
            date[0] = b.minYear + index;
            // Example with bounds 2000-03-15 to 2024-06-20: choosing 2000 offers months 3-12,
            // choosing 2024 offers 1-6, and any other year offers 1-12.
            fill(monthWheel, date[0] == b.minYear ? b.minMonth : 1, date[0] == b.maxYear ? b.maxMonth : 12, 1);
        } else if (wheel == monthWheel) {
            int first = date[0] == b.minYear ? b.minMonth : 1;
            date[1] = first + index;
            Calendar month = Calendar.getInstance();
            month.clear();
            // Calendar months are 0-based, and clear drops the current time so only the date set
            // here counts; getActualMaximum then gives the month's length, e.g. 29 for February
            // 2024.
            month.set(date[0], date[1] - 1, 1);
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            boolean atMin = date[0] == b.minYear && date[1] == b.minMonth;
            boolean atMax = date[0] == b.maxYear && date[1] == b.maxMonth;
            // Continuing the example, March 2000 offers days 15-31, and June 2024 offers min(30,
            // 20), so days 1-20.
            fill(dayWheel, atMin ? b.minDay : 1, atMax ? Math.min(days, b.maxDay) : days, 2);
        } else {
            int first = date[0] == b.minYear && date[1] == b.minMonth ? b.minDay : 1;
            date[2] = first + index;
        }
    }

    /**
     * Lists from..to inclusive as strings and selects the entry nearest date[field]: with date[2]
     * = 31 and days 1-29, item 28 (day 29) is selected.
     */
    private void fill(WheelView wheel, int from, int to, int field) {
        List<String> values = new ArrayList<>();
        for (int v = from; v <= to; v++) {
            values.add(String.valueOf(v));
        }
        wheel.setItems(values, 0);
        wheel.setCurrentItem(Math.max(from, Math.min(to, date[field])) - from);
    }
}
