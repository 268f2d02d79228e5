/*
 * Holds one medication record as strings: the name, usage, frequency, dosage and unit shown in a
 * list row, the reminder set flag, the ids used when opening and saving reminder settings, and a
 * list of reminder times. Values arrive through setters. parseJson only hands its string to
 * ResponseParser and does not read or write this instance's fields.
 */
package com.obvomex.data.usedrug;

import com.obvomex.util.ResponseParser;

import java.util.List;

/**
 * 单个用药信息
 */
public class UseDrugInfo {
	private String illnessId;
	public String getIllnessId() {
		return illnessId;
	}
	public void setIllnessId(String illnessId) {
		this.illnessId = illnessId;
	}

	/**
	 * 用药的ID
	 */
	private String useDrugId;
	/**
	 * 提醒记录ID
	 */
	private String logId;
	/**
	 * 开始日期
	 */
	private String beginDate;
	/**
	 * 用药的隔天数
	 */
	private String days;

	/**
	 * 提醒设置标识,"1"表示已设置
	 */
	private String setFlag;
	/**
	 * 药名
	 */
	private String drugName;
	/**
	 * 用药使用方式
	 */
	private String usage;
	private String bottomDate;
	/**
	 * 用药的频率
	 */
	private String frequency;
	/**
	 * 用药的剂量
	 */
	private String dosage;
	/**
	 * 用药剂量的单位
	 */
	private String unit;

	/**
	 * Reminder times in order; the settings page copies entry i into its time slot i+3, so the
	 * first time fills the first dose-time input.
	 */
	private List<TextHolder> timeList;
	/**
	 * Stored and returned as given; nothing here interprets its value.
	 */
	private String reminderState;
	public void setReminderState(String reminderState) {
		this.reminderState = reminderState;
	}
	public void setTimeList(List<TextHolder> timeList) {
		this.timeList = timeList;
	}
	/**
	 * @return the bottomDate
	 */
	public String getBottomDate() {
		return bottomDate;
	}

	/**
	 * @return the drugName
	 */
	public String getDrugName() {
		return drugName;
	}

	public String getUsage() {
		return usage;
	}
	/**
	 * @return the frequency
	 */
	public String getFrequency() {
		return frequency;
	}

	public String getDosage() {
		return dosage;
	}

	public void setBottomDate(String bottomDate) {
		this.bottomDate = bottomDate;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}
	/**
	 * @return the unit
	 */
	public String getUnit() {
		return unit;
	}
	public void setDosage(String dosage) {
		this.dosage = dosage;
	}


	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}


	/**
	 * The adapter passes this value to the settings page as "useDrugID", where it becomes the
	 * medID request parameter.
	 */
	public String getUseDrugId() {
		return useDrugId;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	/**
	 * Sent as logID when the settings page saves the reminder of the loaded record.
	 */
	public String getLogId() {
		return logId;
	}

	/**
	 * UseDrugAdapter treats only "1" as set; null or any other value shows the set-reminder
	 * button.
	 */
	public String getSetFlag() {
		return setFlag;
	}

	public void setUseDrugId(String useDrugId) {
		this.useDrugId = useDrugId;
	}

	public List<TextHolder> getTimeList() {
		return timeList;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public String getReminderState() {
		return reminderState;
	}
	public void setSetFlag(String setFlag) {
		this.setFlag = setFlag;
	}

	/**
	 * 解析json形式的用药记录
	 * @return 解析结果
	 */
	public Object parseJson(String params){
		// Returns whatever the parser builds from the string, typed as Object, so callers must
		// cast the result.
		return ResponseParser.parsePageUseDrugRecordList(params);
	}
	public void setDays(String days) {
		this.days = days;
	}

}
