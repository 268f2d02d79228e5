/*
 * Binds a list of question categories to rows that each show a title and an arc progress bar of
 * answered over total questions. The first row is always styled as the overall summary, with a
 * fixed bold heading and a grey background, while the other rows show their own name on a drawable
 * background. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.obvomex.medicalhistory;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.views.AndroidDrawArcProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ClassificationAdapter extends BaseAdapter{
	private Context context;
	private List<MedicalHistoryClassificationEntity> items;
	/**
	 * The adapter keeps the caller's list itself, so later changes to that list appear once
	 * notifyDataSetChanged is called.
	 */
	public ClassificationAdapter(Context ctx,List<MedicalHistoryClassificationEntity> dataSource)
	{
		context = ctx;
		items = new ArrayList<MedicalHistoryClassificationEntity>();
		items = dataSource;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}
	
	class ViewHolder{
		TextView titleView;
		LinearLayout layout;
		AndroidDrawArcProgressBar progressBar;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.manbu_medicalsheet_classificationitem, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.patientMedicalClassificationTitle);
			holder.progressBar = (AndroidDrawArcProgressBar) convertView.findViewById(R.id.patientMedicalClassificationProgress);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.patientRecordLayout);
			convertView.setTag(holder);
		} else{
			holder=(ViewHolder) convertView.getTag();
		}
		MedicalHistoryClassificationEntity item = items.get(position);
		
		// Both branches set the title and the background, because a recycled row may last have
		// been used for the other style.
		if (position == 0)
		{
			holder.titleView.setText(Html.fromHtml("<b>总填写进度</b>"));
			holder.layout.setBackgroundColor(Color.rgb(227, 227, 227));
		}
		else
		{
			holder.titleView.setText(item.getChinaName());
			holder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.manbu_patient_bottommenu));
		}
		float progress = 0;
		try
		{
			// Counts arrive as strings; "3" answered of "4" gives 0.75, shown as "75%". A null or
			// non-numeric count throws, which leaves progress at 0.
			progress = Float.parseFloat(item.getAnswerCount())/Float.parseFloat(item.getQuestionCount());

		}
		catch(Exception ex)
		{

		}
		holder.progressBar.setColors(0,Color.rgb(119,186,5),Color.BLACK);
		// The int cast truncates, so 2 of 3 gives 0.666 and the label "66%".
		holder.progressBar.setProgress((int)(progress*100)+"%", 14, progress);
		return convertView;
	}
	
}
