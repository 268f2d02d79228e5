/*
 * Shows one row per HospitalEntity with its name, level and doctor count, and caps the name's
 * width so it fits beside the other views in the row.
 */
package com.obvomex.finding;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.manbu.patient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the hospital list
 */
public class HospitalListAdapter extends BaseAdapter {

	private Context context;
	private List<HospitalEntity> items = new ArrayList<HospitalEntity>();

	public HospitalListAdapter(List<HospitalEntity> items, Context context) {
		this.context = context;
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
		// Every row reports id 0, so ids do not identify hospitals; use getItem(position) instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HospitalViewHolder holder;
		// New rows are inflated without a parent and their three text views are cached in a holder
		// tag; the jump icon is not cached and is looked up on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.find_attending_bycity, null);
			holder = new HospitalViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.hospitalName);
			holder.levelView = (TextView) convertView
					.findViewById(R.id.hospitalLevel);
			holder.countView = (TextView) convertView
					.findViewById(R.id.hospitalDoctorCount);
			convertView.setTag(holder);
		} else {

			holder = (HospitalViewHolder) convertView.getTag();
		}
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.hospitalDoctorJumpIcon);

		// The name may use the screen width left over by the other views
		int width;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// getWidth returns 0 for views not yet laid out, so on a freshly inflated row the cap is
		// the full screen width; on a laid-out recycled row, e.g. a 1080 px screen with level 200,
		// count 150 and icon 60, it is 670 px.
		width = outMetrics.widthPixels - holder.levelView.getWidth()
				- holder.countView.getWidth() - iv.getWidth();
		holder.nameView.setMaxWidth(width);

		HospitalEntity item = items.get(position);
		holder.nameView.setText(item.getHospitalName());
		// The level view is filled from the package-private hospitalLevel field, because
		// HospitalEntity offers no getter for it.
		holder.levelView.setText(item.hospitalLevel);
		holder.countView.setText(item.getDoctorCount());

		return convertView;
	}

	static class HospitalViewHolder {
		TextView nameView;
		TextView levelView;
		TextView countView;
	}
}
