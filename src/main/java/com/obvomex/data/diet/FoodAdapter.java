/*
 * Shows a list of DietFood entries in a list view, one row per food with eating type, calories,
 * name, quality and protein. getView inflates the recipe row layout only when no recycled view is
 * passed in. It keeps the five TextViews in a FoodViewHolder set as the view's tag and fetches
 * that holder back on reuse instead of searching the layout again.
 */
package com.obvomex.data.diet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.manbu.patient.R;

import java.util.ArrayList;
import java.util.List;

public class FoodAdapter extends BaseAdapter {
	
	
	static class FoodViewHolder {
		TextView typeView;
		TextView heatView;
		TextView proteinView;
		TextView weightView;
		TextView nameView;
	}

	/**
	 * The constructor replaces this list with its argument, so the adapter reads the caller's list
	 * directly.
	 */
	private List<DietFood> foods = new ArrayList<DietFood>();
	private Context context;
	
	public FoodAdapter(List<DietFood> foods,Context context) {
		this.foods = foods;
		this.context = context;
	}

	@Override
	public int getCount() {
		return foods.size();
	}

	@Override
	public Object getItem(int position) {
		return foods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FoodViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.patient_recipetmenu_item, null);
			holder = new FoodViewHolder();
			holder.heatView = (TextView) convertView
					.findViewById(R.id.recipetYinShiHeat);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.recipetYinShiName);
			holder.proteinView = (TextView) convertView
					.findViewById(R.id.recipetYinShiProtien);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.recipetYinShiType);
			holder.weightView = (TextView) convertView
					.findViewById(R.id.recipetYinShiWeight);
			
			convertView.setTag(holder);
		}else{
			holder = (FoodViewHolder) convertView.getTag();
		}
		// All five texts are rewritten on each call, so a recycled row never keeps values from the
		// food it showed before.
		DietFood food = foods.get(position);
		holder.typeView.setText(food.getTypeForEat());
		holder.heatView.setText(food.getCalories());
		holder.nameView.setText(food.getFoodName());
		// Quality goes into the weight column.
		holder.weightView.setText(food.getQuality());
		holder.proteinView.setText(food.getProtein());
		return convertView;
	}

}
