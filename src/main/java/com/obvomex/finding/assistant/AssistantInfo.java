/*
 * Plain data holders for the assistant screens: one assistant's details, a search-result entry
 * read by AssistantAdapter, and a patient comment shown in the remark list. Each kind has a parse
 * method that hands a raw response string to ResponseParser and returns its result typed as
 * Object, so callers cast it. All values are kept as strings, and numeric ones such as a level are
 * converted only where they are shown.
 */
package com.obvomex.finding.assistant;

import com.obvomex.util.ResponseParser;

/**
 * Several fields here have setters but no getter, so inside this class only toString reads them.
 */
public class AssistantInfo {

	// 助理的基本信息类
	private String major;
	private String name;
	private String level;
	private String gender;
	private String ptName;
	private String resume;
	private String countIllness;
	private String goodComment;
	private String departmentDesc;
	private String assistantId;
	private String imgUrl;
	private String hospitalName;
	private String levelName;

	public String getName() {
		return name;
	}

	/**
	 * Level is stored as text; nothing in this class checks that it is numeric.
	 */
	public String getLevel() {
		return level;
	}
	
	/**
	 * Static, so it can be called without an instance; the result's type is set by ResponseParser
	 * and the caller must cast it.
	 */
	public static Object parse(String response){
		return ResponseParser.parseAssistantInfio(response);
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getPtName() {
		return ptName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCountIllness() {
		return countIllness;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getGoodComment() {
		return goodComment;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDepartmentDesc() {
		return departmentDesc;
	}

	public void setPtName(String ptName) {
		this.ptName = ptName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	public void setCountIllness(String countIllness) {
		this.countIllness = countIllness;
	}

	public void setGoodComment(String goodComment) {
		this.goodComment = goodComment;
	}

	public void setDepartmentDesc(String departmentDesc) {
		this.departmentDesc = departmentDesc;
	}

	public void setAssistantId(String assistantId) {
		this.assistantId = assistantId;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	/**
	 * Lists every field, including those without a getter.
	 */
	public String toString() {
		return "ManBuAssitantInfoEntityClass [major=" + major + ", name="
				+ name + ", level=" + level + ", gender=" + gender
				+ ", ptName=" + ptName + ", resume=" + resume
				+ ", countIllness=" + countIllness + ", goodComment="
				+ goodComment + ", departmentDesc=" + departmentDesc
				+ ", assistantID=" + assistantId + ", imgURL=" + imgUrl
				+ ", hospitalName=" + hospitalName + ", levelName="
				+ levelName + "]";
	}

	// 查找的助理类
	public static class FindAssistant {

		/**
		 * One search result; AssistantAdapter reads imgUrl, hospitalName, goodComment,
		 * departmentDesc, name, ptName, countNum and level from it for each row.
		 */
		private String name;
		/**
		 * Shown as text after a fixed label, so any string is accepted.
		 */
		private String countNum;
		private String departmentDesc;
		private String hospitalName;
		private String assistantId;
		private String imgUrl;
		private String ptName;
		private String goodComment;
		/**
		 * AssistantAdapter parses this with Integer.parseInt; null or non-numeric text gives a
		 * rating of zero stars, and a number sets how many star images are marked.
		 */
		private String level;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCountNum() {
			return countNum;
		}

		public void setCountNum(String countNum) {
			this.countNum = countNum;
		}

		public String getDepartmentDesc() {
			return departmentDesc;
		}

		public void setDepartmentDesc(String departmentDesc) {
			this.departmentDesc = departmentDesc;
		}

		public String getHospitalName() {
			return hospitalName;
		}

		public void setHospitalName(String hospitalName) {
			this.hospitalName = hospitalName;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setAssistantId(String assistantId) {
			this.assistantId = assistantId;
		}

		public String getAssistantId() {
			return assistantId;
		}

		public String getPtName() {
			return ptName;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getGoodComment() {
			return goodComment;
		}

		public void setPtName(String ptName) {
			this.ptName = ptName;
		}

		public String getLevel() {
			return level;
		}

		public void setGoodComment(String goodComment) {
			this.goodComment = goodComment;
		}

		public void setLevel(String level) {
			this.level = level;
		}
		
		/**
		 * An instance method that reads no fields, so a caller needs some FindAssistant, even an
		 * empty one, to call it.
		 */
		public Object parse(String response){
			return ResponseParser.parseFindAssistantList(response);
		}

		public String toString() {
			return "ManBuFindAssitantClass [name=" + name + ", countNum="
					+ countNum + ", departmentDesc=" + departmentDesc
					+ ", hospitalName=" + hospitalName + ", id=" + assistantId
					+ ", imgURL=" + imgUrl + ", ptName=" + ptName
					+ ", goodComment=" + goodComment + ", level=" + level + "]";
		}
	}

	//用户对Assistant的评论
	public static class PatientComment {
		
		/**
		 * The fields are public and also have accessors, so both routes reach the same values.
		 */
		public String fromPlace;//用户来自的地方
		public String rankTitle;//用户评论的标题
		public String commentContent;//用户评论的内容
		public String submitTime;//用户提交评论的日期
		
		public String getFromPlace() {
			return fromPlace;
		}

		public void setFromPlace(String fromPlace) {
			this.fromPlace = fromPlace;
		}

		public String getRankTitle() {
			return rankTitle;
		}

		public void setRankTitle(String rankTitle) {
			this.rankTitle = rankTitle;
		}

		public String getCommentContent() {
			return commentContent;
		}

		public void setCommentContent(String commentContent) {
			this.commentContent = commentContent;
		}

		public String getSubmitTime() {
			return submitTime;
		}

		public void setSubmitTime(String submitTime) {
			this.submitTime = submitTime;
		}
		
		/**
		 * Like the other parse methods it ignores the instance; DoctorDetailRemarkListActivity
		 * calls it on a new empty object, casts the result to a list of PatientComment and treats
		 * null as nothing loaded.
		 */
		public Object parse(String response){
			return ResponseParser.parseAssistantHistoryPatientsList(response);
		}

		public String toString() {
			return "PatientCommentsAcitvity [patient_fromplace=" + fromPlace + ", data_assitantRankTitle=" + rankTitle
					+ ", patient_commentContent=" + commentContent
					+ ", patient_submitTime=" + submitTime + "]";
		}
	}
}
