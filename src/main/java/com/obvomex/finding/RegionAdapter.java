/*
 * Shows one row per RegionItem with its title, reusing the same child-item layout as CityAdapter.
 */
package com.obvomex.finding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.manbu.patient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Provincial city adapter
 */
public class RegionAdapter extends BaseAdapter{
	    private List<RegionItem> items = new ArrayList<RegionItem>();
		private Context context;

		public RegionAdapter(List<RegionItem> list, Context ctx) {
			items = list;
			context = ctx;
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
			// Unlike the other adapters here, ids are the row positions, e.g. the third row
			// reports 2.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a null convertView inflates a new row; the title view is found again on each
			// call and set from getTitle.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.indextask_expandlistview_childitem, null);
			}
			// Title
			TextView tv = (TextView) convertView
					.findViewById(R.id.childListViewTitle);
			tv.setText((String) items.get(position).getTitle());
			return convertView;
		}

}
