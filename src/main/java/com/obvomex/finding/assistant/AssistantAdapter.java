/*
 * Shows a list of FindAssistant entries as rows, inflating a row layout only when no recycled view
 * is offered and otherwise reusing the ViewHolder kept in the view's tag. getView fills each row's
 * photo and text from one entry, then turns the entry's level text into a number and hands it to
 * showRating, which marks that many star images in the row's rank layout. The constructor keeps
 * the caller's list reference itself, so the count and rows follow that list.
 */
package com.obvomex.finding.assistant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class AssistantAdapter extends BaseAdapter {

		private List<AssistantInfo.FindAssistant> list = new ArrayList<AssistantInfo.FindAssistant>();
		private Context context;

		public AssistantAdapter(Context context, List<AssistantInfo.FindAssistant> list){
			
			this.list = list;
			this.context = context;
		}
		
		
		//显示评分的星级个数
		public void showRating(RelativeLayout layout,int num){
			
			// Child 0 of the layout is never changed; children 1 to num get the marked image and
			// the rest get the plain one. For num 3 in a layout of six children, children 1 to 3
			// are marked and 4 to 5 are plain; for num 0 or below, the second loop starts at 1 and
			// every child from 1 onward is plain.
			for(int i=1;i<=num;i++){
				
				((ImageView)layout.getChildAt(i)).setBackgroundResource(R.drawable.ic_assistanticon);
			}
			for(int i=Math.max(1,num+1);i<layout.getChildCount();i++){
				((ImageView)layout.getChildAt(i)).setBackgroundResource(R.drawable.ic_assitant_normal);
			}
		}
	
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position doubles as the id.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			ViewHolder viewHolder ;
			
			// A null view means there is nothing to recycle, so the row is inflated and its child
			// views are looked up once and cached in the tag.
			if(view == null){
				
				view = LayoutInflater.from(context)
						.inflate(R.layout.task_find_assitantlayout, null);
				
				viewHolder = new ViewHolder();
				
				viewHolder.data_hosPital_photo 	  = (ImageView) view.findViewById(R.id.assistantPhoto);
				viewHolder.data_hosPital_name   = (TextView) view.findViewById(R.id.isMyAssitant);
				viewHolder.data_hosPital_introduction  = (TextView) view.findViewById(R.id.assistantComment);
				viewHolder.data_hosPital_address  = (TextView) view.findViewById(R.id.manbu_termInfo);
				viewHolder.data_manBu_Name  = (TextView)view.findViewById(R.id.assistantName);//助理的名字
				viewHolder.data_manBu_IllNess_count = (TextView)view.findViewById(R.id.assistantIllNessCount);//助理接到的病人数目
				viewHolder.data_assitantRankLayout = (RelativeLayout)view.findViewById(R.id.data_AssistantRankLayout);
					
				view.setTag(viewHolder);
			}else{
				
				viewHolder = (ViewHolder) view.getTag();
			}
			
			AssistantInfo.FindAssistant line = list.get(i);
			//对数据适配器设置图片
			ImageUtil.displayImageCached(line.getImgUrl(), viewHolder.data_hosPital_photo, true);
			
			viewHolder.data_hosPital_name.setText(line.getHospitalName());
			
			viewHolder.data_hosPital_introduction.setText("好评: "+line.getGoodComment());
			
			viewHolder.data_hosPital_address.setText(line.getDepartmentDesc());
			
			viewHolder.data_manBu_Name.setText(line.getName()+"  "+line.getPtName());
			
			viewHolder.data_manBu_IllNess_count.setText("病患: "+line.getCountNum());
			
			// A null or non-numeric level draws no stars.
			int level = 0;
			try {
				level = Integer.parseInt(line.getLevel());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			showRating(viewHolder.data_assitantRankLayout, level);
			
			return view;
		}
		
		/**
		 * Caches a row's child views so a recycled row is refilled without repeated lookups.
		 */
		static class ViewHolder{
			
			public ImageView  data_hosPital_photo;
			
			public TextView   data_hosPital_name;

			public TextView   data_hosPital_introduction;
			
			public TextView   data_hosPital_address;
			
			public TextView   data_manBu_Name;
			
			public TextView   data_manBu_IllNess_count;
			
			public RelativeLayout  data_assitantRankLayout;
		
	}
}
