package com.manbu.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answers for lab sheets and drugs, kept per user.
 */
final class Labs {

    private Labs() {
    }

    static List<Object> hospitals() {
        List<Object> list = new ArrayList<Object>();
        for (String[] h : DataPages.HOSPITALS) {
            list.add(Home.map("id", h[0], "hospitalName", h[1], "belongArea", h[2], "hospitalDesc", "", "level", "三甲"));
        }
        return list;
    }

    /**
     * The operators' entry of one result row on the user's latest sheet, which is then done
     * (state 2); the status marks a value above (2) or below (3) the indicator's reference range.
     */
    @SuppressWarnings("unchecked")
    static boolean enterResult(StubServer.User user, String projectId, String value) {
        for (String[][] type : DataPages.LAB_INDICATORS) {
            for (String[] k : type) {
                if (k[0].equals(projectId) && !user.sheets.isEmpty()) {
                    float result = Float.parseFloat(value);
                    String status = result > Float.parseFloat(k[3]) ? "2" : result < Float.parseFloat(k[2]) ? "3" : "0";
                    Map<String, Object> sheet = user.sheets.get(user.sheets.size() - 1);
                    ((List<Object>) sheet.get("List")).add(Home.map("projectName", k[1], "result", value, "RFL", k[2],
                            "RUL", k[3], "unit", k[4], "status", status));
                    sheet.put("state", "2");
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static String answer(StubServer server, String path, Map<String, String> p, StubServer.User user) {
        if (path.equals("/illness/api/getLaboratoryTests") || path.equals("/illness/api/getWaitDealLaboratory")) {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> sheet : user.sheets) {
                if (path.endsWith("Tests") || !"2".equals(sheet.get("state"))) {
                    list.add(Home.map("LDate", sheet.get("LDate"), "LType", sheet.get("LType"), "state", sheet.get("state"),
                            "LTestsID", sheet.get("LTestsID")));
                }
            }
            return Json.write(Home.map("result", "1", "dataList", list));
        } else if (path.startsWith("/illness/api/getLaboratoryInfo/")) {
            String id = path.substring(path.lastIndexOf('/') + 1);
            for (Map<String, Object> sheet : user.sheets) {
                if (sheet.get("LTestsID").equals(id)) {
                    return Json.write(Home.map("result", "1", "dataList", Home.map("LTestsUrl", sheet.get("LTestsUrl"),
                            "List", sheet.get("List"))));
                }
            }
            return StubServer.json("result", "0");
        } else if (path.equals("/public/api/getLaboratoryTypeList")) {
            List<Object> types = new ArrayList<Object>();
            for (int i = 0; i < DataPages.LAB_TYPES.length; i++) {
                List<Object> indicators = new ArrayList<Object>();
                for (String[] k : DataPages.LAB_INDICATORS[i]) {
                    indicators.add(Home.map("projectID", k[0], "projectName", k[1], "RFL", k[2], "RUL", k[3], "unit", k[4]));
                }
                types.add(Home.map("labTypeID", DataPages.LAB_TYPES[i][0], "labTypeName", DataPages.LAB_TYPES[i][1],
                        "labTypeChildren", indicators));
            }
            return Json.write(Home.map("result", "1", "dataList", types));
        } else if (path.equals("/illness/api/getLaboratoryAndHospitalList")) {
            List<Object> types = new ArrayList<Object>();
            for (String[] t : DataPages.LAB_TYPES) {
                types.add(Home.map("labTypeID", t[0], "labTypeName", t[1]));
            }
            return Json.write(Home.map("result", "1", "laboratoryList", types, "hospitalList", hospitals()));
        } else if (path.equals("/illness/api/laboratoryImageUpload")) {
            byte[] photo = server.uploads.remove(Thread.currentThread());
            if (photo == null || photo.length == 0) {
                return StubServer.json("result", "0");
            }
            String id = server.newId();
            server.files.put(id, photo);
            user.sheets.add(Home.map("LTestsID", id, "LDate", Home.today(), "LType", p.get("LType"), "state", "0",
                    "LTestsUrl", "https://" + server.host + "/files/" + id, "List", new ArrayList<Object>(),
                    "hospital", p.get("LHospital")));
            return StubServer.json("result", "1");
        } else if (path.equals("/illness/api/addMedical")) {
            if (empty(p.get("medical")) || empty(p.get("lac"))) {
                return StubServer.json("result", "0");
            }
            user.medicines.add(Home.map("medicineID", server.newId(), "medicineName", p.get("medical"), "frequencyName", "每日",
                    "stateName", "服用中", "isR", "0", "unitName", "片", "eachDosage", p.get("lac"), "usageName", "口服",
                    "isStop", "0", "date", Home.day(p.get("date") == null ? Home.today() : p.get("date"))));
            return StubServer.json("result", "1");
        } else if (path.equals("/illness/api/getUseMedicineList")) {
            return Json.write(Home.map("result", "1", "isHaveData", user.medicines.isEmpty() ? "0" : "1",
                    "isRemind", user.dailyRemind, "medicineList", user.medicines));
        } else if (path.equals("/illness/api/setDailyReminder")) {
            user.dailyRemind = "1".equals(p.get("isR")) ? "1" : "0";
            return StubServer.json("result", "1");
        } else if (path.equals("/illness/api/getUseMedicineLog")) {
            List<Object> days = new ArrayList<Object>();
            Map<String, Object> byDate = new java.util.TreeMap<String, Object>(java.util.Collections.reverseOrder());
            for (Map<String, Object> med : user.medicines) {
                List<Object> list = (List<Object>) byDate.get(med.get("date"));
                if (list == null) {
                    list = new ArrayList<Object>();
                    byDate.put((String) med.get("date"), list);
                }
                list.add(med);
            }
            for (Map.Entry<String, Object> e : byDate.entrySet()) {
                days.add(Home.map("date", e.getKey(), "childDataList", e.getValue()));
            }
            return Json.write(Home.map("result", "1", "dataList", days));
        } else if (path.equals("/illness/api/getMedicineRemindLog")) {
            Map<String, Object> plan = user.reminders.get(p.get("medID"));
            return plan == null ? StubServer.json("result", "1", "haveData", "0")
                    : Json.write(Home.map("result", "1", "haveData", "1", "dataList", plan));
        } else if (path.equals("/illness/api/setMedicineReminds")) {
            List<Object> times = new ArrayList<Object>();
            for (Object t : (List<Object>) Json.read(p.get("timeQList"))) {
                times.add(Home.map("timeQ", t));
            }
            String logId = empty(p.get("logID")) ? server.newId() : p.get("logID");
            user.reminders.put(p.get("medID"), Home.map("beginDate", p.get("beginDate"), "times", p.get("times"),
                    "days", p.get("days"), "isStop", p.get("isStop"), "logID", logId, "timeQ", times));
            for (Map<String, Object> med : user.medicines) {
                if (med.get("medicineID").equals(p.get("medID"))) {
                    med.put("isR", "0".equals(p.get("isStop")) ? "1" : "0");
                }
            }
            return StubServer.json("result", "1");
        }
        return null;
    }

    static boolean empty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
