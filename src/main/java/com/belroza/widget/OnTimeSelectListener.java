/*
 * Callback contract through which a TimePicker hands over its OK result as one Date.
 */
package com.belroza.widget;

import java.util.Date;

/**
 * Receives the date and time confirmed in a TimePicker.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date);
}
