/*
 * Builds the find-a-doctor page. A search box opens SwipebackAttendingActivity with the typed
 * name, and an expandable list of two groups is filled from the province list service.
 * onCreateView inflates rootView; onActivityCreated then runs initViews, bindListeners and
 * loadData in that order. loadData posts results to messageHandler, which stores them in groups,
 * snapshots them into allGroups and builds the adapter. The list, the groups and the adapter are
 * static fields, so the static FindDataChangeReciever can restore the full list and rebind without
 * a fragment instance.
 */
package com.obvomex.finding;

import com.obvomex.util.DialogManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.manbu.patient.R;
import com.obvomex.finding.assistant.SwipeBackFindHospitalActivity;
import com.obvomex.finding.doctor.SwipebackAttendingActivity;
import com.obvomex.frame.NotificationFrame.NetStateChangeDataReciever;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.config.ObjectCallback;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.LogUtil;
import com.obvomex.util.ResponseParser;
import com.obvomex.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

public class FindingDcotorFragment extends Fragment {
    /**
     * These statics are written by initViews and messageHandler and read by the broadcast
     * receiver, so they hold whatever the latest fragment instance set.
     */
    public static ExpandableListView expandableListView;
    public static List<ExpandListItem> groups;
    public static List<ExpandListItem> allGroups;
    public static Context context;
    private static ExpandableCityAdapter adapter;
    private static String[] groupTitles = null;
    private View rootView;
    private Button searchButton;
    private EditText searchText;
    /**
     * what 3 carries a toast text and what 1 a parsed group list. A null list leaves groups null,
     * which later lets the network listener trigger a reload.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                ToastUtil2.show((String) msg.obj,
                        Toast.LENGTH_SHORT);
            }
            if (msg.what == 1) {
                groups = (List<ExpandListItem>) msg.obj;
                if (groups != null) {
                    // A separate copy is kept so the receiver can clear groups and refill it from
                    // this snapshot.
                    allGroups = new ArrayList<ExpandListItem>(groups);
                    bindAdapter(context);
                }
            }
        }

    };

    /**
     * Only two icon slots are used: position 0 maps to slot 0 and every other position to slot 1,
     * matching the two group titles. The caller must call notifyDataSetChanged afterwards for the
     * icon to show.
     */
    private void setGroupIcon(int groupPosition, boolean open) {
        if (open) {
            if (groupPosition == 0) {
                adapter.groupIcons[0] = R.drawable.ic_expandicon;
            } else {
                adapter.groupIcons[1] = R.drawable.ic_expandicon;
            }

        }
        if (open == false) {
            if (groupPosition == 0) {
                adapter.groupIcons[0] = R.drawable.ic_expandicon_normal;
            } else {
                adapter.groupIcons[1] = R.drawable.ic_expandicon_normal;
            }

        }

    }

    private void loadData() {
        HttpUtil.getAsync(ApiUrls
                .getProvinceListUrl(), new HttpUtil.StringCallback() {

            @Override
            public void onRequestComplete(String result) {

                // A null or empty body posts the fixed error text with what 3, so it shows as a
                // toast.
                if (result == null || result.equals("")) {
                    DialogManager.sendHandlerMessage(messageHandler, "获取数据失败，请检查网络是否通畅", 3);

                } else if (result.equals("false")) {

                } else {
                    // parse result
                    Message msg = messageHandler.obtainMessage();
                    // The callback parses the body, and the parsed list is posted with what 1, so
                    // groups and the adapter are changed only inside messageHandler.
                    msg.what = 1;
                    msg.obj = ResponseParser.parseProvinceCitychoice(result);
                    messageHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * A new adapter is built on every call rather than refreshing the old one, and then both
     * groups are opened. The expand listener from bindListeners is already attached, so each
     * expandGroup goes through setGroupIcon. That is why adapter must be assigned before these
     * calls.
     */
    private static void bindAdapter(Context context) {
        adapter = new ExpandableCityAdapter(context, groupTitles,
                groups);
        expandableListView.setAdapter(adapter);
        expandableListView.expandGroup(0);
        expandableListView.expandGroup(1);

    }

    private void bindListeners() {

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(),
                        SwipebackAttendingActivity.class);
                intent.putExtra("DoctorName", searchText.getText()
                        .toString());
                startActivity(intent);
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search button is enabled only while the box holds text. For example,
                // clearing the last character disables it again.
                if (searchText.getText().toString().equals("")) {
                    searchButton.setClickable(false);
                    searchButton.setEnabled(false);
                } else {
                    searchButton.setClickable(true);
                    searchButton.setEnabled(true);
                }

            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Taps in group 0 do nothing here; a tap in any other group opens hospital search.
                if (groupPosition != 0) {
                    Intent intent = new Intent(getActivity(),
                            SwipeBackFindHospitalActivity.class);
                    intent.putExtra("provinceID", groups.get(
                            childPosition).getChildId());
                    startActivity(intent);
                }

                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;
            }
        });

        expandableListView
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // function call for changing images
                        setGroupIcon(groupPosition, true);
                        adapter.notifyDataSetChanged();
                    }

                });

        expandableListView
                .setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                    @Override
                    public void onGroupCollapse(int groupPosition) {
                        // function call for changing images
                        setGroupIcon(groupPosition, false);
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    private void initViews() {

        // groups starts as an empty list rather than null. So the network listener below reloads
        // only after a fetch has left groups null.
        groups = new ArrayList<ExpandListItem>();
        expandableListView = (ExpandableListView) rootView
                .findViewById(R.id.manbu_indexLayoutExpandListView);
        allGroups = new ArrayList<ExpandListItem>();
        context = getActivity();
        searchButton = (Button) rootView.findViewById(R.id.manbu_selectorBtn);
        searchText = (EditText) rootView.findViewById(R.id.manbu_selectionText);
        // On a network state change, data is fetched again only when groups is null, for example
        // after the province parse returned null. Exceptions while starting the request are logged
        // and do not propagate.
        NetStateChangeDataReciever
                .setDataListener(new ObjectCallback() {

                    @Override
                    public void onObjectResult(Object obj) {

                    }

                    @Override
                    public void onResult(String data) {
                        if (groups == null) {
                            try {
                                loadData();
                            } catch (Exception e) {
                                LogUtil.log(
                                        "manBuPageFindingFragmentNetChange",
                                        "findFragment 回调数据出现错误！");
                                e.printStackTrace();
                            }

                        }

                    }

                });
        // One fixed title per group. setGroupIcon and bindAdapter both assume exactly these two
        // groups.
        groupTitles = new String[]{"最近咨询", "按地区"};

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews needs rootView from onCreateView and must run before bindListeners, which
        // attaches to the views it finds. loadData comes last, so the listeners exist when the
        // first result is bound.
        initViews();
        bindListeners();
        loadData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.manbu_finddoctorlayout, null);
        return rootView;

    }

    /**
     * Works only through the static fields, so it depends on a FindingDcotorFragment having run
     * initViews; when groups is null it does nothing.
     */
    public static class FindDataChangeReciever extends
            BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.manbu.patient.PageFindingDoctor")) {
                if (groups != null) {
                    // Refills the shared list from the allGroups snapshot and rebuilds the
                    // adapter, so the view shows the full set again.
                    groups.clear();
                    expandableListView.scrollTo(expandableListView.getLastVisiblePosition(), 0);
                    groups.addAll(allGroups);
                    bindAdapter(context);

                }

            }
        }

    }

}
