package com.obvomex.userAddBodyInfo;

import java.util.Calendar;

/**
 * Month arithmetic of the week calendar. Months run 1 to 12; weekdays are grid columns of a week
 * that starts on Sunday, 0 (Sunday) to 6 (Saturday).
 */
public class CalendarHelper {

    public boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    public int getMonthDays(boolean leapYear, int month) {
        switch (month) {
            case 2:
                return leapYear ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /** The weekday column of the month's first day. */
    public int getFirstWeekday(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** The weekday column of a day of the month. */
    public int getCellIndex(int year, int month, int day) {
        return (getFirstWeekday(year, month) + day - 1) % 7;
    }
}
