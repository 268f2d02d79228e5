package com.obvomex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server and the screens write them: yyyy-MM-dd.
 */
public class DateUtils {

    private static SimpleDateFormat dayFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setLenient(false);
        return format;
    }

    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getCurrentDate() {
        return dayFormat().format(new Date());
    }

    /** The day of yyyy-MM-dd text (a time after it is ignored); today when the text is no date. */
    public static Date parseDate(String date) {
        Date day = parse(date);
        return day == null ? new Date() : day;
    }

    private static Date parse(String date) {
        try {
            return dayFormat().parse(date);
        } catch (ParseException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /** A chosen day is refused when it is no date or lies after today. */
    public static boolean isInvalidDate(String date) {
        Date day = parse(date);
        return day == null || day.after(new Date());
    }

    /** yyyy-MM-dd of a date or date-time text; text that is no date stays as it is. */
    public static String formatDate(String date) {
        Date day = parse(date);
        return day == null ? date : dayFormat().format(day);
    }

    /** Calendar's day of the week (1 is Sunday), or -1 when the text is no date. */
    public static int getDayOfWeek(String date) {
        Date day = parse(date);
        if (day == null) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
