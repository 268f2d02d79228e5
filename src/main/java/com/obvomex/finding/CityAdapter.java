/*
 * Feeds a ListView one row per ExpandListItem, showing only its child title in the shared
 * child-item layout.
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
 * Adapter for the city list
 */

public class CityAdapter extends BaseAdapter {

	private Context context;
	private List<ExpandListItem> items = new ArrayList<ExpandListItem>();

	public CityAdapter(List<ExpandListItem> items, Context context) {
		this.context = context;
		// The caller's list is kept by reference and replaces the empty default, so a null
		// argument makes getCount throw.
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
		// Every row reports id 0, so row ids cannot tell items apart; use getItem(position)
		// instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A recycled row is reused as is; only a null convertView inflates a new one, and the
			// title view is looked up again on every call.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.indextask_expandlistview_childitem, null);
		}
		TextView tv = (TextView) convertView
				.findViewById(R.id.childListViewTitle);
		tv.setText((String) items.get(position).getChildTitle());
		return convertView;
	}

}
