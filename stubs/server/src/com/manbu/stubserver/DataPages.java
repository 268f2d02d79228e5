package com.manbu.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answers for the data pages: the record list, diet, lab sheets and drugs,
 * each kept per user.
 */
final class DataPages {

    /** The dish catalogue: big type, small type, then dishes as id, name, kcal and protein per 100 g. */
    static final String[][][] DISHES = {
            {{"1", "主食"}, {"11", "米面"}, {"101", "米饭", "116", "2.6"}, {"102", "馒头", "221", "7.0"}},
            {{"2", "肉蛋"}, {"21", "蛋类"}, {"201", "鸡蛋", "144", "13.3"}, {"202", "鸭蛋", "180", "12.6"}},
    };
    static final String[][] LAB_TYPES = {{"1", "血常规"}, {"2", "肾功能"}};
    /** Each lab type's indicators, in LAB_TYPES' order: id, name, lower and upper reference, unit. */
    static final String[][][] LAB_INDICATORS = {
            {{"11", "血红蛋白", "110", "160", "g/L"}, {"12", "白细胞", "4", "10", "10^9/L"}},
            {{"21", "肌酐", "44", "133", "μmol/L"}, {"22", "尿素氮", "2.9", "8.2", "mmol/L"}}};
    static final String[][] HOSPITALS = {{"1", "第一人民医院", "北京"}, {"2", "中心医院", "上海"}};

    private DataPages() {
    }

    private static Map<String, Object> status(Map<String, Object> data, String key) {
        Object v = data.get(key);
        return v instanceof Map ? Home.map("value", ((Map<?, ?>) v).get("value"), "status", ((Map<?, ?>) v).get("status"))
                : Home.map("value", "", "status", "");
    }

    @SuppressWarnings("unchecked")
    static String answer(StubServer server, String path, Map<String, String> p, StubServer.User user) {
        if (path.equals("/illness/api/getIllnessDataInfo")) {
            List<String> dates = new ArrayList<String>(user.days.keySet());
            Collections.sort(dates, Collections.reverseOrder());
            List<Object> rows = new ArrayList<Object>();
            for (String date : dates) {
                Map<String, Object> day = user.days.get(date);
                Map<String, Object> data = (Map<String, Object>) day.get("data");
                List<Object> bp = (List<Object>) day.get("BPInfo");
                if (data.isEmpty() && bp.isEmpty() && ((List<Object>) day.get("dialysate")).isEmpty()) {
                    continue;
                }
                Map<String, Object> last = bp.isEmpty() ? Home.map() : (Map<String, Object>) bp.get(bp.size() - 1);
                Map<String, Object> row = Home.map("date", date);
                for (String key : new String[]{"ultra", "urineO", "weight", "coatWeight", "ftyWeight", "cleanWeight",
                        "drinkWater", "remarks"}) {
                    row.put(key, data.get(key) == null ? "" : data.get(key));
                }
                row.put("SP", last.containsKey("SP") ? last.get("SP") : Home.map("value", "", "status", ""));
                row.put("DP", last.containsKey("DP") ? last.get("DP") : Home.map("value", "", "status", ""));
                for (String key : new String[]{"pulse", "BPAtFasting", "BPAtAB", "BPAtAP", "BPAtAL", "BPAtBD", "BPAtAD", "BPAtBS"}) {
                    row.put(key, status(data, key));
                }
                rows.add(row);
            }
            int begin = parse(p.get("beginI"), 1) - 1;
            int count = parse(p.get("count"), 10);
            List<Object> page = begin < rows.size() ? rows.subList(begin, Math.min(rows.size(), begin + count)) : new ArrayList<Object>();
            return Json.write(Home.map("result", "1", "dataList", page));
        } else if (path.equals("/public/api/getDietList")) {
            List<Object> big = new ArrayList<Object>();
            for (String[][] type : DISHES) {
                List<Object> dishes = new ArrayList<Object>();
                for (int i = 2; i < type.length; i++) {
                    dishes.add(Home.map("foodID", type[i][0], "foodName", type[i][1], "energy", type[i][2], "protein", type[i][3]));
                }
                big.add(Home.map("dishesBigTypeID", type[0][0], "dishesBigTypeName", type[0][1], "dishesSmallGroup",
                        Collections.singletonList(Home.map("dishesSmallTypeID", type[1][0], "dishesSmallTypeName", type[1][1],
                                "dishesList", dishes))));
            }
            return Json.write(Home.map("result", "1", "dataList", big));
        } else if (path.equals("/illness/api/addRecipes")) {
            String[] dish = dish(p.get("dishesID"));
            String date = Home.day(p.get("date") == null ? "" : p.get("date"));
            if (dish == null || date == null) {
                return StubServer.json("result", "0");
            }
            float grams = Float.parseFloat(p.get("quality"));
            user.recipes.add(Home.map("id", server.newId(), "date", date, "typeForEat", p.get("typeForEat"), "foodName", dish[1],
                    "quality", p.get("quality"), "calories", String.valueOf(Math.round(Float.parseFloat(dish[2]) * grams / 100)),
                    "protein", String.valueOf(Math.round(Float.parseFloat(dish[3]) * grams / 10) / 10f), "foodID", dish[0]));
            return StubServer.json("result", "1");
        } else if (path.equals("/illness/api/getRecipes")) {
            List<Object> day = recipes(user, Home.day(p.get("date") == null ? "" : p.get("date")));
            return Json.write(Home.map("result", "1", "dataList", day));
        } else if (path.equals("/illness/api/updateRecipe") || path.equals("/illness/api/deleteRecipe")) {
            Iterator<Map<String, Object>> it = user.recipes.iterator();
            while (it.hasNext()) {
                Map<String, Object> recipe = it.next();
                if (recipe.get("id").equals(p.get("logID"))) {
                    if (path.endsWith("deleteRecipe")) {
                        it.remove();
                    } else {
                        String[] dish = dish((String) recipe.get("foodID"));
                        float grams = Float.parseFloat(p.get("quality"));
                        recipe.put("quality", p.get("quality"));
                        recipe.put("calories", String.valueOf(Math.round(Float.parseFloat(dish[2]) * grams / 100)));
                        recipe.put("protein", String.valueOf(Math.round(Float.parseFloat(dish[3]) * grams / 10) / 10f));
                    }
                    return StubServer.json("result", "1");
                }
            }
            return StubServer.json("result", "0");
        } else if (path.equals("/illness/api/getNutrientsDay")) {
            float[] sum = totals(recipes(user, Home.day(p.get("date") == null ? "" : p.get("date"))));
            return Json.write(Home.map("result", "1", "dataList", Collections.singletonList(Home.map("groupName", "营养素",
                    "dataResult", java.util.Arrays.asList(
                            Home.map("projectName", "能量", "unit", "kcal", "value", String.valueOf(Math.round(sum[0])), "adviceForValue", ""),
                            Home.map("projectName", "蛋白质", "unit", "g", "value", String.valueOf(sum[1]), "adviceForValue", ""))))));
        } else if (path.equals("/illness/api/getDietDetailsList")) {
            List<String> dates = new ArrayList<String>();
            for (Map<String, Object> recipe : user.recipes) {
                if (!dates.contains(recipe.get("date"))) {
                    dates.add((String) recipe.get("date"));
                }
            }
            Collections.sort(dates, Collections.reverseOrder());
            List<Object> days = new ArrayList<Object>();
            for (String date : dates) {
                float[] sum = totals(recipes(user, date));
                days.add(Home.map("date", date, "calories", String.valueOf(Math.round(sum[0])), "protein", String.valueOf(sum[1])));
            }
            // BMI from the latest weight and the height the operators set; 35 kcal and 1.2 g of
            // protein a day for each kilogram, as is usual for dialysis.
            float weight = latestWeight(user);
            float height = DataPages.parse((String) user.profile.get("height"), 0) / 100f;
            return Json.write(Home.map("result", "1", "dataList", Home.map(
                    "BMI", weight > 0 && height > 0 ? String.valueOf(Math.round(weight / height / height * 10) / 10f) : "",
                    "dialysisMethodID", user.profile.get("dialysisMethod") == null ? "" : user.profile.get("dialysisMethod"),
                    "recommendProtein", weight > 0 ? String.valueOf(Math.round(weight * 12) / 10f) : "",
                    "recommendCalories", weight > 0 ? String.valueOf(Math.round(weight * 35)) : "", "list", days)));
        }
        return Labs.answer(server, path, p, user);
    }

    /** The weight of the latest day that has one, 0 when none does. */
    @SuppressWarnings("unchecked")
    static float latestWeight(StubServer.User user) {
        List<String> dates = new ArrayList<String>(user.days.keySet());
        Collections.sort(dates, Collections.reverseOrder());
        for (String date : dates) {
            Object weight = ((Map<String, Object>) user.days.get(date).get("data")).get("weight");
            if (weight != null && !"".equals(weight)) {
                return Float.parseFloat((String) weight);
            }
        }
        return 0;
    }

    static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return fallback;
        }
    }

    static String[] dish(String id) {
        for (String[][] type : DISHES) {
            for (int i = 2; i < type.length; i++) {
                if (type[i][0].equals(id)) {
                    return type[i];
                }
            }
        }
        return null;
    }

    private static List<Object> recipes(StubServer.User user, String date) {
        List<Object> day = new ArrayList<Object>();
        for (Map<String, Object> recipe : user.recipes) {
            if (recipe.get("date").equals(date)) {
                day.add(recipe);
            }
        }
        return day;
    }

    @SuppressWarnings("unchecked")
    private static float[] totals(List<Object> recipes) {
        float[] sum = new float[2];
        for (Object item : recipes) {
            Map<String, Object> recipe = (Map<String, Object>) item;
            sum[0] += Float.parseFloat((String) recipe.get("calories"));
            sum[1] += Float.parseFloat((String) recipe.get("protein"));
        }
        sum[1] = Math.round(sum[1] * 10) / 10f;
        return sum;
    }
}
