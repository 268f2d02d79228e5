/*
 * Binds a list of medication records to list rows, each showing name, frequency, usage and dosage
 * with unit, plus a reminder button. getView reuses rows through a ViewHolder kept in the view's
 * tag and restyles the button from the record's set flag. The adapter is itself the button's click
 * listener: the row position stored as the button id lets onClick find the record and open the
 * reminder settings screen with its use-drug id. In read-only mode the button is hidden and
 * getView never attaches the listener.
 */
package com.obvomex.data.usedrug;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.manbu.patient.R;
import com.obvomex.util.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 用药加载适配器
 * <p/>
 */
public class UseDrugAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Each adapter keeps its own list and context.
     */
    private List<UseDrugInfo> drugList; // 用药列表
    private Context context;
    private DialogManager dialogHelper = null;
	private Boolean readOnly=null;//为true时不显示"设置提醒"按钮
    /**
     * Caches a row's child views after the first inflation so recycled rows skip findViewById; the
     * two default fields keep the button's original text colors and background so a recycled row
     * that was styled as set can be put back.
     */
    static class ViewHolder {

        TextView drugNameView;// 药品名

        TextView usageView; // 用法
        
        Button reminderButton;// 按钮事件---设置提醒
        
        TextView bottomDateView;
        
        TextView frequencyView; // 频率
        
        TextView dosageView;// 剂量

        ColorStateList defaultTextColors;

        Drawable defaultBackground;

    }

    /**
     * The given list is kept by reference, so changes to it appear after notifyDataSetChanged;
     * readOnly is fixed for the adapter's life.
     */
    public UseDrugAdapter(List<UseDrugInfo> userDrugList, Context context,boolean readonly) {
    	drugList = new ArrayList<UseDrugInfo>();
    	this.dialogHelper = new DialogManager(context);
    	this.drugList = userDrugList;
        this.context = context;
        this.readOnly=readonly;
    }

    public int getCount() {
        return drugList.size();
    }

    public Object getItem(int item) {
        return drugList.get(item);
    }

    /**
     * The id is just the position, matching the index that getItem uses.
     */
    public long getItemId(int id) {
        return id;
    }

    public View getView(final int position, View convertView, ViewGroup viewGroup){

    	View viewHolderView = convertView;
        try {
        	ViewHolder holder;
            if (viewHolderView == null) {
            	viewHolderView = LayoutInflater.from(context).inflate(R.layout.data_use_drugitem, null);

                holder = new ViewHolder();
                holder.drugNameView = (TextView) viewHolderView.findViewById(R.id.data_drugName);
                holder.usageView= (TextView) viewHolderView.findViewById(R.id.data_usedrug_usage);
                holder.frequencyView = (TextView) viewHolderView.findViewById(R.id.data_usedrug_frequency);
                holder.dosageView = (TextView) viewHolderView.findViewById(R.id.data_userdrug_dosage);
                holder.bottomDateView=(TextView)viewHolderView.findViewById(R.id.data_usedrug_bottomDateSetting);
                holder.reminderButton = (Button) viewHolderView.findViewById(R.id.data_usedrugsetReminding);
                // Captured straight after inflation, so these are the layout's own styles, before
                // any set-flag restyling.
                holder.defaultTextColors = holder.reminderButton.getTextColors();
                holder.defaultBackground = holder.reminderButton.getBackground();
                
                viewHolderView.setTag(holder);
            }
            else{
                holder = (ViewHolder) viewHolderView.getTag();
            }
            // The position comes from the list view, which only asks for positions below getCount.
            UseDrugInfo drugRecord = drugList.get(position);
            holder.drugNameView.setText("药名："+drugRecord.getDrugName());
            holder.frequencyView.setText("频率:"+drugRecord.getFrequency());
            holder.usageView.setText("用法 :"+drugRecord.getUsage());
            // Dosage and unit are joined with a space, e.g. dosage "2" and unit "片" give "剂量:2 片".
            holder.dosageView.setText("剂量:"+drugRecord.getDosage()+" "+drugRecord.getUnit());
            String setFlag= drugRecord.getSetFlag();
            //只读时去掉设置提醒按钮
            if (this.readOnly) {
            	// INVISIBLE keeps the button's space in the row, so read-only rows keep the same
            	// layout.
            	holder.reminderButton.setVisibility(View.INVISIBLE);
            	
			}
            else{
            	//按钮-设置哪几点提醒我吃药！
                if ("1".equals(setFlag)) {
                	holder.reminderButton.setText("已设置");
                	holder.reminderButton.setTextColor(context.getResources().getColor(R.color.manbuDefaultTextColor));
                	holder.reminderButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.data_use_drug_uneditable));
    			}
                else {
    				holder.reminderButton.setText("设置提醒");
    				// Restoring the saved defaults is needed because a recycled row may still
    				// carry the set style from another record.
    				holder.reminderButton.setTextColor(holder.defaultTextColors);
    				holder.reminderButton.setBackgroundDrawable(holder.defaultBackground);
                }
                holder.reminderButton.setVisibility(View.VISIBLE);
                //按钮id记录列表位置,点击时据此取得用药
                holder.reminderButton.setOnClickListener(this);
                // The id doubles as the row index; e.g. the third row gets id 2 and onClick reads
                // drugList.get(2).
                holder.reminderButton.setId(position);
            }
            
                
        } catch (Exception e) {
            // A failure while binding is only printed, so the returned row may be partly bound.
            e.printStackTrace();
        }
        return viewHolderView;
    }
	@Override
	public void onClick(View v) {
		// Wraps the record's use-drug id in a Bundle under "settingDrugParam";
		// UseDrugSettingRemindActivity finishes at once if the bundle or its "useDrugID" entry is
		// missing.
		Intent settingIntent = new Intent(context,UseDrugSettingRemindActivity.class);
		Bundle settingParam = new Bundle();
		int drugID = v.getId();
		String useDrugID = drugList.get(drugID).getUseDrugId();
		settingParam.putString("useDrugID", useDrugID);
		settingIntent.putExtra("settingDrugParam", settingParam);
		context.startActivity(settingIntent);
	}

}
