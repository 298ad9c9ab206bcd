/*
 * Picker layouts; TimePicker defaults to TYPE_YMDH and stores whatever setType passes.
 */
package com.belroza.widget.picker;

/**
 * Which fields a TimePicker offers: TYPE_YMDH is a date wheel (year-month-day) and an hour wheel.
 */
public enum TimePickerType {
    TYPE_YMDH
}
