/*
 * Lists a patient's laboratory-sheet history. After the activity is created, it binds the list and
 * pull-to-refresh views, wires listeners and requests the records, whose JSON reply arrives on
 * dataHandler. The handler parses the records, blanks repeated dates and installs a fresh adapter,
 * and a header or footer pull repeats the same full request. Tapping a row opens that record's
 * result screen, while three entry views open the upload, chart and full-history screens. Guests
 * and unbound patients get the inflated layout with nothing bound or loaded.
 */
package com.obvomex.data.laboratorysheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.manbu.patient.R;
import com.obvomex.Core.crash.ErrorLogger;
import com.obvomex.UserStatusHelper;
import com.obvomex.frame.Base.MBRSBaseFragment;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment类 化验单 历史记录
 *
 */
public class PageDataLaboratoryFragment extends MBRSBaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Set in onCreateView. initViews finds every child through it, so it must be set before
	 * initViews runs.
	 */
	private View rootView;
	private ListView listView;
	private PullToRefreshView refreshView;
	private Context context;
	/**
	 * Rows shown in the list, in parsed order; positions from onItemClick index straight into it.
	 */
	private List<LaboratorySheetResult.LaboratorySheetRecord> reportList;
    private YinShiItemAdapter adapter;

    private Handler dataHandler = new Handler() {
        // Maps each date to the index, as a string, of the first record carrying that date. It is
        // rebuilt on every reply.
        HashMap<String, String> indexMap = null;

        // 同一日期只保留第一条记录的日期显示
        private void buildIndex() {
            indexMap = new HashMap<String,String>();
            // For dates [d1, d1, d2], the map becomes {d1: "0", d2: "2"} and record 1's date is
            // set to "". Only the first row of each date keeps its date text.
            for (int i = 0; i < reportList.size(); i++) {
                LaboratorySheetResult.LaboratorySheetRecord record = reportList.get(i);
                if (!indexMap.containsKey(record.getDate())) {
                    indexMap.put(record.getDate(), "" + i);
                } else {
                    record.setDate("");
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Both pull indicators are stopped first, so an empty or failed reply still ends the
            // refresh animation.
            refreshView.onHeaderRefreshComplete();
            refreshView.onFooterRefreshComplete();
            // A null or "false" payload leaves the current list and adapter untouched.
            if (((String) msg.obj) == null
                    || ((String) msg.obj).equals("false"))
                return;
            if (msg.what == 2
                    && RequestHelper
                    .isValid((String) msg.obj)) {
                LaboratorySheetResult.LaboratorySheetRecord record = new LaboratorySheetResult.LaboratorySheetRecord();
                String jsonString = (String) msg.obj;

                if (jsonString != null) {
                    if (reportList != null) {
                        reportList.clear();
                    }
                    reportList = (List<LaboratorySheetResult.LaboratorySheetRecord>) record.parseTypes(jsonString);
                    // If parsing yields null, no adapter is set and reportList stays null until a
                    // later reply parses. A tap then throws inside onItemClick's try block and is
                    // logged.
                    if (reportList != null) {
                        buildIndex();
                        // A new adapter per reply rebuilds the list from the start; nothing is
                        // appended.
                        adapter = new YinShiItemAdapter(context, reportList);
                        listView.setAdapter(adapter);
                    }
                }
            }

        }

    };

    /**
     * Must run before onPostInit, which registers listeners on the listView and refreshView found
     * here.
     */
    public void initViews() {
        context = getActivity();
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.mRecordLabRefreshLayout);
        listView = (ListView) rootView.findViewById(R.id.manbuHuaYanListViewModel);
		reportList = new ArrayList<LaboratorySheetResult.LaboratorySheetRecord>();

        refreshView.requestDisallowInterceptTouchEvent(true);
        // Each of the three entry views is made visible and routed to this fragment's onClick,
        // which tells them apart by id.
        for (int entryId : new int[]{R.id.manbu_dataCameralayout, R.id.manbu_dataTuBiaoLayout, R.id.manbu_operateBtn}) {
            View entry = rootView.findViewById(entryId);
            entry.setVisibility(View.VISIBLE);
            entry.setOnClickListener(this);
        }
    }

	/**
	 * Header and footer pulls both re-request the whole list; a footer pull neither pages nor
	 * appends.
	 */
	@Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadData();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadData();
    }

    @Override
    public void onPostInit() {
        super.onPostInit();

        listView.setOnItemClickListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);

    }



    public void loadData() {
        // The illness id is appended directly to the laboratory-tests URL. The reply goes to
        // dataHandler with what == 2, the only code it parses.
        RequestHelper.getWithHandler(ApiUrls.getLaboratoryTestsUrl()+ApiUrls.illnessId, dataHandler, 2);
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Guests and unbound patients return here, so no views are bound, no listeners are set and
        // no request is sent.
        if (UserStatusHelper.isGuest() || UserStatusHelper.isPatientUnbound()) {
			return;
        } else {
            initViews();
            onPostInit();
            loadData();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        switch (v.getId())
        {
        case R.id.manbu_dataCameralayout:
            Intent reportIntent = new Intent(getActivity(),
                    SwipeBackGetReportActivity.class);
            startActivity(reportIntent);
            break;

        case R.id.manbu_dataTuBiaoLayout:
            Intent chartIntent = new Intent(getActivity(),
                    SwipeBackLaboratoryTableActivity.class);
            startActivity(chartIntent);
            break;

        case R.id.manbu_operateBtn:
            Intent totalSheetIntent = new Intent(getActivity(),
                    SwipeBackHuaYanHistoryActivity.class);
            startActivity(totalSheetIntent);
            break;
        default:
            break;
        }

    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.data_huayan_historylayout,null);
        return rootView;
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
    {
        super.onItemClick(parent, view, position, id);
        // The tapped position indexes reportList, passing the record's type as "HuaYanTitle" and
        // its tests id as "LID". Any exception, such as an out-of-range position, is logged rather
        // than thrown.
        try {
            Intent resultIntent = new Intent(context,
                    SwipeBackHuaYanSheetResultActivity.class);
            resultIntent.putExtra("HuaYanTitle",
                    reportList.get(position).getType());
            resultIntent.putExtra("LID", reportList.get(position).getTestsId());
            startActivity(resultIntent);
        } catch (Exception e) {
            ErrorLogger.logError(e.getLocalizedMessage());
        }
	}
}
