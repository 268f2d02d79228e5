/*
 * Holds one doctor's profile as plain strings, plus a list of DoctorCallOutEntity visit slots that
 * is read back through getVisit. Gender, doctorID, departmentDesc and levelName have setters but
 * no getters, so outside this class their values appear only in toString. Counts and level are
 * kept as text and are not checked or parsed here.
 */
package com.obvomex.finding.doctor;

import java.util.List;

public class AttendingDoctorInfoEntity {

	private String major;
	private String name;
	private String level;
	private String gender;
	/**
	 * Read and written through getPtName and setPtName, and printed under the ptName label in
	 * toString.
	 */
	private String patientName;
	/**
	 * Holds the list object passed to setVisit. The call-out fragment takes this list from the
	 * first doctor and feeds it to DoctorCallOutEntity.buildSchedule.
	 */
	private List<DoctorCallOutEntity> visit;
	private String resume;
	private String countIllness;
	private String doctorID;
	private String departmentDesc;
	private String hospitalName;
	private String levelName;
	private String imageURL;
	private String commentCount;

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public void setVisit(List<DoctorCallOutEntity> visit) {
		this.visit = visit;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPtName() {
		return patientName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public List<DoctorCallOutEntity> getVisit() {
		return visit;
	}

	public void setPtName(String patientName) {
		this.patientName = patientName;
	}

	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	public String getCountIllness() {
		return countIllness;
	}

	public void setCountIllness(String countIllness) {
		this.countIllness = countIllness;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setDoctorID(String doctorID) {
		this.doctorID = doctorID;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setDepartmentDesc(String departmentDesc) {
		this.departmentDesc = departmentDesc;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	@Override
	public String toString() {
		// Lists all fourteen fields, including the ones without getters; a null field prints as
		// "null".
		return "SelectionAttendingDoctorInfomationEntity [major=" + major
				+ ", name=" + name + ", level=" + level + ", gender=" + gender
				+ ", ptName=" + patientName + ", visit=" + visit + ", resume="
				+ resume + ", countIllness=" + countIllness + ", doctorID="
				+ doctorID + ", departmentDesc=" + departmentDesc
				+ ", hospitalName=" + hospitalName + ", levelName=" + levelName
				+ ", imageURL=" + imageURL + ", commentCount=" + commentCount
				+ "]";
	}
}
