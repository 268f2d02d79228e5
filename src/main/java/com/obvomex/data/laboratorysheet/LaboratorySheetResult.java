/*
 * Carries one laboratory test indicator (name, result, unit, reference range and upper limit,
 * status, sheet image path) and, in the nested record type, one entry of a test sheet list (date,
 * type, state, report id). Neither type parses anything itself. Both parse methods pass the JSON
 * to ResponseParser and return an Object. The activities in this package create an empty instance
 * only to make that call, then cast the result to a List of the matching type.
 */
package com.obvomex.data.laboratorysheet;

import com.obvomex.util.ResponseParser;

/**
 * 化验结果实体类
 * 
 * 
 */
public class LaboratorySheetResult
{

	public String rul;// 参考上限
	public String projectName;// 指标名称
	public String result;// 指标结果
	/**
	 * For a sheet with a single result, the result activity shows this as the sheet image and
	 * later downloads it for the zoom view.
	 */
	public String testsUrl;// 化验结果图路径
	public String unit;// 计量单位mm/HG/ 二氧化碳
	public String rfl;// 参考值 0.10~0.30
	public String status;

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 返回固定的数据键名
	 */
	public static String jsonKey(String key)
	{
		// The argument is ignored, so the result activity gets the same string whatever image URL
		// it passes in.
		return "jsonData";
	}

	public String getRul()
	{
		return rul;
	}

	public String getProjectName()
	{
		return projectName;
	}

	public void setRul(String rul)
	{
		this.rul = rul;
	}

	public String getResult()
	{
		return result;
	}

	public void setProjectName(String projectName)
	{
		this.projectName = projectName;
	}

	public String getTestsUrl()
	{
		return testsUrl;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public String getUnit()
	{
		return unit;
	}

	public void setTestsUrl(String testsUrl)
	{
		this.testsUrl = testsUrl;
	}

	public String getRfl()
	{
		return rfl;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	public void setRfl(String rfl)
	{
		this.rfl = rfl;
	}

	/**
	 * 解析得到LabratorySheetResult对象
	 */
	public Object parseResults(String json)
	{
		return ResponseParser.parseLaboratorySheet(json);
	}

	@Override
	public String toString()
	{
		// The labels here differ from the field names (LTestsUrl is testsUrl, RFL is rfl), so
		// search logs by these labels.
		return "HuaYanSheetResultEntity{" + "RUL='" + rul + '\'' + ", projectName='" + projectName + '\''
				+ ", result='" + result + '\'' + ", LTestsUrl='" + testsUrl + '\'' + ", unit='" + unit + '\''
				+ ", RFL='" + rfl + '\'' + ", status='" + status + '\'' + '}';
	}

	/**
	 * 化验记录实体类
	 */
	public static class LaboratorySheetRecord
	{

		private String date;// 化验日期
		private String testsUrl;
		private String type;// 化验类型
		private String state;// 化验状态
		/**
		 * Sent as the LID extra when a row is tapped; the result activity appends it to the report
		 * info URL.
		 */
		private String testsId;// 报告ID
		private String extra;// 无用属性
		private String visualBale;

		public String getDate()
		{
			return date;
		}

		public void setExtra(String extra)
		{
			this.extra = extra;
		}

		public String getTestsId()
		{
			return testsId;
		}

		public void setDate(String date)
		{
			this.date = date;
		}

		public String getType()
		{
			return type;
		}

		public void setTestsId(String LTestsID)
		{
			this.testsId = LTestsID;
		}

		public String getState()
		{
			return state;
		}

		public void setType(String type)
		{
			this.type = type;
		}

		public void setState(String state)
		{
			this.state = state;
		}

		/**
		 * 解析得到化验记录对象
		 */
		public Object parseTypes(String json)
		{
			// Both list activities treat a null return as nothing to show and leave their current
			// adapter on screen.
			return ResponseParser.parseLaboratoryTestSheetRateList(json);
		}

		@Override
		public String toString()
		{
			return "HuaYanSheetTypeEntity [LDate=" + date + ", LTestsID=" + testsId + ", LTestsUrl=" + testsUrl
					+ ", LType=" + type + ", state=" + state + ", isVisualBale=" + visualBale + "]";
		}

	}
}
