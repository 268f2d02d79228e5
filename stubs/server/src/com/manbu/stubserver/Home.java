package com.manbu.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answers for the main screen: tasks, the user's profile, a day's readings,
 * thresholds, the care team, the hotline and the update check.
 */
final class Home {

    private Home() {
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** yyyy-MM-dd of a y-M-d text, as the app writes dates with or without leading zeros. */
    static String day(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
            format.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd").format(format.parse(date.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    /** The tasks a new patient starts with. */
    static void seed(StubServer.User user) {
        user.profile.put("name", "");
        user.profile.put("location", "");
        user.profile.put("birthday", "");
        user.profile.put("email", "");
        user.profile.put("gender", "");
        user.profile.put("level", "0");
        user.profile.put("levelState", "0");
        user.profile.put("levelEndDate", "");
        user.profile.put("imgURL", "");
        user.tasks.add(task("1", "0", "完善个人资料", "t1", "0", "{\"close\":\"sys\",\"taskID\":\"5\"}"));
        user.tasks.add(task("2", "0", "记录今天的体征", "t5", "1",
                "{\"close\":\"open\",\"jumpP\":\"illnessSignExcept\",\"pageP\":{\"date\":\"" + today() + "\"}}"));
        user.tasks.add(task("3", "1", "欢迎使用", "t3", "0", "{\"close\":\"sure\",\"info\":\"欢迎使用慢病管理\","
                + "\"jumpP\":\"illnessSignExcept\",\"pageP\":{\"date\":\"" + today() + "\"}}"));
        String[][] limits = {{"SP", "90", "140"}, {"DP", "60", "90"}, {"pulse", "60", "100"}, {"weight", "30", "150"},
                {"BPAtFasting", "3.9", "7.0"}, {"urineOAll", "0", "3000"}, {"drinkWaterAll", "0", "2000"}};
        for (String[] limit : limits) {
            user.thresholds.put(limit[0], map("isHave", "1", "min", limit[1], "max", limit[2]));
        }
    }

    private static Map<String, Object> task(String id, String finished, String name, String type, String senderType, String dict) {
        return map("taskP", "1", "isF", finished, "date", today(), "taskName", name, "id", id, "status", "1",
                "taskSID", "0", "taskSType", senderType, "dataDict", dict, "taskType", type);
    }

    /** The day's record, made empty on first use. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> dayOf(StubServer.User user, String date) {
        Map<String, Object> day = user.days.get(date);
        if (day == null) {
            day = map("data", new LinkedHashMap<String, Object>(), "dialysate", new ArrayList<Object>(),
                    "BPInfo", new ArrayList<Object>());
            user.days.put(date, day);
        }
        return day;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> data(StubServer.User user, String date) {
        return (Map<String, Object>) dayOf(user, date).get("data");
    }

    static String answer(StubServer server, String path, Map<String, String> p, StubServer.User user) {
        if (path.equals("/illness/api/getTask")) {
            return Json.write(map("result", "1", "dataList", user.tasks));
        } else if (path.equals("/illness/api/finishTask")) {
            for (Map<String, Object> task : user.tasks) {
                if (task.get("id").equals(p.get("taskID"))) {
                    task.put("isF", "1");
                    return StubServer.json("result", "1");
                }
            }
            return StubServer.json("result", "0");
        } else if (path.equals("/illness/api/getIllnessInfo")) {
            Map<String, Object> info = new LinkedHashMap<String, Object>(user.profile);
            info.put("phoneNumber", user.phone);
            info.put("callPhone", user.phone);
            info.put("id", user.userId);
            return Json.write(map("result", "1", "dataList", info));
        } else if (path.equals("/illness/api/getIllnessDataByDate")) {
            String date = day(p.get("date") == null ? "" : p.get("date"));
            if (date == null) {
                return StubServer.json("result", "0");
            }
            return Json.write(map("result", "1", "dataList", dayOf(user, date)));
        } else if (path.equals("/illness/api/getTimerData")) {
            return Json.write(map("result", "1", "data", map("dataThreshold", user.thresholds)));
        } else if (path.equals("/illness/api/getIllnessDoctorAssistant")) {
            return Json.write(map("result", "1", "dataList", java.util.Collections.singletonList(map(
                    "assistantID", user.assistantId, "assistantImgurl", "", "assistantName", user.assistantName,
                    "doctorID", user.doctorId, "doctorImgurl", "", "doctorName", user.doctorName))));
        } else if (path.equals("/public/api/getGroupIdByIllness")) {
            return user.groupId;
        } else if (path.equals("/shoppingMall/getURL")) {
            return StubServer.json("result", "1", "url", "https://" + server.host + "/page/mall");
        }
        return null;
    }

    /** Compares dotted versions part by part as numbers ("10.0" is newer than "2.3"); a missing part is 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = part(x, i) - part(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length ? DataPages.parse(parts[i], 0) : 0;
    }

    /** The update check: the newest version on offer, and whether the caller's must update. */
    static String update(StubServer server, String version) {
        boolean newer = compareVersions(server.latestVersion, version == null ? "" : version) > 0;
        return Json.write(map("result", "1", "URL", "https://" + server.host + "/page/app.apk",
                "isUpdate", newer ? (server.forceUpdate ? "2" : "1") : "0", "version", server.latestVersion,
                "funList", server.latestNotes));
    }
}
