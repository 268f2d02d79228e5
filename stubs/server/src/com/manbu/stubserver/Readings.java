package com.manbu.stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answers for the daily readings: each is kept per user and date, in the
 * shape the day's record is read back in.
 */
final class Readings {

    private static final List<String> STATUS_KEYS = Arrays.asList("pulse", "BPAtFasting", "BPAtAB", "BPAtAP",
            "BPAtAL", "BPAtBD", "BPAtAD", "BPAtBS");
    private static final List<String> PLAIN_KEYS = Arrays.asList("weight", "coatWeight", "ftyWeight", "cleanWeight",
            "remarks");

    private Readings() {
    }

    /** "higher" or "lower" against the user's threshold for the key, else "". */
    @SuppressWarnings("unchecked")
    static String status(StubServer.User user, String key, String value) {
        Map<String, Object> limit = (Map<String, Object>) user.thresholds.get(key.startsWith("BPAt") ? "BPAtFasting" : key);
        try {
            float v = Float.parseFloat(value);
            if (limit != null && v > Float.parseFloat((String) limit.get("max"))) {
                return "higher";
            }
            if (limit != null && v < Float.parseFloat((String) limit.get("min"))) {
                return "lower";
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    @SuppressWarnings("unchecked")
    static String answer(StubServer server, String path, Map<String, String> p, StubServer.User user) {
        String date = Home.day(p.get("date") == null ? "" : p.get("date"));
        if (path.equals("/illness/api/addSign")) {
            Map<String, Object> sent = (Map<String, Object>) Json.read(p.get("allData"));
            date = Home.day((String) sent.get("date"));
            if (date == null) {
                return StubServer.json("result", "0", "showMsg", "no date");
            }
            Map<String, Object> data = Home.data(user, date);
            Map<String, Object> statusDict = Home.map();
            for (Map.Entry<String, Object> e : sent.entrySet()) {
                String value = (String) e.getValue();
                if (STATUS_KEYS.contains(e.getKey())) {
                    String status = status(user, e.getKey(), value);
                    data.put(e.getKey(), Home.map("value", value, "status", status));
                    statusDict.put(e.getKey(), Home.map("status", status));
                } else if (PLAIN_KEYS.contains(e.getKey())) {
                    data.put(e.getKey(), value);
                }
            }
            return Json.write(Home.map("result", "1", "showMsg", "none", "statusDict", statusDict));
        } else if (date == null) {
            return null;
        } else if (path.equals("/illness/api/dealBpInfo")) {
            List<Object> readings = (List<Object>) Home.dayOf(user, date).get("BPInfo");
            List<Object> ids = new ArrayList<Object>();
            for (Object item : (List<Object>) Json.read(p.get("dataList"))) {
                Map<String, Object> sent = (Map<String, Object>) item;
                String id = (String) sent.get("logID");
                Map<String, Object> reading = find(readings, "logID", id);
                if (reading == null) {
                    id = server.newId();
                    reading = Home.map("logID", id);
                    readings.add(reading);
                }
                reading.put("dealTime", sent.get("dealTime"));
                reading.put("SP", Home.map("value", sent.get("SP"), "status", status(user, "SP", (String) sent.get("SP"))));
                reading.put("DP", Home.map("value", sent.get("DP"), "status", status(user, "DP", (String) sent.get("DP"))));
                ids.add(id);
            }
            return Json.write(Home.map("result", "1", "data", Home.map("logID", ids, "showMsg", "")));
        } else if (path.equals("/illness/api/addUrine")) {
            Home.data(user, date).put("urineO", p.get("urineO"));
            return StubServer.json("result", "1");
        } else if (path.equals("/illness/api/addDrinkWater")) {
            Home.data(user, date).put("drinkWater", p.get("value"));
            return StubServer.json("result", "1");
        } else if (path.equals("/illness/api/addDialysateRecord")) {
            List<Object> exchanges = (List<Object>) Home.dayOf(user, date).get("dialysate");
            List<Object> ids = new ArrayList<Object>();
            for (Object item : (List<Object>) Json.read(p.get("dataList"))) {
                Map<String, Object> sent = (Map<String, Object>) item;
                Map<String, Object> exchange = find(exchanges, "id", (String) sent.get("id"));
                if (exchange == null) {
                    exchange = Home.map("id", server.newId());
                    exchanges.add(exchange);
                }
                for (String key : new String[]{"injection", "chroma", "isLoCa", "dealTime", "drainage"}) {
                    exchange.put(key, sent.get(key));
                }
                exchange.put("ultra", sent.get("ultrafiltration"));
                exchange.put("whichTime", String.valueOf(exchanges.indexOf(exchange) + 1));
                ids.add(exchange.get("id"));
            }
            return Json.write(Home.map("result", "1", "logID", ids));
        }
        return null;
    }

    /** The unsigned-date requests: deleting by id, and the record modes. */
    @SuppressWarnings("unchecked")
    static String remove(String path, Map<String, String> p, StubServer.User user) {
        if (path.equals("/illness/api/deleteBP") || path.equals("/illness/api/deleteDialysate")) {
            String list = path.endsWith("BP") ? "BPInfo" : "dialysate";
            String key = path.endsWith("BP") ? "logID" : "id";
            for (Map<String, Object> day : user.days.values()) {
                Iterator<Object> it = ((List<Object>) day.get(list)).iterator();
                while (it.hasNext()) {
                    if (((Map<String, Object>) it.next()).get(key).equals(p.get("logID"))) {
                        it.remove();
                        return StubServer.json("result", "1");
                    }
                }
            }
            return StubServer.json("result", "-1", "msg", "no such record");
        } else if (path.equals("/illness/api/updateAddUrineWay")) {
            user.urineWay = p.get("way");
            return StubServer.json("result", "1");
        } else if (path.equals("/illness/api/updateAddDrinkWaterWay")) {
            user.waterWay = p.get("way");
            return StubServer.json("result", "1");
        } else if (path.equals("/illness/api/getDialysateRecipe")) {
            return Json.write(Home.map("result", "1", "dataList", user.prescriptions));
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> find(List<Object> items, String key, String id) {
        for (Object item : items) {
            if (id != null && id.equals(((Map<String, Object>) item).get(key))) {
                return (Map<String, Object>) item;
            }
        }
        return null;
    }
}
