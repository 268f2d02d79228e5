package com.obvomex.userAddBodyInfo;

/**
 * The Chinese name of a weekday, as Calendar numbers it (1 is Sunday).
 */
public class WeekNames {

    private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    public static String getWeekName(int dayOfWeek) {
        return NAMES[(dayOfWeek - 1) % 7];
    }
}
