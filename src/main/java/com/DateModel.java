package com;

/**
 * A picked date and time. month is zero-based, like Calendar.MONTH.
 */
public class DateModel {
    public int year;
    public int month;
    public int day;
    public int hourOfDay;
    public int minute;
}
