/*
 * Feeds a list of patient comments to a ListView, one row per comment. getView inflates a row only
 * when no recycled view is given and keeps its child views in a ViewHolder stored in the row's
 * tag. It then fills the place, content and time text and turns the comment's rank title into
 * filled stars through setRankStars.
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

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	/**
	 * Replaced by the list given to the constructor, and getCount and getItem read that list
	 * directly, so it must not be null.
	 */
	private List<AssistantInfo.PatientComment> comments = new ArrayList<AssistantInfo.PatientComment>();
	private Context context = null;

	public CommentAdapter(Context contexts, List<AssistantInfo.PatientComment> commentss) {
		comments = commentss;
		context = contexts;
	}
	static class ViewHolder {
        public TextView placeView;
		public RelativeLayout rankLayout;
        public TextView contentView;
        public TextView timeView;
	}
	/**
	 * Child 0 of the layout is skipped. Children 1 to perserCount get the filled icon and the rest
	 * get the blank one, which also clears stars left on a recycled row. Example with 6 children
	 * and a count of 3: children 1 to 3 are filled and 4 to 5 are blank. The count is expected not
	 * to exceed the last child index.
	 */
	public void setRankStars(RelativeLayout ranklayout, int perserCount) {
		for (int i = 1; i <= perserCount; i++) {
			ImageView anststar = (ImageView) ranklayout.getChildAt(i);
			anststar.setBackgroundResource(R.drawable.ic_assistanticon);
		}
		// The remaining stars are reset to the blank star.
		for (int i = Math.max(1, perserCount + 1); i < ranklayout.getChildCount(); i++) {
			((ImageView) ranklayout.getChildAt(i)).setBackgroundResource(R.drawable.ic_assitant_normal);
		}
	}
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
	 	if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.assitant_comment_item, null);
            holder = new ViewHolder();
			holder.rankLayout = (RelativeLayout) convertView.findViewById(R.id.data_AssistantRankLayout);
            holder.contentView = (TextView)convertView.findViewById(R.id.patient_commentContent);
            holder.timeView = (TextView)convertView.findViewById(R.id.patient_submitTime);
            holder.placeView = (TextView)convertView.findViewById(R.id.patient_fromplace);
            convertView.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
        }

	 	AssistantInfo.PatientComment pComment = comments.get(position);
		
		holder.placeView.setText(pComment.getFromPlace());
		// Any exception, including a rank title that is null or not an integer, falls back to one
		// star.
		try {
			setRankStars(holder.rankLayout, Integer.parseInt(pComment.getRankTitle()));
		} catch (Exception e) {
			setRankStars(holder.rankLayout, 1);
		}
		
		holder.contentView.setText(pComment.getCommentContent());
		holder.timeView.setText(pComment.getSubmitTime());
		return convertView;
	}
}
