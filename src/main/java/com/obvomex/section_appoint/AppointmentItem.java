/*
 * Holds one appointment record as strings set field by field. Only the remark, date, doctor name
 * and status have getters, while doctor id, time slot and patient name can only be set here.
 * AppointmentAdapter reads the remark, doctor name and status to build each row.
 */
package com.obvomex.section_appoint;

public class AppointmentItem {
    private String doctorId;
    private String doctorName;
    private String appointDate;
    private String timeSlot;
    private String patientName;
    private String status;
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAppointDate() {
        return appointDate;
    }

    public void setAppointDate(String appointDate) {
        this.appointDate = appointDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getStatus() {
        return status;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
