/*
 * Parses a doctor's consultation schedule reply into one ConsultationSchedule holder. Its
 * timeSlots list has one entry per day, and each entry marks the morning, afternoon and night
 * quarters as bookable ("1") or not ("0"). The holder reuses inherited fields to carry reply-level
 * data: hospitalName keeps isCanApp, while orderId2 and clinicName keep display text for the VIP
 * and normal pricing. parseJson2 is the public entry, and the parser returns null when any step
 * throws. SwipebackPatientPhoneOrder reads orderId2 and clinicName into its pricing views and
 * binds timeSlots to its list rows.
 */
package com.obvomex.appointment;

import com.obvomex.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultationSchedule extends AppointmentOrder {

    /**
     * Set only on the holder; the per-day items leave it null.
     */
    private List<ConsultationSchedule> timeSlots;
    String date;
    /**
     * Each status holds "1" or "0" once its quarter appears in the day's timeQList, and stays null
     * when that quarter is absent.
     */
    String amStatus;
    String pmStatus;
    String nightStatus;

    /**
     * Requires the reply to have a dataList object containing a CPList array, and every timeQList
     * entry to have the string keys timeQ and canMakeApp. Otherwise getJSONObject, getJSONArray or
     * getString throws and the whole result becomes null.
     */
    private Object parseSchedules(String respondString) {
        ConsultationSchedule schedule = null;
        try {

            List<ConsultationSchedule> list = new ArrayList<ConsultationSchedule>();
            JSONObject lastItemJ = new JSONObject(respondString);

            schedule = new ConsultationSchedule();

            // isCanApp is read from the top level of the reply, with "0" as the third argument,
            // and kept in hospitalName through sendRequest.
            schedule.sendRequest(JsonUtil.getJsonValue("isCanApp", lastItemJ, "0"));
            JSONObject lastDataList = (new JSONObject(respondString)).getJSONObject("dataList");

            // These four values only feed the display text built below. For VIPFreeM "30" and
            // VIPPay "2", the VIP line states 30 free minutes and then 2 yuan per minute.
            // normalFifteen and normalTenPay fill the 15-minute and 10-minute prices of the normal
            // line.
            String vipFreeMinute = JsonUtil.getJsonValue("VIPFreeM", lastDataList, "0");
            String vipPayment = JsonUtil.getJsonValue("VIPPay", lastDataList, "0");
            String norFifteen = JsonUtil.getJsonValue("normalFifteen", lastDataList, "0");
            String norTenPay = JsonUtil.getJsonValue("normalTenPay", lastDataList, "0");

            // set vip option info
            schedule.setOrderId2("VIP:vip用户免费分钟数" + vipFreeMinute + "分钟 超出部分按每分钟" + vipPayment + "元/分");

            // set normal option info
            schedule.setClinicName("普通用户:15分钟需付" + norFifteen + "元 10分钟" + norTenPay + "元");

            // Each CPList entry becomes one day item in reply order, which is also the row order
            // in the activity's list.
            JSONArray dataList = lastDataList.getJSONArray("CPList");

            for (int i = 0; i < dataList.length(); i++) {
                JSONObject itemJ = dataList.getJSONObject(i);
                ConsultationSchedule item = new ConsultationSchedule();

                item.setDate(JsonUtil.getJsonValue("date", itemJ, ""));

                JSONArray timeQList = itemJ.getJSONArray("timeQList");

                // deal with the time quaternary point information
                for (int j = 0; j < timeQList.length(); j++) {
                    JSONObject timeQJ = timeQList.getJSONObject(j);
                    String timeQ = timeQJ.getString("timeQ");
                    String status = timeQJ.getString("canMakeApp");

                    // Any canMakeApp other than "1", such as "2" or "", is stored as "0". A timeQ
                    // other than am, pm or night is skipped. If a quarter appears twice for one
                    // day, the later entry wins.
                    if (timeQ.equals("am")) {
                        if (status.equals("1")) {
                            item.setAmStatus("1");
                        } else {
                            item.setAmStatus("0");
                        }
                    } else if (timeQ.equals("pm")) {
                        if (status.equals("1")) {
                            item.setPmStatus("1");
                        } else {
                            item.setPmStatus("0");
                        }
                    } else if (timeQ.equals("night")) {
                        if (status.equals("1")) {
                            item.setNightStatus("1");
                        } else {
                            item.setNightStatus("0");
                        }
                    }
                }

                list.add(item);
            }
            schedule.setTimeSlots(list);
        } catch (Exception e) {
            e.printStackTrace();
            schedule = null;
        }
        return schedule;
    };

    public void setTimeSlots(List<ConsultationSchedule> timeSlots) {
        this.timeSlots = timeSlots;
    }

    public List<ConsultationSchedule> getTimeSlots() {
        return timeSlots;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setAmStatus(String amStatus) {
        this.amStatus = amStatus;
    }

    public String getAmStatus() {
        return amStatus;
    }

    public void setPmStatus(String pmStatus) {
        this.pmStatus = pmStatus;
    }

    public String getPmStatus() {
        return pmStatus;
    }

    public void setNightStatus(String nightStatus) {
        this.nightStatus = nightStatus;
    }

    /**
     * Delegates to parseSchedules; the result is a new object or null, never this instance.
     */
    public Object parseJson2(String json) {
        return parseSchedules(json);
    }

    public String getNightStatus() {
        return nightStatus;
    }
}
