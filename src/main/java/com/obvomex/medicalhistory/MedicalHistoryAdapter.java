/*
 * Binds basic medical-history entries to list rows that show each entry's title and its content.
 * Inflated rows are reused through a ViewHolder stored in the view's tag, and the list it holds is
 * the one passed in, not a copy.
 */
package com.obvomex.medicalhistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.manbu.patient.R;

import java.util.ArrayList;
import java.util.List;

public class MedicalHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<MedicalHistoryClassificationEntity.BasicMedicalHistory> items;
	public MedicalHistoryAdapter(Context ctx,List<MedicalHistoryClassificationEntity.BasicMedicalHistory> dataSource)
	{
		context = ctx;
		items = new ArrayList<MedicalHistoryClassificationEntity.BasicMedicalHistory>();
		items = dataSource;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Every row reports id 0, so callers must identify rows by position rather than by id.
	 */
	public long getItemId(int position) {
		return 0;
	}
	
	class ViewHolder{
		TextView titleView;
		TextView resultView;
	}

	/**
	 * Both texts are written on every call, so a recycled row keeps nothing from the entry it
	 * showed before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.data_huayan_medicallistviewitem, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.manbuHuayanTitle);
			holder.resultView = (TextView) convertView.findViewById(R.id.manbuHuaYanResult);
			convertView.setTag(holder);
		} else{
			holder=(ViewHolder) convertView.getTag();
		}
		MedicalHistoryClassificationEntity.BasicMedicalHistory item = items.get(position);
		holder.titleView.setText(item.getTitle());
		holder.resultView.setText(item.getContent());
		return convertView;
	}

}
