/*
 * Shows the patient's health records as a paged list that can be pulled down to refresh and pulled
 * up to load more. Each request goes through RequestHelper with dataHandler as the reply target.
 * The message code picks the branch: 2 replaces the list and rebuilds the adapter, 18 refills the
 * same list, and 4096 appends to it. loadedCount holds the number of rows held and sets the start
 * index of the next page. onCreateView must set rootView before onActivityCreated runs initViews,
 * onPostInit and loadData in that order. Guests and unbound patients skip all three.
 */
package com.obvomex.data.bodysign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.Core.crash.ErrorLogger;
import com.obvomex.UserStatusHelper;
import com.obvomex.data.dialysis.EchartLineDataActivity;
import com.obvomex.data.health.HealthRecord;
import com.obvomex.frame.Base.MBRSBaseFragment;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.userAddBodyInfo.WeekNames;
import com.obvomex.util.BaseListAdapter;
import com.obvomex.util.DateUtils;
import com.obvomex.util.DialogManager;
import com.obvomex.util.ViewHolder;
import com.obvomex.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/***
 * 健康档案
 */

public class DataPageRecordFragment extends MBRSBaseFragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener
{
    private PullToRefreshView refreshView;
    private ListView listView;
    private List<HealthRecord> records;
    private Context context;
    private BaseListAdapter<HealthRecord> adapter;

    private String requestParams;
    private View rootView = null;
    /**
     * These codes tell apart what each handler message answers: 2 is the first load, 18 a
     * pull-down refresh, and 16 is read only by scrollHandler. Load-more uses the literal 4096.
     */
    private final int scrollMessage = 16;
    public final int refreshMessage = 18;
    private final int loadMessage = 2;
    /**
     * Returns target when original is null or empty. For example, orDefault(null, "x") gives "x"
     * and orDefault("65", "x") gives "65".
     */
    public String orDefault(String original, String target)
    {
        return TextUtils.isEmpty(original)?target:original;
    }

    /**
     * Each reply carries the raw response string in msg.obj and is parsed by
     * HealthRecord.toDisplayValue into a list.
     */
    @SuppressLint("HandlerLeak")
    private Handler dataHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Both indicators are stopped before any branch, so the spinner ends even when a reply
            // is dropped by the early returns below.
            refreshView.onHeaderRefreshComplete();
            refreshView.onFooterRefreshComplete();
            super.handleMessage(msg);

            if(msg.what == loadMessage)
            {
                String requestResult = (String) msg.obj;

                // A null result or the literal "false" leaves the current list and adapter
                // untouched.
                if(requestResult == null || requestResult.equals("false"))
                {
                    return;
                }

                List<HealthRecord> newRecords = (List<HealthRecord>) new HealthRecord().toDisplayValue(requestResult);
                if(newRecords == null)
                {
                    return;
                }

               // The reference is replaced rather than filled, so onInitView must build a new
               // adapter over the new list.
               records = newRecords;
                // This count becomes the start of the next load-more request. For example, 10 rows
                // held gives beginI=11.
                loadedCount = records.size();
                onInitView();
            }
            else if(msg.what == 4096)
            {
                String response = (String) msg.obj;
                List<HealthRecord> parsedRecords = (List<HealthRecord>) new HealthRecord().toDisplayValue(response);
                if(parsedRecords == null)
                {
                    return;
                }
                // An empty page means the server has no more rows. A notice is posted and the
                // addAll below changes nothing.
                if(parsedRecords.size() == 0)//没有更多的内容加载了
                {
                    DialogManager.sendHandlerMessage(dataHandler,"没有更多的内容了~",3);
                }
                // This relies on the adapter wrapping this same list object, which only exists
                // after a first load has reached onInitView.
                records.addAll(parsedRecords);
                loadedCount = records.size();
                adapter.notifyDataSetChanged();
            }
            else if(msg.what == refreshMessage)
            {
                String requestResult = (String) msg.obj;
                List<HealthRecord> recordsList = (List<HealthRecord>) new HealthRecord().toDisplayValue(requestResult);
                if(recordsList == null)
                {
                    return;
                }
                // The list is cleared and refilled in place rather than replaced, so the existing
                // adapter keeps pointing at it and only needs a notify.
                if(records != null)
                {
                    records.clear();
                }
                records.addAll(recordsList);
                loadedCount = records.size();
                adapter.notifyDataSetChanged();
            }
        }
    };

    public void initViews()
    {
        context = getActivity();
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.mRecordRefreshLayout);
        listView = (ListView) rootView.findViewById(R.id.mRecordRecyclerView);

        records = new ArrayList<HealthRecord>();

        // Paging is 1-based. The first page asks for rows 1 to 10, for example
        // "?illnessID=<id>&beginI=1&count=10".
        int startIndex = 1;
        int pageSize = 10;
        requestParams = "?illnessID="+ApiUrls.illnessId+"&beginI="+startIndex+"&count="+pageSize;
    }


    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what == scrollMessage)
            {
                // Scrolls to the end of the list, one past the last row index.
                listView.smoothScrollToPosition(records.size());
            }
        }
    };


    @Override
    public void onActionReceived(Context context, Intent intent)
    {
        // refreshView is only set by initViews, so guests and unbound patients, who skip it,
        // ignore the broadcast.
        if(intent != null && refreshView != null)
        {
            String action = intent.getAction();
            // A "RecordFragmentChanged" broadcast reloads the first page.
            if(action.equals("RecordFragmentChanged"))
            {
               // This uses the final fields startIndex=1 and pageSize=10. loadData replies with
               // code 2, so the list is replaced and the adapter rebuilt.
               requestParams = "?illnessID="+ApiUrls.illnessId+"&beginI="+startIndex+"&count="+pageSize;
               loadData();
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view)
    {
        int startIndex = 1;
        int pageSize = 10;
        requestParams = "?illnessID="+ApiUrls.illnessId+"&beginI="+startIndex+"&count="+pageSize;
        // The reply comes back as refreshMessage, which clears and refills the list in place.
        RequestHelper.getWithHandler(ApiUrls.getIllnessDataInfoUrl()+requestParams,dataHandler,refreshMessage);
    }

    @Override
    public void onInitView()
    {
        super.onInitView();
        if(records != null)
        {
            // A new adapter is built each time a code-2 reply arrives, over whatever list records
            // points to at that moment.
            adapter = new BaseListAdapter<HealthRecord>(records,context, R.layout.page_data_record_item_layout)
            {
                @Override
                public void convert(ViewHolder holder, HealthRecord healthRecord,int position)
                {
                    View itemView = holder.getConvertView();

                    LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.record_detail_layout);

                    TextView dataDate = (TextView) holder.getView(R.id.dataRecordDate);
                    TextView ultraTitle = (TextView) holder.getView(R.id.ultraName);
                    TextView ultraCount = (TextView) holder.getView(R.id.text_record_count);
                    ImageView recordImage = (ImageView) holder.getView(R.id.recordRemarkImg);
                    TextView urionTitle = (TextView) holder.getView(R.id.urionTitle);
                    TextView urionCount = (TextView) holder.getView(R.id.urion_count);
                    TextView floodPressTitle = (TextView) holder.getView(R.id.floodPressTitle);
                    TextView floodPressCount = (TextView) holder.getView(R.id.floodPressCount);
                    TextView pulseCount = (TextView) holder.getView(R.id.pulse_count);
                    TextView floodSugarCount = (TextView) holder.getView(R.id.floodSugarCount);
                    TextView weightCount = (TextView) holder.getView(R.id.weight_record_count);
                    TextView drinkCount = (TextView) holder.getView(R.id.drink_count);


                    // Both the row and its inner detail layout open the same record, so a tap
                    // still navigates when the inner layout takes the click itself.
                    itemView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                              openDetail(position);
                        }
                    });
                    layout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            openDetail(position);
                        }
                    });
                    try
                    {
                        // A day-of-week index of -1 blanks the date. Any other index appends "星期"
                        // and the name from WeekNames to the record date.
                        int i = DateUtils.getDayOfWeek(healthRecord.getRecordDate());
                        if(i == -1)
                        {
                            dataDate.setText(null);
                        }
                        else
                        {
                            String dateString = healthRecord.getRecordDate()+"星期"+ WeekNames.getWeekName(i);
                            dataDate.setText(dateString);
                        }

                        urionTitle.setText("尿量");
                        urionCount.setText(orDefault(healthRecord.getUrine(),""));
                        ultraTitle.setText("超滤");
                        ultraCount.setText(orDefault(healthRecord.getStartTime(),""));
                        floodPressTitle.setText("血压");

                        String weight = healthRecord.getWeight();
                        // When weight is empty, net weight is shown with a "[净]" suffix. For
                        // example, weight "" and net weight "60.5" show "60.5[净]", while both
                        // empty show nothing.
                        if(weight.isEmpty())
                        {
                            weight = healthRecord.getNetWeight();
                            if(!weight.isEmpty())
                            {
                                weight = weight+"[净]";
                            }
                        }

                        weightCount.setText(orDefault(weight,""));
                        floodSugarCount.setText(orDefault(healthRecord.getBloodSugar(),""));
                        pulseCount.setText(orDefault(healthRecord.getPulse(),""));
                        drinkCount.setText(orDefault(healthRecord.getRemark(),""));

                        String targetWeight = healthRecord.getTargetWeight();
                        String dialysisDuration = healthRecord.getDialysisDuration();

                        // This cell, labelled at the line above, shows target weight and dialysis
                        // duration joined by "/". "65" and "" give "65/", and both empty give a
                        // blank cell.
                        if(TextUtils.isEmpty(targetWeight) && TextUtils.isEmpty(dialysisDuration))
                        {
                            floodPressCount.setText(null);
                        }
                        else
                        {
                            floodPressCount.setText(orDefault(targetWeight,"")+"/"+orDefault(dialysisDuration,""));
                        }

                        // The remark image shows only when the record has a non-empty symptom.
                        if(TextUtils.isEmpty(healthRecord.getSymptom()))
                        {
                            recordImage.setVisibility(View.GONE);
                        }
                        else
                        {
                            recordImage.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception while filling a row, such as isEmpty on a null weight, is
                        // logged, and the row's remaining views are left as they were.
                        ErrorLogger.logError(e.getLocalizedMessage());
                    }
                }
            };
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view)
    {
        // The next page starts just after the rows already held. With 20 loaded it asks for
        // beginI=21 and count=10, and the reply is appended by the 4096 branch.
        int startIndex = loadedCount + 1;
        int pageSize = 10;
        requestParams = "?illnessID="+ApiUrls.illnessId+"&beginI="+startIndex+"&count="+pageSize;
        RequestHelper.getWithHandler(ApiUrls.getIllnessDataInfoUrl()+requestParams,dataHandler,4096);
    }

    @Override
    public void onPostInit()
    {
        // These listeners must be set after initViews, because refreshView is null before that.
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        rootView.findViewById(R.id.recordChartEntry).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if(v.getId() == R.id.recordChartEntry)
        {
            // The chart page draws the first page of the records this list reads.
            Intent chart = new Intent(context, EchartLineDataActivity.class);
            chart.putExtra("webAPI", RequestHelper.buildUrl(null, ApiUrls.getIllnessDataInfoUrl() + "?illnessID=" + ApiUrls.illnessId + "&beginI=1&count=10"));
            // The chart activity receives both the data URL and the page file name it should
            // render.
            chart.putExtra("echartFileName", "echart_line.html");
            startActivity(chart);
        }
    }

    public void loadData()
    {
        Log.i("数据加载：","DataPageRecordFragment");
        RequestHelper.getWithHandler(ApiUrls.getIllnessDataInfoUrl()+requestParams,dataHandler,loadMessage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Returning here leaves refreshView, records and adapter unset, which the null checks
        // elsewhere depend on.
        if(UserStatusHelper.isGuest() || UserStatusHelper.isPatientUnbound())
        {
            return;
        }

        // initViews must run first: it sets refreshView for onPostInit and requestParams for
        // loadData.
        initViews();
        onPostInit();
        loadData();
    }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The receiver is registered on attach and unregistered in onDetach, so broadcasts reach
        // only an attached fragment.
        registerActionReceiver(getActivity(),"RecordFragmentChanged");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        // The view is kept in rootView so that initViews and onPostInit can find their children in
        // onActivityCreated.
        rootView = inflater.inflate(R.layout.data_record_layout, null);
        return rootView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        unregisterActionReceiver(getActivity());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id)
    {
        // Opens the tapped record's detail screen the same way openDetail does, but a failure here
        // is ignored silently.
        super.onItemClick(parent, view, position, id);
        try
        {
            HealthRecord itemData = records.get(position);
            Intent intent = new Intent(this.context, DataPageDetailActivity.class);
            intent.putExtra("date",itemData.getRecordDate());
            startActivity(intent);
        }
        catch (Exception e)
        {
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Passes the record date as the "date" extra that DataPageDetailActivity reads in onCreate.
     */
    void openDetail(int position)
    {
        try
        {
            HealthRecord itemData = records.get(position);
            Intent intent = new Intent(this.context, DataPageDetailActivity.class);
            intent.putExtra("date",itemData.getRecordDate());
            startActivity(intent);
        }
        catch (Exception e)
        {
            // If the position no longer matches the list, for example after a refresh shrank it,
            // the adapter is told to redraw from the current records.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * These fixed values drive only the broadcast reload. The other request builders declare their
     * own locals.
     */
    private final int startIndex = 1;
    private final int pageSize = 10;
    /**
     * Set to records.size() after every accepted reply, never counted separately.
     */
    private int loadedCount = 0;
}
