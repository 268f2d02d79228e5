/*
 * Lets the user pick a province from a list fetched from the province list service, opening
 * SwipeBackFindHospitalActivity for the chosen code, or search for a doctor by name through an
 * optional search bar. onCreate sets a default OK result; setupViews then finds views and reads
 * the launching intent, setClickListeners wires the list and search bar, and requestCities posts
 * the raw response to handler for parsing. Both child screens are started with request code 4096
 * and carry the caller's scene extra, so onActivityResult can pass a cancel back up.
 */
package com.obvomex.finding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.manbu.patient.R;
import com.obvomex.Core.ECApplication;
import com.obvomex.Core.crash.ErrorLogger;
import com.obvomex.finding.assistant.SwipeBackFindHospitalActivity;
import com.obvomex.finding.doctor.SwipebackAttendingActivity;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ToastUtil2;
import com.obvomex.views.SearchBarView;

import java.util.ArrayList;
import java.util.List;

public class FindingRegionActivity extends SlidingBaseFragmentActivity {
    private ListView listView;

    private Context context;
    List<RegionItem> cities;
    private RegionAdapter adapter;
    private SearchBarView searchBar;
    /**
     * what 3 shows a toast, and what 1 carries the raw body. A null body or "false" shows retry,
     * and a null parse shows the empty state. Any other list, even an empty one, is bound to the
     * adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                ToastUtil2.show((String) msg.obj);
            } else if (msg.what == 1) {
                RegionItem item = new RegionItem();
                String data = (String) msg.obj;
                if (data == null) {
                    showRetryState();
                } else if (data.equals("false")) {
                    showRetryState();
                } else {
                    cities = (List<RegionItem>) item.parse((String) msg.obj);
                    if (cities == null) {
                        showEmptyState();
                    } else if (cities != null) {
                        setLoadingVisibility(View.GONE);
                        setupAdapter();
                    }
                }
            }

        }
    };
    private Intent sourceIntent = null;
    private boolean showSearchBar = false;

    private void setupAdapter() {
        adapter = new RegionAdapter(cities, context);
        listView.setAdapter(adapter);
    }

    /**
     * Returns "" when the intent or its scene extra is missing, so callers can compare and forward
     * the result without null checks.
     */
    String getSceneFrom(Intent intent) {
        return intent == null ? "" : intent.getStringExtra("scene") == null ? "" : intent.getStringExtra("scene");
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Exceptions while building the intent, such as a position outside cities, are
                // logged through ErrorLogger instead of ending the tap handling.
                try {
                    Intent intent = new Intent(context,
                            SwipeBackFindHospitalActivity.class);
                    intent.putExtra("provinceID", cities.get(position)
                            .getCode());
                    intent.putExtra("scene", getSceneFrom(sourceIntent));
                    startActivityForResult(intent, 4096);
                } catch (Exception e) {
                    ErrorLogger.logError(e.getMessage());
                    e.printStackTrace();
                }

            }
        });
        searchBar.setOnKeyBoardKeyClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                // A search starts only when the bar returns non-null content.
                if (searchBar.getSearchViewContent() != null) {
                    Intent intent = new Intent(context,
                            SwipebackAttendingActivity.class);
                    intent.putExtra("DoctorName",
                            searchBar.getSearchViewContent());
                    intent.putExtra("scene", getSceneFrom(sourceIntent));
                    startActivityForResult(intent, 4096);
                }

            }
        });
    }


    public void applyRefreshListener() {
        sourceIntent = getIntent();
        // The search bar stays hidden unless the caller passes isShow as true.
        if (sourceIntent != null)
            showSearchBar = sourceIntent.getBooleanExtra("isShow", false);
        if (showSearchBar) {
            searchBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * applyRefreshListener is called last because it uses searchBar, which has to be looked up
     * first.
     */
    public void setupViews() {
        ECApplication.getInstance().addActivity(this);
        initViews((RelativeLayout) findViewById(R.id.patient_citylistActionbar));
        setTitleText("城市列表");
        context = this;
        cities = new ArrayList<RegionItem>();
        searchBar = (SearchBarView) findViewById(R.id.searchBarView);
        searchBar.setDoSearchButtonTitle("取消");
        listView = (ListView) findViewById(R.id.patient_citylistView);
        // 0 is View.VISIBLE, so the loading view shows until the response arrives.
        setLoadingVisibility(0);
        applyRefreshListener();

    }

    public void requestCities() {
        RequestHelper.getWithCallback(ApiUrls
                .getProvinceListUrl(), new HttpUtil.StringCallback() {

            @Override
            public void onRequestComplete(String result) {
                // The callback only forwards the raw string; parsing and all view updates happen
                // in handler.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);

            }
        });
    }

    @Override
    public void showLoadingState() {
        super.showLoadingState();
        requestCities();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: launched with scene "PhoneConsultation", the user backs out of a child screen,
        // which returns RESULT_CANCELED with code 4096. This screen then also cancels and closes,
        // so its caller sees a cancel. Any other scene or result leaves it open.
        if (requestCode == 4096 && resultCode == RESULT_CANCELED && "PhoneConsultation".equals(getSceneFrom(getIntent()))) {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finddoctory_bycity);
        // The default result is OK, so finishing normally reports success unless onActivityResult
        // replaces it with a cancel.
        setResult(RESULT_OK);
        setupViews();
        setClickListeners();
        requestCities();

    }

    @Override
    protected void onPause() {
        super.onPause();
        searchBar.setSearchAlive(false);
    }

}
