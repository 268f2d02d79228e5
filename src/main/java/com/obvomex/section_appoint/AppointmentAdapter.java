/*
 * Shows a list of appointment records as rows, each with either the record's own remark or a
 * doctor-based title and a status label. The constructor keeps the list it is given as is, so rows
 * come from that same list. getView inflates a row only when no view is passed in for reuse. It
 * then looks up the three row views and chooses their content from the item at that position.
 */
package com.obvomex.section_appoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.manbu.patient.R;

import java.util.ArrayList;
import java.util.List;

public class AppointmentAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    private List<AppointmentItem> items = new ArrayList<AppointmentItem>();

    private Context context;

    public AppointmentAdapter(List<AppointmentItem> list, Context context) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so it carries no identity of the record.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        if (convertview == null) {
            // With a null root, the layout params declared on the row's root element are not
            // applied.
            convertview = LayoutInflater.from(context).inflate(R.layout.appoint_list_layout, null);
        }

        TextView appointText = (TextView) convertview.findViewById(R.id.appoint_text);
        TextView status = (TextView) convertview.findViewById(R.id.whetherHaveRemarkData);
        ImageView jumpImage = (ImageView) convertview.findViewById(R.id.remarkJumpImage);

        AppointmentItem item = items.get(position);

        // A non-empty remark takes priority: it becomes the row text, and the status label and
        // image are hidden.
        if (item.getRemark() != null && !item.getRemark().equals("")) {
            appointText.setText(item.getRemark());
            status.setVisibility(View.GONE);
            jumpImage.setVisibility(View.GONE);
        } else {
            // Without a remark, the title is built from the doctor name, and the status label and
            // image are shown.
            appointText.setText("预约" + item.getDoctorName() + "医生");
            status.setVisibility(View.VISIBLE);
            jumpImage.setVisibility(View.VISIBLE);
            // Codes "0" through "6" each set a fixed label. Any other code leaves the label with
            // whatever text the reused row held before.
            String code = item.getStatus();
            if (code.equals("0")) {
                status.setText("预约待回复");
            } else if (code.equals("1")) {
                status.setText("化验单待上传");
            } else if (code.equals("2")) {
                status.setText("待确认");
            } else if (code.equals("3")) {
                status.setText("预约成功待就诊");
            } else if (code.equals("4")) {
                status.setText("已门诊");
            } else if (code.equals("5")) {
                status.setText("未就诊");
            } else if (code.equals("6")) {
                status.setText("预约失败");
            }
        }
        return convertview;
    }
}
