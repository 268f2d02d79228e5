/*
 * Fragment that shows the major and resume of the first doctor returned by
 * SwipeBackDoctorLayoutActivity.requestDoctorList. onCreateView inflates the layout, then
 * onActivityCreated binds the two text views and starts the request, and the callback passes the
 * list to a Handler whose handleMessage sets the text. Message code 1 carries the doctor list;
 * code 3 shows its string as a toast.
 */
package com.obvomex.finding.doctor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.util.ToastUtil2;

import java.util.List;

/**
 * 医生的基本信息页面
 */
public class DoctorDetailBasicInfomationActivity extends Fragment {
	private View rootView;
	private TextView mainContent; // 内容
	private TextView resumeContent; // 简历

	private void initData() {

	}

	/**
	 * A null list is dropped here, so the views keep the text from the layout.
	 */
	private void loadDoctorInfo() {
		SwipeBackDoctorLayoutActivity
				.requestDoctorList(new SwipeBackDoctorLayoutActivity.DoctorListCallback() {

					@Override
					public void onDoctorsLoaded(
							List<AttendingDoctorInfoEntity> doctors) {
						if (doctors != null) {
							Message m = handler.obtainMessage();
							m.what = 1;
							m.obj = doctors;
							handler.sendMessage(m);
						}
					}
				});
	}

	/**
	 * Created with no Looper argument, it handles messages on the thread that constructs this
	 * fragment, which is where the views are updated.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// what 为 3 时提示消息，为 1 时显示医生信息
			if (msg.what == 3) {
				ToastUtil2.show((String) msg.obj, 3);
			}
			// Only the first doctor is shown. An empty list leaves the views as they are.
			if (msg.what == 1 && msg.obj != null) {
				@SuppressWarnings("unchecked")
				List<com.obvomex.finding.doctor.AttendingDoctorInfoEntity> doctors = (List<com.obvomex.finding.doctor.AttendingDoctorInfoEntity>) msg.obj;
				if (doctors != null && !doctors.isEmpty()) {
					mainContent.setText(doctors.get(0).getMajor());

					resumeContent.setText(doctors.get(0).getResume());
				}
			}
		}
	};

	/**
	 * Needs rootView from onCreateView, which the fragment lifecycle runs before
	 * onActivityCreated.
	 */
	private void bindViews() {
		mainContent = (TextView) rootView.findViewById(R.id.doctorMainContent);
		resumeContent = (TextView) rootView.findViewById(R.id.doctorMainResumeContent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
		initData();
		loadDoctorInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.doctor_detailbasicinfo, null);

		return rootView;
	}
}
