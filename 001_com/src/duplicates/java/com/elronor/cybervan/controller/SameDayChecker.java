/*
 * Tells whether the stored date falls on today's calendar day in the given time zone by comparing
 * year, month and day of month.
 */
package com.elronor.cybervan.controller;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SameDayChecker {
    Date date;

    public SameDayChecker(Date date) {
        this.date = date;
    }

    public boolean isSameDay(TimeZone zone) {
        GregorianCalendar calendar = new GregorianCalendar(zone);
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH, and they are read while the
        // calendar still holds the current time.
        int currentYear = calendar.get(1);
        int currentMonth = calendar.get(2);
        int currentDay = calendar.get(5);
        calendar.setTime(this.date);
        int year = calendar.get(1);
        int month = calendar.get(2);
        int day = calendar.get(5);
        calendar.get(11);
        calendar.get(12);
        return currentYear == year && currentMonth == month && currentDay == day;
    }
}
