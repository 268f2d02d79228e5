/*
 * Builds a seven-cell week row for a given year, month and week number, working out each cell's
 * year, month and day once in the constructor. The date-taking constructor then selects the cell
 * that matches the date. getView draws each cell as a weekday name over the day number and
 * highlights the selected cell. Callers use getYearAt and getMonthAt to tell which month a cell
 * outside the current month belongs to.
 */
package com.obvomex.userAddBodyInfo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * One week row of a month's grid (weeks start on Sunday): seven days, the ones outside the month
 * taken from the month before or after, and one of them selected.
 */
public class CalendarAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Parallel arrays indexed 0 (Sunday) to 6 (Saturday); months are stored 1 to 12.
     */
    private final String[] dayLabels = new String[7];
    private final int[] years = new int[7];
    private final int[] months = new int[7];
    private int selectedIndex;

    /** Week {@code week} (from 1) of {@code month} (1 to 12), with the cell of {@code date} selected. */
    public CalendarAdapter(Date date, Context context, Resources resources, int year, int month, int week,
                           int maxWeek, int selectedIndex, boolean firstWeek) {
        this(context, resources, year, month, week, maxWeek, selectedIndex, firstWeek);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        for (int i = 0; i < 7; i++) {
            // Calendar months count from 0, hence the +1. If the date is not in this row,
            // selectedIndex keeps the value that was passed in.
            if (years[i] == calendar.get(Calendar.YEAR) && months[i] == calendar.get(Calendar.MONTH) + 1
                    && Integer.parseInt(dayLabels[i]) == calendar.get(Calendar.DAY_OF_MONTH)) {
                this.selectedIndex = i;
            }
        }
    }

    public CalendarAdapter(Context context, Resources resources, int year, int month, int week,
                           int maxWeek, int selectedIndex, boolean firstWeek) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields. month - 1 converts the 1-to-12 month to Calendar's
        // 0-based month.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so subtracting DAY_OF_WEEK - 1 moves back to the Sunday
        // that starts the first week, and each later week adds 7. For a month whose 1st falls on a
        // Wednesday (DAY_OF_WEEK 4), week 1 starts 3 days before the 1st, in the previous month,
        // and week 2 starts on the 5th.
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - 1) + (week - 1) * 7);
        for (int i = 0; i < 7; i++) {
            years[i] = calendar.get(Calendar.YEAR);
            months[i] = calendar.get(Calendar.MONTH) + 1;
            dayLabels[i] = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            // Calendar.add rolls over month and year boundaries, so cells past the month's end get
            // the next month's days and month number.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public String[] getDayLabels() {
        return dayLabels;
    }

    public int getYearAt(int index) {
        return years[index];
    }

    public int getMonthAt(int index) {
        return months[index];
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the index; the cells show the change the next time the list asks for views, for
     * example after notifyDataSetChanged.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        return 7;
    }

    @Override
    public Object getItem(int position) {
        return dayLabels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when it is a TextView; otherwise it makes a new one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        // The label is WeekNames' name for position + 1 (1 to 7), placed above the day number.
        view.setText(WeekNames.getWeekName(position + 1) + "\n" + dayLabels[position]);
        // The selected cell gets a blue background with white text; every other cell is
        // transparent with dark gray text.
        view.setBackgroundColor(position == selectedIndex ? Color.rgb(0x2a, 0x9d, 0xd8) : Color.TRANSPARENT);
        view.setTextColor(position == selectedIndex ? Color.WHITE : Color.DKGRAY);
        return view;
    }
}
