/*
 * Shows one day of a patient's health data: a one-week calendar strip in a ViewFlipper, a list of
 * dialysis records with totals, six measurement tiles, and remark and diet summaries. Picking a
 * day by tap, swipe or first load goes selectDateDetail, then refreshDateDetail on a worker
 * thread, then requestDayData, whose reply reaches messageHandler as message 2, is parsed into
 * pageRecord, and is drawn by refreshViews. Taps on tiles, list cells and buttons pass pageRecord
 * to editor activities, and onActivityResult takes the edited record back and redraws. setDate
 * creates calendarHelper and fills year, month, currentWeek and maxWeek, which initCalendar,
 * handleFling and normalizeWeek then read, so setDate has to run before them.
 */
package com.obvomex.frame.UIFrame.main;

import com.obvomex.util.HttpUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.manbu.patient.R;
import com.obvomex.CallDutyPhone.manager.CallDutyHelper;
import com.obvomex.UserStatusHelper;
import com.obvomex.data.health.HealthRecord;
import com.obvomex.data.dialysis.DialysisRecord;
import com.obvomex.data.diet.SwipeBackAddYinShiMenuActivity;
import com.obvomex.frame.Base.MBRSBaseFragment;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.userAddBodyInfo.CalendarAdapter;
import com.obvomex.userAddBodyInfo.CalendarHelper;
import com.obvomex.userAddBodyInfo.FloatAddDialysisActivity;
import com.obvomex.userAddBodyInfo.FloatAddFloodPressActivity;
import com.obvomex.userAddBodyInfo.FloatAddSugarActivity;
import com.obvomex.userAddBodyInfo.FloatAddUrionActivity;
import com.obvomex.userAddBodyInfo.FloatAddWaterAmountActivity;
import com.obvomex.userAddBodyInfo.FloatPageAddRemarkActivity;
import com.obvomex.userAddBodyInfo.FloatPulseActivity;
import com.obvomex.userAddBodyInfo.FloatWeightActivity;
import com.obvomex.userAddBodyInfo.alert.BodyInfoThreshold;
import com.obvomex.util.BaseListAdapter;
import com.obvomex.util.DateUtils;
import com.obvomex.util.DialogManager;
import com.obvomex.util.PrefsUtil;
import com.obvomex.util.ToastUtil2;
import com.obvomex.util.ViewHolder;
import com.obvomex.views.SimulateListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 悬浮面板页
 */
public class PageMainShowToUserFragment extends MBRSBaseFragment
{
    //备注与饮食的状态文本
    private TextView remarkText,yinShiText;
    //添加透析记录视图
    private View addDialysisLayout,rootView;
    //添加透析按钮
    private Button addRecordButton;
    /**
     * Records shown in the list. Each load replaces this with pageRecord's own list, and
     * refreshViews and refreshSummary read it.
     */
    public  List<DialysisRecord> dialysisRecords;
    //当前没有点击到的位置，也即添加透析记录的状态
    private int noSelectPos= -2;
    public  int pageIndex = 2;
    //尿量与饮水量的当前值
    public  float allUrionValue = 0,allWaterValue=0;
    /**
     * Holds the calendar grid. A swipe adds a new grid at index 1, shows it, and removes index 0,
     * so one grid stays after each swipe.
     */
    private ViewFlipper calendarFlipper = null;

    private String logTag = "ZzL";
    /**
     * Set to the host activity in initViews. Until then every method that shows a dialog or builds
     * an Intent has no context.
     */
    private Context context;
    //日历列表控件
    private GridView calendarGrid = null;

    /**
     * Dialysis record list. refreshViews shows it when there are records and hides it when there
     * are none.
     */
    private SimulateListView recordListView;
    //滑动手势
    private GestureDetector swipeDetector = null;
    //选取的年份
    private int selectedYear = 0;
    //选取的月份
    private int selectedMonth = 0;
    //选取的日
    private int selectedDay = 0;
    //该日所在的第几个星期
    private int dayWeekIndex = 0;
    //该月共有多少个星期
    private int monthWeekCount = 0;
    //当前选中的日期
    private String currentDate = "";
    //表示选择的时期。
    String selectedDate = "";
    //以下为传入的变量，计算日历相关
    private int prevMonthDays = 0;
    //当年传月份的那个月的第一天的星期
    private int firstWeekday = 0;
    //总共含有多少个星期
    private int weekCount = 0;

    /**
     * Created only in setDate. getWeekCountOf, getFirstWeekday, getDayCell and computeMonthLayout
     * all dereference it.
     */
    private CalendarHelper calendarHelper = null;
    //引用的日历数据适配器
    private CalendarAdapter calendarAdapter;

    //为闰年数据
    private boolean yearData = false;
    //所选日期的索引
    private int selectedIndex = 0;
    //日期数据
    private String[] dayLabels = new String[7];
    /**
     * The calendar's current year. normalizeWeek changes it when the week moves past December or
     * before January.
     */
    private int year;
    /**
     * The calendar's current month, 1 to 12, rolled over by normalizeWeek.
     */
    private int month;
    /**
     * 1-based week row inside month that the grid shows. handleFling steps it and normalizeWeek
     * brings it back into 1..maxWeek.
     */
    private int currentWeek;
    private int day;
    /**
     * Number of week rows in month. getWeekCountOf recomputes it whenever normalizeWeek changes
     * the month.
     */
    private int maxWeek;
    /**
     * Stored by requestDayData so that handleMessage dismisses the progress dialog only when one
     * was opened for that request.
     */
    Boolean showLoading = false;
    /**
     * 根据requestCode响应回传时间过程,有添加记录和删除记录都需要回传resultCode
     */
    public final int requestNone = 0;
    /**
     * These codes are compared by value in onActivityResult. The launches use 0 for the dialysis
     * editor, 1 to 5 and 8 for the measurement tiles, 7 for remarks and 6 for diet. Only 6 is
     * handled apart; every other listed value reads the returned record.
     */
    public final int requestPulse = 0x0001;
    public final int requestPress = 0x0002;
    public final int requestSugar = 0x0003;
    public final int requestWater = 0x0004;
    public final int requestUrion = 0x0005;
    public final int requestWeight = 0x0006;
    public final int requestSeven = 0x0007;
    public final int requestEight = 0x0008;

    /**
     * Row index sent to FloatAddDialysisActivity as currentListSelectPos. A list tap sets it to
     * the row, and the add buttons set it to noSelectPos (-2).
     */
    public int selectedPosition = -1;
    private BaseListAdapter<DialysisRecord>  dialysisAdapter = null;
    public String remark = null;
    private String recordTimes = null;
    /**
     * Filled by refreshPressure and refreshPulseValue from the current pageRecord. The two
     * pressure fields start at "0" and the other two at null.
     */
    public String lowPressure = "0",highPressure = "0",pulseValue = null,urionValue = null;
    /**
     * Record for currentDate. It stays null until the first reply or loadEmptyRecord, and
     * measureClickListener does nothing while it is null.
     */
    private HealthRecord pageRecord = null;
    /**
     * Grid cell index of the last requested day, set on the worker thread in refreshDateDetail.
     */
    int selectedDayIndex = 0;
    /**
     * 尿量在测量项目中的位置
     */
    public final int urionPosition = 4;
    //测量项目的布局id
    private int[] layoutIds = null;
    /**
     * Tile icons, matched to layoutIds and measureItems by index.
     */
    private int [] iconIds = null;


    /**
     * Tile contents in the order of layoutIds. Index urionPosition (4) is urine volume.
     */
    private List<ServiceItem> measureItems = null;

    /**
     * Summary labels written by refreshSummary: total ultrafiltration and the count of records
     * that parsed.
     */
    private TextView totalUltraText = null,recordCountText = null;

    /**
     * 切换的时候刻动的手势检测器实例
     */
    GestureDetector flingDetector = new GestureDetector(new GestureDetector.OnGestureListener()
    {
        // Marks the flipper clickable again at the start of each touch. Returning false leaves the
        // down event unconsumed, so the grid's item click still fires on a tap.
        @Override
        public boolean onDown(MotionEvent e)
        {
            calendarFlipper.setClickable(true);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // The flipper is made non-clickable while a fling is handled; the next onDown makes it
            // clickable again. The fling counts as consumed only when handleFling moved the week.
            calendarFlipper.setClickable(false);
            return handleFling(e1,e2,velocityX,velocityY);
        }
    });

    //消息处理，主要用于连接网络后给出提示信息，同时显示网络加载进度
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 8192 is the code requestDayData sends to open the loading dialog, with the title
            // text in obj.
            if (msg.what == 8192) {
                String title = (String) msg.obj;
                DialogManager.showLoadingDialog(context,R.layout.mbrs_loading_layout, title);
            } else if (msg.what == 2) {
                if(showLoading){
                    DialogManager.dismissProgressDialog();
                }
                String resultData = (String) msg.obj;
                if (resultData != null) {
                    if(resultData.equals("false")){
                        // After the failure notice, an empty record for currentDate is loaded so
                        // the page falls back to its empty state and does not keep the previous
                        // day.
                        DialogManager.sendHandlerMessage(messageHandler, "网络故障", 3);
                        loadEmptyRecord();
                        refreshViews();
                    }else{
                        // The old list is cleared before parsing, so earlier rows are gone even if
                        // the new body does not parse.
                        if(dialysisRecords != null){
                            dialysisRecords.clear();
                        }
                        HealthRecord pageDataEntity = new HealthRecord();
                        String msgBody = (String) msg.obj;
                        if (msgBody != null) {
                            // toStorageValue turns the body into a HealthRecord. pageRecord
                            // changes and the views redraw only when that result is non-null.
                            pageRecord = (HealthRecord) pageDataEntity.toStorageValue(msgBody);
                            if (pageRecord != null) {
                                // The reply is stamped with currentDate, the date this request was
                                // made for.
                                pageRecord.setRecordDate(currentDate);
                                dialysisRecords = pageRecord.getDialysisRecords();
                                refreshViews();
                            }
                        }
                    }
                }else{
                    loadEmptyRecord();
                    refreshViews();
                }
            }
        }
    };

    private View emptyView;

    //透析记录列表中各项的点击侦听器
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checks run in this order: network, then guest, then unbound patient. Each one stops
            // the tap before the editor opens.
            if(!HttpUtil.isNetworkConnected(context)){
                ToastUtil2.show("当前网络状况不好，请检查网络后重试");
                return;
            }
            if(UserStatusHelper.isGuest()){
               UserStatusHelper.showGuestLoginDialog(context);
                return;
            }
            if(UserStatusHelper.isPatientUnbound()){
                UserStatusHelper.showRelationDialog(context);
                return;
            }
            // Both tags are set on each cell in setupDialysisAdapter: the row position and the
            // column name.
            int curPos = (int) view.getTag(R.id.dialysis_position);
            selectedPosition = curPos;
            String markedTag = (String) view.getTag(R.id.dialysis_name);
            Intent i = new Intent(context, FloatAddDialysisActivity.class);
            Bundle b = new Bundle();
            int focusIndex=0;
            // The column name becomes the editor's focus_index. "date" and "ultrafiltion" both
            // give 0, unknown tags keep 0, and no tag gives 1.
            switch (markedTag){
                case  "date":
                    //起始时间处理
                    focusIndex=0;
                    break;
                case  "chroma":
                    //透析液相关
                    focusIndex=2;
                    break;
                case  "injection":
                    focusIndex=3;
                    break;
                case  "drainage":
                    focusIndex=4;
                    break;
                case  "isLowCa":
                    focusIndex=5;
                    break;
                case  "ultrafiltion":
                    //超滤
                    focusIndex=0;
                    break;
                default:
                    break;
            }
            b.putInt("focus_index",focusIndex);
            i.putExtras(b);
            i.putExtra("pageDataRecordEntity", pageRecord);
            i.putExtra("currentListSelectPos", selectedPosition);
            // Request code 0: onActivityResult reads the edited record back from the
            // pageDataRecordEntity extra.
            startActivityForResult(i, 0);
        }
    };
    public View.OnClickListener measureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(UserStatusHelper.isGuest()){
                UserStatusHelper.showGuestLoginDialog(context);
                return;
            }
            if(UserStatusHelper.isPatientUnbound()){
                UserStatusHelper.showRelationDialog(context);
                return;
            }
            // With no record loaded, nothing opens. Unlike itemClickListener, the user checks come
            // first here and the network check last.
            if(pageRecord==null) return;
            if(!HttpUtil.isNetworkConnected(context)){
                ToastUtil2.show("网络状况不好，请检查网络后重试");
                return;
            }
            Intent i = null;
            int id = view.getId();
            switch (id) {
                case R.id.pulseLayout:
                    i = new Intent(context, FloatPulseActivity.class);
                    i.putExtra("pageDataRecordEntity",pageRecord);
                    startActivityForResult(i, 1);
                    break;
                case R.id.pressLayout:
                    i = new Intent(context, FloatAddFloodPressActivity.class);
                    i.putExtra("pageDataRecordEntity", pageRecord);
                    startActivityForResult(i, 2);
                    break;
                case R.id.sugarLayout:
                    i = new Intent(context, FloatAddSugarActivity.class);
                    i.putExtra("pageDataRecordEntity", pageRecord);
                    startActivityForResult(i, 3);
                    break;
                case R.id.waterLayout:
                    i = new Intent(context, FloatAddWaterAmountActivity.class);
                    i.putExtra("pageDataRecordEntity", pageRecord);
                    // The water and urine editors also get the current day totals, kept up by
                    // refreshWaterValue and refreshMeasureItems.
                    i.putExtra("allWaterValue", allWaterValue);
                    startActivityForResult(i, 8);
                    break;
                case R.id.urionLayout:
                    i = new Intent(context, FloatAddUrionActivity.class);
                    i.putExtra("pageDataRecordEntity", pageRecord);
                    i.putExtra("allUrionValue", allUrionValue);
                    startActivityForResult(i, 4);
                    break;
                case R.id.weightLayout:
                    i = new Intent(context,FloatWeightActivity.class);
                    i.putExtra("pageDataRecordEntity", pageRecord);
                    startActivityForResult(i, 5);
                    break;
            }
        }
    };

    /**
     * selectedDate defaults to today, and onActivityCreated hands it to initCalendar.
     */
    public PageMainShowToUserFragment() {
        selectedDate = DateUtils.getCurrentDate();
    }

    /**
     * Opens the dialysis editor for the tapped row. Without a loaded record, only selectedPosition
     * changes.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index,
                            long id) {
        super.onItemClick(adapterView, view, index, id);
        selectedPosition = index;
        if(pageRecord!=null){
            Intent i = new Intent(context, FloatAddDialysisActivity.class);
            i.putExtra("pageDataRecordEntity", pageRecord);
            i.putExtra("currentListSelectPos", selectedPosition);
            startActivityForResult(i, 0);
        }
    }

    /**
     * Counts the month's week rows from firstWeekday and prevMonthDays, both set by
     * computeMonthLayout, and rounds up to whole rows. A first weekday of 7 counts as no leading
     * cells. Example: fd 3 and 31 days give 34, which is 4 rows with 6 left over, so 5. Also
     * stores the result in weekCount.
     */
    public int getWeekCount() {
        int fd = (firstWeekday == 7 ? 0 : firstWeekday);
        //只有当第一天不为0时，也即不为周一时
        //第一个星期要算入
        //即应加1
        if ((fd + prevMonthDays) % 7 == 0) {
            weekCount = (fd + prevMonthDays) / 7;
        } else {
            weekCount = (fd + prevMonthDays) / 7 + 1;
        }
        return weekCount;
    }

    /**
     * 获得year年month月 有多少个星期
     *
     * @param year  所求的年份
     * @param month 所求的月份
     * @return 总共几个星期
     */
    public int getWeekCountOf(int year, int month) {
        // Same rounding for any month, using calendarHelper directly. Example: first weekday 6 and
        // 30 days give 36, so 5 full rows plus 1, making 6 rows. It overwrites the weekCount field
        // too.
        int fwd = getFirstWeekday(year, month);
        int days = calendarHelper.getMonthDays(calendarHelper.isLeapYear(year), month);
        int fd = (fwd == 7 ? 0 : fwd);
        //只有当第一天不为0时，也即不为周一时
        //第一个星期要算入
        //即应加1
        if ((fd + days) % 7 == 0) {
            weekCount = (fd + days) / 7;
        } else {
            weekCount = (fd + days) / 7 + 1;
        }
        return weekCount;
    }

    /**
     * 设置选定日期详细内容
     *
     * @param preparedDate 将要设置的日期
     */
    public void selectDateDetail(int index, String preparedDate, boolean needDelay) {
        if (currentDate.equals(preparedDate)) {
            Log.i("首页", "SetSelectedDateDetailInfo,输入的日期相同，不重复处理了");
            return;
        } else {
            Log.i("首页", "SetSelectedDateDetailInfo,输入的日期不同，m_currentDate=" + currentDate + ",preparedDate=" + preparedDate);
            //先想服务器请求数据
            refreshDateDetail(index, preparedDate, needDelay);
        }
    }

    /**
     * Drops incomplete records in place. After a removal, i steps back so the element that slid
     * into slot i is checked as well. Example: [ok, bad, bad, ok] becomes [ok, ok]. Any exception,
     * such as from a null list, is logged and ends the pass.
     */
    private void removeInvalidRecords(List<DialysisRecord> dialysisRecords) {

        int i = 0;
        try {
            for (i = 0; i < dialysisRecords.size() && i >= 0; i++) {
                if (!dialysisRecords.get(i).isComplete()) {
                    dialysisRecords.remove(i);
                    i--;
                }
            }
        } catch (Exception ex) {
            Log.d("delDialysisException", ex.getLocalizedMessage());
        }
    }

    /**
     * 在后台线程中切换当前日期并请求该日数据，同时通知宿主刷新标题
     */
    private void refreshDateDetail(final int index, final String preparedDate, final boolean needDelay) {
        // The network call runs off the main thread, and requestDayData posts its dialogs back
        // through messageHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (needDelay) {
                        // Swipes pass needDelay true, so the request starts 500 ms after the
                        // swipe; taps and the first load pass false.
                        Thread.sleep(500L, 0);
                    }
                    selectedDayIndex = index;
                    // currentDate is updated even when preparedDate is empty; only the request is
                    // skipped then.
                    currentDate = preparedDate;
                    if (!TextUtils.isEmpty(preparedDate)) {
                        requestDayData(preparedDate, Boolean.valueOf(true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // The title update runs on the calling thread at once and does not wait for the worker
        // thread or the reply.
        if (slidingActivity != null) {
            slidingActivity.onExtraAction("RefreshTitleForDetailData", preparedDate);
        }
    }

    private void handleDateChange(String date) {
    }

    /**
     * 设置日期，并刷新相关的数据.
     *
     * @param date 日期字符串
     */
    public void setDate(String date) {
        // date must be three '-'-separated integers, year first. Fewer parts or non-numeric parts
        // throw from split indexing or parseInt.
        selectedDate = date;
        String temp[] = selectedDate.split("-");
        //取得年月日
        selectedYear = Integer.parseInt(temp[0]);
        selectedMonth = Integer.parseInt(temp[1]);
        selectedDay = Integer.parseInt(temp[2]);
        year = selectedYear;
        month = selectedMonth;
        day = selectedDay;

        // A new helper is made on each call, and this is the only place it is created.
        calendarHelper = new CalendarHelper();
        computeMonthLayout(selectedYear, selectedMonth);
        //所传入参数date在总共所占的星期数中的索引。
        monthWeekCount = getWeekCount();
        maxWeek = monthWeekCount;
        if (firstWeekday == 7) {
            // With a first weekday of 7, rows hold days 1-7, 8-14 and so on. Example: day 15 gives
            // 14 / 7 + 1 = 3.
            dayWeekIndex = (selectedDay - 1) / 7 + 1;
        } else {
            //如果所选的日，小于上一个星期的范围，直接设为该月的第一个星期
            if (selectedDay <= 7 - firstWeekday) {
                dayWeekIndex = 1;
            } else {
                if ((selectedDay - (7 - firstWeekday)) % 7 == 0) {
                    dayWeekIndex = (selectedDay - (7 - firstWeekday)) / 7 + 1;
                } else {
                    dayWeekIndex = (selectedDay - (7 - firstWeekday)) / 7 + 2;
                }
            }
        }
        //当前的星期索引更新
        currentWeek = dayWeekIndex;
        // If the date sits in the month's last row, this can move the view to week 1 of the next
        // month.
        normalizeWeek();
    }

    /**
     * 取得具体时期的透析详细记录函数
     *
     * @param selectedDate 选定的时期。
     */
    public void requestDayData(String selectedDate, Boolean showLoading) {
        // refreshDateDetail calls this on its own thread, so the notices are shown on the main one.
        if(UserStatusHelper.isGuest()){
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserStatusHelper.showGuestLoginDialog(context);
                }
            });
            return;
        }
        if(UserStatusHelper.isPatientUnbound()){
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserStatusHelper.showRelationDialog(context);
                }
            });
            return;
        }
        //下面开始加载数据
        if (showLoading) {
            Message msg0 = messageHandler.obtainMessage();
            msg0.what = 8192;
            msg0.obj = "数据加载中...";
            messageHandler.sendMessage(msg0);
        }
        this.showLoading=showLoading;
        String params = "?illnessID=" + ApiUrls.illnessId
                + "&date=" + selectedDate
                +"&version=2";

        // The reply comes back on messageHandler with what = 2 and the body in obj.
        RequestHelper.getWithHandler(ApiUrls.getIllnessDataByDateUrl() + params, messageHandler, 2);
    }

    /**
     * 一系列手势处理的事件函数。
     *
     * @return 是否捕获成功
     */
    public boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
        boolean result = true;
        // Horizontal travel of more than 80 px in either direction counts as a swipe. A leftward
        // swipe shows the next week.
        if (e1.getX() - e2.getX() > 80) {
            //向左划，则是看后一周
            createCalendarGrid();
            currentWeek++;
            normalizeWeek();
            // The adapter is built after normalizeWeek, so it gets the year and month already
            // rolled over.
            calendarAdapter = new CalendarAdapter(context, context.getResources(), year, month, currentWeek, maxWeek, selectedIndex, currentWeek == 1);
            //要实时进行刷新视图
            dayLabels = calendarAdapter.getDayLabels();
            calendarGrid.setAdapter(calendarAdapter);
            // The selection keeps the same weekday column. The new date is whatever the adapter
            // puts at selectedIndex in the new week.
            String preparedDate = calendarAdapter.getYearAt(selectedIndex) + "-" + calendarAdapter.getMonthAt(selectedIndex) + "-" + dayLabels[selectedIndex];
            selectDateDetail(selectedIndex, preparedDate, true);
            // Adds the new grid, animates to it, then removes the old one at index 0, leaving a
            // single child.
            calendarFlipper.addView(calendarGrid, 1);
            calendarAdapter.setSelectedIndex(selectedIndex);
            calendarFlipper.setInAnimation(AnimationUtils.loadAnimation(
                    context, R.anim.caledar_push_left_in));
            calendarFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                    context, R.anim.caledar_push_left_out));
            calendarFlipper.showNext();
            calendarFlipper.removeViewAt(0);
        } else if (e1.getX() - e2.getX() < -80) {
            //向右划，则是看前一周
            createCalendarGrid();
            currentWeek--;
            normalizeWeek();
            calendarAdapter = new CalendarAdapter(context, context.getResources(), year, month, currentWeek, maxWeek, selectedIndex, currentWeek == 1);
            dayLabels = calendarAdapter.getDayLabels();
            calendarGrid.setAdapter(calendarAdapter);
            String preparedDate = calendarAdapter.getYearAt(selectedIndex) + "-" + calendarAdapter.getMonthAt(selectedIndex) + "-" + dayLabels[selectedIndex];
            selectDateDetail(selectedIndex, preparedDate, true);
            calendarFlipper.addView(calendarGrid, 1);
            calendarAdapter.setSelectedIndex(selectedIndex);
            calendarFlipper.setInAnimation(AnimationUtils.loadAnimation(
                    context, R.anim.caledar_push_right_in));
            calendarFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                    context, R.anim.caledar_push_right_out));
            calendarFlipper.showPrevious();
            calendarFlipper.removeViewAt(0);
        } else {
            // Smaller movements are not consumed, so they can still act as taps or scrolls.
            result = false;
        }
        return result;
    }


    /**
     * Needs calendarHelper, which only setDate creates.
     */
    public int getFirstWeekday(int year, int month) {
        return calendarHelper.getFirstWeekday(year, month);
    }

    @Override
    public void onInitView() {

    }

    /**
     * 初始化日历视图控件
     *
     * @param mDate 日期值
     */

    @SuppressLint("SimpleDateFormat")
    public void initCalendar(String mDate) {
        String preparedDate = "";
        // A null or empty date falls back to today.
        if (TextUtils.isEmpty(mDate)) {
            mDate = DateUtils.getCurrentDate();
        }
        preparedDate = mDate;
        FragmentActivity activity = getActivity();
        swipeDetector = new GestureDetector(activity, this);
        calendarFlipper = (ViewFlipper) rootView.findViewById(R.id.date_select_flipper);
        try {
            // A date that does not parse as yyyy-MM-dd is logged, and the adapter is then built
            // without a date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date mDateTime = sdf.parse(mDate);// String转Date
            calendarAdapter = new CalendarAdapter(mDateTime, context,
                    getResources(), year, month, currentWeek, maxWeek, selectedIndex, currentWeek == 1);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
            calendarAdapter = new CalendarAdapter(context,
                    getResources(), year, month, currentWeek, maxWeek, selectedIndex, currentWeek == 1);
        }
        createCalendarGrid();
        dayLabels = calendarAdapter.getDayLabels();
        calendarGrid.setAdapter(calendarAdapter);
        //每次翻日历，应重新定位
        selectedIndex = calendarAdapter.getSelectedIndex();
        calendarGrid.setSelection(selectedIndex);
        //管里flipper配置
        calendarFlipper.removeAllViews();
        calendarFlipper.addView(calendarGrid);
        //选定当前时期。
        selectDateDetail(selectedIndex, preparedDate, false);
    }

    /**
     * 创建日历视图控件.
     */

    private void createCalendarGrid() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // dpToPx is inherited from the base fragment.
        param.topMargin = dpToPx(context, 10);
        calendarGrid = new GridView(context);
        // One column per weekday, so each row of the adapter's data is one week.
        calendarGrid.setNumColumns(7);
        calendarGrid.setGravity(Gravity.CENTER);
        calendarGrid.setSelector(new ColorDrawable(0));
        calendarGrid.setVerticalSpacing(1);
        calendarGrid.setHorizontalSpacing(1);
        calendarGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches go to flingDetector first. Only a fling that handleFling acts on is
                // consumed, so taps still reach the item click listener below.
                return flingDetector.onTouchEvent(event);
            }
        });
        calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View convertView,
                                    int position, long id) {
                // Without a network the tap changes nothing, not even the highlighted cell.
                if (!HttpUtil.isNetworkConnected(context)) {
                    ToastUtil2.show("网络状态不好，检查网络后重试");
                    return;
                }
                Log.i(logTag, "day:" + dayLabels[position]);
                selectedIndex = position;
                calendarAdapter.setSelectedIndex(position);
                calendarAdapter.notifyDataSetChanged();
                // Builds the request date from the adapter's year and month for that cell, so a
                // cell from a neighboring month gives that month's date.
                String tmp = calendarAdapter.getYearAt(selectedIndex) + "-"
                        + calendarAdapter.getMonthAt(selectedIndex) + "-"
                        + dayLabels[selectedIndex];
                //传递当前选择的年，月，日
                selectDateDetail(selectedIndex, tmp, false);
            }
        });
        calendarGrid.setLayoutParams(param);
    }

    @Override
    public void onPostInit() {
        // The fragment is the listener for the remark, diet and both add buttons, and these are
        // handled in onClick.
        rootView.findViewById(R.id.floatRemarkLayout).setOnClickListener(this);//间隙备注
        rootView.findViewById(R.id.floatYinShiLayout).setOnClickListener(this);//今日饮食
        addDialysisLayout.setOnClickListener(this);
        addRecordButton.setOnClickListener(this);
        // Needs initViews to have run, because tile setup reads rootView and iconIds.
        initMeasureItems();
    }

    /**
     * Reloads a day without the loading dialog. The same-date check in selectDateDetail is skipped
     * too.
     */
    public void refreshRecordsOn(String preparedSelectedDate) {
        requestDayData(preparedSelectedDate, false);
    }

    /**
     * Zero-pads one-digit hour and minute parts. Example: "9:5" gives "09:05". Input without a ':'
     * or null input comes back unchanged.
     */
    String padTime(String originTime) {
        String hour = "",min="";
        try {
            String[] rect = originTime.split(":");
            hour = rect [0];
            min = rect[1];
            String r1 = hour ;
            String r2 = min ;
            if(hour.length()==1){
                r1 ="0"+hour;
            }
            if(min.length()==1)
                r2 = "0"+min;
            originTime = r1+":"+r2;
        }catch (Exception e){
        }
        return originTime;
    }
    /**
     * 这里要处理年，月，周的变化，
     * 1、这里分为向前还是向后两个方向
     * 2、分别有三个属性，年，月，周
     */
    public void normalizeWeek() {
        // The week is always stepped or normalized before a CalendarAdapter is built, so the
        // adapter gets the rolled-over year and month. Past the last week, the view moves to week
        // 1 of the next month, and month 12 wraps to month 1 of the next year. At the last week,
        // the view stays in this month only when getDayCell returns 6 (the month ends on a
        // Saturday); any other value also moves it to week 1 of the next month. Going back before
        // week 1 lands on the previous month's last week when that month ends on a Saturday, and
        // on maxWeek - 1 otherwise, since the forward rule shows such a last week as the next
        // month's week 1. Month 1 wraps to month 12 of the previous year.
        if (currentWeek > maxWeek) {
            if (month + 1 <= 12) {
                month++;
            } else {
                month = 1;
                year++;
            }
            currentWeek = 1;
            maxWeek = getWeekCountOf(year, month);
        } else if (currentWeek == maxWeek) {
            if (getDayCell(year, month) == 6) {

            } else {
                if (month + 1 <= 12) {
                    month++;
                } else {
                    month = 1;
                    year++;
                }
                currentWeek = 1;
                maxWeek = getWeekCountOf(year, month);

            }
        } else if (currentWeek < 1) {
            if (month - 1 >= 1) {
                month--;
            } else {
                month = 12;
                year--;
            }
            maxWeek = getWeekCountOf(year, month);
            // Example: when the previous month has 5 rows and getDayCell is not 6, the view lands
            // on week 4.
            currentWeek = getDayCell(year, month) == 6 ? maxWeek : maxWeek - 1;
        }
    }

    /**
     * Fills yearData, prevMonthDays (the day count of this month) and firstWeekday, which
     * getWeekCount reads. It has to run before getWeekCount, as setDate does.
     */
    public void computeMonthLayout(int year, int month) {
        yearData = calendarHelper.isLeapYear(year);
        prevMonthDays = calendarHelper.getMonthDays(yearData, month);
        this.firstWeekday = calendarHelper.getFirstWeekday(year, month);//某月第一天的星期
    }

    /***
     * 获取当前日期属于本月的哪周.
     *
     * @param year  所求的年份
     * @param month 所求的月份
     * @return 所求日期属于本月的哪周
     */
    public int getDayCell(int year, int month) {
        // Asks the helper for the cell index of the month's last day. normalizeWeek compares that
        // value with 6.
        return calendarHelper.getCellIndex(year, month, calendarHelper.getMonthDays(calendarHelper.isLeapYear(year), month));
    }

    public void initViews() {
        // Has to run after onCreateView, because every lookup here uses rootView.
        context = getActivity();
        // Starts with an empty list, and the first reply replaces it.
        dialysisRecords = new ArrayList<>();
        recordListView = (SimulateListView) rootView.findViewById(R.id.dialysisrecordListView);
        emptyView = rootView.findViewById(R.id.unHaveNotAddReCord);
        addRecordButton = (Button) emptyView.findViewById(R.id.floatPageAddRecordNow);
        addDialysisLayout = rootView.findViewById(R.id.addDialysisLayout);//底部添加
        totalUltraText =(TextView) rootView.findViewById(R.id.dialysisRecordAllUrltrafiltionValue);
        recordCountText=(TextView) rootView.findViewById(R.id.dialysisRecordTimes);
        measureItems = new ArrayList<ServiceItem>();
        // Icons in the same order as layoutIds: pulse, pressure, sugar, water, urine, weight.
        iconIds = new int[]{R.drawable.ic_pulse_icon, R.drawable.ic_blood_press, R.drawable.ic_blood_sugar,
            R.drawable.ic_water_icon, R.drawable.ic_urion_icon, R.drawable.ic_weight_icon};
        remarkText = (TextView) rootView.findViewById(R.id.whetherHaveRemarkData);
        yinShiText = (TextView) rootView.findViewById(R.id.whetherHaveYinShiData);
    }

    /**
     * 广播
     *
     * @param action 广播类型
     */
    void broadcastAction(String action) {
        Intent intent = new Intent(action);
        // sendActionBroadcast is inherited from the base fragment.
        sendActionBroadcast(context, intent);
    }

    /**
     * 初始化测量项目。
     */
    private void initMeasureItems() {
        // Index i ties together layoutIds, iconIds and measureItems, so the three have to stay in
        // the same order and length.
        layoutIds = new int[]{
                R.id.pulseLayout,
                R.id.pressLayout,
                R.id.sugarLayout,
                R.id.waterLayout,
                R.id.urionLayout,
                R.id.weightLayout};
        List<ServiceItem> itemsToLoad = buildMeasureItems();
        measureItems = itemsToLoad;
        // Only bindMeasureItems attaches the click listeners and backgrounds. Later redraws go
        // through refreshMeasureItems.
        bindMeasureItems();
    }

    /**
     * 刷新页面上的记录视图
     */
    private void  refreshViews(){
        // A null or empty list shows the empty view with its add button and hides both the list
        // and the bottom add bar.
        if(dialysisRecords==null||dialysisRecords.size()==0){
            emptyView.setVisibility(View.VISIBLE);
            recordListView.setVisibility(View.GONE);
            addDialysisLayout.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            recordListView.setVisibility(View.VISIBLE);
            addDialysisLayout.setVisibility(View.VISIBLE);
            recordListView.populateItems();
        }
        // Callers set pageRecord before calling this, because buildDisplayItems below dereferences
        // it.
        if (dialysisRecords != null) {
            if (measureItems != null) {
                measureItems.clear();
          }
            // The record's display items replace the tiles' contents. refreshMeasureItems reads
            // them by tile index, so they have to match layoutIds in order and count.
            measureItems = pageRecord.buildDisplayItems(pageRecord);
            refreshMeasureItems();
            // A new adapter is built over the current dialysisRecords on each redraw, since the
            // list object changes with each load.
            setupDialysisAdapter();
            refreshSummary();
            refreshRemarkText();
            refreshRecordTimes();
            refreshNetUrion();
            refreshPressure();
            refreshPulseValue();
            refreshWaterValue();
        }
    }

    /**
     * Diet count text. An empty value or "0" shows the no-record text and clears recordTimes; any
     * other value shows as a count, such as "3次".
     */
    private void refreshRecordTimes() {
            if(pageRecord==null) {
                yinShiText.setText("暂无记录");
                recordTimes=null;
            }else {
                recordTimes = pageRecord.getDiet();
                if (TextUtils.isEmpty(recordTimes)) {
                    yinShiText.setText("暂无记录");
                    recordTimes=null;
                } else if (recordTimes.equals("0")) {
                    yinShiText.setText("暂无记录");
                    recordTimes=null;
                } else {
                    yinShiText.setText(recordTimes + "次");
                }
        }
    }

    /**
     * A null or non-numeric water intake gives 0. This value is passed to the water editor.
     */
    private void refreshWaterValue() {
        if(pageRecord!=null){
            try {
                allWaterValue = Float.parseFloat(pageRecord.getWaterIntake());
            }catch (Exception e){
                allWaterValue = 0;
            }
        }
    }

    private void refreshPulseValue() {
        if(pageRecord!=null){
            pulseValue = pageRecord.getPulse();
        }
    }

    /**
     * Copies the record's dialysis duration and target weight into these two fields as they are.
     */
    private void refreshPressure() {
        if(pageRecord!=null){
            lowPressure=pageRecord.getDialysisDuration();
            highPressure=pageRecord.getTargetWeight();
        }
    }

    /**
     * Prefers the weight and falls back to the net weight with a "[净]" suffix. Example: "" and
     * "60.5" give "60.5[净]". The result is stored in urionValue.
     */
    private void refreshNetUrion() {
        if(pageRecord!=null){
            String weight  = pageRecord.getWeight();
            if(weight.isEmpty()){
                weight  = pageRecord.getNetWeight();
                if(!weight.isEmpty()) {
                     weight  = weight+"[净]";
                }
            }
            urionValue=weight;
        }
    }

    /**
     * Adds up the records whose ultrafiltration parses as an int. Others are left out of both the
     * sum and the count. Example: "300", "-100" and "12.5" give " 200 " and "2 次".
     */
    private void refreshSummary() {
        int times= 0;
        int ultraValue = 0;
        for (int i = 0; i < dialysisRecords.size(); i++) {
            try {
                ultraValue += Integer.parseInt(dialysisRecords.get(i).getUltrafiltration());
                times++;
            }catch (Exception exception){
                continue;
            }
        }
        totalUltraText.setText(" "+ultraValue+" ");
        recordCountText.setText(times+" 次");
    }


    private void setupDialysisAdapter() {
        dialysisAdapter = new BaseListAdapter<DialysisRecord>(dialysisRecords, context,
                R.layout.float_page_dialysis_list) {
            @Override
            public void convert(ViewHolder viewHolder, DialysisRecord item, int position) {
                TextView lowCa=(TextView) viewHolder.getView(R.id.dialysisLowCa);
                TextView startTime=(TextView) viewHolder.getView(R.id.dialysisTime);
                TextView concentration=(TextView) viewHolder.getView(R.id.dialysisChroma);
                TextView inRate=(TextView) viewHolder.getView(R.id.dialysisInjection);
                TextView outRate=(TextView) viewHolder.getView(R.id.dialysisDrainage);
                TextView timesOn=(TextView) viewHolder.getView(R.id.dialysisUltra);
                //set item value
                if (!item.getWhetherDropCalcium().equals("1")) {
                    lowCa.setBackgroundColor(0);
                } else {
                    lowCa.setBackgroundColor(lowCa.getResources().getColor(R.color.ebpay_text_green));
                }
                //add items click event
                lowCa.setTag(R.id.dialysis_position, position);
                lowCa.setTag(R.id.dialysis_name, "isLowCa");
                lowCa.setOnClickListener(itemClickListener);

                startTime.setTag(R.id.dialysis_position, position);
                startTime.setTag(R.id.dialysis_name, "date");
                startTime.setOnClickListener(itemClickListener);

                concentration.setTag(R.id.dialysis_position, position);
                concentration.setTag(R.id.dialysis_name, "chroma");
                concentration.setOnClickListener(itemClickListener);

                inRate.setTag(R.id.dialysis_position, position);
                inRate.setTag(R.id.dialysis_name, "injection");
                inRate.setOnClickListener(itemClickListener);

                outRate.setTag(R.id.dialysis_position, position);
                outRate.setTag(R.id.dialysis_name, "drainage");
                outRate.setOnClickListener(itemClickListener);

                timesOn.setTag(R.id.dialysis_position, position);
                timesOn.setTag(R.id.dialysis_name, "ultrafiltion");
                timesOn.setOnClickListener(itemClickListener);

                // Start time is shown zero-padded by padTime.
                startTime.setText(padTime(item.getDealTime()));
                concentration.setText(item.getChroma());
                inRate.setText(item.getInjection());
                outRate.setText(item.getDrainage());
                timesOn.setText(item.getUltrafiltration());
            }
        };
        recordListView.setAdapter(dialysisAdapter);
    }

    /**
     * Requests thresholds only when none are loaded and an illness id is set.
     */
    private void loadThresholdIfNeeded() {
        if (BodyInfoThreshold.getInstance().loadThresholds() == null) {
            String illness_id = ApiUrls.illnessId;
            if (!TextUtils.isEmpty(illness_id)) {
                String params = "illnessID=" + ApiUrls.illnessId + "&type=dataThreshold";
                BodyInfoThreshold.getInstance().requestThresholds(params);
            }
        }
    }

    /**
     * 初始化各测量项目的视图并设置点击侦听
     */

    public void bindMeasureItems() {
        // Each tile layout has to have the value TextView at child 0, the subtitle at child 1, and
        // a LinearLayout at child 2 holding the icon at 0 and the title at 1. Any other structure
        // fails the casts.
        for (int i = 0; i < layoutIds.length; i++) {
            LinearLayout layoutItem = (LinearLayout) rootView.findViewById(layoutIds[i]);
            layoutItem.setOnClickListener(measureClickListener);
            layoutItem.setBackgroundResource(measureItems.get(i).getIconRes());
            //layout_content
            LinearLayout layoutContent = (LinearLayout) layoutItem.getChildAt(2);
            TextView title = (TextView) layoutContent.getChildAt(1);
            title.setText(measureItems.get(i).getTitle());
            ImageView icon = (ImageView) layoutContent.getChildAt(0);
            icon.setBackgroundResource(iconIds[i]);
            TextView subtitle = (TextView) layoutItem.getChildAt(1);
            subtitle.setText(measureItems.get(i).getSubtitle());
            TextView value = (TextView) layoutItem.getChildAt(0);
            String colorValue=measureItems.get(i).getTag();
            // An empty tag shows the placeholder at 16sp; a value shows at 18sp in a different
            // color.
            if(TextUtils.isEmpty(colorValue)){
                value.setText("尚未记录");
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                value.setTextColor(-0x666667);
            }else{
                value.setText(colorValue);
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                value.setTextColor(-0x7fd4);
            }
        }
    }

    /**
     * 刷新各测量项目的显示内容，并记录当前尿量
     */

    public void refreshMeasureItems() {
        // Same layout walk as bindMeasureItems without setting listeners or backgrounds. It also
        // keeps allUrionValue in step for the urine editor.
        for (int i = 0; i < layoutIds.length; i++) {
            LinearLayout layoutItem = (LinearLayout) rootView.findViewById(layoutIds[i]);
            LinearLayout layoutContent = (LinearLayout) layoutItem.getChildAt(2);
            TextView title = (TextView) layoutContent.getChildAt(1);
            title.setText(measureItems.get(i).getTitle());
            ImageView icon = (ImageView) layoutContent.getChildAt(0);
            icon.setBackgroundResource(iconIds[i]);
            TextView subtitle = (TextView) layoutItem.getChildAt(1);
            subtitle.setText(measureItems.get(i).getSubtitle());
            TextView value = (TextView) layoutItem.getChildAt(0);
            String colorValue=measureItems.get(i).getTag();
            if(TextUtils.isEmpty(colorValue)){
                value.setText("尚未记录");
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                value.setTextColor(-0x666667);
                if(i==urionPosition){
                    allUrionValue = 0;
                }
            }else{
                value.setText(colorValue);
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                value.setTextColor(-0x7fd4);
                if(i==urionPosition){
                    try {
                        // Example: "1200" gives 1200.0. A tag that does not parse gives 0.
                        allUrionValue = Float.parseFloat(colorValue);
                    }catch (Exception e){
                        allUrionValue = 0;
                    }
                }
            }
        }
    }

    /**
     * 构建要输入测量值的列表项目。
     */
    List<ServiceItem> buildMeasureItems() {
        // Six items in tile order. Pressure, water and weight get the special background.
        List<ServiceItem> result = new ArrayList<ServiceItem>();
        ServiceItem item0 = new ServiceItem("脉搏", "次/分");
        //增加每项构造函数
        ServiceItem item1 = new ServiceItem("血压", "mmHg",R.drawable.float_fragment_bottom_item_special);
        ServiceItem item2 = new ServiceItem("血糖", "mmol/L");
        ServiceItem item3 = new ServiceItem("饮水量", "ml",R.drawable.float_fragment_bottom_item_special);
        ServiceItem item4= new ServiceItem("尿量", "ml");
        ServiceItem item5= new ServiceItem("体重", "kg",R.drawable.float_fragment_bottom_item_special);
        result.add(item0);
        result.add(item1);
        result.add(item2);
        result.add(item3);
        result.add(item4);
        result.add(item5);
        return result;
    }

    void loadEmptyRecord() {
        // A blank record stands in for a day with no data, so refreshViews shows the empty state
        // for currentDate.
        pageRecord = new HealthRecord();
        if (pageRecord != null) {
            // 清空处理
            pageRecord.setRecordDate(currentDate);
            dialysisRecords = pageRecord.getDialysisRecords();
        }
    }

    /**
     * 刷新间隙备注
     */
    public void refreshRemarkText() {
        // The remark summary shows the record's symptom text. Empty text shows the no-remark text
        // and clears remark.
        if(pageRecord==null) {
            remarkText.setText("暂无备注");
            remark=null;
        }else {
            remark = pageRecord.getSymptom();
            if (TextUtils.isEmpty(remark)) {
                remarkText.setText("暂无备注");
                remark = null;
            } else {
                remarkText.setText(remark);
            }
        }
    }

    public void reload() {
        handleDateChange(null);
        onInitView();
    }

    void notifyRecordChanged() {
        // Tells other screens that the records changed, after an edit comes back.
        Intent intent0 = new Intent("RecordFragmentChanged");
        sendActionBroadcast(context, intent0);
    }

    void checkDateChanged() {
        // DateRecord is today's date saved in onPause and onStop. An empty value means it was
        // never saved, and nothing happens.
        String dateRecord = (String) PrefsUtil.get(getActivity(),
                "DateRecord", "");
        String dataNow = DateUtils.getCurrentDate();
        //如果改变了天，那么就以当前时间为基准
        if (!dateRecord.equals(dataNow)) {
            if (dateRecord.equals("")) {
               //第一次进来不做处理
            } else {
                // When the day has changed since the last pause, the calendar jumps to today, in
                // setDate then initCalendar order, and thresholds and the hotline are requested
                // again.
                setDate(dataNow);
                initCalendar(dataNow);
                String params = "illnessID=" + ApiUrls.illnessId + "&type=dataThreshold";
                BodyInfoThreshold.getInstance().requestThresholds(params);
                //呼叫医生。
                CallDutyHelper.requestHotLineNumber();
            }
        }
    }

    SlidingBaseFragmentActivity slidingActivity =null;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host has to be a SlidingBaseFragmentActivity or this cast throws. refreshDateDetail
        // uses it to update the title.
        slidingActivity=(SlidingBaseFragmentActivity)getActivity();

        // Order matters: initViews sets context and views, initCalendar needs both, and onPostInit
        // wires listeners and tiles on those views.
        initViews();
        initCalendar(selectedDate);
        onPostInit();
        reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i("添加记录:", "now recive requestCode=" + requestCode+",resultCode="+resultCode);
        switch (requestCode) {
            case requestNone:
            case requestPulse:
            case requestPress:
            case requestSugar:
            case requestWater:
            case requestUrion:
            case requestSeven:
            case requestEight:
                // resultCode is not checked. A null intent, or one without a record, leaves the
                // page unchanged.
                if(intent!=null){
                    pageRecord = intent.getParcelableExtra("pageDataRecordEntity");
                    if(pageRecord!=null){
                        // A non-empty msg from the editor is shown in a dialog before the redraw.
                        String bountyValue=intent.getStringExtra("msg");
                        if(!bountyValue.isEmpty()) {
                            DialogManager.showIndicateDialog(context,"提示",bountyValue);
                        }
                        dialysisRecords = pageRecord.getDialysisRecords();
                        //在代码里面删除无效的记录
                        removeInvalidRecords(dialysisRecords);
                        notifyRecordChanged();
                        refreshViews();
                    }
                }
                break;
            case 6:
                /**
                 * 刷新饮食数据
                 */
                broadcastAction("pageDietFragmentChanged");
                refreshRecordsOn(currentDate);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // User checks come before super.onClick, so a guest or unbound patient gets no base
        // handling either.
        if(UserStatusHelper.isGuest()){
            UserStatusHelper.showGuestLoginDialog(context);
            return;
        }
        if(UserStatusHelper.isPatientUnbound()){
            UserStatusHelper.showRelationDialog(context);
            return;
        }
        super.onClick(v);
        if(!HttpUtil.isNetworkConnected(context)){
            ToastUtil2.show("网络状况不好，请检查网络后重试");
            return;
        }
        Intent i = null;
        switch (v.getId()) {
            case R.id.floatPageAddRecordNow:
            case R.id.addDialysisLayout:
                // noSelectPos (-2) tells the editor to add a new record and not to edit a row.
                selectedPosition = noSelectPos;
                if(pageRecord!=null){
	                i = new Intent(context,FloatAddDialysisActivity.class);
	                i.putExtra("pageDataRecordEntity",pageRecord);
	                i.putExtra("currentListSelectPos", selectedPosition);
	                startActivityForResult(i, 0);
                }
                break;
            case R.id.floatRemarkLayout://添加备注
                i = new Intent(context,FloatPageAddRemarkActivity.class);
                i.putExtra("pageDataRecordEntity", pageRecord);
                // Request 7 comes back through the shared branch of onActivityResult that reads
                // the returned record.
                startActivityForResult(i, 7);
                break;
            case R.id.floatYinShiLayout://今日饮食
                i = new Intent(context,SwipeBackAddYinShiMenuActivity.class);
                i.putExtra("pageDataRecordEntity", pageRecord);
                startActivityForResult(i, 6);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. Every later view lookup goes through this rootView.
        rootView = inflater.inflate(R.layout.page_floatting_page_layout, null);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving today's date here and in onStop lets checkDateChanged in onResume notice that the
        // day has changed.
        PrefsUtil.put(getActivity(), "DateRecord", DateUtils.getCurrentDate());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadThresholdIfNeeded();
        // Runs after the threshold check on each resume, so a day change moves the calendar to
        // today.
        checkDateChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        PrefsUtil.put(getActivity(), "DateRecord", DateUtils.getCurrentDate());
    }
}
