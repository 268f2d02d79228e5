/*
 * Binds a list of AttendingHospitalInfo records to rows of a doctor list, one inflated row per
 * record. getView reuses a recycled row through its ViewHolder tag and writes the name, counts,
 * photo, intro, hospital and title. It then calls setStarRating with the record's level parsed as
 * an integer. The list given to the constructor is kept by reference, so rows show whatever that
 * list holds each time they are drawn.
 */
package com.obvomex.finding.doctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.finding.AttendingHospitalInfo;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.util.ImageUtil;
import com.obvomex.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public class AttendingDoctorAdapter extends BaseAdapter {

	/**
	 * The constructor overwrites this with the caller's list, so getCount and getItem read that
	 * list directly.
	 */
	private List<AttendingHospitalInfo> doctors = new ArrayList<AttendingHospitalInfo>();
	private Context context;

	/**
	 * Child 0 of the layout is skipped. Children 1 to allNumber get the star drawable, so a level
	 * of 3 marks children 1, 2 and 3. allNumber must be below the child count. The other stars
	 * are reset to the blank star.
	 */
	public void setStarRating(RelativeLayout ratingLayout,
			int allNumber) {
		for (int i = 1; i <= allNumber; ++i) {
			ImageView starView = (ImageView) ratingLayout.getChildAt(i);
			starView.setBackgroundResource(R.drawable.ic_assistanticon);
		}
		// A negative level such as -2 gives a start of max(1, -1) = 1, so every star from child 1
		// on is reset to blank.
		for (int i = Math.max(1, allNumber + 1); i < ratingLayout.getChildCount(); ++i) {
			((ImageView) ratingLayout.getChildAt(i)).setBackgroundResource(R.drawable.ic_assitant_normal);
		}
	}

	public AttendingDoctorAdapter(List<AttendingHospitalInfo> doctors,
			Context context) {
		this.doctors = doctors;
		this.context = context;

	}

	public int getCount() {
		return doctors.size();
	}

	@Override
	public Object getItem(int position) {
		return doctors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and shift if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any binding error is printed, and the partly bound row is still returned. A null doctor
		// ID hides the label, and a non-numeric level shows no stars.
		try {
			ViewHolder viewHolder = null;
			// A recycled row already carries its ViewHolder in its tag, so the findViewById
			// lookups below run only once per inflated row.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.attending_of_patient, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.attendingNameTitle);
				viewHolder.intro = (TextView) convertView
						.findViewById(R.id.patient_attendingMojorContent);
				viewHolder.photo = (ImageView) convertView
						.findViewById(R.id.attendingPhotoImage);
				viewHolder.job = (TextView) convertView
						.findViewById(R.id.attendingJobTitle);
				viewHolder.patientCount = (TextView) convertView
						.findViewById(R.id.attendingDocotorPatientCount);
				viewHolder.hospital = (TextView) convertView
						.findViewById(R.id.patientattendingHospitalTitle);
				viewHolder.commentCount = (TextView) convertView
						.findViewById(R.id.attendingCommentCount);
				viewHolder.photoTitle = (TextView) convertView
						.findViewById(R.id.attendingPhotoTitle);
				
				viewHolder.rankLayout = (RelativeLayout) convertView
						.findViewById(R.id.Find_AttendingDoctorRankLayout);
				convertView.setTag(viewHolder);
			}

			AttendingHospitalInfo doctorInfo = doctors.get(position);
			viewHolder.name.setText("姓名:" + doctorInfo.getName());
			viewHolder.commentCount.setText("好评:" + doctorInfo.getCommentCount());
			viewHolder.patientCount.setText("病患:"
					+ doctorInfo.getIllnessCount());

			ImageUtil.displayImage2(doctorInfo.getImageUrl(),
					viewHolder.photo);

			String value = ResponseParser.valueOrOne(
					doctorInfo.getMajor(), "暂无");
			String doctorInfomation = "简介" + value;
			viewHolder.intro.setText(doctorInfomation);
			viewHolder.hospital.setText(doctorInfo.getHospitalName());
			// Both branches set visibility because rows are recycled; without the GONE branch, a
			// label shown for one doctor would stay on a reused row for another.
			if(doctorInfo.getDoctorId() != null && doctorInfo.getDoctorId().equals(ApiUrls.accessToken)){
				viewHolder.photoTitle.setVisibility(View.VISIBLE);
				viewHolder.photoTitle.setText("我的主治医生");
			}else{
				viewHolder.photoTitle.setVisibility(View.GONE);
			}
			viewHolder.job.setText(doctorInfo.getPatientName());
			// Starting at 0 means a failed parse leaves every star blank.
			int level = 0;
			try {
				level = Integer.parseInt(doctorInfo.getLevel());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			setStarRating(viewHolder.rankLayout, level);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row, so later binds of that row skip the view lookups.
	 */
	static class ViewHolder {
		ImageView photo;
		
		//我的主治医生
		TextView photoTitle;
		TextView name;
		TextView intro;
		TextView hospital;
		TextView job;
		TextView commentCount;
		TextView patientCount;
		RelativeLayout rankLayout;
	}
}
