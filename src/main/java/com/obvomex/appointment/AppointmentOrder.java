/*
 * Carries one appointment order's text fields on top of OrderCreateInfo and turns a JSON reply
 * into a holder whose orders and doctors lists are filled from the reply's dataList and
 * RVDoctorInfo arrays. parseJson is the public entry to that parser; it returns a fresh
 * AppointmentOrder, or null when the reply cannot be read. Instances cross Android component
 * boundaries as a Parcelable: writeToParcel and the Parcel constructor handle the superclass state
 * first and then the seven string fields in one fixed order. The orders and doctors lists are not
 * parcelled, so they do not survive that trip.
 */
package com.obvomex.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvomex.orderForm.OrderCreateInfo;
import com.obvomex.userInfo.RecentlyReviewInfo;
import com.obvomex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentOrder extends OrderCreateInfo implements Parcelable {

    /**
     * doctor name
     */
    String dName;

    /**
     * appointment date
     */
    String appDate;

    /**
     * appointment time quaternary point
     */
    String appTimeQ;

    String remark;

    String orderId2;

    String clinicName;

    String hospitalName;
    /**
     * Filled only on the holder object that parseAppointments returns; each item is a plain
     * AppointmentOrder carrying one entry of dataList.
     */
    private List<AppointmentOrder> orders;
    /**
     * Also filled only on the parse holder, with one RecentlyReviewInfo per entry of RVDoctorInfo.
     */
    private List<RecentlyReviewInfo> doctors;

    public AppointmentOrder() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: superclass state, then dName, appDate,
     * appTimeQ, remark, orderId2, clinicName, hospitalName. Moving or adding a field on one side
     * without the other shifts every later value.
     */
    protected AppointmentOrder(Parcel in) {
        super(in);
        dName = in.readString();
        appDate = in.readString();
        appTimeQ = in.readString();
        remark = in.readString();
        orderId2 = in.readString();
        clinicName = in.readString();
        hospitalName = in.readString();
    }

    /**
     * Builds a new holder rather than filling this object. Both arrays are required, because
     * org.json's getJSONArray throws when a key is missing. That exception, or any other, makes
     * the method return null, so callers must check the result. Empty arrays give empty lists, not
     * null.
     */
    private Object parseAppointments(String respondString) {
        AppointmentOrder AppointmentOrder = null;
        try {
            AppointmentOrder = new AppointmentOrder();
            List<AppointmentOrder> orders = new ArrayList<AppointmentOrder>();
            List<RecentlyReviewInfo> doctors = new ArrayList<RecentlyReviewInfo>();
            JSONArray dataList = (new JSONObject(respondString)).getJSONArray("dataList");
            // The reply text is parsed a second time here. A reply that has dataList but no
            // RVDoctorInfo therefore fails as a whole.
            JSONArray doctorInfoList = (new JSONObject(respondString)).getJSONArray("RVDoctorInfo");

            for (int i = 0; i < dataList.length(); i++) {
                JSONObject jo = dataList.getJSONObject(i);

                AppointmentOrder AppointmentOrderItem = new AppointmentOrder();
                // Each field is read through JsonUtil.getJsonValue with "" as its third argument.
                // The item's orderId comes from the key orderID and its body from stateDesc.
                AppointmentOrderItem.setDName(JsonUtil.getJsonValue("dName", jo, ""));
                AppointmentOrderItem.setAppDate(JsonUtil.getJsonValue("appDate", jo, ""));
                AppointmentOrderItem.setAppTimeQ(JsonUtil.getJsonValue("appTimeQ", jo, ""));
                AppointmentOrderItem.setOrderId(JsonUtil.getJsonValue("orderID", jo, ""));
                AppointmentOrderItem.setBody(JsonUtil.getJsonValue("stateDesc", jo, ""));

                orders.add(AppointmentOrderItem);
            }

            for (int i = 0; i < doctorInfoList.length(); i++) {
                JSONObject jdo = doctorInfoList.getJSONObject(i);
                RecentlyReviewInfo doctor = new RecentlyReviewInfo();

                // Each doctor entry goes into RecentlyReviewInfo setters: dID into reviewTime,
                // dName into reviewContent and imgURL into reviewId. Readers of these records must
                // use the matching getters.
                doctor.setReviewTime(JsonUtil.getJsonValue("dID", jdo, ""));
                doctor.setReviewContent(JsonUtil.getJsonValue("dName", jdo, ""));
                doctor.setReviewId(JsonUtil.getJsonValue("imgURL", jdo, ""));
                doctors.add(doctor);
            }

            AppointmentOrder.setOrders(orders);
            AppointmentOrder.setDoctors(doctors);

        } catch (Exception e) {
            e.printStackTrace();
            AppointmentOrder = null;
        }
        return AppointmentOrder;
    };

    public String getClinicName() {
        return clinicName;
    }

    /**
     * Stores its argument in hospitalName and sends nothing. ConsultationSchedule uses it to keep
     * the reply's isCanApp value.
     */
    public void sendRequest(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setDoctors(List<RecentlyReviewInfo> doctors) {
        this.doctors = doctors;
    }

    public String getOrderId2() {
        return orderId2;
    }

    public void setOrders(List<AppointmentOrder> orders) {
        this.orders = orders;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getDName() {
        return dName;
    }

    public void setOrderId2(String orderId2) {
        this.orderId2 = orderId2;
    }

    public String getAppDate() {
        return appDate;
    }

    public void setDName(String dName) {
        this.dName = dName;
    }

    public String getAppTimeQ() {
        return appTimeQ;
    }

    public void setAppDate(String appDate) {
        this.appDate = appDate;
    }

    public List<RecentlyReviewInfo> getDoctors() {
        return doctors;
    }

    public void setAppTimeQ(String appTimeQ) {
        this.appTimeQ = appTimeQ;
    }

    /**
     * Works on any instance, since the result is a new object; cast it to AppointmentOrder after a
     * null check.
     */
    public Object parseJson(String json) {
        return parseAppointments(json);
    }

    public List<AppointmentOrder> getOrders() {
        return orders;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(dName);
        dest.writeString(appDate);
        dest.writeString(appTimeQ);
        dest.writeString(remark);
        dest.writeString(orderId2);
        dest.writeString(clinicName);
        dest.writeString(hospitalName);
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an array of nulls
     * of the given size.
     */
    public static final Creator<AppointmentOrder> CREATOR = new Creator<AppointmentOrder>() {

        @Override
        public AppointmentOrder createFromParcel(Parcel in) {
            AppointmentOrder o = new AppointmentOrder(in);
            return o;
        }

        @Override
        public AppointmentOrder[] newArray(int size) {
            return new AppointmentOrder[size];
        }
    };
}
