/*
 * Lists the patient's outpatient appointments grouped by day, five days per request, with
 * pull-down to reload the newest days and pull-up to fetch older ones. onCreate runs
 * applyRefreshListener, which builds the views, the "+" popup and item clicks, then
 * setClickListeners, then loadList, which creates items and sends the first request. Every reply
 * arrives on messageHandler with what=2. The handler ends both refresh indicators, appends one
 * date row and then that day's task rows to items, records lastDate, and updates the adapter
 * through onInitData. Tapping a task row opens AppointDetail for its task id.
 */
package com.obvomex.section_appoint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.json.core.JsonArray;
import com.json.core.JsonParser;
import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.UserStatusHelper;
import com.obvomex.finding.FindingRegionActivity;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.CameraPermissionUtil;
import com.obvomex.util.DialogManager;
import com.obvomex.views.PullToRefreshView;
import com.zbar.lib.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SecAppointList extends SlidingBaseFragmentActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    Context context;
    ListView appointmentListView;
    AppointmentAdapter adapter;
    PopupWindow popupWindow;
    private PullToRefreshView refreshLayout;
    /**
     * Flat list for the adapter: a row with only remark set (the date) heads each day and is
     * followed by that day's tasks.
     */
    List<AppointmentItem> items;

    /**
     * Date of the last day group received, in yyyy-MM-dd form; onFooterRefresh steps it back one
     * day to ask for older data. It stays empty until a reply contains at least one group.
     */
    private String lastDate = "";

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both refresh indicators are ended on every message, whichever pull started the
            // request.
            refreshLayout.onHeaderRefreshComplete();
            refreshLayout.onFooterRefreshComplete();
            if (msg.what == 2) {
                JsonParser json = JsonParser.parse((String) msg.obj);
                if (json.getJsonObject("result").getString("success").equals("1")) {
                    JsonArray arr = json.getJsonArray("data");
                    for (int i = 0; i < arr.size(); i++) {
                        JsonParser data = arr.getJsonObject(i);
                        AppointmentItem dateItem = new AppointmentItem();
                        dateItem.setRemark(data.getString("date"));
                        // Overwritten for each group, so it ends as the date of the last group in
                        // the reply.
                        lastDate = data.getString("date");
                        items.add(dateItem);
                        JsonArray taskArr = data.getJsonArray("taskArr");
                        for (int j = 0; j < taskArr.size(); j++) {
                            JsonParser task = taskArr.getJsonObject(j);
                            AppointmentItem item = new AppointmentItem();
                            item.setDoctorId(task.getString("doctorId"));
                            item.setDoctorName(task.getString("doctorName"));
                            // The setters are used as they stand: appointDate carries the taskID,
                            // which the item click reads back as the task id for the detail page.
                            item.setPatientName(task.getString("illnessID"));
                            item.setTimeSlot(task.getString("illnessName"));
                            item.setAppointDate(task.getString("taskID"));
                            item.setStatus(task.getString("taskState"));
                            items.add(item);
                        }


                    }
                }
                // The adapter is built on the first reply and refreshed on every later one,
                // including after a header refresh has cleared the list.
                onInitData();

            }
        }
    };

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        //刷新时加载最新五天的数据
        items.clear();
        // Empties items before the request, so the reply rebuilds the list from the newest five
        // days; an empty date asks for the latest data.
        RequestHelper.getWithHandler(ApiUrls.baseUrl + "/doctor/api/OutpatientAppointmentList?userID=" + ApiUrls.illnessId + "&userType=0&date=&count=" + "5", messageHandler, 2);

    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports leaving this page through RequestHelper.uploadPage before finishing.
                RequestHelper.uploadPage("out", "MenZhenAppoint");
                finish();
            }
        });
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAsDropDown(operateButton);
            }
        });
    }


    public void applyRefreshListener() {
        //把当前Activity add到ECApplication
        ECApplication.getInstance().addActivity(this);
        initViews((RelativeLayout) findViewById(R.id.patient_citylistActionbar));
        setTitleText("门诊预约");
        context = this;
        //刷新初始化
        refreshLayout = (PullToRefreshView) findViewById(R.id.mRecordRefreshLayout);
        operateButton.setVisibility(View.VISIBLE);
        operateButton.setText("+");
        operateButton.setTextSize(30);
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_layout, null, false);
        // The popup is 300 by 300 px and focusable; the transparent background together with
        // outside touch lets a tap outside the popup dismiss it.
        popupWindow = new PopupWindow(view,300,300,true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        //配置初始化
        Button cities = (Button) view.findViewById(R.id.firstButton);
        Button gps = (Button) view.findViewById(R.id.secondButton);
        appointmentListView = (ListView) findViewById(R.id.patient_citylistView);
                //设置条目点击事件
                appointmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes items directly, because the adapter is built on that
                        // list and no header views are added. Date rows have a remark and are
                        // ignored; a task row (null or empty remark) opens AppointDetail with the
                        // task id kept in appointDate.
                        AppointmentItem item = items.get(position);
                        if (item.getRemark() == null || item.getRemark().equals("")) {
                            Intent itemIntent = new Intent(context, AppointDetail.class);
                            itemIntent.putExtra("taskid", item.getAppointDate());
                            startActivity(itemIntent);
                        }
                    }
                });
        cities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cityIntent = new Intent(context, FindingRegionActivity.class);
                startActivity(cityIntent);
                popupWindow.dismiss();
            }
        });
        gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get a login prompt and unbound patients get a relation prompt. The
                // scanner opens only when the camera permission is present, and only that branch
                // dismisses the popup.
                if(UserStatusHelper.isGuest()){
                    UserStatusHelper.showGuestLoginDialog(context);
                }else if (UserStatusHelper.isPatientUnbound()){
                    UserStatusHelper.showRelationDialog(context);
                }else{
                    if(!CameraPermissionUtil.hasCameraPermission()){
                        DialogManager.showIndicateDialog(context,"未获得调用摄像头权限","请到手机的[设置]->[权限管理]->" +
                                "[调用摄像头]或者[手机管家]->[权限管理]->[允许应用使用摄像头]中允许“康行助手”调用摄像头的权限");
                    }else{
                        startActivity(new Intent(context, CaptureActivity.class));
                        popupWindow.dismiss();
                    }
                }
            }
        });
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        //更新日期 加载更旧五天的数据
        if (!lastDate.equals("")) {
            SimpleDateFormat DateToLong = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            try {
                date = DateToLong.parse(lastDate);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);


            calendar.add(Calendar.DAY_OF_MONTH, -1);
            lastDate = DateToLong.format(calendar.getTime());
        }
        // Footer loads do not clear items, so older days are appended below the ones already
        // shown.
        RequestHelper.getWithHandler(ApiUrls.baseUrl + "/doctor/api/OutpatientAppointmentList?userID=" + ApiUrls.illnessId + "&userType=0&date=" + lastDate + "&count=" + "5", messageHandler, 2);

    }

    @Override
    public void onInitData() {
        super.onInitData();
        // items is assigned only in loadList, so the adapter keeps the same list and a notify is
        // enough after later replies.
        if (adapter == null) {
            adapter = new AppointmentAdapter(items, context);
            appointmentListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * onCreate calls this last because it needs refreshLayout, which applyRefreshListener assigns.
     */
    public void loadList() {
        //默认有刷新功能
        refreshLayout.setOnFooterRefreshListener(this);
        refreshLayout.setOnHeaderRefreshListener(this);
        // Created before the first request, because messageHandler appends to it.
        items = new ArrayList<>();
        RequestHelper.getWithHandler(ApiUrls.baseUrl + "/doctor/api/OutpatientAppointmentList?userID=" + ApiUrls.illnessId + "&userType=0&date=" + "" + "&count=" + "5", messageHandler, 2);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sec_appoint_list);
        applyRefreshListener();
        setClickListeners();
        loadList();
    }

}
