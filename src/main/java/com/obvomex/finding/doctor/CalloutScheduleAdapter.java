/*
 * Shows a doctor's visit timetable as four list rows of eight text cells each, taking one row of
 * the String[4][8] grid per position. getView inflates a row once, caches its cells in a
 * GridCellHolder tag, and fills them from DoctorCallOutEntity.getDayRow.
 */
package com.obvomex.finding.doctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.manbu.patient.R;

public class CalloutScheduleAdapter extends BaseAdapter {
    
    static class GridCellHolder {
        private TextView cell1;
        private TextView cell2;
        private TextView cell3;
        private TextView cell4;
        private TextView cell5;
        private TextView cell6;
        private TextView cell7;
        private TextView cell8;
        /**
         * Starts as eight nulls copied from the cell fields. getView stores the found views into
         * this array's slots, so the cellN fields stay null and only the array is read.
         */
        private TextView cells[] =
                { cell1, cell2, cell3, cell4, cell5, cell6, cell7, cell8 };
        /**
         * Matched to cells by index, so slot i receives the view with id kanxue_text_(i+1).
         */
        private int cellIds[] =
                { R.id.kanxue_text_1, R.id.kanxue_text_2, R.id.kanxue_text_3,
                        R.id.kanxue_text_4, R.id.kanxue_text_5, R.id.kanxue_text_6,
                        R.id.kanxue_text_7, R.id.kanxue_text_8 };
    }
    
    private String[][] scheduleData = null;
    private Context context = null;
    private DoctorCallOutEntity schedulHelper = new DoctorCallOutEntity();
    
    public CalloutScheduleAdapter(Context context, String[][] scheduleData) {
        this.context = context;
        this.scheduleData = new String[4][8];
        this.scheduleData = scheduleData;
    }
    
    @Override
    public int getCount() {
        // Fixed at four to match the header row and the three time rows that buildSchedule
        // produces; any further grid rows are never shown.
        return 4;
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridCellHolder cellHolder = null;
        //实现复用机制
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context)
                            .inflate(R.layout.manbu_callout_listitem, null);
            cellHolder = new GridCellHolder();
            for (int i = 0; i < cellHolder.cells.length; i++) {
                cellHolder.cells[i] =
                        (TextView) convertView.findViewById(cellHolder.cellIds[i]);
            }
            convertView.setTag(cellHolder);
        }
        else {
            cellHolder = (GridCellHolder) convertView.getTag();
        }
        // getDayRow also writes "" into null cells of the shared grid, so these cells get empty
        // text rather than null.
        String[] row = schedulHelper.getDayRow(scheduleData, position);
        for (int i = 0; i < row.length; i++) {
            cellHolder.cells[i].setText(row[i]);
        }
        return convertView;
    }
}
