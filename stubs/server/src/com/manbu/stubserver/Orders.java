package com.manbu.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's bookings: phone consultation orders against each doctor's daily hours,
 * and outpatient appointments against the doctor's weekly clinic, with their photos.
 */
final class Orders {

    /** The phone consultation half-days every doctor offers, on each of the next seven days. */
    static final List<String> PHONE_HOURS = Arrays.asList("am", "pm");
    static final String CONSULT_PRICE = "30";

    private Orders() {
    }

    @SuppressWarnings("unchecked")
    static String answer(StubServer server, String path, Map<String, String> p, StubServer.User user) {
        if (path.equals("/doctor/api/getDoctorConsultingProject")) {
            List<Object> days = new ArrayList<Object>();
            for (String date : nextDays()) {
                List<Object> slots = new ArrayList<Object>();
                for (String timeQ : new String[]{"am", "pm", "night"}) {
                    boolean free = PHONE_HOURS.contains(timeQ) && booked(server, p.get("doctorID"), date, timeQ) == null;
                    slots.add(Home.map("timeQ", timeQ, "canMakeApp", free ? "1" : "0"));
                }
                days.add(Home.map("date", date, "timeQList", slots));
            }
            return Json.write(Home.map("result", "1", "isCanApp", "1", "dataList", Home.map("VIPFreeM", "30", "VIPPay", "2",
                    "normalFifteen", CONSULT_PRICE, "normalTenPay", "20", "CPList", days)));
        } else if (path.equals("/order/api/createOrder") && "doctorConsult".equals(p.get("orderType"))
                || path.equals("/order/api/reDealConsultOrder")) {
            Map<String, Object> para = (Map<String, Object>) Json.read(p.get("para"));
            Map<String, Object> order = path.endsWith("createOrder") ? null : find(user, p.get("orderID"));
            String doctorId = para == null ? null : (String) para.get("doctorID");
            String date = para == null ? null : Home.day(String.valueOf(para.get("appDate")));
            String timeQ = para == null ? null : (String) para.get("timeQ");
            Map<String, Object> holder = booked(server, doctorId, date, timeQ);
            if (path.endsWith("reDealConsultOrder") && order == null || !nextDays().contains(date) || !PHONE_HOURS.contains(timeQ)
                    || doctorName(doctorId) == null || holder != null && holder != order) {
                return StubServer.json("result", "-1", "msg", "该时段医生不接受预约");
            }
            if (order == null) {
                boolean vip = !"0".equals(String.valueOf(user.profile.get("level")));
                order = Home.map("orderID", server.newId(), "orderType", "doctorConsult", "amount", CONSULT_PRICE,
                        "subject", "电话咨询", "body", "电话咨询" + doctorName(doctorId), "isPay", "0",
                        "needPrePay", vip ? "0" : "1", "userID", user.illnessId, "userType", "illness", "addTime", Home.today(),
                        "payState", "未付款", "stateDesc", "待咨询", "doctorID", doctorId, "dName", doctorName(doctorId));
                user.orders.add(0, order);
            }
            order.put("appDate", date);
            order.put("appTimeQ", timeQ);
            order.put("para", Home.map("appDate", date, "appTimeQ", timeQ, "childStatus", "waitingIllnessInputInfo",
                    "illnessStateDesc", para.get("illnessStateDesc")));
            return Json.write(Home.map("result", "1", "msg", "", "dataDict", order));
        } else if (path.equals("/order/api/getOrderInfo")) {
            Map<String, Object> order = find(user, p.get("orderID"));
            return order == null ? StubServer.json("result", "0") : Json.write(Home.map("result", "1", "dataDict", order));
        } else if (path.equals("/order/api/cancelPhoneOrder")) {
            Map<String, Object> order = find(user, p.get("orderID"));
            if (order == null || "已取消".equals(order.get("stateDesc"))) {
                return StubServer.json("result", "0", "msg", "");
            }
            order.put("stateDesc", "已取消");
            return StubServer.json("result", "1", "msg", "订单已取消");
        } else if (path.equals("/order/api/getIllnessPhoneConsult")) {
            List<Object> pending = new ArrayList<Object>();
            List<Object> doctors = new ArrayList<Object>();
            List<String> seen = new ArrayList<String>();
            for (Map<String, Object> order : user.orders) {
                if (!"doctorConsult".equals(order.get("orderType"))) {
                    continue;
                }
                if (!"已取消".equals(order.get("stateDesc"))) {
                    pending.add(order);
                }
                if (seen.size() < 3 && !seen.contains(order.get("doctorID"))) {
                    seen.add((String) order.get("doctorID"));
                    doctors.add(Home.map("dID", order.get("doctorID"), "dName", order.get("dName"), "imgURL", ""));
                }
            }
            return Json.write(Home.map("result", "1", "dataList", pending, "RVDoctorInfo", doctors));
        } else if (path.equals("/order/api/getMyOrder")) {
            List<Object> matching = new ArrayList<Object>();
            double paid = 0;
            double payable = 0;
            for (Map<String, Object> order : user.orders) {
                if ("all".equals(p.get("orderType")) || order.get("orderType").equals(p.get("orderType"))) {
                    matching.add(order);
                    if ("1".equals(order.get("isPay"))) {
                        paid += Double.parseDouble((String) order.get("amount"));
                    } else if (!"已取消".equals(order.get("stateDesc"))) {
                        payable += Double.parseDouble((String) order.get("amount"));
                    }
                }
            }
            int begin = Math.max(1, Integer.parseInt(p.get("beginIndex")));
            int end = Math.min(matching.size(), begin - 1 + Integer.parseInt(p.get("count")));
            List<Object> page = begin > end ? new ArrayList<Object>() : matching.subList(begin - 1, end);
            return Json.write(Home.map("result", "1", "orderInfo", Home.map("havedPayOrAccept", String.format("%.2f", paid),
                    "needPayOrAccept", String.format("%.2f", payable), "orderList", page)));
        } else if (path.equals("/illness/api/searchDoctorMenZhen")) {
            List<Object> weeks = new ArrayList<Object>();
            for (int week = 1; week <= 7; week++) {
                List<Object> info = new ArrayList<Object>();
                for (String half : new String[]{"am", "pm"}) {
                    if (clinic(server, p.get("doctorID")).contains(week + half)) {
                        info.add(Home.map("timeQuantum", half));
                    }
                }
                if (!info.isEmpty()) {
                    weeks.add(Home.map("week", week, "weekInfo", info));
                }
            }
            return Json.write(Home.map("result", "1", "dataList", weeks));
        } else if (path.equals("/doctor/api/getImageUploadUrl")) {
            byte[] image = server.uploads.remove(Thread.currentThread());
            if (image == null || image.length == 0) {
                return Json.write(Home.map("result", Home.map("sucsess", "0")));
            }
            String id = server.newId();
            server.files.put(id, image);
            return Json.write(Home.map("result", Home.map("sucsess", "1", "imageurl", "https://" + server.host + "/files/" + id)));
        } else if (path.equals("/doctor/api/OutpatientAppointment")) {
            return Json.write(Home.map("result", Home.map("success", appoint(server, p, user) ? "1" : "0")));
        } else if (path.equals("/doctor/api/OutpatientAppointmentList")) {
            List<String> dates = new ArrayList<String>();
            for (Map<String, Object> task : user.appointments) {
                String date = (String) task.get("date");
                if (!dates.contains(date) && (Labs.empty(p.get("date")) || date.compareTo(p.get("date")) <= 0)) {
                    dates.add(date);
                }
            }
            Collections.sort(dates, Collections.reverseOrder());
            List<Object> groups = new ArrayList<Object>();
            for (String date : dates.subList(0, Math.min(dates.size(), Integer.parseInt(p.get("count"))))) {
                List<Object> tasks = new ArrayList<Object>();
                for (Map<String, Object> task : user.appointments) {
                    if (date.equals(task.get("date"))) {
                        tasks.add(Home.map("doctorId", task.get("doctorID"), "doctorName", doctorName((String) task.get("doctorID")),
                                "illnessID", user.illnessId, "illnessName", user.profile.get("name"), "taskID", task.get("taskID"),
                                "taskState", task.get("state")));
                    }
                }
                groups.add(Home.map("date", date, "taskArr", tasks));
            }
            return Json.write(Home.map("result", Home.map("success", "1"), "data", groups));
        } else if (path.equals("/doctor/api/OutpatientAppointmentDetail")) {
            for (Map<String, Object> task : user.appointments) {
                if (task.get("taskID").equals(p.get("taskID"))) {
                    Map<String, Object> data = Home.map("illnessName", user.profile.get("name"), "illnessID", user.illnessId);
                    data.putAll(task);
                    return Json.write(Home.map("result", Home.map("result", "1"), "data", data));
                }
            }
            return Json.write(Home.map("result", Home.map("result", "0")));
        }
        return null;
    }

    /** Books or resubmits an outpatient appointment; false when the clinic isn't held then. */
    private static boolean appoint(StubServer server, Map<String, String> p, StubServer.User user) {
        List<Object> images = new ArrayList<Object>();
        for (String url : (p.get("imagesArr") == null ? "" : p.get("imagesArr")).split(";;")) {
            if (url.length() > 0) {
                images.add(Home.map("imgUrl", url));
            }
        }
        if (!Labs.empty(p.get("taskID"))) {
            for (Map<String, Object> task : user.appointments) {
                if (task.get("taskID").equals(p.get("taskID")) && ("1".equals(task.get("state")) || "2".equals(task.get("state")))) {
                    task.put("imagesArr", images);
                    task.put("state", "2");
                    return true;
                }
            }
            return false;
        }
        String date = Home.day(p.get("date") == null ? "" : p.get("date"));
        if (date == null || date.compareTo(Home.today()) < 0 || doctorName(p.get("doctorID")) == null) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(date));
        String weekday = String.valueOf((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        String half = "1".equals(p.get("amOrPm")) ? "pm" : "am";
        if (!clinic(server, p.get("doctorID")).contains(weekday + half)) {
            return false;
        }
        user.appointments.add(Home.map("taskID", server.newId(), "doctorID", p.get("doctorID"), "date", date,
                "amOrPm", p.get("amOrPm"), "objective", p.get("objective"), "consultation", p.get("consultation"),
                "state", "0", "imagesArr", images));
        return true;
    }

    private static Date parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (Exception e) {
            return new Date();
        }
    }

    /** The seven days after today, on which phone consultations can be booked. */
    static List<String> nextDays() {
        List<String> days = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            days.add(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        }
        return days;
    }

    /** The doctor's weekly clinic half-days, none for an unknown doctor. */
    static List<String> clinic(StubServer server, String doctorId) {
        List<String> halfDays = server.clinics.get(doctorId);
        return halfDays == null ? new ArrayList<String>() : halfDays;
    }

    static String doctorName(String doctorId) {
        for (String[] d : Care.DOCTORS) {
            if (d[0].equals(doctorId)) {
                return d[1];
            }
        }
        return null;
    }

    /** The live order, of any user, that holds this doctor's slot. */
    private static Map<String, Object> booked(StubServer server, String doctorId, String date, String timeQ) {
        for (StubServer.User someone : server.usersById.values()) {
            for (Map<String, Object> order : someone.orders) {
                if ("doctorConsult".equals(order.get("orderType")) && !"已取消".equals(order.get("stateDesc"))
                        && order.get("doctorID").equals(doctorId) && order.get("appDate").equals(date) && order.get("appTimeQ").equals(timeQ)) {
                    return order;
                }
            }
        }
        return null;
    }

    static Map<String, Object> find(StubServer.User user, String orderId) {
        for (Map<String, Object> order : user.orders) {
            if (order.get("orderID").equals(orderId)) {
                return order;
            }
        }
        return null;
    }
}
