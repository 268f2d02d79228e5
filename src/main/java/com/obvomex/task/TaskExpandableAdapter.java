/*
 * Backs a two-group expandable list of tasks: group 0 shows pending tasks and any other group
 * shows finished ones. The constructor splits the given tasks into two static lists, which
 * getChildrenCount and getChildView read. groupTitles holds the text shown between the parentheses
 * of each header and sets the number of groups. Child rows are recycled through a view holder, and
 * each row's icon is chosen by using the task's sender type as an index into childIcons.
 */
package com.obvomex.task;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.util.DateUtils;

import java.util.List;

public class TaskExpandableAdapter extends BaseExpandableListAdapter {
	private String[] groupTitles;
	/**
	 * Static, so each new adapter replaces the lists for every instance.
	 */
	public static List<PatientTask> pendingTasks;
	public static List<PatientTask> finishedTasks;

	private Context context;
	private int[] childIcons;
	/**
	 * Both entries are the same drawable. getGroupView indexes it by group position, so only
	 * positions 0 and 1 have an icon.
	 */
	public static int[] expandIcons;

	private View headerView = null;

	public TaskExpandableAdapter(Context context, List<PatientTask> tasks,
			String[] groupTitles) {
		this.groupTitles = groupTitles;

		expandIcons = new int[] { R.drawable.ic_expandicon_normal,
				R.drawable.ic_expandicon_normal };
		// Indexed by Integer.parseInt of the sender type, so only "0" to "3" are valid; for
		// example, "2" shows ic_phone_task.
		childIcons = new int[] { R.drawable.ic_warning, R.drawable.ic_wenjuan,
				R.drawable.ic_phone_task, R.drawable.ic_phone_task };
		this.context = context;

		// filterByFinished(true) keeps unfinished tasks, which makes them the pending list.
		// Because the false call comes last, these two calls leave TaskActions.showFinished false.
		pendingTasks = PatientTask.filterByFinished(tasks, true);
		finishedTasks = PatientTask.filterByFinished(tasks, false);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View retView = null;
		ChildViewHolder holder;

		// Any failure here, such as a non-numeric sender type or an out-of-range index, is logged
		// and the row is returned without an icon.
		try {
			// A new row is inflated only when there is no recycled view; a recycled view brings
			// its holder back through its tag.
			if (convertView == null) {
				retView = LayoutInflater.from(context).inflate(
						R.layout.indextask_expandlistview_childitem, parent,
						false);

				holder = new ChildViewHolder();
				holder.iconView = (ImageView) retView
						.findViewById(R.id.childListViewIcon);
				holder.titleView = (TextView) retView
						.findViewById(R.id.childListViewTitle);
				holder.timeView = (TextView) retView
						.findViewById(R.id.childListViewTime);
				holder.iconView.setVisibility(View.VISIBLE);

				retView.setTag(holder);
			} else {
				retView = convertView;
				holder = (ChildViewHolder) retView.getTag();
			}

			// inflate data
			if (groupPosition == 0) { // 待办任务
				PatientTask task = pendingTasks.get(childPosition);
				holder.timeView.setText(DateUtils.formatDate(task.getDate()));
				holder.titleView.setText(task.getTaskName());
				holder.iconView.setBackgroundResource(childIcons[Integer
						.parseInt(task.getTaskSenderType())]);
			} else { // 已完成任务
				PatientTask task = finishedTasks.get(childPosition);
				holder.timeView.setText(DateUtils.formatDate(task.getDate()));
				holder.titleView.setText(task.getTaskName());
				holder.iconView.setBackgroundResource(childIcons[Integer
						.parseInt(task.getTaskSenderType())]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// retView is still null if inflation itself failed, and then a null row is returned.
			if (retView != null) {
				((ChildViewHolder) retView.getTag()).iconView
						.setBackgroundResource(0);
			}
		}

		return retView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Any group other than 0 reports the finished count.
		if (groupPosition == 0) {
			return pendingTasks.size();
		} else {
			return finishedTasks.size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// The group count comes from the titles array, not from how many task lists exist.
		return groupTitles.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		// A fresh header is inflated on every call, and convertView is not reused.
		view = LayoutInflater.from(context).inflate(
				R.layout.indextask_expandlistviewitem, null);
		TextView title = (TextView) view.findViewById(R.id.expandlist_title);
		TextView prefix = (TextView) view
				.findViewById(R.id.expandlist_title_pre);
		TextView suffix = (TextView) view
				.findViewById(R.id.expandlist_title_post);
		ImageView expand_icon = (ImageView) view
				.findViewById(R.id.ic_expandlist_expand);

		if (groupPosition == 0) {
			prefix.setText("您的待办(");
			title.setText(groupTitles[groupPosition]);

			// The pending count text "0" is shown grey; any other text is shown red.
			if (groupTitles[groupPosition].equals("0")) {
				title.setTextColor(Color.rgb(101, 101, 101));
			} else {
				title.setTextColor(Color.RED);
			}
			suffix.setText(")");
		} else {
			prefix.setText("已完成(");
			title.setText(groupTitles[groupPosition]);
			suffix.setText(")");
		}

		expand_icon.setBackgroundResource(expandIcons[groupPosition]);

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	/**
	 * Observers are not recorded, so notifyDataSetChanged on this adapter reaches no attached
	 * list; unregistering still goes to the base class.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean isEmpty() {
		// Always reports non-empty, even when both task lists are empty.
		return false;
	}

	/**
	 * Caches a child row's views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ChildViewHolder {
		private TextView timeView;
		private TextView titleView;
		private ImageView iconView;
	}
}
