/*
 * Loads the cities of the province named by the "provinceID" intent extra and lists them; tapping
 * a city starts SwipeBackFindHospitalActivity with that city's id as "cityID". onCreate must set
 * the layout, then call initViews, then setClickListeners, because the listener is attached to the
 * ListView that initViews finds. applyRefreshListener fetches asynchronously and posts the parsed
 * list or an error text to messageHandler, which shows a toast or binds a new CityAdapter.
 */
package com.obvomex.finding;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.manbu.patient.R;
import com.obvomex.finding.assistant.SwipeBackFindHospitalActivity;
import com.obvomex.frame.Base.SlidingBaseFragmentActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities of a province; picking one opens the hospitals of that city
 */
public class PatientFindHospitalFromCityClass extends SlidingBaseFragmentActivity{

    private ListView cityListView;
    private List<ExpandListItem> cities;
    private CityAdapter cityAdapter;
    private String provinceId;

    // Handling Messages
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 3 carries toast text and what 1 a parsed city list; other codes are ignored.
            // Binding happens here, on the thread that created the handler, rather than in the
            // HTTP callback.
            if (msg.what == 3)//fail
                ToastUtil2.show((String) msg.obj, 0);
            if (msg.what == 1) {//success
                // cities is replaced by the received list, which the click listener then reads, so
                // a click maps its position to the same list the adapter shows.
                cities = (List<ExpandListItem>) msg.obj;
                if (cities != null) {
                    bindAdapter();
                }
            }
        }
    };

    private void bindAdapter() {
        cityAdapter = new CityAdapter(cities,getApplicationContext());
        cityListView.setAdapter(cityAdapter);
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PatientFindHospitalFromCityClass.this,SwipeBackFindHospitalActivity.class);
                // Before the first successful load, cities is the empty list from initViews, so
                // there are no rows to click.
                intent.putExtra("cityID", cities.get(position).getChildId());
                startActivity(intent);
            }
        });
    }

    public void applyRefreshListener() {
        provinceId = getIntent().getStringExtra("provinceID");
        // A missing provinceID extra leaves provinceId null, and string concatenation then appends
        // the text "null" to the URL.
        HttpUtil.getAsync(ApiUrls.getHospitalUrl() + provinceId, new HttpUtil.StringCallback() {
            @Override
            public void onRequestComplete(String result) {
                // A null or "false" response sends toast text; a null parse sends no message, so
                // the list view keeps whatever it showed before.
                if (result == null || result.equals("false")) {
                    Message msgFail = messageHandler.obtainMessage();
                    msgFail.what = 3;
                    msgFail.obj = "链接失败,请检测网络";
                    messageHandler.sendMessage(msgFail);
                } else {
                    List<ExpandListItem> hospitalss = new ArrayList<ExpandListItem>();
                    hospitalss = ResponseParser.parsecity(result);
                    if (hospitalss != null) {
                        Message msgSucess = messageHandler.obtainMessage();
                        msgSucess.what = 1;
                        msgSucess.obj = hospitalss;
                        messageHandler.sendMessage(msgSucess);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initViews() {
        cityListView = (ListView) findViewById(R.id.patient_citylistView);
        cities = new ArrayList<ExpandListItem>();
    }

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finddoctory_bycity);
        initViews();
        setClickListeners();
        applyRefreshListener();
    }
}
