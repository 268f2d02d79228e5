/*
 * Binds lab-result rows to list item views, keeping each row's text views in a holder stored as
 * the view's tag so that lookups happen only when a row is first inflated. getView fills in the
 * reference limits, project name, unit and result. It then marks and colors the result from the
 * row's status code, except for the row at position 0.
 */
package com.obvomex.data.laboratorysheet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.manbu.patient.R;

import java.util.ArrayList;
import java.util.List;

public class LabItemAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * The adapter holds the list object the caller passed in, and getCount and getView read it on
	 * every call.
	 */
	private List<LaboratorySheetResult> items;
	
	public LabItemAdapter(Context context,List<LaboratorySheetResult> items){
		this.context = context;	
		this.items = new ArrayList<LaboratorySheetResult>();
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LabItemViewHolder holder;
		
		// A null convertView means there is no recycled row: the layout is inflated, its five text
		// views are looked up once and kept via setTag. Recycled rows get their holder back from
		// getTag.
		if (convertView == null) {
			holder = new LabItemViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.manbu_laboratorysheet_item, null);
			
			holder.referenceLowView = (TextView) convertView.findViewById(R.id.patientHuaYanDownReferenceLine);
			holder.referenceHighView = (TextView) convertView.findViewById(R.id.patientHuaYanUpReferenceLine);
			holder.projectView = (TextView) convertView.findViewById(R.id.patientHuaYanProject);
			holder.resultView = (TextView) convertView.findViewById(R.id.patientHuaYanResult);
			holder.unitView = (TextView) convertView.findViewById(R.id.patientHuaYanUnit);
			
			convertView.setTag(holder);
		}else{
			holder = (LabItemViewHolder)convertView.getTag();
		}
			
		LaboratorySheetResult item = items.get(position);

		// The header row labels this column 参考上限 and the next 参考下限, so they take RUL and RFL.
		holder.referenceLowView.setText(item.getRul());
		holder.referenceHighView.setText(item.getRfl());
		holder.projectView.setText(item.getProjectName());
		holder.unitView.setText(item.getUnit());
		holder.resultView.setText(item.getResult());

		// Position 0 skips the status check and always gets the default color, whatever its
		// status.
		if(position == 0){
			holder.resultView.setTextColor(context.getResources().getColor(R.color.manbuDefaultTextColor));
		}else{
			String status = item.getStatus();
			
			// A null or empty status is treated as "0", the plain case.
			if(TextUtils.isEmpty(status)){
				status = "0";
			}
			
			if(status.equals("0")){
				holder.resultView.setText(item.getResult());
				holder.resultView.setTextColor(context.getResources().getColor(R.color.manbuDefaultTextColor));
			}else if(status.equals("1")){
				holder.resultView.setTextColor(context.getResources().getColor(R.color.cmbkb_red));
			}else if(status.equals("2")){
				holder.resultView.setText(item.getResult()+" ↑");
				holder.resultView.setTextColor(context.getResources().getColor(R.color.cmbkb_red));
			}else if(status.equals("3")){
				  holder.resultView.setText(item.getResult()+" ↓");
				  holder.resultView.setTextColor(context.getResources().getColor(R.color.cmbkb_red));
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the five text views of one inflated row.
	 */
	static class LabItemViewHolder{
		TextView referenceLowView;
		TextView referenceHighView;
		TextView projectView;
		TextView resultView;
		TextView unitView;
	}

}
