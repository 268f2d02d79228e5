package com.obvomex.userAddBodyInfo;

import java.util.Calendar;

/**
 * Month arithmetic of the week calendar. Months run 1 to 12; weekdays 1 (Monday) to 7 (Sunday).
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

    /** The weekday of the month's first day. */
    public int getFirstWeekday(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weekday == 0 ? 7 : weekday;
    }

    /** The grid cell of a day of the month, in a grid whose weeks start on Sunday. */
    public int getCellIndex(int year, int month, int day) {
        int first = getFirstWeekday(year, month);
        return (first == 7 ? 0 : first) + day - 1;
    }
}
