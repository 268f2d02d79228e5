/*
 * Runs an outpatient appointment form for one doctor, whose id arrives as the "doctorid" intent
 * extra. onCreate fills weekdayNames, wires the image grid and submit button, installs the
 * date-picker listener, binds the other views, and then requests the doctor's details and weekly
 * schedule. The schedule reply fills timesByWeekday, and every date and half-day check reads it.
 * Picked images are uploaded at once and their server URLs kept in uploadedUrls, so submitting
 * sends only URLs. imagePaths is shared by the grid, picker, previewer and submit, and always ends
 * with the "paizhao" placeholder.
 */
package com.obvomex.section_appoint;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.lidong.photopicker.intent.PhotoPreviewIntent;
import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.finding.doctor.AttendingDoctorInfoEntity;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.DateUtils;
import com.obvomex.util.DialogManager;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ResponseParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StartAppointActivity extends SlidingBaseFragmentActivity {
    //"paizhao" 是添加图片按钮的占位项
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Replaced by a new adapter over imagePaths whenever the list changes, rather than notified of
     * the change.
     */
    private ImageGridAdapter imageAdapter;
    private MyGridView imageGrid;
    private TextView submitButton;
    /**
     * Shown while an upload batch is running, and hidden once every file in that batch has
     * replied.
     */
    private RelativeLayout coverLayout;
    private LinearLayout dateLayout;
    private EditText dateEdit3;
    /**
     * Filled with the name of the first doctor in the doctor-details reply.
     */
    private TextView doctorNameText;

    //上午/下午选择(布局沿用了性别选项)
    private RadioGroup sexGroup;
    /**
     * Checking findDoctor sends objective "1"; anything else sends "0".
     */
    private RadioGroup desGroup;
    /**
     * Checking secondAppoint sends consultation "1"; anything else sends "0".
     */
    private RadioGroup firstGroup;
    //已经上传过的图片路径以及网络上路径的对应关系
    private Map<String, String> uploadedUrls = new HashMap<String, String>();

    /**
     * Keys are Calendar.DAY_OF_WEEK values as strings ("1" is Sunday), and values are the
     * schedule's timeQuantum labels, checked for "am" and "pm". While the map is empty, every
     * check reports the doctor as not bookable.
     */
    private Map<String, List<String>> timesByWeekday = new HashMap<String, List<String>>();
    /**
     * Filled in onCreate with the same keys, and used only to name days in messages and in the
     * schedule remark.
     */
    private Map<String, String> weekdayNames = new HashMap<String, String>();
    /**
     * Shows the summary of bookable weekdays built from the schedule reply.
     */
    private TextView remarkText;

    /**
     * Set to this in initData; the toasts and callbacks use it.
     */
    Context context;

    /**
     * Null when the extra is missing, in which case loadDoctorSchedule sends no requests; submit
     * posts it as doctorID.
     */
    String doctorId;

    /**
     * Static, so the last loaded list is shared by every instance of this activity.
     */
    private static List<AttendingDoctorInfoEntity> doctors;

    /**
     * Applies a preview result (request 20), where images may have been removed: the grid becomes
     * the returned paths plus the placeholder. uploadedUrls keeps old entries, but submit only
     * looks up paths still in imagePaths.
     */
    private void showImages(ArrayList<String> paths) {
        if (imagePaths != null && imagePaths.size() > 0) {
            imagePaths.clear();
        }
        // remove(Object) drops only the first occurrence, which keeps the placeholder from
        // appearing twice before it is re-added at the end.
        if (paths.contains("paizhao")) {
            paths.remove("paizhao");
        }
        paths.add("paizhao");
        imagePaths.addAll(paths);

        imageAdapter = new ImageGridAdapter(imagePaths);
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * Uploads each picked file and records its server URL in uploadedUrls, keyed by local path.
     * The cover stays visible until every file in this batch has replied.
     */
    private void uploadImages(final ArrayList<String> paths) {
        // The picker was seeded with imagePaths, so its result repeats them and the placeholder,
        // which is not a file and must not be uploaded or counted.
        paths.removeAll(imagePaths);
        if (paths.size() != 0) {
            coverLayout.setVisibility(View.VISIBLE);

            final int count = paths.size();
            // Completion is counted per reply in this batch, so re-picked paths and failed
            // uploads still count. With 3 new files, the cover hides after the third reply.
            final int[] finished = {0};
            for (int i = 0; i < paths.size(); i++) {
                // Passed as the upload's extra parameters and left empty.
                ContentValues imageUrlMap = new ContentValues();
                final String path = paths.get(i);

                File file = new File(path);
                try {
                    RequestHelper.uploadFile(file, ApiUrls.baseUrl + "/doctor/api/getImageUploadUrl", imageUrlMap, new HttpUtil.StringCallback() {
                        @Override
                        public void onRequestComplete(String result) {
                            //url请求完毕的逻辑
                            Log.i("上传结果-----", "onRequestComplete: " + result);
                            JSONObject json = JSONObject.parseObject(result);
                            finished[0]++;
                            // Only a reply whose result.sucsess is "1" maps the local path to
                            // result.imageurl.
                            if (json.getJSONObject("result").getString("sucsess").equals("1")) {
                                uploadedUrls.put(path, json.getJSONObject("result").getString("imageurl"));
                            } else {
                                // On failure the path still goes into the grid, but it gets no
                                // entry in uploadedUrls.
                                Toast.makeText(context, "图片上传失败,请重新选择!", Toast.LENGTH_SHORT).show();
                            }
                            // There is one callback per file, and a response without "1" adds
                            // nothing to the map but still counts as a reply.
                            if (finished[0] == count) {
                                coverLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // New paths go after the existing ones, with the placeholder moved to the end. For
        // example, [a, paizhao] plus new files b and c gives [a, b, c, paizhao]. count was taken
        // before this add, so the placeholder is not counted.
        imagePaths.remove("paizhao");
        paths.add("paizhao");
        imagePaths.addAll(paths);
        imageAdapter = new ImageGridAdapter(imagePaths);
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * Must run after initData, because dateLayout and dateEdit3 are still null before it. The row
     * and the field share the same action.
     */
    @Override
    public void setClickListeners() {
        super.setClickListeners();
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateFromString(DateUtils.getCurrentDate());
                showDialog(1);
            }
        });
        dateEdit3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateFromString(DateUtils.getCurrentDate());
                showDialog(1);
            }
        });
    }

    /**
     * Called from onCreate before initData. This works because the submit listener reads the radio
     * groups and dateEdit3 only when clicked, after initData has assigned them.
     */
    public void applyRefreshListener() {
        imageGrid = (MyGridView) findViewById(R.id.gridView);
        submitButton = (TextView) findViewById(R.id.find_comment_submit);

        DisplayMetrics metricsA = this.getResources().getDisplayMetrics();
        int width = metricsA.widthPixels;
        int densityDpi = metricsA.densityDpi;
        // The column count is the screen width in inches, with at least 3. For example, 1080 px at
        // 480 dpi gives 2, which is raised to 3, while 1440 px at 320 dpi gives 4.
        int columnNum = width / densityDpi;
        if (columnNum < 3) {
            columnNum = 3;
        }

        imageGrid.setNumColumns(columnNum);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The placeholder cell opens a multi-select picker (camera on, at most 5, seeded
                // with imagePaths) as request 10. Any other cell opens the previewer at that
                // position as request 20. onActivityResult handles both.
                if ("paizhao".equals(parent.getItemAtPosition(pos))) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(StartAppointActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true);
                    intent.setMaxTotal(5);
                    intent.setSelectedPaths(imagePaths);
                    StartAppointActivity.this.startActivityForResult(intent, 10);
                } else {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(StartAppointActivity.this);
                    intent.setCurrentItem(pos);
                    intent.setPhotoPaths(imagePaths);
                    StartAppointActivity.this.startActivityForResult(intent, 20);
                }
            }
        });

        // The grid starts with only the add-image placeholder.
        imagePaths.add("paizhao");
        imageAdapter = new ImageGridAdapter(imagePaths);
        imageGrid.setAdapter(imageAdapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String isMine = "0";
                if (desGroup.getCheckedRadioButtonId() == R.id.findDoctor) {
                    isMine = "1";
                }

                String firstOrSecond = "0";
                if (firstGroup.getCheckedRadioButtonId() == R.id.secondAppoint) {
                    firstOrSecond = "1";
                }

                ContentValues postContent = new ContentValues();
                // The illness id comes from ApiUrls, not from this form.
                String illness = ApiUrls.illnessId;
                postContent.put("illnessID", illness);
                postContent.put("doctorID", doctorId);
                String date = dateEdit3.getText().toString();

                String amorpm = "0";

                // Today is formatted and parsed back through the same pattern, so the comparison
                // works at day precision: today passes and only earlier days stop submission.
                SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                try {
                    Date startDate = dFormat.parse(date);
                    String today = dFormat.format(new Date());
                    Date todayD = dFormat.parse(today);
                    if (startDate.before(todayD)) {
                        Toast.makeText(context, "不能选择今天以前的日期,请重新选择!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    cal.setTime(dFormat.parse(date));

                    // Gives 1 for Sunday through 7 for Saturday, so a Monday looks up key "2" in
                    // timesByWeekday.
                    int weekDay = cal.get(Calendar.DAY_OF_WEEK);

                    List<String> times = timesByWeekday.get("" + weekDay);

                    // Tested before times, so an empty schedule shows the "doctor unavailable"
                    // message rather than the weekday message.
                    if (timesByWeekday.size() == 0) {
                        Toast.makeText(context, "该医生暂不能预约!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (times == null) {
                        Toast.makeText(context, "每" + weekdayNames.get("" + weekDay) + "不能预约,请先选择可预约的日期!", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // man means morning and must be in the day's slots, sending "0". women
                        // means afternoon, sending "1". With neither checked, "0" is sent without
                        // a slot check.
                        if (sexGroup.getCheckedRadioButtonId() == R.id.man) {
                            if (!times.contains("am")) {
                                Toast.makeText(context, "上午不能预约,请选择其他的时间段!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            amorpm = "0";
                        } else {
                            if (sexGroup.getCheckedRadioButtonId() == R.id.women) {
                                if (!times.contains("pm")) {
                                    Toast.makeText(context, "下午不能预约,请选择其他的时间段!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                amorpm = "1";
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // The date is sent as the raw field text, not reformatted.
                postContent.put("date", dateEdit3.getText().toString());
                postContent.put("amOrPm", amorpm);
                postContent.put("objective", isMine);
                postContent.put("consultation", firstOrSecond);
                // state and taskID are always sent empty.
                postContent.put("state", "");
                postContent.put("taskID", "");

                // The placeholder is taken out so it is not looked up, and put back after. URLs
                // are collected in grid order.
                imagePaths.remove("paizhao");
                List<String> imageUrls = new ArrayList<String>();
                for (int i = 0; i < imagePaths.size(); i++) {
                    String imagePath = imagePaths.get(i);
                    String imageUrl = uploadedUrls.get(imagePath);
                    imageUrls.add(imageUrl);
                }
                imagePaths.add("paizhao");

                // The URLs are joined with ";;" and no trailing separator: [u1, u2, u3] gives
                // "u1;;u2;;u3", and no images gives "".
                String imagestr = "";
                for (int i = 0; i < imageUrls.size(); i++) {
                    String temp = imageUrls.get(i);
                    if (i == imageUrls.size() - 1) {
                        imagestr = imagestr + temp;
                    } else {
                        imagestr = imagestr + temp + ";;";
                    }
                }

                postContent.put("imagesArr", imagestr);

                Log.i("imagestr----====", "onClick: "+imagestr+"\njson====="+JSONObject.toJSONString((Object) imagestr));

                // The reply reaches messageHandler with what = 10.
                RequestHelper.postWithHandler(ApiUrls.baseUrl + "/doctor/api/OutpatientAppointment", messageHandler, postContent, 10);
            }
        });
    }


    /**
     * Called from onCreate after applyRefreshListener. It registers the activity with
     * ECApplication, binds the action bar and form views, and reads doctorId.
     */
    public void initData() {
        ECApplication.getInstance().addActivity(this);
        RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.patient_citylistActionbar);
        initViews(actionBar);

        setTitleText("门诊预约");

        context = this;

        doctorId = getIntent().getStringExtra("doctorid");
        coverLayout = (RelativeLayout) findViewById(R.id.cover_layout);

        dateLayout = (LinearLayout) findViewById(R.id.date_line);
        dateEdit3 = (EditText) findViewById(R.id.date_select);
        // The field starts as the current date from DateUtils, and submit and the slot checks
        // parse it as yyyy-MM-dd.
        dateEdit3.setText(DateUtils.getCurrentDate());

        doctorNameText = (TextView) findViewById(R.id.doctor_name);

        sexGroup = (RadioGroup) findViewById(R.id.sex_radiogroup);

        // Switching morning or afternoon only warns; it never reverts the choice. Submit repeats
        // the same checks and blocks there instead.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String date = dateEdit3.getText().toString();
                SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");

                Calendar cal = Calendar.getInstance();
                try {
                    cal.setTime(dFormat.parse(date));
                    int weekDay = cal.get(Calendar.DAY_OF_WEEK);

                    List<String> times = timesByWeekday.get("" + weekDay);

                    if (timesByWeekday.size() == 0) {
                        Toast.makeText(context, "该医生暂不能预约!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (times == null) {
                            Toast.makeText(context, "每" + weekdayNames.get("" + weekDay) + "不能预约,请先选择可预约的日期!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (checkedId == R.id.man) {
                                if (!times.contains("am")) {
                                    Toast.makeText(context, "上午不能预约,请选择其他的时间段!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (checkedId == R.id.women) {
                                    if (!times.contains("pm")) {
                                        Toast.makeText(context, "下午不能预约,请选择其他的时间段!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        desGroup = (RadioGroup) findViewById(R.id.des_radiogroup);

        firstGroup = (RadioGroup) findViewById(R.id.first_radiogroup);

        sexGroup.getCheckedRadioButtonId();

        remarkText = (TextView) findViewById(R.id.remark);
    }

    /**
     * Sends nothing when no doctorid was passed. The two replies go to messageHandler as what 1 (doctor
     * details) and what 2 (weekly schedule), and they may arrive in either order.
     */
    public void loadDoctorSchedule() {
        bindDateEdit(dateEdit3);
        if (doctorId != null) {
            RequestHelper.getWithCallback(ApiUrls.getDoctorInfoUrl() + doctorId, new HttpUtil.StringCallback() {
                @Override
                public void onRequestComplete(String result) {
                    // A literal "false" result marks a failed connection, which is reported
                    // through messageHandler with code 3.
                    if ("false".equals(result)) {
                        DialogManager.sendHandlerMessage(messageHandler, "服务器连接失败", 3);
                    } else {
                        if (result != null) {
                            // A null parse result sends nothing, so the doctor name stays unset.
                            List<AttendingDoctorInfoEntity> items = ResponseParser.parseAttendingDoctorInfoEntity(result);
                            if (items != null) {
                                Message msg = messageHandler.obtainMessage();
                                msg.what = 1;
                                msg.obj = items;
                                messageHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            });
            // The schedule reply is forwarded unparsed; handleMessage parses it.
            RequestHelper.getWithCallback(ApiUrls.baseUrl + "/illness/api/searchDoctorMenZhen?doctorID=" + doctorId, new HttpUtil.StringCallback() {
                @Override
                public void onRequestComplete(String result) {
                    if (result != null) {
                        Message msg = messageHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = result;
                        messageHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Works directly on imagePaths, so the grid shows whatever that list holds when it is drawn.
     */
    private class ImageGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<String> paths;

        public ImageGridAdapter(ArrayList<String> paths) {
            this.paths = paths;
            inflater = LayoutInflater.from(StartAppointActivity.this);
        }

        public String getPath(int postion) {
            return this.paths.get(postion);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return getPath(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder = null;
            // The ImageView is cached in the row's tag, so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ImageViewHolder();
                convertView = inflater.inflate(R.layout.grid_item, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }

            String path = paths.get(position);
            // The placeholder cell shows the add icon instead of loading a file.
            if (path.equals("paizhao")) {
                holder.imageView.setImageResource(R.drawable.find_add_img);
            } else {
                // Loads the local path with Glide, center-cropped with a cross-fade, and shows
                // default_error both while loading and on failure.
                com.bumptech.glide.Glide.with(StartAppointActivity.this)
                        .load(path)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop()
                        .crossFade()
                        .into(holder.imageView);
            }
            return convertView;
        }//getView end

        class ImageViewHolder {
            ImageView imageView;
        }
    }

    /**
     * Created as a field on the main thread with the default constructor, so it binds to the main
     * looper. The network callbacks' messages therefore update views on the UI thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.obj != null) {
                    // Only the first doctor of the list is shown.
                    doctors = (List<AttendingDoctorInfoEntity>) msg.obj;
                    if (doctors != null) {
                        AttendingDoctorInfoEntity doctor = doctors.get(0);
                        doctorNameText.setText(doctor.getName());
                    }
                }
            } else if (msg.what == 10) {
                Log.i("yuyuemenzhen", "handleMessage: " + ((String) msg.obj));
                JSONObject json = JSONObject.parseObject((String) msg.obj);
                // The submit reply signals success with result.success equal to "1". On success a
                // toast is shown and ECApplication's logout is called.
                if (json.getJSONObject("result").getString("success").equals("1")) {
                    Toast.makeText(context, "预约已提交", Toast.LENGTH_LONG).show();
                    ECApplication.getInstance().logout();
                } else {
                    Toast.makeText(context, "预约提交失败,请稍候重试!", Toast.LENGTH_LONG).show();
                }
            } else if (msg.what == 2) {
                JSONObject json = JSONObject.parseObject((String) msg.obj);
                Log.i("choiceyuyue", "handleMessage: " + ((String) msg.obj));
                String result = json.getString("result");
                // Only result "1" changes the schedule; otherwise the map and remark stay as they
                // were.
                if (result != null && result.equals("1")) {
                    JSONArray data = json.getJSONArray("dataList");
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject tempObj = data.getJSONObject(i);
                        int week = tempObj.getIntValue("week");
                        // Entries with week 0 are skipped. In the conversion below, 1 becomes 2
                        // and 7 becomes 8, which wraps to 1.
                        if (week != 0) {
                            //服务端的星期(周一为1)转换为Calendar.DAY_OF_WEEK(周日为1)
                            if (++week == 8) {
                                week = 1;
                            }

                            List<String> times = new ArrayList<String>();
                            JSONArray timeArr = tempObj.getJSONArray("weekInfo");
                            for (int j = 0; j < timeArr.size(); j++) {
                                JSONObject mTime = timeArr.getJSONObject(j);
                                String timeLabel = mTime.getString("timeQuantum");
                                times.add(timeLabel);
                            }
                            // A repeated weekday overwrites the earlier entry. The map is never
                            // cleared, so entries from earlier replies remain.
                            timesByWeekday.put(week + "", times);
                        }
                    }

                    // Days are listed in the HashMap's key order, not necessarily Monday first,
                    // and the trailing comma is then cut off.
                    String remark = "";
                    Iterator it = timesByWeekday.keySet().iterator();
                    while (it.hasNext()) {
                        String weekday = (String) it.next();
                        remark += weekdayNames.get(weekday) + ",";
                    }
                    if (!remark.equals("")) {
                        remark = remark.substring(0, remark.length() - 1);
                        remarkText.setText("备注:每" + remark + "可预约!");
                    } else {
                        // Reached when the reply had no usable week entries.
                        remarkText.setText("备注:暂时不能预约!");
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or previews change nothing. Request 10 reads "select_result" and
        // uploads; request 20 reads "preview_result" and redraws.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                    Log.d("shuliang----", "数量：" + paths.size());
                    uploadImages(paths);
                    break;
                case 20:
                    ArrayList<String> paths2 = data.getStringArrayListExtra("preview_result");
                    showImages(paths2);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_appoint);
        // Keys match Calendar.DAY_OF_WEEK, the same keys the schedule reply is converted to.
        weekdayNames.put("1", "周日");
        weekdayNames.put("2", "周一");
        weekdayNames.put("3", "周二");
        weekdayNames.put("4", "周三");
        weekdayNames.put("5", "周四");
        weekdayNames.put("6", "周五");
        weekdayNames.put("7", "周六");

        // Runs before initData; see applyRefreshListener for why this order works.
        applyRefreshListener();

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The pattern "y-M-d" parses the unpadded numbers built below. DatePicker months
                // are 0-based, hence the + 1; for example, month 0 day 5 becomes "-1-5".
                SimpleDateFormat dFormat = new SimpleDateFormat("y-M-d");
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                Calendar cal = Calendar.getInstance();
                try {
                    Date startDate = dFormat.parse(date);
                    String today = dFormat.format(new Date());
                    Date todayD = dFormat.parse(today);
                    // The same day-precision check as on submit: today is allowed, earlier days
                    // are rejected.
                    if (startDate.before(todayD)) {
                        Toast.makeText(context, "不能选择今天以前的日期,请重新选择!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    cal.setTime(startDate);
                    int weekDay = cal.get(Calendar.DAY_OF_WEEK);

                    List<String> times = timesByWeekday.get("" + weekDay);

                    if (timesByWeekday.size() == 0) {
                        Toast.makeText(context, "该医生暂不能预约!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (times == null) {
                            Toast.makeText(context, "每" + weekdayNames.get("" + weekDay) + "不能预约,请重新选择", Toast.LENGTH_SHORT).show();
                        } else {
                            // Only a date on a bookable weekday is stored and shown. Any other
                            // pick leaves year, month, day and the field unchanged.
                            StartAppointActivity.this.year = year;
                            month = monthOfYear;
                            day = dayOfMonth;

                            updateDateText();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // initData must come before setClickListeners and loadDoctorSchedule, which use the views
        // and doctorId it assigns.
        initData();
        setClickListeners();
        loadDoctorSchedule();
    }
}
