/*
 * Each time show() runs, builds one Calendar per day from the stored month and day bounds, within
 * the selected date's year, and fills the day wheel from them and the hour wheel with 24 rows. On
 * OK, it hands the chosen day at the chosen hour to the listener. The setters only store values,
 * so they take effect at the next show(). The days list lines up index for index with the day
 * wheel's texts, which is how the OK handler maps a wheel position back to a date.
 */
package com.belroza.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belroza.widget.picker.TimePickerType;
import com.belroza.widget.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bottom wheel dialog; TYPE_YMDH offers a day wheel (year-month-day), from the min to the max
 * month/day of the selected date's year (a day past a month's end rolls into the next month),
 * and an hour wheel.
 */
public class TimePicker extends Dialog {

    private final WheelView dayWheel;
    private final WheelView hourWheel;
    private final TextView titleView;
    /**
     * Filled only by show(), so it stays empty until the first show.
     */
    private final List<Calendar> days = new ArrayList<>();
    private TimePickerType type = TimePickerType.TYPE_YMDH;
    private OnTimeSelectListener listener;
    /**
     * Months are 1-based here, as the setters take them; show() subtracts 1 because Calendar
     * months start at 0.
     */
    private int minMonth = 1, maxMonth = 12, minDay = 1, maxDay = 31;
    /**
     * Gives the year of the day range and the initial day and hour rows; until setSelectedDate is
     * called it holds the construction time.
     */
    private final Calendar selected = Calendar.getInstance();

    public TimePicker(Activity activity) {
        super(activity);
        dayWheel = new WheelView(activity);
        hourWheel = new WheelView(activity);
        titleView = WheelView.setupPickerDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the listener is never called from this path.
                dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // days is empty when the min date falls after the max date, and the listener is
                // then not called.
                if (listener != null && !days.isEmpty()) {
                    // Cloning leaves the stored row at midnight for later presses. Worked example:
                    // day row 3 with hour index 14 gives row 3's day at 14:00, with minutes and
                    // seconds still zero.
                    Calendar result = (Calendar) days.get(dayWheel.getCurrentItem()).clone();
                    result.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
                    listener.onTimeSelect(result.getTime());
                }
            }
        }, dayWheel, hourWheel);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setType(TimePickerType type) {
        this.type = type;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 0 shows the picker at the bottom of the screen, any other value in the middle.
     */
    public void setPickerMode(int mode) {
        getWindow().setGravity(mode == 0 ? Gravity.BOTTOM : Gravity.CENTER);
    }

    public void setMinMonth(int month) {
        minMonth = month;
    }

    public void setMaxMonth(int month) {
        maxMonth = month;
    }

    public void setMinDay(int day) {
        minDay = day;
    }

    public void setMaxDay(int day) {
        maxDay = day;
    }

    public void setSelectedDate(Date date) {
        selected.setTime(date);
    }

    @Override
    public void show() {
        Calendar day = Calendar.getInstance();
        // clear() zeroes every field, so each row is midnight and the loop compares whole days.
        day.clear();
        // Calendar is lenient by default. Worked example: min month 2 with min day 31 starts the
        // range on March 3 in a common year, or March 2 in a leap year.
        day.set(selected.get(Calendar.YEAR), minMonth - 1, minDay);
        Calendar last = (Calendar) day.clone();
        last.set(selected.get(Calendar.YEAR), maxMonth - 1, maxDay);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Matching on the formatted text compares only the date part, so the selected time of day
        // does not affect the match.
        String selectedDay = format.format(selected.getTime());
        List<String> dayTexts = new ArrayList<>();
        // Stays 0 when the selected day is outside the range, so the wheel then opens on its first
        // row.
        int dayIndex = 0;
        days.clear();
        // The end is inclusive: with min day 1 and max day 3 in one month, the loop yields three
        // rows.
        for (; !day.after(last); day.add(Calendar.DATE, 1)) {
            String text = format.format(day.getTime());
            if (text.equals(selectedDay)) {
                dayIndex = days.size();
            }
            days.add((Calendar) day.clone());
            dayTexts.add(text);
        }
        List<String> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            hours.add(String.format(Locale.getDefault(), "%02d:00", h));
        }
        dayWheel.setItems(dayTexts, dayIndex);
        // Rows 0 to 23 are hours 0 to 23, so the selected hour is used directly as the row index.
        hourWheel.setItems(hours, selected.get(Calendar.HOUR_OF_DAY));
        super.show();
    }
}
