/*
 * Holds one attending doctor's record together with the patient, department and hospital it
 * relates to, as public String fields with getters and setters. Every value, including the case
 * and comment counts, is kept as text, so any arithmetic needs parsing by the caller. Only some
 * fields have getters: gender, patientId, departmentDesc, departmentId and levelName are written
 * through setters and read by direct field access. Nothing is validated or defaulted, so unset
 * fields stay null.
 */
package com.obvomex.finding;

/**
 * Details of an attending doctor at a selected hospital
 */
public class AttendingHospitalInfo {
	/**
	 * Specialization
	 */
	public String major;

	/**
	 * doctor's name
	 */
	public String name;

	/**
	 * level of professional title
	 */
	public String level;

	/**
	 * name of patient
	 */
	public String patientName;

	/**
	 * gender
	 */
	public String gender;

	/**
	 *  Number of cases
	 */
	public String illnessCount;

	/**
	 * patient's ID
	 */
	public String patientId;

	/**
	 * doctor's id
	 */
	public String doctorId;

	/**
	 * Department Introduction
	 */
	public String departmentDesc;

	/**
	 * url of doctor's photo
	 */
	public String imageUrl;

	/**
	 * Department id
	 */
	public String departmentId;

	/**
	 * the name of hospital
	 */
	public String hospitalName;

	/**
	 * the level of hospital
	 */
	public String levelName;

	/**
	 * the number of comments
	 */
	public String commentCount;

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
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

	public String getPatientName() {
		return patientName;
	}

	public void setGender(String g) {
		this.gender = g;
	}

	/**
	 * Returns the case count exactly as the text it was stored with, e.g. "12"; no number
	 * conversion happens here.
	 */
	public String getIllnessCount() {
		return illnessCount;
	}

	public void setPatientName(String ptName) {
		this.patientName = ptName;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setIllnessCount(String countIllness) {
		this.illnessCount = countIllness;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setPatientId(String ptID) {
		this.patientId = ptID;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setDoctorId(String doctorID) {
		this.doctorId = doctorID;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setDepartmentDesc(String departmentDesc) {
		this.departmentDesc = departmentDesc;
	}

	public void setImageUrl(String imgURL) {
		this.imageUrl = imgURL;
	}

	public void setDepartmentId(String dpID) {
		this.departmentId = dpID;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	@Override
	public String toString() {
		// The labels in this text do not all match the field names: patientName prints as ptName,
		// illnessCount as countIllness, patientId as ptID, doctorId as doctorID, imageUrl as
		// imgURL and departmentId as dpID, so search logs by these labels. Null fields print as
		// "null".
		return "AttendingOFSelectedHospitalClass [major=" + major + ", name="
				+ name + ", level=" + level + ", gender=" + gender
				+ ", ptName=" + patientName + ", countIllness=" + illnessCount
				+ ", ptID=" + patientId + ", doctorID=" + doctorId
				+ ", departmentDesc=" + departmentDesc + ", imgURL=" + imageUrl
				+ ", dpID=" + departmentId + ", hospitalName=" + hospitalName
				+ ", levelName=" + levelName + ", commentCount=" + commentCount
				+ "]";
	}

}
