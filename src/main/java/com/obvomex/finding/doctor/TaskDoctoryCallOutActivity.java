/*
 * Fragment that loads a doctor's visit slots and shows them as a weekly timetable. The doctor-list
 * callback passes the first doctor's visit list to handler as message 1. The handler builds the
 * grid with buildSchedule and attaches a CalloutScheduleAdapter to listView.
 */
package com.obvomex.finding.doctor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.manbu.patient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生出诊查看
 */
public class TaskDoctoryCallOutActivity extends Fragment {

	private View rootView;
	private Context context;
	private ListView listView;
	private List<DoctorCallOutEntity> doctorList;
	private CalloutScheduleAdapter calloutAdapter;

	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			// An empty visit list sets no adapter, so the list stays blank; any other message code
			// is ignored.
			if (msg.what == 1) {
					doctorList = (List<DoctorCallOutEntity>) msg.obj;
					if (doctorList.size() > 0) {
						DoctorCallOutEntity visitor = new DoctorCallOutEntity();
						calloutAdapter = new CalloutScheduleAdapter(context,
								visitor.buildSchedule(doctorList));
						listView.setAdapter(calloutAdapter);
					}
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.task_doctor_outcalllayout, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before loadCallOutData, since the handler needs listView and context once the
		// data arrives.
		initViews();
		initPlaceholder();
		loadCallOutData();
	}

	private void initPlaceholder() {

	}

	private void initViews() {
		doctorList = new ArrayList<DoctorCallOutEntity>();
		// The list is looked up inside callOutModelLayout, not directly in rootView.
		listView = (ListView) rootView.findViewById(R.id.callOutModelLayout)
				.findViewById(R.id.manbu_listView);
		// getActivity is read here, in onActivityCreated, when the fragment is already attached to
		// its activity.
		context = this.getActivity();
	}
	
	// 加载医生出诊信息
	private void loadCallOutData() {
		// Only the first doctor's visit list is used. A null or empty doctor list or null visit list
		// posts nothing, and the loaded list goes through the handler before any view is touched.
		SwipeBackDoctorLayoutActivity.requestDoctorList(new SwipeBackDoctorLayoutActivity.DoctorListCallback() {
			@Override
			public void onDoctorsLoaded(List<AttendingDoctorInfoEntity> doctorList) {
				if (doctorList != null && !doctorList.isEmpty()) {
					List<DoctorCallOutEntity> visitor = doctorList.get(0)
							.getVisit();
					if (visitor != null) {
						Message message = handler.obtainMessage();
						message.what = 1;
						message.obj = visitor;
						handler.sendMessage(message);
					}
				}
			}
		});
	}
}
