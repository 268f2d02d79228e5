/*
 * Carries the IDs, names and image URLs of a doctor and their assistant, all as strings.
 * firstFromList parses a JSON string through ResponseParser and returns only the first entity it
 * finds.
 */
package com.obvomex.finding.doctor;

import com.obvomex.util.ResponseParser;

import java.util.ArrayList;
import java.util.List;

public class DoctorAssistantEntity {
	private String doctorID;
	private String assistantID;
	private String assistantImgurl;
	private String doctorImgurl;
	private String assistantName;
	private String doctorName;

	public String getDoctorID() {
		return doctorID;
	}

	public void setDoctorID(String doctorID) {
		this.doctorID = doctorID;
	}

	public String getAssistantID() {
		return assistantID;
	}

	public void setAssistantID(String assistantID) {
		this.assistantID = assistantID;
	}

	public String getAssistantImgurl() {
		return assistantImgurl;
	}

	public void setAssistantImgurl(String assistantImgurl) {
		this.assistantImgurl = assistantImgurl;
	}

	public String getDoctorImgurl() {
		return doctorImgurl;
	}

	public void setDoctorImgurl(String doctorImgurl) {
		this.doctorImgurl = doctorImgurl;
	}

	public String getAssistantName() {
		return assistantName;
	}

	public void setAssistantName(String assistantName) {
		this.assistantName = assistantName;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	/**
	 * Neither reads nor changes this instance's fields. It returns null when parsing yields null
	 * or an empty list. The return type is Object, so callers cast the result to
	 * DoctorAssistantEntity.
	 */
	public Object firstFromList(String jsonString) {
		List<DoctorAssistantEntity> assistants = new ArrayList<DoctorAssistantEntity>();
		assistants = ResponseParser.parseDoctorAssistantList(jsonString);
		// With three parsed entries, for example, the second and third are dropped.
		if (assistants != null && assistants.size() > 0) {
			return assistants.get(0);
		}
		return null;
	}

	@Override
	public String toString() {
		return "DataIndexDoctorAndAssitantClass [doctorID=" + doctorID
				+ ", assistantID=" + assistantID + ", assistantImgurl="
				+ assistantImgurl + ", doctorImgurl=" + doctorImgurl
				+ ", assistantName=" + assistantName + ", doctorName="
				+ doctorName + "]";
	}
}
