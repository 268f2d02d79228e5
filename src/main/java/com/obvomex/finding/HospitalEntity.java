/*
 * Holds one hospital's name, level, doctor count, description, id and note as package-private
 * String fields, filled through setters. hospitalLevel and note have setters but no getters, so
 * code in this package reads hospitalLevel directly.
 */
package com.obvomex.finding;

/**
 * Hospital Entity Corresponding Class
 */
public class HospitalEntity {
	/**
	 * Hospital name
	 */
	String hospitalName;

	/**
	 * Hospital levels
	 */
	String hospitalLevel;

	/**
	 * Number of doctors
	 */
	String doctorCount;

	/**
	 * Hospital brief
	 */
	String description;

	/**
	 * id
	 */
	String entityId;

	/**
	 * note
	 */
	String note;

	public String getHospitalName() {
		return hospitalName;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDoctorCount() {
		return doctorCount;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getDescription() {
		return description;
	}

	public void setHospitalLevel(String hospitalLevel) {
		this.hospitalLevel = hospitalLevel;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setDoctorCount(String doctorCount) {
		this.doctorCount = doctorCount;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEntityId(String id) {
		this.entityId = id;
	}

	@Override
	public String toString() {
		// note is left out of this text, and several fields print under other labels, such as
		// hospitalDesc for description and id for entityId.
		return "PatientHospitalEntityClass [hospitalName=" + hospitalName
				+ ", hospitalLevel=" + hospitalLevel + ", hospitalDoctorCount="
				+ doctorCount + ", hospitalDesc=" + description + ", id="
				+ entityId + "]";
	}

}
