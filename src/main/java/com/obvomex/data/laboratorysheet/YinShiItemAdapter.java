/*
 * Binds record entries to list rows that show a date, the record's type and a processing state.
 * Each row's views are kept in a holder stored as the view's tag, and getView turns the state code
 * into a Chinese label.
 */
package com.obvomex.data.laboratorysheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.manbu.patient.R;

import java.util.ArrayList;
import java.util.List;

public class YinShiItemAdapter extends BaseAdapter{

	
	private Context context;
	private List<LaboratorySheetResult.LaboratorySheetRecord> items;
	
	public YinShiItemAdapter(Context context,List<LaboratorySheetResult.LaboratorySheetRecord> items){
		this.context = context;	
		this.items = new ArrayList<LaboratorySheetResult.LaboratorySheetRecord>();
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
		
		YinShiViewHolder holder;
		
		// On first use the row layout is inflated and its three text views are stored in the
		// holder; recycled rows take the holder back from getTag.
		if (convertView == null) {
			holder = new YinShiViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.data_yinshilistviewitem, null);
			
			holder.dateView  = (TextView) convertView.findViewById(R.id.patientYinShidate);
			holder.proteinView = (TextView) convertView.findViewById(R.id.patientYinShiProtien);
			holder.vergeView = (TextView) convertView.findViewById(R.id.patientYinShiVerge);
					
			convertView.setTag(holder);
		}else{
			holder = (YinShiViewHolder)convertView.getTag();
		}
		
		LaboratorySheetResult.LaboratorySheetRecord item = items.get(position);
		holder.dateView.setText(item.getDate());
		// The view held as proteinView shows the record's type.
		holder.proteinView.setText(item.getType());
		
		// "0" shows awaiting recognition, "1" awaiting verification, "2" completed, and any other
		// non-null code a parameter-error label. A null state sets empty text, so a recycled row
		// keeps no old label.
		if(item.getState() != null){
			 if(item.getState().equals("0")){
				 holder.vergeView.setText("待识别");
				}else if(item.getState().equals("1")){
				    holder.vergeView.setText("待校验");
				}else if(item.getState().equals("2")){
					holder.vergeView.setText("已完成");
				}else{
					holder.vergeView.setText("参数错误");
				}
		}else{
			 holder.vergeView.setText("");
		}
		return convertView;
	}
	
	/**
	 * Caches the date, type and state views of one inflated row.
	 */
	static class YinShiViewHolder{
		TextView dateView;
		TextView proteinView;
		TextView vergeView;
	}

}
