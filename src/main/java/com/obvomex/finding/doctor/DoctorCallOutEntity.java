/*
 * Holds one doctor visit slot (time period, weekday, clinic, price) and turns a list of such slots
 * into the 4 by 8 text grid that CalloutScheduleAdapter shows. Row 0 holds the weekday headers,
 * column 0 holds the three time-period labels, and each slot fills one cell.
 */
package com.obvomex.finding.doctor;

import java.util.List;

/**
 * 医生出诊时间数据集合
 */
public class DoctorCallOutEntity {

	//时间段
	public String timeQuantum;
	//诊所
	private String clinicName;
	//价格
	public String price;
	public String typeForClinic;
	//Id
	public String id;
	//星期
	public String whatDay;
	
	public DoctorCallOutEntity(){}
	
	public String getTimeQuantum() {
		return timeQuantum;
	}

	public void setTimeQuantum(String timeQuantum) {
		this.timeQuantum = timeQuantum;
	}
	
	/**
	 * Copies the given row into a new eight-slot array and also replaces nulls with "" in the
	 * source grid. A bad row index, a null grid or a row longer than eight cells throws inside the
	 * try, and null is returned instead.
	 */
	public String [] getDayRow(String [][] str,int row){
		String [] itemStrings =new String[8];
		try {
			for (int i = 0; i < str[row].length; i++) {
				if (str[row][i] == null) {
					str[row][i] = "";
				}
				itemStrings[i] = str[row][i];
			}
		} catch (Exception e) {
			e.printStackTrace();
			itemStrings= null;
		}
		return itemStrings;
	}

	public String[][] buildSchedule(List<DoctorCallOutEntity> visitor) {
		int weekNumber = 8;
		int timeQuantumNumber = 4;
		String[][] scheduleData = new String[timeQuantumNumber][weekNumber];
		// [4][8]
		scheduleData[0][0] = "";
		scheduleData[0][1] = "周一";
		scheduleData[0][2] = "周二";
		scheduleData[0][3] = "周三";
		scheduleData[0][4] = "周四";
		scheduleData[0][5] = "周五";
		scheduleData[0][6] = "周六";
		scheduleData[0][7] = "周日";
		scheduleData[1][0] = "上午";
		scheduleData[2][0] = "下午";
		scheduleData[3][0] = "晚上";
		try {
			for (int i = 0; i < visitor.size(); i++) {
				DoctorCallOutEntity dEntity = visitor.get(i);
				// timeQuantum picks the row and whatDay the column, so timeQuantum "2" with
				// whatDay "3" writes "clinic(price)" into the 下午 row under 周三. A non-numeric or
				// out-of-range value, or a null list, makes the whole result null.
				int timeQuantumString = Integer.parseInt(dEntity.getTimeQuantum());
				int weekString = Integer.parseInt(dEntity.getWhatDay());
				String doctorCallOut = dEntity.getClinicName() + "(" + dEntity.getPrice()
				        + ")";
			    scheduleData[timeQuantumString][weekString] = doctorCallOut;
			}
		} catch (Exception exception) {
			scheduleData = null;
		}
		return scheduleData;
	}

	public String getPrice() {
		return price;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClinicName() {
		return clinicName;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getWhatDay() {
		return whatDay;
	}

	public void setWhatDay(String whatDay) {
		this.whatDay = whatDay;
	}

	public void setClinicName(String clinicName) {
		this.clinicName = clinicName;
	}

	@Override
	public String toString() {
		return "DoctorCallOutEntity [timeQuantum=" + timeQuantum + ", price="
				+ price + ", typeForClinic=" + typeForClinic
				+ ", id=" + id + ", whatDay=" + whatDay
				+ ", clinicName=" + clinicName + "]";
	}
}
