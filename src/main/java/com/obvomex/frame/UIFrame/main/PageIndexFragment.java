/*
 * Shows the patient's tasks in an expandable list, with group 0 for one set and group 1 for the
 * rest. refreshTasks either builds a single default task for a guest, or fetches the tasks for the
 * current illnessId, parses them and posts the result to the main thread. The
 * ACTION_GETUI_REFRESH_TASKLIST broadcast carries no data: it shows whatever other code has stored
 * in taskData. The constructor records the newest instance in a static field so other code can
 * reach the fragment.
 */
package com.obvomex.frame.UIFrame.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.manbu.patient.R;
import com.obvomex.UserStatusHelper;
import com.obvomex.frame.Base.MBRSBaseFragment;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.frame.http.RequestHelper;
import com.obvomex.task.PatientTask;
import com.obvomex.task.TaskActions;
import com.obvomex.task.TaskExpandableAdapter;
import com.obvomex.util.HttpUtil;
import com.obvomex.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page: the patient's open and finished tasks. A tap hands the task to TaskActions; a
 * push that changes the tasks refreshes the list.
 */
public class PageIndexFragment extends MBRSBaseFragment {

    /**
     * Holds the most recently constructed fragment; nothing in this class clears it.
     */
    private static PageIndexFragment instance;
    /** The tasks shown. */
    public List<PatientTask> taskList = new ArrayList<PatientTask>();
    /** The tasks a push reloaded, shown on the refresh broadcast. */
    public List<PatientTask> taskData;
    private ExpandableListView listView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PageIndexFragment() {
        instance = this;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public static PageIndexFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_index_layout, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.indexTaskList);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The clicked child is looked up in the adapter's static lists, pendingTasks for
                // group 0 and finishedTasks for any other group, so those lists must belong to the
                // adapter currently shown.
                TaskActions.dispatchTask(groupPosition == 0 ? TaskExpandableAdapter.pendingTasks
                        : TaskExpandableAdapter.finishedTasks, childPosition, getActivity());
                return true;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the receiver before the first load; onDestroy unregisters it with the activity
        // it is given there.
        registerActionReceiver(getActivity(), ApiUrls.ACTION_GETUI_REFRESH_TASKLIST);
        refreshTasks();
    }

    @Override
    public void onDestroy() {
        unregisterActionReceiver(getActivity());
        super.onDestroy();
    }

    @Override
    public void onActionReceived(Context context, Intent intent) {
        // Broadcasts that arrive before anything has set taskData are ignored.
        if (taskData != null) {
            showTasks(taskData);
        }
    }

    /** Loads the tasks again; a guest sees the task that asks to log in. */
    public void refreshTasks() {
        if (UserStatusHelper.isGuest()) {
            List<PatientTask> tasks = new ArrayList<PatientTask>();
            tasks.add(PatientTask.createDefault());
            showTasks(tasks);
            return;
        }
        // The illnessId is appended directly to the URL that ends in "illnessID=".
        RequestHelper.getWithCallback(ApiUrls.getTaskUrl() + ApiUrls.illnessId, new HttpUtil.StringCallback() {
            @Override
            public void onRequestComplete(String result) {
                // A null reply, the "false" reply, or a reply the parser returns null for leaves
                // the shown list unchanged.
                if (result == null || result.equals(ApiUrls.FALSE_VALUE)) {
                    return;
                }
                final List<PatientTask> tasks = ResponseParser.parseTasks(result);
                if (tasks == null) {
                    return;
                }
                // The callback is not assumed to run on the main thread, so the list update is
                // posted to the main looper before any views are touched.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showTasks(tasks);
                    }
                });
            }
        });
    }

    private void showTasks(List<PatientTask> tasks) {
        // Takes a copy, and stores it even when the view is not ready yet, so taskList always
        // holds the latest data.
        taskList = new ArrayList<PatientTask>(tasks);
        if (listView == null || getActivity() == null) {
            return;
        }
        // The first group's count is the size of filterByFinished(taskList, true), and the second
        // group gets the remainder. For example, 5 tasks with 3 passing the filter give the titles
        // {"3", "2"}.
        int pending = PatientTask.filterByFinished(taskList, true).size();
        // The adapter wraps each count in its group's words.
        String[] titles = {String.valueOf(pending), String.valueOf(taskList.size() - pending)};
        listView.setAdapter(new TaskExpandableAdapter(getActivity(), taskList, titles));
        // The adapter is replaced on every refresh, so group 0 is expanded again each time.
        listView.expandGroup(0);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
