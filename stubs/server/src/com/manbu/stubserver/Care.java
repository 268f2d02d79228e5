package com.manbu.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's care network: provinces, hospitals, doctors and assistants (the server's
 * own data), and per user the attending doctor, comments, the medical record and hotline numbers.
 */
final class Care {

    static final String[][] PROVINCES = {{"1", "北京"}, {"2", "上海"}};
    /** Doctors: id, name, hospital index, title, department, resume, level (stars), clinic half-days. */
    static final String[][] DOCTORS = {
            {"901", "王医生", "0", "主任医师", "肾内科", "从事肾病临床工作二十年", "5", "1am,3pm"},
            {"902", "李医生", "1", "副主任医师", "血液净化中心", "擅长腹膜透析管理", "4", "4pm"},
    };
    /** The profile fields that the app saves and the basic-info category counts. */
    static final String[] BASIC_FIELDS = {"name", "gender", "birthday", "location", "email"};
    /** Assistants: id, name, hospital index, level. */
    static final String[][] ASSISTANTS = {{"801", "赵护士", "0", "4"}, {"802", "钱护士", "1", "3"}};

    private Care() {
    }

    private static String province(String id) {
        for (String[] pr : PROVINCES) {
            if (pr[0].equals(id)) {
                return pr[1];
            }
        }
        return "";
    }

    /** How many patients have this doctor, or this assistant, in their care team. */
    private static String patients(StubServer server, String id, boolean assistant) {
        int count = 0;
        for (StubServer.User user : server.usersById.values()) {
            if (id.equals(assistant ? user.assistantId : user.doctorId)) {
                count++;
            }
        }
        return String.valueOf(count);
    }

    private static Map<String, Object> doctor(StubServer server, String[] d) {
        String[] h = DataPages.HOSPITALS[Integer.parseInt(d[2])];
        return Home.map("doctorID", d[0], "name", d[1], "ptName", d[3], "ptID", "1", "departmentDesc", d[4], "dpID", "1",
                "major", d[4], "resume", d[5], "level", d[6], "gender", "1", "countIllness", patients(server, d[0], false),
                "goodComment", "0", "imgURL", "", "hospitalName", h[1], "levelName", "三甲");
    }

    private static Map<String, Object> assistant(StubServer server, String[] a) {
        String[] h = DataPages.HOSPITALS[Integer.parseInt(a[2])];
        int comments = 0;
        for (Map<String, Object> c : server.comments) {
            comments += a[0].equals(c.get("assistantID")) ? 1 : 0;
        }
        String count = patients(server, a[0], true);
        return Home.map("id", a[0], "assistantID", a[0], "name", a[1], "level", a[3], "countNum", count, "countIllness", count,
                "departmentDesc", "护理部", "hospitalName", h[1], "imgURL", "", "ptName", "护士", "goodComment", String.valueOf(comments),
                "major", "透析护理", "gender", "2", "resume", "透析护理五年", "levelName", "三甲");
    }

    /** The hospital of the user's attending doctor, "" without one. */
    static String hospitalOf(StubServer.User user) {
        for (String[] d : DOCTORS) {
            if (d[0].equals(user.doctorId)) {
                return DataPages.HOSPITALS[Integer.parseInt(d[2])][1];
            }
        }
        return "";
    }

    @SuppressWarnings("unchecked")
    static String answer(StubServer server, String path, Map<String, String> p, StubServer.User user) {
        if (path.equals("/public/api/getProvinceList")) {
            List<Object> list = new ArrayList<Object>();
            for (String[] pr : PROVINCES) {
                list.add(Home.map("id", pr[0], "provinceDesc", pr[1]));
            }
            return Json.write(Home.map("result", "1", "dataList", list));
        } else if (path.equals("/public/api/getHospital")) {
            List<Object> list = new ArrayList<Object>();
            for (String[] h : DataPages.HOSPITALS) {
                if (province(p.get("provinceID")).equals(h[2])) {
                    list.add(Home.map("id", h[0], "hospitalName", h[1], "levelName", "三甲", "level", "3", "doctorCount", "1"));
                }
            }
            return Json.write(Home.map("result", "1", "dataList", list));
        } else if (path.equals("/doctor/api/hospitalSearchDoctor") || path.equals("/doctor/api/searchDoctor")) {
            List<Object> list = new ArrayList<Object>();
            for (String[] d : DOCTORS) {
                String hospitalId = DataPages.HOSPITALS[Integer.parseInt(d[2])][0];
                if (path.endsWith("hospitalSearchDoctor") ? hospitalId.equals(p.get("hospitalID"))
                        : p.get("doctorName") != null && d[1].contains(p.get("doctorName"))) {
                    list.add(doctor(server, d));
                }
            }
            return Json.write(Home.map("result", "1", "dataList", list));
        } else if (path.equals("/doctor/api/getDoctorInfo")) {
            for (String[] d : DOCTORS) {
                if (d[0].equals(p.get("doctorID"))) {
                    Map<String, Object> info = doctor(server, d);
                    List<Object> visits = new ArrayList<Object>();
                    for (String halfDay : Orders.clinic(server, d[0])) {
                        visits.add(Home.map("id", String.valueOf(visits.size() + 1), "whatDay", halfDay.substring(0, 1),
                                "timeQuantum", halfDay.endsWith("am") ? "1" : "2", "price", "20", "clinicName", "专家门诊"));
                    }
                    info.put("visit", visits);
                    return Json.write(Home.map("result", "1", "dataList", info));
                }
            }
            return StubServer.json("result", "0");
        } else if (path.equals("/doctor/api/choosePrimary")) {
            for (String[] d : DOCTORS) {
                if (d[0].equals(p.get("doctorID"))) {
                    if (d[0].equals(user.doctorId)) {
                        return StubServer.json("result", "-1");
                    }
                    user.doctorId = d[0];
                    user.doctorName = d[1];
                    return StubServer.json("result", "1");
                }
            }
            return StubServer.json("result", "0");
        } else if (path.equals("/order/api/orderIsAllowCreate")) {
            // A doctor is consulted by phone one order at a time: a live order with the same doctor
            // refuses a new one, with the reason the app shows.
            Map<String, Object> para = (Map<String, Object>) Json.read(p.get("para"));
            String doctorId = para == null ? null : (String) para.get("doctorID");
            if (Orders.doctorName(doctorId) == null) {
                return StubServer.json("result", "0", "msg", "");
            }
            for (Map<String, Object> order : user.orders) {
                if ("doctorConsult".equals(order.get("orderType")) && doctorId.equals(order.get("doctorID"))
                        && !"已取消".equals(order.get("stateDesc"))) {
                    return StubServer.json("result", "-1", "msg", "您与该医生还有未完成的电话咨询订单");
                }
            }
            return StubServer.json("result", "1", "msg", "");
        } else if (path.equals("/doctor/api/getAssistantInfo")) {
            for (String[] a : ASSISTANTS) {
                if (a[0].equals(p.get("assistantID"))) {
                    return Json.write(Home.map("result", "1", "dataList", assistant(server, a)));
                }
            }
            return StubServer.json("result", "0");
        } else if (path.equals("/doctor/api/choiseAssistant")) {
            List<Object> list = new ArrayList<Object>();
            for (String[] a : ASSISTANTS) {
                if (!a[0].equals(p.get("assistantID"))) {
                    list.add(assistant(server, a));
                }
            }
            return Json.write(Home.map("result", "1", "dataList", list));
        } else if (path.equals("/doctor/api/lookCommentForAssistant")) {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> c : server.comments) {
                if (c.get("assistantID").equals(p.get("assistantID"))) {
                    list.add(c);
                }
            }
            return Json.write(Home.map("result", "1", "dataList", list));
        } else if (path.equals("/doctor/api/commentAssistant")) {
            if (Labs.empty(p.get("comment")) || Labs.empty(p.get("assistantID"))) {
                return StubServer.json("result", "0");
            }
            server.comments.add(Home.map("assistantID", p.get("assistantID"), "comment", p.get("comment"),
                    "date", Home.today(), "name", user.phone, "score", p.get("score")));
            return StubServer.json("result", "1");
        } else if (path.equals("/illness/api/getLargeMedicalRecords")) {
            List<Object> rows = new ArrayList<Object>();
            rows.add(Home.map("姓名", user.profile.get("name")));
            rows.add(Home.map("手机", user.phone));
            rows.add(Home.map("身份证", user.identityCard));
            return Json.write(Home.map("result", rows));
        } else if (path.equals("/illness/api/getMedicalHistoryClassification")) {
            List<Object> rows = new ArrayList<Object>();
            int basic = 0;
            for (String key : BASIC_FIELDS) {
                basic += Labs.empty((String) user.profile.get(key)) ? 0 : 1;
            }
            Integer dialysis = user.historyAnswers.get("dialysis");
            rows.add(Home.map("typeName", "basic", "chinaName", "基本信息", "answerCount", basic, "questionCount", BASIC_FIELDS.length));
            rows.add(Home.map("typeName", "dialysis", "chinaName", "透析史", "answerCount", dialysis == null ? 0 : dialysis,
                    "questionCount", 4));
            return Json.write(Home.map("result", "1", "dataList", rows));
        }
        return Hotline.answer(server, path, p, user);
    }
}
